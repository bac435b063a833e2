package com.jieli.jl_bt_ota.interfaces;

import com.jieli.jl_bt_ota.model.base.BaseError;

/** STAND-IN for the Jieli OTA SDK: what an update reports. */
public interface IUpgradeCallback {
    void onStartOTA();

    void onProgress(int type, float progress);

    void onStopOTA();

    void onCancelOTA();

    void onError(BaseError baseError);

    void onNeedReconnect(String address);
}
