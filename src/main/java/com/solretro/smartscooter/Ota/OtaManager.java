/*
 * Runs a firmware upgrade over the scooter's existing BLE link using the JieLi
 * BluetoothOTAManager. The constructor takes the connected GATT from the SkateboardDevice
 * singleton, configures the library and reports the device as connected, so a connection must
 * already exist before construction. Data from the device reaches the library through
 * onNotifyOtherData, and the library's outgoing packets are split into fixed-size chunks and
 * written through SkateboardDevice on a background thread. The library's connect and disconnect
 * hooks do nothing here.
 */
package com.solretro.smartscooter.Ota;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;

import com.solretro.smartscooter.ble.SkateboardDevice;
import com.jieli.jl_bt_ota.constant.BluetoothConstant;
import com.jieli.jl_bt_ota.impl.BluetoothOTAManager;
import com.jieli.jl_bt_ota.interfaces.IUpgradeCallback;
import com.jieli.jl_bt_ota.model.BluetoothOTAConfigure;
import com.normevik.bluetoothlib.device.BleDevice;
import com.normevik.bluetoothlib.device.SendDataBean;

import java.util.UUID;

public class OtaManager extends BluetoothOTAManager {
    /**
     * Chunk size in bytes for outgoing writes; the MTU change is turned off in the configuration,
     * so this fixed value is used as is.
     */
    private int mMtu = 197;
    public static final UUID BLE_UUID_SERVICE = BluetoothConstant.UUID_SERVICE;
    public static final UUID BLE_UUID_WRITE = BluetoothConstant.UUID_WRITE;
    public static final UUID BLE_UUID_NOTIFICATION = BluetoothConstant.UUID_NOTIFICATION;
    public BluetoothGatt bluetoothGatt;
    private BleDevice mBleDevice;

    public OtaManager(Context context) {
        super(context);
        mBleDevice = SkateboardDevice.getInstance().getBleDevice();
        bluetoothGatt = mBleDevice.getBluetoothGatt();
        BluetoothOTAConfigure configure = new BluetoothOTAConfigure();
        configure.setPriority(0);
        configure.setUseAuthDevice(true);
        configure.setNeedChangeMtu(false);
        configure.setUseJLServer(false);
        configure(configure);
        // Tells the library the current device is already connected, passing status 1.
        onBtDeviceConnection(bluetoothGatt.getDevice(), 1);
    }

    /**
     * Incoming notification bytes must be fed in here, since this manager has no other path from
     * the device back to the library.
     */
    public void onNotifyOtherData(byte[] data) {
        onReceiveDeviceData(bluetoothGatt.getDevice(), data);
    }

    /**
     * The firmware path must be set on the options before startOTA reads them.
     */
    public void startOta(String path, IUpgradeCallback callback) {
        this.getBluetoothOption().setFirmwareFilePath(path);
        this.startOTA(callback);
    }

    @Override
    public BluetoothDevice getConnectedDevice() {
        return bluetoothGatt.getDevice();
    }

    @Override
    public BluetoothGatt getConnectedBluetoothGatt() {
        return bluetoothGatt;
    }

    @Override
    public boolean sendDataToDevice(BluetoothDevice bluetoothDevice, byte[] bytes) {
        if (bluetoothDevice != null && bytes != null) {
            return toSendData(bytes);
        }
        return false;
    }

    /**
     * Returns true right away, before any chunk is written, so a later write failure does not
     * reach the caller. With 450 bytes and a 197 chunk size, count is 2: bytes 0 to 196 and 197 to
     * 393 go first, each followed by a 100 ms pause, then the 56-byte remainder from 394.
     */
    private boolean toSendData(byte[] bytes) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int length = bytes.length;
                int count = length / mMtu;
                for (int i = 0; i < count; i++) {
                    byte[] bytesNew = new byte[mMtu];
                    System.arraycopy(bytes, i * mMtu, bytesNew, 0, bytesNew.length);
                    SendDataBean sendDataBean = new SendDataBean(bytesNew, BLE_UUID_WRITE, SendDataBean.TYPE_WRITE_NO_RESPONSE, BLE_UUID_SERVICE);
                    SkateboardDevice.getInstance().sendDataOta(sendDataBean);
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // The remainder is sent with no pause after it; when the length is an exact
                // multiple of the chunk size, nothing extra is sent.
                if (length % mMtu != 0) {
                    byte[] bytesNew = new byte[length % mMtu];
                    System.arraycopy(bytes, length - length % mMtu, bytesNew, 0, bytesNew.length);
                    SendDataBean sendDataBean = new SendDataBean(bytesNew, BLE_UUID_WRITE, SendDataBean.TYPE_WRITE_NO_RESPONSE, BLE_UUID_SERVICE);
                    SkateboardDevice.getInstance().sendDataOta(sendDataBean);
                }
            }
        }).start();
        return true;
    }

    @Override
    public void connectBluetoothDevice(BluetoothDevice bluetoothDevice) {

    }

    @Override
    public void disconnectBluetoothDevice(BluetoothDevice bluetoothDevice) {

    }

    @Override
    public void release() {
        super.release();
    }
}
