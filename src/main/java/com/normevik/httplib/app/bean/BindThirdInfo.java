/*
 * Gson fills both fields from one element of BindThirdInfoHttpBean's data list.
 */
package com.normevik.httplib.app.bean;

/** A third-party account bound to the user: type 1 WeChat, 2 Facebook. */
public class BindThirdInfo {
    private int type;
    private String thirdId;

    public int getType() {
        return type;
    }

    public String getThirdId() {
        return thirdId;
    }
}
