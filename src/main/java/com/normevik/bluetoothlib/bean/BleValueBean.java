/*
 * Builds a scan result's summary once in the constructor. It reads the address and RSSI directly,
 * and the name and the cid/vid/pid triple from the scan record's manufacturer data.
 */
package com.normevik.bluetoothlib.bean;

import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;

import com.normevik.bluetoothlib.config.BleConfig;

/** A device found by a scan: its address, name, signal and the type (cid), vid and pid it advertises. */
public class BleValueBean {
    private final String mac;
    private final String name;
    private final int rssi;
    private int cid;
    private int vid;
    private int pid;

    public BleValueBean(ScanResult result) {
        mac = result.getDevice().getAddress();
        rssi = result.getRssi();
        ScanRecord record = result.getScanRecord();
        // A result without a scan record gives a null name.
        name = record != null ? record.getDeviceName() : null;
        byte[] data = record != null ? record.getManufacturerSpecificData(BleConfig.MANUFACTURER_ID) : null;
        // Data shorter than six bytes, or absent, leaves cid, vid and pid at 0.
        if (data != null && data.length >= 6) {
            // Two bytes, high byte first. Bytes 0x01 0x02 give 258. The 0xFF masks stop a byte
            // such as 0x80 from sign-extending to -128.
            cid = (data[0] & 0xFF) << 8 | data[1] & 0xFF;
            vid = (data[2] & 0xFF) << 8 | data[3] & 0xFF;
            pid = (data[4] & 0xFF) << 8 | data[5] & 0xFF;
        }
    }

    public String getMac() {
        return mac;
    }

    public String getName() {
        return name;
    }

    public int getRssi() {
        return rssi;
    }

    public int getCid() {
        return cid;
    }

    public int getVid() {
        return vid;
    }

    public int getPid() {
        return pid;
    }
}
