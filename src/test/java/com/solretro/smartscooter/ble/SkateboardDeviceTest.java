/*
 * Tests SkateboardDevice's frame handling over a real BleService link. Setup connects the service
 * to the scooter address, waits until services are discovered, initialises the singleton with that
 * device and registers one Recorder for all four listener roles. Recorder turns each callback into
 * a short line in events, so a test can assert what was passed on, or that nothing was. events is
 * cleared at the end of setup, so traffic from connecting does not count.
 */
package com.solretro.smartscooter.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.normevik.bluetoothlib.listener.OnCallbackBle;
import com.normevik.harness.HostTest;
import com.normevik.mbluetoothlib.BleService;
import com.solretro.scooterstub.ScooterStandIn;
import com.solretro.smartscooter.Utils.SPScooter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class SkateboardDeviceTest extends HostTest {
    /**
     * Recorder is an inner class and writes here. JUnit makes a new test instance per test, so
     * each test starts with a fresh list.
     */
    private final List<String> events = new ArrayList<>();
    private SkateboardDevice device;
    private BleService service;

    /** Writes down every answer the protocol hands on. */
    private class Recorder implements SkateboardDevice.onNotifyData, SkateboardDevice.onNotifyDataSetting,
            SkateboardDevice.onNotifyDataDevice, SkateboardDevice.OnAiLinkOtaListener {
        @Override
        public void deviceStatus(float speed, int battery, int unit, int gear, int mode, int lock, int light, int gearCount, int firstGear) {
            // gearCount and firstGear are joined as gears=count/first, and mode is not written to
            // the line.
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
            // The seven values are concatenated with no separators between them.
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
        // setupService creates the service. link collects discovered addresses, so the device is
        // taken from the service only after discovery has happened.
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
        // The idle lets anything queued by init and the listener registration run before events is
        // cleared, so none of it counts as test output.
        idleFor(10);
        events.clear();
    }

    @Test
    public void damagedFramesAreDroppedAndOtherDataGoesToTheUpdate() {
        // A status frame of type 0x30 with ten zero bytes has its last byte changed, which damages
        // it, so nothing may reach any listener.
        byte[] status = ScooterStandIn.frame(0x30, new byte[10]);
        status[status.length - 1]++;
        scooter.notifyRaw(status);
        idleFor(10);
        assertTrue(events.isEmpty());
        List<byte[]> other = new ArrayList<>();
        // Bytes that do not form a frame go to onNotifyDataOTA's onNotifyOtherData once that
        // listener is set. The three raw bytes arrive as one call.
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
        // init with the update flag unset sends no broadcast. After saveIsOta(true), a second init
        // with the same device broadcasts OTA_DISCOVERED exactly once.
        assertTrue(heard.isEmpty());
        SPScooter.getInstance().saveIsOta(true);
        SkateboardDevice.init(service.getBleDevice(SCOOTER_MAC));
        idleFor(10);
        assertEquals(List.of(SkateboardDevice.OTA_DISCOVERED), heard);
    }
}
