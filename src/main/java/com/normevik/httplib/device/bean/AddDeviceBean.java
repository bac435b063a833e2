/*
 * Decoded answer of the add request in DeviceHttpUtils, with the new device as an HttpDevice in
 * data.
 */
package com.normevik.httplib.device.bean;

import com.normevik.httplib.BaseHttpBean;
import com.normevik.httplib.app.bean.HttpDevice;

/** The device the server added. */
public class AddDeviceBean extends BaseHttpBean {
    private HttpDevice data;

    public HttpDevice getData() {
        return data;
    }
}
