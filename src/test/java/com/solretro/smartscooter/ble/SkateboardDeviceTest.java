package com.solretro.smartscooter.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.normevik.bluetoothlib.config.BleConfig;
import com.normevik.bluetoothlib.device.SendDataBean;
import com.normevik.bluetoothlib.listener.OnCallbackBle;
import com.normevik.harness.HostTest;
import com.normevik.mbluetoothlib.BleService;
import com.solretro.scooterstub.ScooterStandIn;
import com.solretro.smartscooter.Utils.SPScooter;
import com.solretro.smartscooter.Utils.ScooterUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class SkateboardDeviceTest extends HostTest {
    private final List<String> events = new ArrayList<>();
    private SkateboardDevice device;
    private BleService service;

    /** Writes down every answer the protocol hands on. */
    private class Recorder implements SkateboardDevice.onNotifyData, SkateboardDevice.onNotifyDataSetting,
            SkateboardDevice.onNotifyDataDevice, SkateboardDevice.OnAiLinkOtaListener {
        @Override
        public void deviceStatus(float speed, int battery, int unit, int gear, int mode, int lock, int light, int gearCount, int firstGear) {
            events.add("status speed=" + speed + " battery=" + battery + " unit=" + unit + " gear=" + gear + " lock=" + lock + " light=" + light
                    + " gears=" + gearCount + "/" + firstGear);
        }

        @Override
        public void onMeterVersion(String meterVersion) {
            events.add("meter " + meterVersion);
        }

        @Override
        public void onControllerVersion(String controllerVersion) {
            events.add("controller " + controllerVersion);
        }

        @Override
        public void onError(int communication, int accelerator, int brake, int motor, int mos, int controller, int battery) {
            events.add("faults " + communication + accelerator + brake + motor + mos + controller + battery);
        }

        @Override
        public void onAfterPassword(String pwdCode) {
            events.add("after " + pwdCode);
        }

        @Override
        public void onTotalDistance(float distance) {
            events.add("mileage " + distance);
        }

        @Override
        public void onLock(int code) {
            events.add("lock " + code);
        }

        @Override
        public void onCheckPaw(int pawFlag) {
            events.add("paw " + pawFlag);
        }

        @Override
        public void deviceStatus(int startUpMode, int unitMode, int cruiseSwitchState) {
            events.add("setting start=" + startUpMode + " unit=" + unitMode + " cruise=" + cruiseSwitchState);
        }

        @Override
        public void onDeviceSupportInfo(boolean unit, boolean startUp, boolean password, boolean cruise, boolean version) {
            events.add("support " + unit + startUp + password + cruise + version);
        }

        @Override
        public void onDeviceDetail(int temperature, float current, float voltage, float capacity, int softVer) {
            events.add("detail " + temperature + " " + current + " " + voltage + " " + capacity + " " + softVer);
        }

        @Override
        public void mcuStartOta(boolean isSuccess, int supportSize) {
            events.add("ota start " + isSuccess + " " + supportSize);
        }

        @Override
        public void mcuSendOta(boolean isSuccess, int packetIndex) {
            events.add("ota packet " + isSuccess + " " + packetIndex);
        }

        @Override
        public void mcuDoneOta(boolean isSuccess) {
            events.add("ota done " + isSuccess);
        }
    }

    @Before
    public void connect() {
        service = Robolectric.setupService(BleService.class);
        List<String> link = new ArrayList<>();
        service.setOnCallback(new OnCallbackBle() {
            @Override
            public void onServicesDiscovered(String mac) {
                link.add(mac);
            }
        });
        service.connect(SCOOTER_MAC);
        waitFor(() -> !link.isEmpty());
        SkateboardDevice.init(service.getBleDevice(SCOOTER_MAC));
        device = SkateboardDevice.getInstance();
        device.setConnect(true);
        Recorder recorder = new Recorder();
        device.setOnNotifyData(recorder);
        device.setmOnNotifyDataSetting(recorder);
        device.setOnNotifyDataDevice(recorder);
        device.setOnAiLinkOtaListener(recorder);
        idleFor(10);
        events.clear();
    }

    private String last() {
        idleFor(10);
        return events.get(events.size() - 1);
    }

    private static String hex(String password) {
        return ScooterUtils.getPawHex(password);
    }

    @Test
    public void passwordIsCheckedAndRoutedToWhoAsked() {
        device.checkPaw(hex("123456"));
        assertEquals("paw 1", last());
        device.checkPaw(hex("000000"));
        assertEquals("paw 0", last());
        List<Integer> screen = new ArrayList<>();
        device.setmOnNotifyCheckPaw(screen::add);
        device.checkPaw(hex("000000"));
        idleFor(10);
        assertEquals(List.of(0), screen);
        assertEquals("paw 0", last());
        device.setPassword(hex("654321"));
        idleFor(10);
        assertEquals("654321", scooter.password);
        device.checkPaw(hex(scooter.servicePassword));
        idleFor(10);
        assertEquals(List.of(0, 0, 0), screen);
    }

    @Test
    public void settingsMileageVersionsAndFaults() {
        device.setUnit(false);
        idleFor(10);
        assertTrue(events.contains("setting start=1 unit=1 cruise=0"));
        device.setZeroStart(true);
        assertEquals("setting start=0 unit=1 cruise=0", last());
        device.setCruise(true);
        assertEquals("setting start=0 unit=1 cruise=1", last());
        device.getTotalMileage();
        assertEquals("mileage 12.5", last());
        device.readMeterVersion();
        assertEquals("meter M1.0S1.0", last());
        device.readServicePassword();
        assertEquals("after " + scooter.servicePassword, last());
        scooter.faults[2] = 1;
        device.readControllerCodeNo();
        idleFor(10);
        assertTrue(events.contains("controller C2.1"));
        assertEquals("faults 0010000", last());
        device.checkDeviceSupport();
        assertEquals("support truetruetruetruetrue", last());
        device.readControllerVoltage();
        assertEquals("detail 31 2.5 36.0 8000.0 3", last());
        device.clearCurrentDistanceAndTime();
        idleFor(10);
        assertEquals(0f, scooter.trip, 0f);
    }

    @Test
    public void factoryResetNeedsThePassword() {
        scooter.password = "222222";
        scooter.unit = 1;
        device.setResetCmd();
        idleFor(10);
        assertEquals("222222", scooter.password);
        device.checkPaw(hex("222222"));
        device.setResetCmd();
        idleFor(10);
        assertEquals("000000", scooter.password);
        assertEquals(0, scooter.unit);
    }

    private static byte xor(byte[] data) {
        byte crc = 0;
        for (byte b : data) {
            crc ^= b;
        }
        return crc;
    }

    @Test
    public void firmwareTransferIsCheckedBySizeAndCrc() {
        byte[] image = new byte[450];
        byte[] head = "M2.0S2.0\n".getBytes();
        System.arraycopy(head, 0, image, 0, head.length);
        device.appStartOta(image.length, xor(image), 240);
        assertEquals("ota start false 200", last());
        device.checkPaw(hex("000000"));
        device.appStartOta(image.length, xor(image), 240);
        assertEquals("ota start true 200", last());
        device.appSendOta(1, new byte[200]);
        assertEquals("ota packet false 0", last());
        for (int i = 0; i * 200 < image.length; i++) {
            byte[] packet = new byte[Math.min(200, image.length - i * 200)];
            System.arraycopy(image, i * 200, packet, 0, packet.length);
            device.appSendOta(i, packet);
            assertEquals("ota packet true " + i, last());
        }
        device.appDoneOta();
        assertEquals("ota done true", last());
        assertEquals("M2.0S2.0", scooter.meterVersion);

        device.appStartOta(image.length, (byte) (xor(image) + 1), 240);
        for (int i = 0; i * 200 < image.length; i++) {
            device.appSendOta(i, new byte[Math.min(200, image.length - i * 200)]);
        }
        device.appDoneOta();
        assertEquals("ota done false", last());
    }

    @Test
    public void damagedFramesAreDroppedBothWays() {
        byte[] status = ScooterStandIn.frame(0x30, new byte[10]);
        status[status.length - 1]++;
        scooter.notifyRaw(status);
        idleFor(10);
        assertTrue(events.isEmpty());
        byte[] light = SkateboardDevice.frame(SkateboardDevice.CMD_BIG_LIGHT, (byte) 1);
        light[3] = 0;
        int handled = scooter.framesHandled;
        device.sendDataOta(new SendDataBean(light, BleConfig.UUID_WRITE_AILINK, SendDataBean.TYPE_WRITE, BleConfig.UUID_SERVER_AILINK));
        idleFor(10);
        assertEquals(handled, scooter.framesHandled);
        assertEquals(0, scooter.light);
        List<byte[]> other = new ArrayList<>();
        device.setOnNotifyDataOTA(new SkateboardDevice.onNotifyDataOTA() {
            @Override
            public void onNotifyOtherData(byte[] data) {
                other.add(data);
            }

            @Override
            public void onCheckPaw(int resultCode) {
            }
        });
        scooter.notifyRaw(new byte[]{1, 2, 3});
        idleFor(10);
        assertEquals(1, other.size());
    }

    @Test
    public void reconnectDuringAnUpdateAnnouncesIt() {
        List<String> heard = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction());
            }
        }, new IntentFilter(SkateboardDevice.OTA_DISCOVERED));
        SkateboardDevice.init(service.getBleDevice(SCOOTER_MAC));
        idleFor(10);
        assertTrue(heard.isEmpty());
        SPScooter.getInstance().saveIsOta(true);
        SkateboardDevice.init(service.getBleDevice(SCOOTER_MAC));
        idleFor(10);
        assertEquals(List.of(SkateboardDevice.OTA_DISCOVERED), heard);
    }
}
