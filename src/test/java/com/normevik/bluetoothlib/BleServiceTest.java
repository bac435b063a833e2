/*
 * Robolectric tests of the Bluetooth service's paths: scanning, connecting, disconnecting, and the
 * adapter being switched off and on. They run against the scooter and adapter that HostTest
 * provides. Each test records the service's callbacks as strings in events and scanned devices in
 * found. It then checks their order and content after advancing the clock with idleFor or polling
 * with waitFor.
 */
package com.normevik.bluetoothlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.normevik.bluetoothlib.bean.BleValueBean;
import com.normevik.bluetoothlib.config.BleConfig;
import com.normevik.bluetoothlib.listener.OnCallbackBle;
import com.normevik.harness.HostTest;
import com.normevik.mbluetoothlib.BleService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class BleServiceTest extends HostTest {
    private BleService service;
    /**
     * Fresh for every test, because JUnit makes a new instance for each test method.
     */
    private final List<String> events = new ArrayList<>();
    private final List<BleValueBean> found = new ArrayList<>();

    @Before
    public void bind() {
        service = Robolectric.setupService(BleService.class);
        // Each callback records a readable string, so assertions can check both the order and the
        // arguments, such as the disconnect status.
        service.setOnCallback(new OnCallbackBle() {
            @Override
            public void onStartScan() {
                events.add("start");
            }

            @Override
            public void onScanning(BleValueBean bean) {
                found.add(bean);
            }

            @Override
            public void onScanTimeOut() {
                events.add("timeout");
            }

            @Override
            public void onServicesDiscovered(String mac) {
                events.add("discovered " + mac);
            }

            @Override
            public void onHandshake(boolean success) {
                events.add("handshake " + success);
            }

            @Override
            public void onDisConnected(String mac, int status) {
                events.add("disconnected " + mac + " " + status);
            }

            @Override
            public void bleClose() {
                events.add("close");
            }

            @Override
            public void bleOpen() {
                events.add("open");
            }
        });
    }

    @Test
    public void scanFindsTheScooterAndAsksTheFilter() {
        List<BleValueBean> asked = new ArrayList<>();
        // ArrayList.add returns true, so the filter records every candidate and accepts only those
        // whose cid equals TYPE.
        service.setOnScanFilterListener(bean -> asked.add(bean) && bean.getCid() == TYPE);
        service.startScan(30000, BleConfig.UUID_SERVER_AILINK);
        // Advances the clock so that the scan result is delivered before the asserts run.
        idleFor(100);
        assertEquals("start", events.get(0));
        assertEquals(1, found.size());
        BleValueBean bean = found.get(0);
        assertEquals(SCOOTER_MAC, bean.getMac());
        assertEquals(TYPE, bean.getCid());
        assertEquals(VID, bean.getVid());
        assertEquals(PID, bean.getPid());
        assertEquals(SCOOTER_MAC, asked.get(0).getMac());

        // The second scan rejects every device. Running the clock through the full 30000 ms must
        // end it with a timeout callback and no new result.
        service.setOnScanFilterListener(b -> false);
        service.startScan(30000, BleConfig.UUID_SERVER_AILINK);
        idleFor(30000);
        assertEquals(1, found.size());
        assertEquals("timeout", events.get(events.size() - 1));
    }

    @Test
    public void connectDiscoversTheServiceAndDisconnects() {
        service.connect(SCOOTER_MAC);
        // The handshake event is awaited, and the discovered event must already be present by
        // then.
        waitFor(() -> events.contains("handshake true"));
        assertTrue(events.contains("discovered " + SCOOTER_MAC));
        assertTrue(service.getConnectStatus(SCOOTER_MAC));
        assertNotNull(service.getBleDevice(SCOOTER_MAC).getBluetoothGatt());
        service.disconnectAll();
        // Status 0 marks a disconnect that the app itself asked for.
        waitFor(() -> events.contains("disconnected " + SCOOTER_MAC + " 0"));
        assertFalse(service.getConnectStatus(SCOOTER_MAC));
    }

    @Test
    public void failedConnectionReportsMinusOne() {
        // With the scooter out of range the connection fails: a disconnect with status -1 is
        // reported, and there is no discovery event.
        scooter.inRange = false;
        service.connect(SCOOTER_MAC);
        idleFor(500);
        assertEquals("disconnected " + SCOOTER_MAC + " -1", events.get(events.size() - 1));
        assertFalse(events.contains("discovered " + SCOOTER_MAC));
    }

    @Test
    public void bluetoothOffAndOnReachTheScreen() {
        // The adapter is disabled and the state broadcast is sent; the service must answer with
        // bleClose.
        shadowOf(adapter).setEnabled(false);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        idleFor(10);
        assertEquals("close", events.get(events.size() - 1));
        // A scan requested while Bluetooth is off must not start, so no "start" event may appear.
        service.startScan(1000, null);
        idleFor(10);
        assertFalse(events.contains("start"));
        shadowOf(adapter).setEnabled(true);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        idleFor(10);
        assertEquals("open", events.get(events.size() - 1));
    }
}
