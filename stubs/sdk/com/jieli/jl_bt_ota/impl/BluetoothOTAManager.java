package com.jieli.jl_bt_ota.impl;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;

import com.jieli.jl_bt_ota.interfaces.IUpgradeCallback;
import com.jieli.jl_bt_ota.model.BluetoothOTAConfigure;
import com.jieli.jl_bt_ota.model.base.BaseError;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * STAND-IN for the Jieli OTA SDK's update manager, whose protocol is the vendor's own: it only
 * hands the firmware file to sendDataToDevice whole and reports start, progress and stop, or an
 * error when the file cannot be read or sent. The device's answers are not interpreted.
 */
public abstract class BluetoothOTAManager {
    private final Context context;
    private BluetoothOTAConfigure configure = new BluetoothOTAConfigure();
    private BluetoothDevice connectedDevice;

    public BluetoothOTAManager(Context context) {
        this.context = context;
    }

    public void configure(BluetoothOTAConfigure configure) {
        this.configure = configure;
    }

    public BluetoothOTAConfigure getBluetoothOption() {
        return configure;
    }

    /** status 1: connected. */
    public void onBtDeviceConnection(BluetoothDevice device, int status) {
        connectedDevice = status == 1 ? device : null;
    }

    public void onReceiveDeviceData(BluetoothDevice device, byte[] data) {
    }

    public void startOTA(IUpgradeCallback callback) {
        byte[] firmware;
        try {
            firmware = Files.readAllBytes(new File(configure.getFirmwareFilePath()).toPath());
        } catch (IOException | RuntimeException e) {
            callback.onError(new BaseError(1, "firmware file: " + e.getMessage()));
            return;
        }
        callback.onStartOTA();
        if (connectedDevice == null || !sendDataToDevice(connectedDevice, firmware)) {
            callback.onError(new BaseError(2, "device not reachable"));
            return;
        }
        // Progress is reported once, and only after the whole image has been handed over, unlike
        // the SDK, which reports it repeatedly while the transfer runs.
        callback.onProgress(0, 100f);
        callback.onStopOTA();
    }

    public void release() {
        connectedDevice = null;
    }

    public abstract BluetoothDevice getConnectedDevice();

    public abstract BluetoothGatt getConnectedBluetoothGatt();

    public abstract boolean sendDataToDevice(BluetoothDevice device, byte[] data);

    public abstract void connectBluetoothDevice(BluetoothDevice device);

    public abstract void disconnectBluetoothDevice(BluetoothDevice device);
}
