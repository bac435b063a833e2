package com.normevik.httplib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.normevik.elink.utils.EncryptUtils;
import com.normevik.harness.HostTest;
import com.normevik.httplib.app.bean.ForgetPwdBean;
import com.normevik.httplib.app.bean.LoginBean;
import com.normevik.httplib.app.user.CodeHttpUtils;
import com.normevik.httplib.app.user.ForgetPwdHttpUtils;
import com.normevik.httplib.app.user.LoginHttpUtils;
import com.normevik.httplib.device.DeviceHttpUtils;
import com.normevik.httplib.device.Scooter.OtaUpGradeDataHttp;
import com.normevik.httplib.device.Scooter.ScooterAllDataBean;
import com.normevik.httplib.device.Scooter.ScooterHttpUtils;
import com.normevik.httplib.device.Scooter.UpgradeData;
import com.normevik.httplib.device.bean.AddDeviceBean;
import com.normevik.httplib.device.bean.DeleteDeviceBean;
import com.normevik.httplib.device.bean.UpdateDeviceBean;
import com.normevik.httplib.oss.OssUploadFilesUtils;
import com.normevik.modulebase.utils.SP;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class ServerClientTest extends HostTest {

    /** Logs in through the client and returns the answer, or null when the request failed. */
    private LoginBean login(String account, String password) {
        AtomicReference<Object> answer = new AtomicReference<>();
        new LoginHttpUtils().postLoginUser(account, EncryptUtils.getMD5(password), "phone", "alias", 2, new LoginHttpUtils.OnLoginListener() {
            @Override
            public void onSuccess(LoginBean bean) {
                answer.set(bean);
            }

            @Override
            public void onFailed() {
                answer.set("failed");
            }
        });
        waitFor(() -> answer.get() != null);
        return answer.get() instanceof LoginBean ? (LoginBean) answer.get() : null;
    }

    @Test
    public void loginAnswersTheAccountOrTheReason() {
        server.addAccount("ann@example.com", "abc123");
        LoginBean ok = login("ann@example.com", "abc123");
        assertEquals(200, ok.getCode());
        assertNotNull(ok.getData().getToken());
        assertEquals(1, ok.getData().getUsers().get(0).getUserFlag());
        assertEquals(null, ok.getData().getLastLogin());
        assertNotNull(login("ann@example.com", "abc123").getData().getLastLogin());
        assertEquals(1002, login("ann@example.com", "wrong1").getCode());
        assertEquals(1001, login("bob@example.com", "abc123").getCode());
        server.stop();
        assertEquals(null, login("ann@example.com", "abc123"));
    }

    @Test
    public void codeResetsForgottenPassword() {
        server.addAccount("ann@example.com", "abc123");
        AtomicReference<Integer> sent = new AtomicReference<>();
        new CodeHttpUtils().sendCode("ann@example.com", 2, 2, "en", new CodeHttpUtils.OnCodeListener() {
            @Override
            public void onSuccess(BaseHttpBean bean) {
                sent.set(bean.getCode());
            }

            @Override
            public void onFailed() {
                sent.set(400);
            }
        });
        waitFor(() -> sent.get() != null);
        assertEquals(200, (int) sent.get());
        String code = server.lastCode("ann@example.com");
        AtomicReference<Integer> reset = new AtomicReference<>();
        ForgetPwdHttpUtils.OnForgetListener listener = new ForgetPwdHttpUtils.OnForgetListener() {
            @Override
            public void onSuccess(ForgetPwdBean bean) {
                reset.set(bean.getCode());
            }

            @Override
            public void onFailed() {
                reset.set(400);
            }
        };
        new ForgetPwdHttpUtils().postForgetPwd("ann@example.com", EncryptUtils.getMD5("new456"), code.equals("000000") ? "111111" : "000000", listener);
        waitFor(() -> reset.get() != null);
        assertEquals(1003, (int) reset.get());
        reset.set(null);
        new ForgetPwdHttpUtils().postForgetPwd("ann@example.com", EncryptUtils.getMD5("new456"), code, listener);
        waitFor(() -> reset.get() != null);
        assertEquals(200, (int) reset.get());
        assertEquals(200, login("ann@example.com", "new456").getCode());
    }

    @Test
    public void devicesAreAddedRenamedAndDeleted() {
        server.addAccount("ann@example.com", "abc123");
        signIn("ann@example.com", "abc123");
        long appUserId = SP.getInstance().getAppUserId();
        String token = SP.getInstance().getToken();
        AtomicReference<AddDeviceBean> added = new AtomicReference<>();
        new DeviceHttpUtils().postAddDevice(appUserId, token, 5, "My scooter", SCOOTER_MAC, TYPE, VID, PID, "", "", new DeviceHttpUtils.OnAddDeviceListener() {
            @Override
            public void onSuccess(AddDeviceBean bean) {
                added.set(bean);
            }

            @Override
            public void onFailed(AddDeviceBean bean) {
            }
        });
        waitFor(() -> added.get() != null);
        long deviceId = added.get().getData().getDeviceId();
        assertEquals("My scooter", added.get().getData().getDeviceName());
        assertEquals(SCOOTER_MAC, added.get().getData().getMac());

        AtomicReference<Integer> updated = new AtomicReference<>();
        DeviceHttpUtils.OnUpdateDeviceListener onUpdate = new DeviceHttpUtils.OnUpdateDeviceListener() {
            @Override
            public void onSuccess(UpdateDeviceBean bean) {
                updated.set(bean.getCode());
            }

            @Override
            public void onFailed(UpdateDeviceBean bean) {
                updated.set(400);
            }
        };
        new DeviceHttpUtils().postUpdateDevice(appUserId, token, deviceId, 5, "Fast one", SCOOTER_MAC, TYPE, VID, PID, onUpdate);
        waitFor(() -> updated.get() != null);
        assertEquals(200, (int) updated.get());
        assertEquals("Fast one", server.devices("ann@example.com").get(0).get("deviceName"));
        updated.set(null);
        new DeviceHttpUtils().postUpdateDevice(appUserId, "stale", deviceId, 5, "X", SCOOTER_MAC, TYPE, VID, PID, onUpdate);
        waitFor(() -> updated.get() != null);
        assertEquals(1005, (int) updated.get());

        AtomicReference<Integer> deleted = new AtomicReference<>();
        new DeviceHttpUtils().postDeleteDevice(deviceId, new DeviceHttpUtils.OnDeleteDeviceListener() {
            @Override
            public void onSuccess(DeleteDeviceBean bean) {
                deleted.set(bean.getCode());
            }

            @Override
            public void onFailed(DeleteDeviceBean bean) {
                deleted.set(400);
            }
        });
        waitFor(() -> deleted.get() != null);
        assertEquals(200, (int) deleted.get());
        assertTrue(server.devices("ann@example.com").isEmpty());
    }

    @Test
    public void ridesSyncAfterTheLastRecord() {
        server.addAccount("ann@example.com", "abc123");
        signIn("ann@example.com", "abc123");
        long deviceId = server.bindDevice("ann@example.com", SCOOTER_MAC, TYPE, VID, PID, "Scooter");
        long first = server.addRide(deviceId, 1000L, 600, 2.5f, 15f, 20f, "Park");
        server.addRide(deviceId, 2000L, 300, 1.0f, 12f, 18f, null);
        AtomicReference<ScooterAllDataBean> answer = new AtomicReference<>();
        ScooterHttpUtils.getInstance().getScooterData(SP.getInstance().getAppUserId(), SP.getInstance().getToken(), deviceId, first, new OnHttpNewListener() {
            @Override
            public <T> void onSuccess(T t) {
                answer.set((ScooterAllDataBean) t);
            }

            @Override
            public <T> void onFailed(T t) {
            }
        });
        waitFor(() -> answer.get() != null);
        assertEquals(1, answer.get().getData().getContent().size());
        assertEquals(2000L, answer.get().getData().getContent().get(0).getCreateTime());
        assertEquals(300, answer.get().getData().getContent().get(0).getRidingTime());
    }

    @Test
    public void firmwareIsOfferedAndDownloaded() throws Exception {
        byte[] image = "M1.1S1.1\nfirmware".getBytes();
        server.putFirmware(TYPE, VID, PID, "1.1", image);
        AtomicReference<List<UpgradeData.DataBean.BlePackagesBean>> packages = new AtomicReference<>();
        new OtaUpGradeDataHttp(SCOOTER_MAC, "M1.0S", "1.0", "" + TYPE, "" + VID, "" + PID, "2024-01-01 10:00:00", "meter",
                OtaUpGradeDataHttp.Meter_APP_KEY, OtaUpGradeDataHttp.Meter_SECRET, new OtaUpGradeDataHttp.OnUpGradeDataListener() {
            @Override
            public void onSuccess(List<UpgradeData.DataBean.BlePackagesBean> list) {
                packages.set(list);
            }

            @Override
            public void onFail() {
            }
        });
        waitFor(() -> packages.get() != null);
        assertEquals("1.1", packages.get().get(0).getVersion());
        File file = new File(app.getCacheDir(), "update.ufw");
        AtomicReference<String> result = new AtomicReference<>();
        ScooterHttpUtils.OnDownListener listener = new ScooterHttpUtils.OnDownListener() {
            @Override
            public void onSuccess() {
                result.set("ok");
            }

            @Override
            public void onFail(String error) {
                result.set("fail");
            }

            @Override
            public void onDowning(int progress) {
            }
        };
        ScooterHttpUtils.getInstance().downOtaPackage(packages.get().get(0).getDownloadUrl(), file.getPath(), listener);
        waitFor(() -> result.get() != null);
        assertEquals("ok", result.get());
        assertArrayEquals(image, Files.readAllBytes(file.toPath()));
        result.set(null);
        ScooterHttpUtils.getInstance().downOtaPackage(server.url() + "/files/none.ufw", file.getPath(), listener);
        waitFor(() -> result.get() != null);
        assertEquals("fail", result.get());
    }

    @Test
    public void avatarIsUploadedToTheObjectStore() throws Exception {
        File photo = new File(app.getCacheDir(), "photo.jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3, 4});
        OssUploadFilesUtils oss = new OssUploadFilesUtils();
        String key = oss.newImagePath();
        AtomicReference<String> result = new AtomicReference<>();
        oss.upAvatarOss(app, key, photo.getPath(), new OssUploadFilesUtils.OnOssListener() {
            @Override
            public void onSuccess(com.alibaba.sdk.android.oss.model.PutObjectRequest request) {
                result.set("ok");
            }

            @Override
            public void onFailed(com.alibaba.sdk.android.oss.model.PutObjectRequest request) {
                result.set("fail");
            }

            @Override
            public void onUploading(long currentSize, long totalSize) {
            }
        });
        waitFor(() -> result.get() != null);
        assertEquals("ok", result.get());
        assertArrayEquals(new byte[]{1, 2, 3, 4}, server.object(OssUploadFilesUtils.BUCKET + "/" + key));
    }
}
