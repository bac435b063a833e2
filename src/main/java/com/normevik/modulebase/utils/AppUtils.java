/*
 * Builds one line of device text from the Build fields.
 */
package com.normevik.modulebase.utils;

import android.os.Build;

public class AppUtils {

    /** The phone's maker, model and Android version, sent with a login. */
    public static String getPhoneInfo() {
        // For example, maker "M", model "X1" and release "13" give "M X1 Android 13".
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }
}
