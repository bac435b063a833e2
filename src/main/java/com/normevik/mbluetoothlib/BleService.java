/*
 * Runs the Bluetooth LE work for the bound screens. Scan results and GATT callbacks arrive on
 * Bluetooth threads and are posted to mHandler, so the GATT callbacks change the device maps only
 * on the main thread. A device passes through three stages, keyed by MAC address: it is in mGatts
 * while a connection is open or pending, in mConnected once the link is up, and in mDevices once
 * its notify characteristic is enabled. Late callbacks from a GATT that is no longer the one in
 * mGatts are ignored. Every report goes to the single callback set with setOnCallback.
 */
package com.normevik.mbluetoothlib;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelUuid;

import com.normevik.bluetoothlib.bean.BleValueBean;
import com.normevik.bluetoothlib.config.BleConfig;
import com.normevik.bluetoothlib.device.BleDevice;
import com.normevik.bluetoothlib.listener.OnCallbackBle;
import com.normevik.bluetoothlib.listener.OnScanFilterListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The Bluetooth LE service the scooter screens bind: scans (with a timeout and an optional service
 * filter), connects, discovers the scooter's service and switches its notifications on, and
 * reports all of it, and Bluetooth being switched off or on, to the screen's OnCallbackBle on the
 * main thread.
 */
@SuppressLint("MissingPermission")
public class BleService extends Service {
    /** How long to wait before retrying a scan that could not start. */
    public static final long SCAN_RETRY_DELAY = 2000;
    /**
     * The same binder is returned to every client, so all bound screens share this one service
     * object.
     */
    private final IBinder mBinder = new BluetoothBinder();
    /**
     * Message codes for mHandler: each one is sent as msg.what and mapped to one OnCallbackBle
     * method.
     */
    private static final int BLE_CLOSE = 1, BLE_OPEN = 2, START_SCAN = 3, SCAN_TIME_OUT = 4, SCAN_ERR = 5, DISCONNECTED = 6,
            SERVICES_DISCOVERED = 7, HANDSHAKE = 8;
    /** Runs the GATT and scan events on the main thread, and hands each report to the screen's callback. */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // With no callback set, messages are dropped rather than queued, so a screen that
            // registers later does not see earlier events.
            if (mOnCallbackBle == null) {
                return;
            }
            switch (msg.what) {
                case BLE_CLOSE:
                    mOnCallbackBle.bleClose();
                    break;
                case BLE_OPEN:
                    mOnCallbackBle.bleOpen();
                    break;
                case START_SCAN:
                    mOnCallbackBle.onStartScan();
                    break;
                case SCAN_TIME_OUT:
                    mOnCallbackBle.onScanTimeOut();
                    break;
                case SCAN_ERR:
                    mOnCallbackBle.onScanErr(SCAN_RETRY_DELAY);
                    break;
                case DISCONNECTED:
                    // obj is the MAC. arg1 is the GATT status for a device that had connected, and
                    // -1 for an attempt that never connected.
                    mOnCallbackBle.onDisConnected((String) msg.obj, msg.arg1);
                    break;
                case SERVICES_DISCOVERED:
                    mOnCallbackBle.onServicesDiscovered((String) msg.obj);
                    break;
                case HANDSHAKE:
                    // Handshake success is sent as arg1 1 and failure as 0; this message carries
                    // no MAC.
                    mOnCallbackBle.onHandshake(msg.arg1 == 1);
                    break;
            }
        }
    };
    /**
     * One BluetoothGatt per MAC, from the moment connect starts it. A MAC already here makes
     * connect ignore a second request for the same device.
     */
    private final Map<String, BluetoothGatt> mGatts = new HashMap<>();
    /**
     * MACs whose link came up. They tell a real disconnection from a failed attempt, and decide
     * between disconnect and close in disconnectAll.
     */
    private final Set<String> mConnected = new HashSet<>();
    /**
     * Only devices whose notifications were switched on; getBleDevice and getConnectStatus read
     * this map.
     */
    private final Map<String, BleDevice> mDevices = new HashMap<>();
    private OnCallbackBle mOnCallbackBle;
    private OnScanFilterListener mOnScanFilterListener;
    /**
     * Set before the scanner starts and cleared by stopScan and onScanFailed; results posted after
     * it is cleared are dropped.
     */
    private boolean mScanning;

    public class BluetoothBinder extends Binder {
        public BleService getService() {
            return BleService.this;
        }
    }

    private final BroadcastReceiver mStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            // Switching Bluetooth off empties all three stores at once without closing the GATT
            // objects; any later callbacks from them fail the mGatts check and are ignored, and
            // the screen gets bleClose. Switching Bluetooth on only reports bleOpen and does not
            // reconnect.
            if (state == BluetoothAdapter.STATE_OFF) {
                stopScan();
                mGatts.clear();
                mConnected.clear();
                mDevices.clear();
                mHandler.sendEmptyMessage(BLE_CLOSE);
            } else if (state == BluetoothAdapter.STATE_ON) {
                mHandler.sendEmptyMessage(BLE_OPEN);
            }
        }
    };

    private final Runnable mScanTimeout = new Runnable() {
        @Override
        public void run() {
            // Runs on mHandler once timeOut ms have passed, unless stopScan has removed it first.
            stopScan();
            mHandler.sendEmptyMessage(SCAN_TIME_OUT);
        }
    };

    private final ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // The bean is built on the scanner's thread, while the filter and the scanning check
            // run later on the main thread.
            final BleValueBean bean = new BleValueBean(result);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // All three checks run when the result is delivered, so a result that arrives
                    // after stopScan, or after the callback was cleared, is dropped.
                    if (mScanning && (mOnScanFilterListener == null || mOnScanFilterListener.onFilter(bean)) && mOnCallbackBle != null) {
                        mOnCallbackBle.onScanning(bean);
                    }
                }
            });
        }

        @Override
        public void onScanFailed(int errorCode) {
            // A scan that fails to start also cancels the timeout, so no SCAN_TIME_OUT follows the
            // SCAN_ERR. The service does not retry; it hands SCAN_RETRY_DELAY to the screen.
            mHandler.removeCallbacks(mScanTimeout);
            mScanning = false;
            mHandler.sendEmptyMessage(SCAN_ERR);
        }
    };

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
            final String mac = gatt.getDevice().getAddress();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // After disconnectAll, a Bluetooth switch-off or a closed earlier attempt,
                    // this gatt is no longer the map's entry for the MAC, so its events are
                    // ignored.
                    if (mGatts.get(mac) != gatt) {
                        return;
                    }
                    // The link counts as up only with a success status; discovery then continues
                    // in onServicesDiscovered.
                    if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                        mConnected.add(mac);
                        gatt.discoverServices();
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
                        boolean wasConnected = mConnected.remove(mac);
                        mGatts.remove(mac);
                        mDevices.remove(mac);
                        gatt.close();
                        mHandler.obtainMessage(DISCONNECTED, wasConnected ? status : -1, 0, mac).sendToTarget();
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
            final String mac = gatt.getDevice().getAddress();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mGatts.get(mac) != gatt) {
                        return;
                    }
                    BleDevice device = new BleDevice(gatt);
                    // setNotify is not called at all when discovery failed, because of the
                    // short-circuit; the device is registered only when discovery succeeded and
                    // setNotify returned true.
                    boolean ok = status == BluetoothGatt.GATT_SUCCESS && device.setNotify(BleConfig.UUID_SERVER_AILINK, BleConfig.UUID_NOTIFY_AILINK);
                    if (ok) {
                        mDevices.put(mac, device);
                        mHandler.obtainMessage(SERVICES_DISCOVERED, mac).sendToTarget();
                    }
                    // SERVICES_DISCOVERED is queued before HANDSHAKE, so the screen learns the MAC
                    // first. On failure only HANDSHAKE with 0 is sent, and the link stays open.
                    mHandler.obtainMessage(HANDSHAKE, ok ? 1 : 0, 0).sendToTarget();
                }
            });
        }

        @Override
        public void onCharacteristicChanged(final BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // The bytes are copied here, on the Bluetooth thread, because the characteristic
            // object can hold the next notification's value by the time the posted Runnable runs.
            final byte[] value = characteristic.getValue().clone();
            final UUID uuid = characteristic.getUuid();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    BleDevice device = mDevices.get(gatt.getDevice().getAddress());
                    // Notifications from a GATT that is not the one registered in mDevices for its
                    // MAC are dropped.
                    if (device != null && device.getBluetoothGatt() == gatt) {
                        device.onNotify(uuid, value);
                    }
                }
            });
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered for the service's whole life and removed in onDestroy, so adapter changes are
        // seen even between scans.
        registerReceiver(mStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mStateReceiver);
        stopScan();
        // Connected devices are only asked to disconnect here; pending attempts are closed at
        // once.
        disconnectAll();
        super.onDestroy();
    }

    private BluetoothAdapter getAdapter() {
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // Null when the system has no Bluetooth service, and callers treat that the same as
        // Bluetooth being off.
        return manager != null ? manager.getAdapter() : null;
    }

    public void setOnCallback(OnCallbackBle onCallbackBle) {
        mOnCallbackBle = onCallbackBle;
    }

    public void setOnScanFilterListener(OnScanFilterListener listener) {
        mOnScanFilterListener = listener;
    }

    /** Scans for timeOut ms, only for devices advertising serviceUuid when it is not null. */
    public void startScan(long timeOut, UUID serviceUuid) {
        BluetoothAdapter adapter = getAdapter();
        // Missing or switched-off Bluetooth is reported as bleClose instead of starting anything.
        if (adapter == null || !adapter.isEnabled()) {
            mHandler.sendEmptyMessage(BLE_CLOSE);
            return;
        }
        // Any running scan and its timeout are stopped first, because the same ScanCallback is
        // used for every scan.
        stopScan();
        // A null filter list scans every advertiser.
        List<ScanFilter> filters = serviceUuid == null ? null
                : Collections.singletonList(new ScanFilter.Builder().setServiceUuid(new ParcelUuid(serviceUuid)).build());
        // mScanning is set before the scanner starts, so early results are not dropped, and
        // START_SCAN is queued before any result can be posted.
        mScanning = true;
        mHandler.sendEmptyMessage(START_SCAN);
        // Example: a timeOut of 10000 stops the scan and reports onScanTimeOut after ten seconds,
        // unless stopScan or a scan failure removes the Runnable first.
        mHandler.postDelayed(mScanTimeout, timeOut);
        adapter.getBluetoothLeScanner().startScan(filters, new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(), mScanCallback);
    }

    public void stopScan() {
        mHandler.removeCallbacks(mScanTimeout);
        BluetoothAdapter adapter = getAdapter();
        // The scanner is called only while a scan runs and the adapter is on. Otherwise this only
        // removes the timeout and clears the flag, so repeated calls change nothing more.
        if (mScanning && adapter != null && adapter.isEnabled()) {
            BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
            if (scanner != null) {
                scanner.stopScan(mScanCallback);
            }
        }
        mScanning = false;
    }

    /** Connects to the device unless a connection to it is already up or under way. */
    public void connect(String mac) {
        BluetoothAdapter adapter = getAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            mHandler.sendEmptyMessage(BLE_CLOSE);
            return;
        }
        // A second connect for a MAC already in mGatts, whether connected or still connecting,
        // does nothing and reports nothing.
        if (!mGatts.containsKey(mac)) {
            BluetoothDevice device = adapter.getRemoteDevice(mac);
            // autoConnect false makes one direct attempt, and TRANSPORT_LE forces an LE link on
            // dual-mode devices.
            mGatts.put(mac, device.connectGatt(this, false, mGattCallback, BluetoothDevice.TRANSPORT_LE));
        }
    }

    /** Drops every connection: connected devices report onDisConnected, attempts are cancelled. */
    public void disconnectAll() {
        // Loops over a copy because the loop removes entries. Connected devices only get
        // disconnect(), and their STATE_DISCONNECTED event then closes them and reports. Pending
        // attempts are removed and closed here with no report.
        for (Map.Entry<String, BluetoothGatt> entry : new HashMap<>(mGatts).entrySet()) {
            if (mConnected.contains(entry.getKey())) {
                entry.getValue().disconnect();
            } else {
                mGatts.remove(entry.getKey());
                entry.getValue().close();
            }
        }
    }

    public BleDevice getBleDevice(String mac) {
        return mDevices.get(mac);
    }

    /** Whether the device is connected with its service ready. */
    public boolean getConnectStatus(String mac) {
        // False while a connected device is still discovering services, and false when setNotify
        // failed.
        return mDevices.containsKey(mac);
    }
}
