/*
 * Copies a device object from the server, field by field, into a new database Device row.
 */
package com.normevik.modulebase.db;

import com.normevik.greendaolib.bean.Device;
import com.normevik.httplib.app.bean.HttpDevice;

/** Turns a device the server sent into the database's row. */
public class DeviceTableUtils {

    public static Device getDevice(HttpDevice httpDevice) {
        Device device = new Device();
        device.setDeviceId(httpDevice.getDeviceId());
        device.setRoomId(httpDevice.getRoomId());
        device.setDeviceName(httpDevice.getDeviceName());
        device.setMac(httpDevice.getMac());
        // The row keeps the creation time as text, so String.valueOf turns the server value into
        // its string form.
        device.setCreateTime(String.valueOf(httpDevice.getCreateTime()));
        device.setType(httpDevice.getType());
        device.setVid(httpDevice.getVid());
        device.setPid(httpDevice.getPid());
        device.setVersion(httpDevice.getVersion());
        device.setIconUrl(httpDevice.getIconUrl());
        // The server's getBingIconUrl value is stored as the row's bind url.
        device.setBindUrl(httpDevice.getBingIconUrl());
        device.setShareId(httpDevice.getShareId());
        return device;
    }
}
