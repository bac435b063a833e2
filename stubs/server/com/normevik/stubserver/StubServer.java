package com.normevik.stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

/**
 * STAND-IN for the app's server: a plain JDK HTTP server on localhost (any free port) keeping
 * everything in memory: accounts (MD5 passwords, tokens), verification codes (kept for the run to
 * read with lastCode, since it cannot send mail), sub-users, e-mail and WeChat/Facebook bindings,
 * deactivation, devices, rides per device, firmware packages, customisation per type/vid/pid,
 * feedback, and the OSS object store for avatars.
 * Answer codes: 200 ok, 1001 unknown account, 1002 wrong password, 1003 wrong code, 1004 account
 * exists, 1005 unknown token, 1006 third-party account bound elsewhere, 1007 unknown device.
 */
public class StubServer {
    private static final long STOP_GRACE = TimeUnit.DAYS.toMillis(7);
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;
    private final Map<String, Function<Map<String, String>, Object>> routes = new HashMap<>();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<Long, List<Map<String, Object>>> rides = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String[]> firmware = new HashMap<>();
    private final Map<String, Map<String, Object>> customize = new HashMap<>();
    private final List<String> feedback = new ArrayList<>();
    private final Map<String, byte[]> objects = new HashMap<>();
    private long nextId = 1000;

    /** An answer with a code other than 200. */
    private static class Refused extends RuntimeException {
        final int code;

        Refused(int code) {
            super(null, null, false, false);
            this.code = code;
        }
    }

    private static class Account {
        long appUserId;
        String account;
        String password;
        String token;
        String email = "";
        Long lastLogin;
        Long stoppedAt;
        final Map<Integer, String> thirds = new HashMap<>();
        final List<Map<String, Object>> users = new ArrayList<>();
        final List<Map<String, Object>> homes = new ArrayList<>();
        final List<Map<String, Object>> rooms = new ArrayList<>();
        final List<Map<String, Object>> devices = new ArrayList<>();
    }

    public StubServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", this::handle);
        routes.put("/user/code", this::sendCode);
        routes.put("/user/register", this::register);
        routes.put("/user/login", this::login);
        routes.put("/user/thirdLogin", this::thirdLogin);
        routes.put("/user/forgetPwd", this::forgetPwd);
        routes.put("/user/updatePwd", p -> {
            Account a = auth(p);
            if (!a.password.equals(p.get("oldPassword"))) {
                throw new Refused(1002);
            }
            a.password = p.get("password");
            return null;
        });
        routes.put("/user/stop", p -> {
            Account a = auth(p);
            a.stoppedAt = System.currentTimeMillis();
            a.token = null;
            return null;
        });
        routes.put("/user/bindEmail", p -> {
            Account a = auth(p);
            checkCode(p.get("email"), "3", p.get("code"));
            a.email = p.get("email");
            return null;
        });
        routes.put("/user/subUser/update", this::updateSubUser);
        routes.put("/third/bind", this::bindThird);
        routes.put("/third/unbind", p -> {
            Account a = auth(p);
            a.thirds.remove(Integer.valueOf(p.get("type")), p.get("thirdId"));
            return null;
        });
        routes.put("/third/info", p -> {
            List<Map<String, Object>> list = new ArrayList<>();
            auth(p).thirds.forEach((type, id) -> list.add(map("type", type, "thirdId", id)));
            return list;
        });
        routes.put("/device/add", this::addDevice);
        routes.put("/device/update", p -> {
            Map<String, Object> device = device(auth(p), p.get("deviceId"));
            device.put("deviceName", p.get("deviceName"));
            device.put("roomId", Long.valueOf(p.get("roomId")));
            return null;
        });
        routes.put("/device/delete", p -> {
            Account a = auth(p);
            a.devices.remove(device(a, p.get("deviceId")));
            return null;
        });
        routes.put("/scooter/records", this::records);
        routes.put("/ota/check", this::otaCheck);
        routes.put("/customize/info", p -> {
            auth(p);
            return customize.get(p.get("type") + "/" + p.get("vid") + "/" + p.get("pid"));
        });
        routes.put("/feedback", p -> {
            auth(p);
            feedback.add(p.get("content"));
            return null;
        });
    }

    public StubServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String url() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    // ---- what a run may look at or put in ----

    /** The last verification code sent to the account. */
    public synchronized String lastCode(String account) {
        return codes.get(account);
    }

    /** A ride the scooter reported to the server for the device; returns its record id. */
    public synchronized long addRide(long deviceId, long createTime, long ridingSeconds, float distanceKm, float avgSpeed, float maxSpeed, String place) {
        long id = nextId++;
        rides.computeIfAbsent(deviceId, k -> new ArrayList<>()).add(map("id", id, "deviceId", deviceId, "createTime", createTime,
                "ridingTime", ridingSeconds, "distance", distanceKm, "distanceUnit", 0, "avgSpeed", avgSpeed, "maxSpeed", maxSpeed,
                "trackPointsName", place));
        return id;
    }

    /** A firmware package for a device model, downloadable from this server. */
    public synchronized void putFirmware(int type, int vid, int pid, String version, byte[] image) {
        String name = type + "_" + vid + "_" + pid + "_" + version + ".ufw";
        files.put(name, image);
        firmware.put(type + "/" + vid + "/" + pid, new String[]{version, name});
    }

    public synchronized void putCustomize(int type, int vid, int pid, int cid, String name, String icon, String bindIcon) {
        customize.put(type + "/" + vid + "/" + pid, map("cid", cid, "name", name, "icon", icon, "bindIcon", bindIcon));
    }

    public synchronized List<String> feedback() {
        return new ArrayList<>(feedback);
    }

    /** Registers an account directly; the password is given in plain text. */
    public synchronized long addAccount(String account, String password) {
        return newAccount(account, md5(password), "Living room").appUserId;
    }

    /** Binds a device to the account as the app's add request would; returns its id. */
    public synchronized long bindDevice(String account, String mac, int type, int vid, int pid, String name) {
        Account a = accounts.get(account);
        Map<String, String> p = new HashMap<>();
        p.put("appUserId", String.valueOf(a.appUserId));
        p.put("token", a.token == null ? (a.token = UUID.randomUUID().toString()) : a.token);
        p.put("roomId", String.valueOf(a.rooms.get(0).get("roomId")));
        p.put("deviceName", name);
        p.put("mac", mac);
        p.put("type", String.valueOf(type));
        p.put("vid", String.valueOf(vid));
        p.put("pid", String.valueOf(pid));
        return (long) ((Map<?, ?>) addDevice(p)).get("deviceId");
    }

    /** The account's devices as the server keeps them. */
    public synchronized List<Map<String, Object>> devices(String account) {
        return accounts.get(account).devices;
    }

    public synchronized String nickname(String account) {
        return (String) mainUser(account).get("nickname");
    }

    /** The account's main user as the server keeps it. */
    public synchronized Map<String, Object> mainUser(String account) {
        return accounts.get(account).users.get(0);
    }

    public synchronized String password(String account) {
        return accounts.get(account).password;
    }

    public synchronized String email(String account) {
        return accounts.get(account).email;
    }

    public synchronized boolean isStopped(String account) {
        return accounts.get(account).stoppedAt != null;
    }

    // ---- the requests ----

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        int status = 200;
        synchronized (this) {
            if (path.startsWith("/files/")) {
                body = files.get(path.substring(7));
                status = body == null ? 404 : 200;
            } else if ("GET".equals(exchange.getRequestMethod()) && objects.containsKey(path.substring(1))) {
                body = objects.get(path.substring(1));
            } else if ("PUT".equals(exchange.getRequestMethod())) {
                objects.put(path.substring(1), readAll(exchange.getRequestBody()));
                // This ETag is the MD5 of the request path followed by the stored object's length,
                // unlike OSS, whose ETag for an object stored by a plain PUT is the MD5 of the
                // object's content.
                exchange.getResponseHeaders().add("ETag", "\"" + md5(path + objects.get(path.substring(1)).length) + "\"");
                exchange.getResponseHeaders().add("x-oss-request-id", UUID.randomUUID().toString());
                body = new byte[0];
            } else {
                Function<Map<String, String>, Object> route = routes.get(path);
                Map<String, Object> answer;
                if (route == null) {
                    status = 404;
                    answer = map("code", 404);
                } else {
                    try {
                        answer = map("code", 200, "msg", "ok", "data", route.apply(form(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8))));
                    } catch (Refused refused) {
                        answer = map("code", refused.code, "msg", "refused");
                    }
                }
                body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().add("Content-Type", "application/json");
            }
        }
        exchange.sendResponseHeaders(status, body == null || body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null) {
                out.write(body);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    private static Map<String, String> form(String body) {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    static String md5(String text) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Account auth(Map<String, String> p) {
        for (Account a : accounts.values()) {
            if (a.token != null && a.token.equals(p.get("token")) && String.valueOf(a.appUserId).equals(p.get("appUserId"))) {
                return a;
            }
        }
        throw new Refused(1005);
    }

    private Object sendCode(Map<String, String> p) {
        String account = p.get("account");
        String type = p.get("codeType");
        boolean exists = accounts.containsKey(account);
        if ("1".equals(type) && exists) {
            throw new Refused(1004);
        }
        if ("2".equals(type) && !exists) {
            throw new Refused(1001);
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(account, code);
        codes.put(account + "|" + type, code);
        return null;
    }

    private void checkCode(String account, String type, String code) {
        if (code == null || !code.equals(codes.get(account + "|" + type))) {
            throw new Refused(1003);
        }
        codes.remove(account + "|" + type);
    }

    private Account newAccount(String account, String password, String roomList) {
        Account a = new Account();
        a.appUserId = nextId++;
        a.account = account;
        a.password = password;
        if (account.contains("@")) {
            a.email = account;
        }
        a.users.add(map("subUserId", nextId++, "appUserId", a.appUserId, "nickname", "", "userFlag", 1, "sex", 1, "birthday", "1900-01-01"));
        long homeId = nextId++;
        a.homes.add(map("homeId", homeId, "appUserId", a.appUserId, "homeName", "Home", "homeFlag", 1, "selected", 1));
        String[] names = roomList == null || roomList.isEmpty() ? new String[]{"Living room"} : roomList.split(",");
        for (int i = 0; i < names.length; i++) {
            a.rooms.add(map("roomId", nextId++, "homeId", homeId, "roomName", names[i], "createTime", String.valueOf(System.currentTimeMillis()),
                    "roomFlag", i == 0 ? 1 : 0));
        }
        accounts.put(account, a);
        return a;
    }

    private Object loginData(Account a) {
        if (a.stoppedAt != null && System.currentTimeMillis() - a.stoppedAt > STOP_GRACE) {
            accounts.remove(a.account);
            throw new Refused(1001);
        }
        a.stoppedAt = null;
        a.token = UUID.randomUUID().toString();
        Object data = map("appUserId", a.appUserId, "token", a.token, "email", a.email, "lastLogin", a.lastLogin,
                "users", a.users, "homes", a.homes, "rooms", a.rooms, "devices", a.devices);
        a.lastLogin = System.currentTimeMillis();
        return data;
    }

    private Object register(Map<String, String> p) {
        String account = p.get("account");
        if (accounts.containsKey(account)) {
            throw new Refused(1004);
        }
        checkCode(account, "1", p.get("code"));
        return loginData(newAccount(account, p.get("password"), null));
    }

    private Object login(Map<String, String> p) {
        Account a = accounts.get(p.get("account"));
        if (a == null) {
            throw new Refused(1001);
        }
        if (a.password == null || !a.password.equals(p.get("password"))) {
            throw new Refused(1002);
        }
        return loginData(a);
    }

    private Object thirdLogin(Map<String, String> p) {
        int type = Integer.parseInt(p.get("type"));
        String openId = p.get("openId");
        for (Account a : accounts.values()) {
            if (openId.equals(a.thirds.get(type))) {
                return loginData(a);
            }
        }
        Account a = newAccount("third:" + type + ":" + openId, null, p.get("roomList"));
        a.thirds.put(type, openId);
        return loginData(a);
    }

    private Object forgetPwd(Map<String, String> p) {
        Account a = accounts.get(p.get("account"));
        if (a == null) {
            throw new Refused(1001);
        }
        checkCode(a.account, "2", p.get("code"));
        a.password = p.get("password");
        return null;
    }

    private Object updateSubUser(Map<String, String> p) {
        Account a = auth(p);
        for (Map<String, Object> user : a.users) {
            if (String.valueOf(user.get("subUserId")).equals(p.get("subUserId"))) {
                for (String key : new String[]{"nickname", "photo", "sex", "birthday", "height", "weight", "heightUnit", "weightUnit"}) {
                    if (p.containsKey(key)) {
                        user.put(key, p.get(key));
                    }
                }
                return null;
            }
        }
        throw new Refused(1001);
    }

    private Object bindThird(Map<String, String> p) {
        Account a = auth(p);
        int type = Integer.parseInt(p.get("type"));
        for (Account other : accounts.values()) {
            if (other != a && p.get("thirdId").equals(other.thirds.get(type))) {
                throw new Refused(1006);
            }
        }
        a.thirds.put(type, p.get("thirdId"));
        return null;
    }

    private Map<String, Object> device(Account a, String deviceId) {
        for (Map<String, Object> device : a.devices) {
            if (String.valueOf(device.get("deviceId")).equals(deviceId)) {
                return device;
            }
        }
        throw new Refused(1007);
    }

    private Object addDevice(Map<String, String> p) {
        Account a = auth(p);
        for (Map<String, Object> device : a.devices) {
            if (device.get("mac").equals(p.get("mac"))) {
                return device;
            }
        }
        Map<String, Object> device = map("deviceId", nextId++, "roomId", Long.valueOf(p.get("roomId")), "deviceName", p.get("deviceName"),
                "mac", p.get("mac"), "createTime", System.currentTimeMillis(), "type", Integer.valueOf(p.get("type")),
                "vid", Integer.valueOf(p.get("vid")), "pid", Integer.valueOf(p.get("pid")), "shareId", 0);
        a.devices.add(device);
        return device;
    }

    private Object records(Map<String, String> p) {
        Account a = auth(p);
        long deviceId = Long.parseLong(p.get("deviceId"));
        device(a, p.get("deviceId"));
        long last = Long.parseLong(p.get("lastRecordId"));
        List<Map<String, Object>> content = new ArrayList<>();
        for (Map<String, Object> ride : rides.getOrDefault(deviceId, new ArrayList<>())) {
            if ((long) ride.get("id") > last) {
                content.add(ride);
            }
        }
        return map("content", content);
    }

    private Object otaCheck(Map<String, String> p) {
        String[] pack = firmware.get(p.get("type") + "/" + p.get("vid") + "/" + p.get("pid"));
        List<Map<String, Object>> packages = new ArrayList<>();
        if (pack != null) {
            packages.add(map("version", pack[0], "downloadUrl", url() + "/files/" + pack[1]));
        }
        return map("blePackages", packages);
    }
}
