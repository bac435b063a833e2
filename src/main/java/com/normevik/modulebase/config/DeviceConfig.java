/*
 * Keeps a fixed list of device type ids and answers whether a given type is in that list.
 */
package com.normevik.modulebase.config;

/** The device types this app binds: the scooters DeviceTypeUtils knows. */
public class DeviceConfig {
    private static final int[] DEVICE_MAP = {51, 70, 74, 75, 76, 77, 78, 79};

    public static int[] getDeviceMap() {
        // Returns a copy, so a caller that changes the array cannot change the list.
        return DEVICE_MAP.clone();
    }

    /** Whether a scanned device of this type may be bound. */
    public static boolean isAllToAdd(int cid) {
        // A linear search over the eight entries: cid 70 returns true, and 71 falls through to
        // false.
        for (int type : DEVICE_MAP) {
            if (type == cid) {
                return true;
            }
        }
        return false;
    }
}
