package com.normevik.httplib;

/** Every server answer: code 200 on success, otherwise the reason, and a message. */
public class BaseHttpBean {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
