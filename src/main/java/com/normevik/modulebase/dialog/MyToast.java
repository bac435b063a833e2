/*
 * Shows a toast through the application context, and does nothing when the context is null.
 */
package com.normevik.modulebase.dialog;

import android.content.Context;
import android.widget.Toast;

/** Shows a toast at once. */
public class MyToast {

    public static void makeText(Context context, String text, int duration) {
        if (context != null) {
            // The application context keeps the toast from holding on to an activity.
            Toast.makeText(context.getApplicationContext(), text, duration).show();
        }
    }

    public static void makeText(Context context, int resId, int duration) {
        if (context != null) {
            // getString needs a context, so the null check comes before it.
            makeText(context, context.getString(resId), duration);
        }
    }
}
