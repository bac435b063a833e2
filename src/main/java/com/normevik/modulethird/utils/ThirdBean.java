/*
 * Holds a third-party account's type code and open id, both set once in the constructor and only
 * read afterwards.
 */
package com.normevik.modulethird.utils;

/** A signed-in third-party account: type 1 WeChat, 2 Facebook, and its open id. */
public class ThirdBean {
    private final int type;
    private final String openId;

    public ThirdBean(int type, String openId) {
        this.type = type;
        this.openId = openId;
    }

    public int getType() {
        return type;
    }

    public String getOpenId() {
        return openId;
    }
}
