package com.normevik.modulebase.config;

/** Actions of the app's broadcasts. */
public class BroadcastConfig {
    /** The user logged out. */
    public static final String APP_LOGIN_OUT = "com.normevik.elink.APP_LOGIN_OUT";
    /** A device was added or removed. */
    public static final String REFRESH_DEVICE_LIST = "com.normevik.elink.REFRESH_DEVICE_LIST";
    /** A device's data (its name) changed. */
    public static final String REFRESH_DEVICE_DATA = "com.normevik.elink.REFRESH_DEVICE_DATA";
}
