/*
 * Joins the room_name_array resource into one comma-separated string, in resource order; an empty
 * array gives an empty string.
 */
package com.normevik.elink.utils;

import android.content.Context;
import android.text.TextUtils;

import com.normevik.elink.R;

public class RoomNameUtils {

    /** The names of the rooms a new account starts with, comma-separated, the main room first. */
    public static String getRoomList(Context context) {
        return TextUtils.join(",", context.getResources().getStringArray(R.array.room_name_array));
    }
}
