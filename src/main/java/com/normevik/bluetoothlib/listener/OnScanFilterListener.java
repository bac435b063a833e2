/*
 * Applied to each scanned device before it is reported to onScanning.
 */
package com.normevik.bluetoothlib.listener;

import com.normevik.bluetoothlib.bean.BleValueBean;

/** Decides which scanned devices reach onScanning: true keeps one. */
public interface OnScanFilterListener {
    boolean onFilter(BleValueBean bleValueBean);
}
