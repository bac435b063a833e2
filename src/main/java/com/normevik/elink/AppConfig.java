/*
 * Public, static and not final, so these flags can be changed at run time.
 */
package com.normevik.elink;

/** Which sign-in platforms this build offers. */
public class AppConfig {
    public static boolean SUPPORT_WECHAT = true;
    public static boolean SUPPORT_FACE_BOOK = true;
}
