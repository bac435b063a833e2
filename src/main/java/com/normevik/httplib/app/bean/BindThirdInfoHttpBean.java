/*
 * data stays null when the answer's JSON has no data field.
 */
package com.normevik.httplib.app.bean;

import com.normevik.httplib.BaseHttpBean;

import java.util.List;

public class BindThirdInfoHttpBean extends BaseHttpBean {
    private List<BindThirdInfo> data;

    public List<BindThirdInfo> getData() {
        return data;
    }
}
