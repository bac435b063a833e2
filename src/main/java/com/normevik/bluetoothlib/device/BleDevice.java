/*
 * Wraps one BluetoothGatt connection. setNotify switches notifications on by setting them locally
 * and then writing the CCCD descriptor. sendData looks up the bean's service and characteristic,
 * sets the write type and value, and starts the write. The owning service feeds each incoming
 * notification to onNotify, which re-posts it to the main thread for the single OnNotifyListener.
 */
package com.normevik.bluetoothlib.device;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import com.normevik.bluetoothlib.config.BleConfig;

import java.util.UUID;

/**
 * A connected device: writes SendDataBeans to it and hands its notifications to the owner, on the
 * main thread.
 */
@SuppressLint("MissingPermission")
public class BleDevice {
    private final BluetoothGatt mBluetoothGatt;
    /**
     * Bound to the main looper, so listener calls never run on the GATT callback thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnNotifyListener mOnNotifyListener;

    public interface OnNotifyListener {
        void onNotify(UUID uuid, byte[] data);
    }

    public BleDevice(BluetoothGatt bluetoothGatt) {
        mBluetoothGatt = bluetoothGatt;
    }

    public BluetoothGatt getBluetoothGatt() {
        return mBluetoothGatt;
    }

    public String getMac() {
        return mBluetoothGatt.getDevice().getAddress();
    }

    public void setOnNotifyListener(OnNotifyListener listener) {
        mOnNotifyListener = listener;
    }

    /** Switches the characteristic's notifications on; false when the device lacks it. */
    public boolean setNotify(UUID service, UUID characteristic) {
        BluetoothGattService gattService = mBluetoothGatt.getService(service);
        // A missing service or characteristic both end in null, which makes the method return
        // false.
        BluetoothGattCharacteristic gattCharacteristic = gattService != null ? gattService.getCharacteristic(characteristic) : null;
        // setCharacteristicNotification only enables delivery on the phone. The descriptor write
        // below is what tells the device to start notifying.
        if (gattCharacteristic == null || !mBluetoothGatt.setCharacteristicNotification(gattCharacteristic, true)) {
            return false;
        }
        BluetoothGattDescriptor descriptor = gattCharacteristic.getDescriptor(BleConfig.UUID_CCCD);
        if (descriptor == null) {
            return false;
        }
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        // True only means the descriptor write was started. Its outcome arrives later through the
        // GATT callback.
        return mBluetoothGatt.writeDescriptor(descriptor);
    }

    /** Writes the bytes; false when the device lacks the characteristic or refuses the write. */
    public boolean sendData(SendDataBean bean) {
        BluetoothGattService service = mBluetoothGatt.getService(bean.getUuidService());
        BluetoothGattCharacteristic characteristic = service != null ? service.getCharacteristic(bean.getUuid()) : null;
        if (characteristic == null) {
            return false;
        }
        // Any type other than TYPE_WRITE_NO_RESPONSE, including TYPE_WRITE, is written with a
        // response.
        characteristic.setWriteType(bean.getType() == SendDataBean.TYPE_WRITE_NO_RESPONSE
                ? BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE : BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        characteristic.setValue(bean.getHex());
        // True means the write was queued with the stack. False also covers a refused or busy
        // write.
        return mBluetoothGatt.writeCharacteristic(characteristic);
    }

    public void disconnect() {
        mBluetoothGatt.disconnect();
    }

    /** Called by the service with each notification the device sends. */
    public void onNotify(UUID uuid, byte[] data) {
        // The listener is read when the post runs, so a listener set or cleared in between decides
        // who hears it. With none set, the notification is dropped. The same data array is handed
        // on.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnNotifyListener != null) {
                    mOnNotifyListener.onNotify(uuid, data);
                }
            }
        });
    }
}
