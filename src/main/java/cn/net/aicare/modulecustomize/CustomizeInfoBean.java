/*
 * Carries the server's answer to a customisation request, with its CustomizeInfo payload in data.
 */
package cn.net.aicare.modulecustomize;

import com.normevik.greendaolib.bean.CustomizeInfo;
import com.normevik.httplib.BaseHttpBean;

/** The server's customisation of a device model. */
public class CustomizeInfoBean extends BaseHttpBean {
    private CustomizeInfo data;

    public CustomizeInfo getData() {
        return data;
    }
}
