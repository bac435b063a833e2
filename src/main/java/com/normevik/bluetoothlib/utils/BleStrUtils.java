/*
 * Formats bytes as space-separated, two-digit uppercase hex for logs.
 */
package com.normevik.bluetoothlib.utils;

public class BleStrUtils {

    /** "0A 1B ..." */
    public static String byte2HexStr(byte[] data) {
        // Null gives an empty string rather than an exception.
        if (data == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (byte b : data) {
            // A negative byte prints unsigned: -1 gives "FF". {0x0A, 0x1B} gives "0A 1B".
            builder.append(String.format("%02X ", b));
        }
        // trim drops the trailing space left by the last byte.
        return builder.toString().trim();
    }
}
