/*
 * A single process-wide object. It encodes app commands into frames written to the scooter's write
 * characteristic and decodes notification frames into typed listener callbacks. init binds it to a
 * connected device, and getInstance returns null until then. Commands are written only while a
 * device is bound and isConnect holds. Data that is not a well-formed frame on the notify
 * characteristic, or that carries an unknown command, goes raw to the OTA listener. Listeners are
 * plain fields, one per kind; each setter replaces its field, and the fields survive reconnects.
 */
package com.solretro.smartscooter.ble;

import android.content.Intent;

import com.normevik.bluetoothlib.config.BleConfig;
import com.normevik.bluetoothlib.device.BleDevice;
import com.normevik.bluetoothlib.device.SendDataBean;
import com.normevik.modulebase.BaseApplication;
import com.normevik.modulebase.utils.L;
import com.solretro.smartscooter.Utils.SPScooter;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

/**
 * The scooter's protocol over the connected BleDevice. Every command and answer is one frame:
 * 0xA5, the command, the payload length, the payload, and a checksum (the low byte of the sum of
 * command, length and payload); frames whose checksum does not match are dropped. Answers reach
 * the listener registered for them on the main thread.
 */
public class SkateboardDevice implements BleDevice.OnNotifyListener {
    private static final String TAG = "SkateboardDevice";
    public static final int HEAD = 0xA5;
    /**
     * Each answer frame carries its command code with ANSWER set: for example, CMD_CHECK_PAW 0x01
     * answers as 0x81 and CMD_SET_PASSWORD 0x10 as 0x90.
     */
    public static final int CMD_CHECK_PAW = 0x01, CMD_TOTAL_MILEAGE = 0x02, CMD_BIG_LIGHT = 0x03, CMD_METER_VERSION = 0x04,
            CMD_SERVICE_PASSWORD = 0x05, CMD_CONTROLLER_NO = 0x06, CMD_SUPPORT = 0x07, CMD_ZERO_START = 0x08, CMD_UNIT = 0x09,
            CMD_CRUISE = 0x0A, CMD_GEAR = 0x0B, CMD_LOCK = 0x0C, CMD_CLEAR_TRIP = 0x0D, CMD_CONTROLLER_VOLTAGE = 0x0E,
            CMD_RESET = 0x0F, CMD_SET_PASSWORD = 0x10, CMD_OTA_START = 0x20, CMD_OTA_DATA = 0x21, CMD_OTA_DONE = 0x22;
    /** An answer to a command is the command with this bit set. */
    public static final int ANSWER = 0x80;
    /** Sent by the scooter on its own: its status, its faults and its settings. */
    public static final int NOTIFY_STATUS = 0x30, NOTIFY_ERROR = 0x31, NOTIFY_SETTING = 0x32;
    public static final String OTA_DISCOVERED = "OTA_DISCOVERED";

    /**
     * Null until the first init, so every caller of getInstance has to cope with null.
     */
    private static SkateboardDevice instance;
    private BleDevice mBleDevice;
    private boolean isConnect;
    private onNotifyData mOnNotifyData;
    private onNotifyDataSetting mOnNotifyDataSetting;
    private onNotifyDataDevice mOnNotifyDataDevice;
    /**
     * Password answers are offered to this listener first, ahead of the OTA and data listeners.
     */
    private onNotifyCheckPaw mOnNotifyCheckPaw;
    private onNotifyDataOTA mOnNotifyDataOTA;
    private OnAiLinkOtaListener mOnAiLinkOtaListener;

    public interface onNotifyData {
        void deviceStatus(float avgSpeed, int bettery, int unit, int speedLevel, int modeCode, int lockCode, int headlight,
                          int supportModeCode1, int supportModeCode2);

        void onMeterVersion(String meterVersion);

        void onControllerVersion(String controllerVersion);

        void onError(int communication, int accelerator, int brake, int motor, int mos, int controller, int battery);

        void onAfterPassword(String pwdCode);

        void onTotalDistance(float distance);

        void onLock(int code);

        void onCheckPaw(int pawFlag);
    }

    public interface onNotifyDataSetting {
        void deviceStatus(int startUpMode, int unitMode, int cruiseSwitchState);
    }

    public interface onNotifyDataDevice {
        void onDeviceSupportInfo(boolean isSupportUnit, boolean isSupportStartUp, boolean isSupportPassword, boolean isSupportCruise,
                                 boolean isSupportVersion);

        default void onDeviceDetail(int temperature, float current, float voltage, float capacity, int softVer) {
        }
    }

    public interface onNotifyCheckPaw {
        /** 0: the password is right. */
        void onCheckPaw(int resultCode);
    }

    public interface onNotifyDataOTA extends onNotifyCheckPaw {
        void onNotifyOtherData(byte[] data);
    }

    public interface OnAiLinkOtaListener {
        void mcuStartOta(boolean isSuccess, int supportSize);

        /** packetIndex -1 on a failure: resend the current packet. */
        void mcuSendOta(boolean isSuccess, int packetIndex);

        void mcuDoneOta(boolean isSuccess);
    }

    private SkateboardDevice() {
    }

    public static SkateboardDevice getInstance() {
        return instance;
    }

    /**
     * Binds the protocol to a newly connected scooter; the listeners stay. When an update was cut
     * off, the update screen hears OTA_DISCOVERED to go on with it.
     */
    public static void init(BleDevice bleDevice) {
        // Created only once, so listeners set on the instance stay in place when a new device is
        // bound.
        if (instance == null) {
            instance = new SkateboardDevice();
        }
        instance.mBleDevice = bleDevice;
        // init(null) keeps the instance but marks it not connected, so send then writes nothing.
        instance.isConnect = bleDevice != null;
        if (bleDevice != null) {
            bleDevice.setOnNotifyListener(instance);
            if (SPScooter.getInstance().isOta()) {
                BaseApplication app = BaseApplication.getInstance();
                // setPackage limits the broadcast to this app's own receivers.
                app.sendBroadcast(new Intent(OTA_DISCOVERED).setPackage(app.getPackageName()));
            }
        }
    }

    public BleDevice getBleDevice() {
        return mBleDevice;
    }

    /** Whether commands may be written; init sets it, a lost link clears it. */
    public void setConnect(boolean connect) {
        isConnect = connect;
    }

    public void setOnNotifyData(onNotifyData listener) {
        mOnNotifyData = listener;
    }

    public onNotifyData getOnNotifyData() {
        return mOnNotifyData;
    }

    public void setmOnNotifyDataSetting(onNotifyDataSetting listener) {
        mOnNotifyDataSetting = listener;
    }

    public void setOnNotifyDataDevice(onNotifyDataDevice listener) {
        mOnNotifyDataDevice = listener;
    }

    public void setmOnNotifyCheckPaw(onNotifyCheckPaw listener) {
        mOnNotifyCheckPaw = listener;
    }

    public void setOnNotifyDataOTA(onNotifyDataOTA listener) {
        mOnNotifyDataOTA = listener;
    }

    public void setOnAiLinkOtaListener(OnAiLinkOtaListener listener) {
        mOnAiLinkOtaListener = listener;
    }

    /** A frame: head, command, length, payload, checksum. */
    public static byte[] frame(int cmd, byte... payload) {
        // Four bytes of overhead: head, command, length and checksum. The payload must stay at 255
        // bytes or fewer for the length byte to hold its size.
        byte[] frame = new byte[payload.length + 4];
        frame[0] = (byte) HEAD;
        frame[1] = (byte) cmd;
        frame[2] = (byte) payload.length;
        System.arraycopy(payload, 0, frame, 3, payload.length);
        // Worked example: setBigLight(1) builds A5 03 01 01, and the checksum is 03 + 01 + 01 =
        // 0x05, giving A5 03 01 01 05.
        frame[frame.length - 1] = checksum(frame);
        return frame;
    }

    /** The low byte of the sum of command, length and payload. */
    public static byte checksum(byte[] frame) {
        int sum = 0;
        // Starts after the head and stops before the last slot. It therefore works both on a frame
        // being built, whose slot is still 0, and on a received frame.
        for (int i = 1; i < frame.length - 1; i++) {
            sum += frame[i] & 0xFF;
        }
        // The cast keeps the low 8 bits; for example, a sum of 0x1F4 gives 0xF4.
        return (byte) sum;
    }

    private void send(int cmd, byte... payload) {
        if (mBleDevice != null && isConnect) {
            // Every command goes out through the same write characteristic and service.
            sendDataOta(new SendDataBean(frame(cmd, payload), BleConfig.UUID_WRITE_AILINK, SendDataBean.TYPE_WRITE, BleConfig.UUID_SERVER_AILINK));
        }
    }

    /**
     * Unlike send, this writes whenever a device is bound, without looking at isConnect. The bean
     * goes out exactly as given, with no framing added.
     */
    public void sendDataOta(SendDataBean bean) {
        if (mBleDevice != null) {
            mBleDevice.sendData(bean);
        }
    }

    private static byte[] ascii(String text) {
        // US-ASCII maps each digit character to one byte, so a six-digit password makes a six-byte
        // payload.
        return text.getBytes(StandardCharsets.US_ASCII);
    }

    private static byte flag(boolean on) {
        return (byte) (on ? 1 : 0);
    }

    /** Checks a password, given as the digits reversed (ScooterUtils.getPawHex). */
    public void checkPaw(String pawHex) {
        send(CMD_CHECK_PAW, ascii(pawHex));
    }

    /** Sets a new password, digits reversed; the scooter takes it only after a right checkPaw. */
    public void setPassword(String pawHex) {
        send(CMD_SET_PASSWORD, ascii(pawHex));
    }

    public void getTotalMileage() {
        send(CMD_TOTAL_MILEAGE);
    }

    public void setBigLight(int on) {
        send(CMD_BIG_LIGHT, (byte) on);
    }

    public void readMeterVersion() {
        send(CMD_METER_VERSION);
    }

    public void readServicePassword() {
        send(CMD_SERVICE_PASSWORD);
    }

    public void readControllerCodeNo() {
        send(CMD_CONTROLLER_NO);
    }

    public void checkDeviceSupport() {
        send(CMD_SUPPORT);
    }

    public void readControllerVoltage() {
        send(CMD_CONTROLLER_VOLTAGE);
    }

    public void setZeroStart(boolean zeroStart) {
        send(CMD_ZERO_START, flag(zeroStart));
    }

    /** true: metric. */
    public void setUnit(boolean metric) {
        // The flag is inverted: metric sends 0 and imperial sends 1.
        send(CMD_UNIT, flag(!metric));
    }

    public void setCruise(boolean cruise) {
        send(CMD_CRUISE, flag(cruise));
    }

    public void setGearSpeed(int gear) {
        send(CMD_GEAR, (byte) gear);
    }

    /** Locking needs no password; unlocking needs the right one (digits reversed). */
    public void setLockCar(boolean lock, String pawHex) {
        // copyOf pads the one-byte flag array with zeros to its full size, and the password bytes
        // then fill slots 1 onward. A lock with six digits gives a seven-byte payload starting
        // with 01. pawHex must be ASCII so that its byte count equals its length.
        byte[] payload = Arrays.copyOf(new byte[]{flag(lock)}, 1 + pawHex.length());
        System.arraycopy(ascii(pawHex), 0, payload, 1, pawHex.length());
        send(CMD_LOCK, payload);
    }

    public void clearCurrentDistanceAndTime() {
        send(CMD_CLEAR_TRIP);
    }

    /** Factory reset; the scooter takes it only after a right checkPaw. */
    public void setResetCmd() {
        send(CMD_RESET);
    }

    public void disConnect() {
        // Cleared first so that send writes nothing while the link is going down.
        isConnect = false;
        if (mBleDevice != null) {
            mBleDevice.disconnect();
        }
    }

    /** Drops the link, e.g. after an update so that the scooter restarts on its new firmware. */
    public void onDisConnected() {
        disConnect();
    }

    /** Switches on the notifications of another characteristic; they reach onNotifyOtherData. */
    public void setNotify(UUID service, UUID characteristic) {
        if (mBleDevice != null) {
            mBleDevice.setNotify(service, characteristic);
        }
    }

    /** Starts a firmware update: its size, the XOR of its bytes and the packet size wanted. */
    public void appStartOta(int fileSize, byte crc, int wantPacketLength) {
        // Big-endian: a size of 0x00012345 goes out as 00 01 23 45. Then come the crc byte and the
        // two-byte packet length, seven payload bytes in all.
        send(CMD_OTA_START, (byte) (fileSize >> 24), (byte) (fileSize >> 16), (byte) (fileSize >> 8), (byte) fileSize, crc,
                (byte) (wantPacketLength >> 8), (byte) wantPacketLength);
    }

    public void appSendOta(int packetIndex, byte[] data) {
        byte[] payload = new byte[data.length + 2];
        // Two-byte big-endian index: packet 300 goes out as 01 2C, and indexes above 65535 wrap
        // around.
        payload[0] = (byte) (packetIndex >> 8);
        payload[1] = (byte) packetIndex;
        System.arraycopy(data, 0, payload, 2, data.length);
        send(CMD_OTA_DATA, payload);
    }

    public void appDoneOta() {
        send(CMD_OTA_DONE);
    }

    private static int u16(byte[] p, int i) {
        // Unsigned big-endian 16-bit read; the masks stop sign extension, so the bytes 01 F4 give
        // 500.
        return (p[i] & 0xFF) << 8 | p[i + 1] & 0xFF;
    }

    @Override
    public void onNotify(UUID uuid, byte[] data) {
        // Anything failing a shape test goes to otherData: another characteristic, fewer than four
        // bytes, a wrong head, or a length byte that disagrees with the array size. A payload of n
        // bytes needs n + 4 bytes in all.
        if (!BleConfig.UUID_NOTIFY_AILINK.equals(uuid) || data.length < 4 || (data[0] & 0xFF) != HEAD
                || (data[2] & 0xFF) != data.length - 4) {
            otherData(data);
            return;
        }
        // Only well-shaped frames get here; a checksum mismatch is logged and dropped, not passed
        // on as raw data.
        if (checksum(data) != data[data.length - 1]) {
            L.iw(TAG, "checksum mismatch, frame dropped");
            return;
        }
        int cmd = data[1] & 0xFF;
        // The payload alone, without head, command, length and checksum.
        byte[] p = Arrays.copyOfRange(data, 3, data.length - 1);
        if (!dispatch(cmd, p)) {
            otherData(data);
        }
    }

    private void otherData(byte[] data) {
        // Raw data is lost when no OTA listener is set.
        if (mOnNotifyDataOTA != null) {
            mOnNotifyDataOTA.onNotifyOtherData(data);
        }
    }

    /** Hands a checked frame to its listener; false for a command this protocol does not know. */
    private boolean dispatch(int cmd, byte[] p) {
        switch (cmd) {
            case NOTIFY_STATUS:
                if (mOnNotifyData != null) {
                    // Speed comes in tenths, so 00 FA gives 25.0. The other fields are signed
                    // bytes passed on unscaled.
                    mOnNotifyData.deviceStatus(u16(p, 0) / 10f, p[2], p[3], p[4], p[5], p[6], p[7], p[8], p[9]);
                }
                // Returns true even when no listener is set, so a known frame never falls through
                // to otherData.
                return true;
            case NOTIFY_ERROR:
                if (mOnNotifyData != null) {
                    mOnNotifyData.onError(p[0], p[1], p[2], p[3], p[4], p[5], p[6]);
                }
                return true;
            case NOTIFY_SETTING:
                if (mOnNotifyDataSetting != null) {
                    mOnNotifyDataSetting.deviceStatus(p[0], p[1], p[2]);
                }
                return true;
            // Both answers share one callback, so the receiver has to track which command it sent
            // last. p[0] is 0 on success.
            case CMD_CHECK_PAW | ANSWER:
            case CMD_SET_PASSWORD | ANSWER:
                if (mOnNotifyCheckPaw != null) {
                    // Only the first non-null listener, in this order, receives the result.
                    mOnNotifyCheckPaw.onCheckPaw(p[0]);
                } else if (mOnNotifyDataOTA != null) {
                    mOnNotifyDataOTA.onCheckPaw(p[0]);
                } else if (mOnNotifyData != null) {
                    mOnNotifyData.onCheckPaw(p[0]);
                }
                return true;
            case CMD_TOTAL_MILEAGE | ANSWER:
                if (mOnNotifyData != null) {
                    // Two 16-bit halves form a 32-bit count in tenths: 00 01 00 00 gives 65536,
                    // that is 6553.6. The long cast keeps a high half of 0x8000 or more from
                    // turning the shifted value negative.
                    mOnNotifyData.onTotalDistance(((long) u16(p, 0) << 16 | u16(p, 2)) / 10f);
                }
                return true;
            case CMD_METER_VERSION | ANSWER:
                if (mOnNotifyData != null) {
                    mOnNotifyData.onMeterVersion(new String(p, StandardCharsets.US_ASCII));
                }
                return true;
            case CMD_SERVICE_PASSWORD | ANSWER:
                if (mOnNotifyData != null) {
                    mOnNotifyData.onAfterPassword(new String(p, StandardCharsets.US_ASCII));
                }
                return true;
            case CMD_CONTROLLER_NO | ANSWER:
                if (mOnNotifyData != null) {
                    mOnNotifyData.onControllerVersion(new String(p, StandardCharsets.US_ASCII));
                }
                return true;
            case CMD_LOCK | ANSWER:
                if (mOnNotifyData != null) {
                    mOnNotifyData.onLock(p[0]);
                }
                return true;
            case CMD_SUPPORT | ANSWER:
                if (mOnNotifyDataDevice != null) {
                    // Bit 0 is unit, bit 1 start-up, bit 2 password, bit 3 cruise and bit 4
                    // version; for example, 0x05 reports only unit and password support.
                    mOnNotifyDataDevice.onDeviceSupportInfo((p[0] & 1) != 0, (p[0] & 2) != 0, (p[0] & 4) != 0, (p[0] & 8) != 0, (p[0] & 16) != 0);
                }
                return true;
            case CMD_CONTROLLER_VOLTAGE | ANSWER:
                if (mOnNotifyDataDevice != null) {
                    // Current is a signed 16-bit value in hundredths (FF 9C gives -1.0). Voltage
                    // is unsigned hundredths (0F A0 gives 40.0), and capacity is an unscaled
                    // count. Temperature and p[7] are signed bytes.
                    mOnNotifyDataDevice.onDeviceDetail(p[0], (short) u16(p, 1) / 100f, u16(p, 3) / 100f, u16(p, 5), p[7]);
                }
                return true;
            case CMD_RESET | ANSWER:
                // The reset answer is only logged; no listener hears it.
                L.i(TAG, "factory reset " + (p[0] == 0 ? "done" : "refused"));
                return true;
            case CMD_OTA_START | ANSWER:
                if (mOnAiLinkOtaListener != null) {
                    // supportSize is the big-endian value in payload bytes 1 and 2.
                    mOnAiLinkOtaListener.mcuStartOta(p[0] == 0, u16(p, 1));
                }
                return true;
            case CMD_OTA_DATA | ANSWER:
                if (mOnAiLinkOtaListener != null) {
                    // The short cast turns FF FF into -1, the failure index that the listener
                    // interface describes.
                    mOnAiLinkOtaListener.mcuSendOta(p[0] == 0, (short) u16(p, 1));
                }
                return true;
            case CMD_OTA_DONE | ANSWER:
                if (mOnAiLinkOtaListener != null) {
                    mOnAiLinkOtaListener.mcuDoneOta(p[0] == 0);
                }
                return true;
            default:
                // For an unknown command, onNotify passes the whole frame on to otherData.
                return false;
        }
    }
}
