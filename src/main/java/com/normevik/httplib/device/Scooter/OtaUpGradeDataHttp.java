/*
 * Checks for firmware updates by sending the request in its constructor, so creating an instance
 * is the call and the object keeps no state. Every version and identity value is sent as a string.
 * A decoded answer counts as success only when its code is 200 and it has a data object. Any other
 * answer, and a failed request, both end in onFail.
 */
package com.normevik.httplib.device.Scooter;

import com.normevik.httplib.HttpUtils;

import java.util.List;

/** Asks the server, as soon as it is made, for the firmware packages newer than the device has. */
public class OtaUpGradeDataHttp {
    public static final String Meter_APP_KEY = "elink-meter";
    public static final String Meter_SECRET = "elink-meter-secret";

    public interface OnUpGradeDataListener {
        void onSuccess(List<UpgradeData.DataBean.BlePackagesBean> list);

        void onFail();
    }

    public OtaUpGradeDataHttp(String mac, String meterVersion, String bleVersion, String type, String vid, String pid, String time,
                              String kind, String appKey, String secret, OnUpGradeDataListener listener) {
        HttpUtils.post("/ota/check", UpgradeData.class, new HttpUtils.OnResult<UpgradeData>() {
            @Override
            public void onSuccess(UpgradeData bean) {
                if (bean.getCode() == 200 && bean.getData() != null) {
                    // The package list is passed on as decoded, so it can be null when the data
                    // object has none.
                    listener.onSuccess(bean.getData().getBlePackages());
                } else {
                    listener.onFail();
                }
            }

            @Override
            public void onFailed() {
                listener.onFail();
            }
        }, "mac", mac, "meterVersion", meterVersion, "bleVersion", bleVersion, "type", type, "vid", vid, "pid", pid,
                "time", time, "kind", kind, "appKey", appKey, "secret", secret);
    }
}
