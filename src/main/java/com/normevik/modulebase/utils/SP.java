/*
 * Keeps the signed-in account, its session and a few app choices in one private preferences file
 * named "elink", reached through a single shared instance. init must run once with a Context
 * before any getInstance call. Each value has a typed save and get pair over a fixed key. A get on
 * a missing key returns a default: "" for strings, 0 for the user id, home and language, -1 for
 * the device, and false for the flag. clear wipes everything except the language.
 */
package com.normevik.modulebase.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The account's settings and session: who is signed in, their token, e-mail and bindings, the
 * selected home, the current device and the language.
 */
public class SP {
    /**
     * Stays null until init runs, so getInstance returns null before then.
     */
    private static SP instance;
    private final SharedPreferences sp;

    private static final String APP_USER_ID = "appUserId";
    private static final String TOKEN = "token";
    private static final String EMAIL = "email";
    private static final String WECHAT_ID = "weChatId";
    private static final String FACEBOOK_ID = "facebookId";
    private static final String LANGUAGE_ID = "languageId";
    private static final String CURRENT_DEVICE_ID = "currentDeviceId";
    private static final String SELECTED_HOME_ID = "selectedHomeId";
    private static final String FIRST_OPEN = "firstOpen";

    private SP(Context context) {
        sp = context.getSharedPreferences("elink", Context.MODE_PRIVATE);
    }

    public static SP getInstance() {
        return instance;
    }

    /**
     * Only the first call creates the instance; later calls keep the first Context's preferences
     * and ignore their own.
     */
    public static void init(Context context) {
        if (instance == null) {
            synchronized (SP.class) {
                if (instance == null) {
                    instance = new SP(context);
                }
            }
        }
    }

    /**
     * apply updates the in-memory values at once and writes to disk in the background, with no
     * result to check.
     */
    public void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    /**
     * Never null for a missing key: callers see "" and should test for emptiness.
     */
    public String getString(String key) {
        return sp.getString(key, "");
    }

    public void saveAppUserId(long appUserId) {
        sp.edit().putLong(APP_USER_ID, appUserId).apply();
    }

    /** 0 when nobody is signed in. */
    public long getAppUserId() {
        return sp.getLong(APP_USER_ID, 0);
    }

    public void saveToken(String token) {
        put(TOKEN, token);
    }

    public String getToken() {
        return getString(TOKEN);
    }

    public void saveEmail(String email) {
        put(EMAIL, email);
    }

    public String getEmail() {
        return getString(EMAIL);
    }

    public void putWeChatId(String id) {
        put(WECHAT_ID, id);
    }

    public String getWeChatId() {
        return getString(WECHAT_ID);
    }

    public void putFacebookId(String id) {
        put(FACEBOOK_ID, id);
    }

    public String getFacebookId() {
        return getString(FACEBOOK_ID);
    }

    /** The index into language_array: 0 follows the system. */
    public void saveLanguageId(int languageId) {
        sp.edit().putInt(LANGUAGE_ID, languageId).apply();
    }

    public int getLanguageId() {
        return sp.getInt(LANGUAGE_ID, 0);
    }

    public void saveCurrentDeviceId(long deviceId) {
        sp.edit().putLong(CURRENT_DEVICE_ID, deviceId).apply();
    }

    /** -1 when no device is selected. */
    public long getCurrentDeviceId() {
        return sp.getLong(CURRENT_DEVICE_ID, -1);
    }

    public void saveSelectedHomeId(long homeId) {
        sp.edit().putLong(SELECTED_HOME_ID, homeId).apply();
    }

    public long getSelectedHomeId() {
        // Returns 0 when no home has been saved.
        return sp.getLong(SELECTED_HOME_ID, 0);
    }

    /** Whether the terms were accepted at the last login; false until then. */
    public void saveFirstOpen(boolean agreed) {
        sp.edit().putBoolean(FIRST_OPEN, agreed).apply();
    }

    public boolean isFirstOpen() {
        return sp.getBoolean(FIRST_OPEN, false);
    }

    /** Drops the session on logout; the language stays. */
    public void clear() {
        // The language is read first because the same edit is about to wipe every key.
        int languageId = getLanguageId();
        // An Editor applies clear before its puts, whatever the call order, so the language put
        // here survives the wipe.
        sp.edit().clear().putInt(LANGUAGE_ID, languageId).apply();
    }
}
