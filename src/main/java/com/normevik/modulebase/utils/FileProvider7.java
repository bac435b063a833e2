/*
 * Wraps FileProvider.getUriForFile, using an authority built from the package name.
 */
package com.normevik.modulebase.utils;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/** A content Uri for one of the app's files, to hand to another app (camera, crop). */
public class FileProvider7 {

    public static Uri getUriForFile(Context context, File file) {
        // FileProvider throws IllegalArgumentException when no provider with this authority is
        // declared or the file lies outside its configured paths.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
    }
}
