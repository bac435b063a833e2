package com.normevik.bluetoothlib.config;

import java.util.UUID;

/** The scooter's GATT service and characteristics, and its advertisement. */
public class BleConfig {
    /** The service the scooters advertise and talk through. */
    public static final UUID UUID_SERVER_AILINK = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    /** The app writes its commands here. */
    public static final UUID UUID_WRITE_AILINK = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    /** The scooter notifies its answers here. */
    public static final UUID UUID_NOTIFY_AILINK = UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb");
    /** The descriptor that switches notifications on. */
    public static final UUID UUID_CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /** The company id of the advertisement's manufacturer data: cid, vid, pid, two bytes each. */
    public static final int MANUFACTURER_ID = 0x0A1C;
}
