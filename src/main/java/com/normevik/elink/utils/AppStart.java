/*
 * Opens the given URL through a chooser wrapped around a view intent, from any kind of Context.
 */
package com.normevik.elink.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class AppStart {

    /** Opens a web page (the agreement, the privacy policy) in a browser the user picks. */
    public static void startWebPrivacy(Context context, String title, String url) {
        Intent intent = Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), title);
        // startActivity from a Context that is not an Activity, such as the application context,
        // needs this flag or Android throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
