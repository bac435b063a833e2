/*
 * Ties an activity's lifetime to a bound BleService: binding starts in onCreate and ends in
 * onDestroy. The protected helpers reach the service only while mBluetoothService is set. Until
 * onServiceSuccess has run, and after the service disconnects, the scan and connect helpers do
 * nothing and report no error.
 */
package com.normevik.mbluetoothlib;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import androidx.appcompat.app.AppCompatActivity;

import com.normevik.bluetoothlib.bean.BleValueBean;

import java.util.UUID;

/**
 * Base of the screens that talk to a scooter: binds the BLE service when created, and hands the
 * subclass scanning and connecting. onServiceSuccess runs once the service is bound.
 */
public abstract class BleBaseActivity extends AppCompatActivity {
    protected BleService mBluetoothService;
    /**
     * True only when bindService accepted the request. onDestroy unbinds only in that case,
     * because unbinding a connection that was never bound throws.
     */
    private boolean mBound;

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mBluetoothService = ((BleService.BluetoothBinder) service).getService();
            onServiceSuccess();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // This runs when the service's process goes away, not on a normal unbind; clearing the
            // field stops the helpers from calling a service that is gone.
            mBluetoothService = null;
            onServiceErr();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBound = bindService(new Intent(this, BleService.class), mConnection, Context.BIND_AUTO_CREATE);
        if (!mBound) {
            onServiceErr();
        }
    }

    @Override
    protected void onDestroy() {
        // The subclass hook runs first, while mBluetoothService is still set, so the subclass can
        // still reach the service.
        unbindServices();
        if (mBound) {
            unbindService(mConnection);
            mBound = false;
        }
        mBluetoothService = null;
        super.onDestroy();
    }

    protected void startScanBle(long timeOut) {
        startScanBle(timeOut, null);
    }

    protected void startScanBle(long timeOut, UUID serviceUuid) {
        if (mBluetoothService != null) {
            mBluetoothService.startScan(timeOut, serviceUuid);
        }
    }

    protected void stopScanBle() {
        if (mBluetoothService != null) {
            mBluetoothService.stopScan();
        }
    }

    protected void connectBle(BleValueBean bleValueBean) {
        // Only the scan result's MAC address is used to connect.
        connectBle(bleValueBean.getMac());
    }

    protected void connectBle(String mac) {
        if (mBluetoothService != null) {
            mBluetoothService.connect(mac);
        }
    }

    public abstract void onServiceSuccess();

    public abstract void onServiceErr();

    public abstract void unbindServices();
}
