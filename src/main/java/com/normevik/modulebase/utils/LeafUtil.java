/*
 * Converts dp to pixels using the screen density.
 */
package com.normevik.modulebase.utils;

import android.content.Context;

public class LeafUtil {

    public static float dp2px(Context context, float dp) {
        // For example, 10 dp at density 3.0 gives 30 px; the result is not rounded.
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
