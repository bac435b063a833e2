/*
 * Decoded answer of the ride records request in ScooterHttpUtils. The rides sit in data.content,
 * and both levels stay null unless the answer supplies them.
 */
package com.normevik.httplib.device.Scooter;

import com.normevik.httplib.BaseHttpBean;

import java.util.List;

/** The rides the server has after the one the app last has. */
public class ScooterAllDataBean extends BaseHttpBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ScooterDataBean> content;

        public List<ScooterDataBean> getContent() {
            return content;
        }
    }
}
