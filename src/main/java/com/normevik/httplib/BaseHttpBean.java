/*
 * Gson fills code from the answer; subclasses add their payload fields.
 */
package com.normevik.httplib;

/** Every server answer: code 200 on success, otherwise the reason. */
public class BaseHttpBean {
    private int code;

    public int getCode() {
        return code;
    }
}
