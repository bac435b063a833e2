/*
 * Advertises through a Robolectric scan result and hooks each new GATT connection by wrapping the
 * app's callback in Link, so the app's writes reach onFrame. Answers go out through notifyRaw on
 * the main looper, and only after the app has enabled notifications through the descriptor. Each
 * new connection, and each disconnect, clears the notification switch and the password check.
 */
package com.solretro.scooterstub;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

/**
 * STAND-IN for the electric scooter (not rebuilt hardware): it advertises through Robolectric's
 * Bluetooth shadows, accepts a GATT connection and answers the app's framed commands from its own
 * state. A frame is 0xA5, command, payload length, payload, and the low byte of the sum of
 * command, length and payload; frames with a wrong checksum are ignored. Unlock, password change,
 * factory reset and firmware update need the password (or the after-sales password) checked on
 * the same connection first.
 */
public class ScooterStandIn {
    public static final UUID SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY = UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb");
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final int MANUFACTURER_ID = 0x0A1C;
    private static final int MAX_PACKET = 200;

    public final String mac;
    public final int cid, vid, pid;
    private final Handler handler = new Handler(Looper.getMainLooper());

    // the scooter's own state
    public String password = "000000";
    public String servicePassword = "246810";
    public boolean inRange = true;
    public int light, gear = 1, gearCount = 3, firstGear = 1, lock, unit, cruise, battery = 80;
    public int startMode = 1;
    public float speed, mileage = 12.5f, trip;
    public String meterVersion = "M1.0S1.0", controllerVersion = "C2.1";
    public int[] faults = new int[7];
    public int temperature = 31, currentCentiAmps = 250, voltageCentiVolts = 3600, capacity = 8000, softVer = 3;

    // the connection
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic notifyCharacteristic;
    private boolean notifying, authorized;
    private int otaSize, otaPacket, otaNext;
    private byte otaCrc;
    private ByteArrayOutputStream otaData;

    public ScooterStandIn(String mac, int cid, int vid, int pid) {
        this.mac = mac;
        this.cid = cid;
        this.vid = vid;
        this.pid = pid;
    }

    /** Puts the scooter in range: it advertises and takes connections. */
    public void install(BluetoothAdapter adapter) {
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName("Scooter");
        shadowOf(device).setGattConnectionInterceptor(this::onNewGattConnection);
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, advertisement(), -60, 0));
    }

    /**
     * Builds raw advertising structures, each a length byte that counts the type byte: flags, a
     * 128-bit service UUID written low byte first (17 = 1 + 16), manufacturer data, and the
     * complete name. The company id goes low byte first, while cid, vid and pid go high byte
     * first.
     */
    private ScanRecord advertisement() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{2, 0x01, 0x06}, 0, 3);
        out.write(17);
        out.write(0x07);
        long msb = SERVICE.getMostSignificantBits(), lsb = SERVICE.getLeastSignificantBits();
        for (int i = 0; i < 8; i++) {
            out.write((int) (lsb >> (8 * i)));
        }
        for (int i = 0; i < 8; i++) {
            out.write((int) (msb >> (8 * i)));
        }
        byte[] data = {(byte) MANUFACTURER_ID, (byte) (MANUFACTURER_ID >> 8), (byte) (cid >> 8), (byte) cid, (byte) (vid >> 8), (byte) vid,
                (byte) (pid >> 8), (byte) pid};
        out.write(data.length + 1);
        out.write(0xFF);
        out.write(data, 0, data.length);
        byte[] name = "Scooter".getBytes(StandardCharsets.US_ASCII);
        out.write(name.length + 1);
        out.write(0x09);
        out.write(name, 0, name.length);
        return ScanRecord.parseFromBytes(out.toByteArray());
    }

    private void onNewGattConnection(BluetoothGatt newGatt) {
        ShadowBluetoothGatt shadow = shadowOf(newGatt);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        notify.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notify);
        BluetoothGattCallback appCallback = shadow.getGattCallback();
        shadow.setGattCallback(new Link(appCallback));
        if (inRange) {
            handler.post(() -> shadow.notifyConnection(mac));
        } else {
            // An out-of-range scooter never connects: after 100 ms the app's own callback, not
            // Link, gets a disconnect with a nonzero status.
            handler.postDelayed(() -> appCallback.onConnectionStateChange(newGatt, 133, BluetoothProfile.STATE_DISCONNECTED), 100);
        }
        gatt = newGatt;
        app = appCallback;
        notifyCharacteristic = notify;
        notifying = false;
        authorized = false;
    }

    /** Passes the app's GATT callbacks on, and reads the frames the app writes. */
    private class Link extends BluetoothGattCallback {
        private final BluetoothGattCallback target;

        Link(BluetoothGattCallback target) {
            this.target = target;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                notifying = false;
                authorized = false;
            }
            target.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            target.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            target.onDescriptorWrite(g, descriptor, status);
            if (CCCD.equals(descriptor.getUuid()) && Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                notifying = true;
                handler.removeCallbacks(report);
                report.run();
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            target.onCharacteristicWrite(g, characteristic, status);
            if (WRITE.equals(characteristic.getUuid())) {
                onFrame(characteristic.getValue().clone());
            }
        }
    }

    /**
     * Sums every byte between the 0xA5 header and the checksum slot. For example, frame(0x03, 1)
     * is A5 03 01 01, because 3 + 1 + 1 = 5 gives 05 as the last byte, so it is A5 03 01 01 05.
     */
    public static byte checksum(byte[] frame) {
        int sum = 0;
        for (int i = 1; i < frame.length - 1; i++) {
            sum += frame[i] & 0xFF;
        }
        return (byte) sum;
    }

    public static byte[] frame(int cmd, byte... payload) {
        byte[] frame = new byte[payload.length + 4];
        frame[0] = (byte) 0xA5;
        frame[1] = (byte) cmd;
        frame[2] = (byte) payload.length;
        System.arraycopy(payload, 0, frame, 3, payload.length);
        frame[frame.length - 1] = checksum(frame);
        return frame;
    }

    /** Sends raw bytes to the app as a notification, e.g. a damaged frame. */
    public void notifyRaw(byte[] bytes) {
        if (!notifying || gatt == null) {
            return;
        }
        handler.post(() -> {
            notifyCharacteristic.setValue(bytes);
            app.onCharacteristicChanged(gatt, notifyCharacteristic, bytes);
        });
    }

    private void answer(int cmd, byte... payload) {
        notifyRaw(frame(cmd, payload));
    }

    private static byte[] u16(int value) {
        return new byte[]{(byte) (value >> 8), (byte) value};
    }

    /** While the app listens, the scooter reports its state every second. */
    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (notifying) {
                sendStatus();
                handler.postDelayed(this, 1000);
            }
        }
    };

    /** The status, then the settings: the scooter reports its whole state. */
    public void sendStatus() {
        // Speed goes out in tenths, high byte first: 12.3 km/h becomes 123, sent as 00 7B.
        int s = Math.round(speed * 10);
        answer(0x30, (byte) (s >> 8), (byte) s, (byte) battery, (byte) unit, (byte) gear, (byte) 0, (byte) lock, (byte) light,
                (byte) gearCount, (byte) firstGear);
        sendSetting();
    }

    public void sendFaults() {
        byte[] payload = new byte[7];
        for (int i = 0; i < 7; i++) {
            payload[i] = (byte) faults[i];
        }
        answer(0x31, payload);
    }

    private void sendSetting() {
        answer(0x32, (byte) startMode, (byte) unit, (byte) cruise);
    }

    /** Rides km at speedKmh: the mileage and trip grow and the status goes out. */
    public void ride(float km, float speedKmh) {
        mileage += km;
        trip += km;
        speed = speedKmh;
        sendStatus();
    }

    /**
     * The app sends the password reversed, so "123456" arrives as the bytes of "654321".
     */
    private boolean passwordMatches(byte[] reversed) {
        String given = new StringBuilder(new String(reversed, StandardCharsets.US_ASCII)).reverse().toString();
        return given.equals(password) || given.equals(servicePassword);
    }

    private void onFrame(byte[] f) {
        if (f.length < 4 || (f[0] & 0xFF) != 0xA5 || (f[2] & 0xFF) != f.length - 4 || checksum(f) != f[f.length - 1]) {
            return;
        }
        int cmd = f[1] & 0xFF;
        byte[] p = Arrays.copyOfRange(f, 3, f.length - 1);
        switch (cmd) {
            case 0x01:
                authorized = passwordMatches(p);
                answer(0x81, (byte) (authorized ? 0 : 1));
                break;
            case 0x02:
                // Mileage is sent in tenths as four bytes, high byte first: 12.5 becomes 125, sent
                // as 00 00 00 7D.
                int m = Math.round(mileage * 10);
                answer(0x82, (byte) (m >> 24), (byte) (m >> 16), (byte) (m >> 8), (byte) m);
                break;
            case 0x03:
                light = p[0] == 0 ? 0 : 1;
                sendStatus();
                break;
            case 0x04:
                answer(0x84, meterVersion.getBytes(StandardCharsets.US_ASCII));
                break;
            case 0x05:
                answer(0x85, servicePassword.getBytes(StandardCharsets.US_ASCII));
                break;
            case 0x06:
                answer(0x86, controllerVersion.getBytes(StandardCharsets.US_ASCII));
                sendFaults();
                break;
            case 0x07:
                answer(0x87, (byte) 0x1F);
                break;
            case 0x08:
                startMode = p[0] == 1 ? 0 : 1;
                sendSetting();
                break;
            case 0x09:
                unit = p[0];
                sendStatus();
                break;
            case 0x0A:
                cruise = p[0];
                sendSetting();
                break;
            case 0x0B:
                // A gear outside firstGear..gearCount is ignored, but the status still goes out.
                if (p[0] >= firstGear && p[0] <= gearCount) {
                    gear = p[0];
                }
                sendStatus();
                break;
            case 0x0C:
                if (p[0] == 1) {
                    lock = 1;
                    answer(0x8C, (byte) 0);
                } else if (passwordMatches(Arrays.copyOfRange(p, 1, p.length))) {
                    lock = 0;
                    answer(0x8C, (byte) 0);
                } else {
                    answer(0x8C, (byte) 1);
                }
                sendStatus();
                break;
            case 0x0D:
                trip = 0;
                sendStatus();
                break;
            case 0x0E:
                byte[] d = new byte[8];
                d[0] = (byte) temperature;
                System.arraycopy(u16(currentCentiAmps), 0, d, 1, 2);
                System.arraycopy(u16(voltageCentiVolts), 0, d, 3, 2);
                System.arraycopy(u16(capacity), 0, d, 5, 2);
                d[7] = (byte) softVer;
                answer(0x8E, d);
                break;
            case 0x0F:
                if (authorized) {
                    password = "000000";
                    light = 0;
                    gear = firstGear;
                    lock = 0;
                    unit = 0;
                    startMode = 1;
                    cruise = 0;
                    trip = 0;
                }
                answer(0x8F, (byte) (authorized ? 0 : 1));
                break;
            case 0x10:
                String reversed = new String(p, StandardCharsets.US_ASCII);
                boolean ok = authorized && reversed.matches("\\d{6}");
                if (ok) {
                    password = new StringBuilder(reversed).reverse().toString();
                }
                answer(0x90, (byte) (ok ? 0 : 1));
                break;
            case 0x20:
                otaSize = (p[0] & 0xFF) << 24 | (p[1] & 0xFF) << 16 | (p[2] & 0xFF) << 8 | p[3] & 0xFF;
                otaCrc = p[4];
                // The packet size is capped at 200. Packets must then arrive in order from index
                // 0, and any other index is refused with the index the scooter expects.
                otaPacket = Math.min((p[5] & 0xFF) << 8 | p[6] & 0xFF, MAX_PACKET);
                otaNext = 0;
                otaData = new ByteArrayOutputStream();
                byte[] size = u16(otaPacket);
                answer(0xA0, (byte) (authorized && otaSize > 0 ? 0 : 1), size[0], size[1]);
                break;
            case 0x21:
                int index = (p[0] & 0xFF) << 8 | p[1] & 0xFF;
                if (otaData == null || index != otaNext || p.length - 2 > otaPacket) {
                    byte[] expected = u16(otaData == null ? -1 : otaNext);
                    answer(0xA1, (byte) 1, expected[0], expected[1]);
                } else {
                    otaData.write(p, 2, p.length - 2);
                    otaNext++;
                    byte[] done = u16(index);
                    answer(0xA1, (byte) 0, done[0], done[1]);
                }
                break;
            case 0x22:
                answer(0xA2, (byte) (finishOta() ? 0 : 1));
                break;
            default:
                break;
        }
    }

    /** Takes on the image when its size and XOR match; its first line is the new meter version. */
    private boolean finishOta() {
        if (otaData == null) {
            return false;
        }
        byte[] image = otaData.toByteArray();
        otaData = null;
        byte crc = 0;
        for (byte b : image) {
            crc ^= b;
        }
        if (image.length != otaSize || crc != otaCrc) {
            return false;
        }
        String text = new String(image, StandardCharsets.US_ASCII);
        int end = text.indexOf('\n');
        if (end > 0) {
            meterVersion = text.substring(0, end);
        }
        return true;
    }
}
