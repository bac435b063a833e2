/*
 * Every method has an empty default, so a screen overrides only the events it cares about.
 */
package com.normevik.bluetoothlib.listener;

import com.normevik.bluetoothlib.bean.BleValueBean;

/** What the BLE service reports to the screen using it, on the main thread. */
public interface OnCallbackBle {
    default void onStartScan() {
    }

    default void onScanning(BleValueBean bleValueBean) {
    }

    default void onScanTimeOut() {
    }

    /** The scan could not start; try again after retryDelay ms. */
    default void onScanErr(long retryDelay) {
    }

    default void onServicesDiscovered(String mac) {
    }

    /** Whether the connected device offers the scooter's service and its notifications. */
    default void onHandshake(boolean success) {
    }

    /** status -1: the connection attempt failed. */
    default void onDisConnected(String mac, int status) {
    }

    default void bleClose() {
    }

    default void bleOpen() {
    }
}
