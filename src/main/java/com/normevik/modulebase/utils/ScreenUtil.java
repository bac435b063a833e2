/*
 * Adjusts the window's status bar and the views under it. hideStateBar lets the content draw under
 * a transparent bar. setMarginTop then pushes one view down by the bar's height so it is not
 * covered. setBlackStateBar only adds the flag for dark icons and keeps the flags already set.
 */
package com.normevik.modulebase.utils;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public class ScreenUtil {

    /** Draws the screen under a transparent status bar. */
    public static void hideStateBar(Window window) {
        // LAYOUT_FULLSCREEN puts the content under the status bar. LAYOUT_STABLE keeps the layout
        // from shifting when the system bars change.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /** Dark status bar icons, for light screens. */
    public static void setBlackStateBar(Window window) {
        View decor = window.getDecorView();
        // The flag is ORed into the current flags, so the layout flags set by hideStateBar stay in
        // place.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /** Moves a view below the status bar that the screen is drawn under. */
    public static void setMarginTop(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Views whose params have no margins are left unchanged. Each call adds the height again,
        // so the margin grows with every call.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).topMargin += getStatusBarHeight(view);
            view.setLayoutParams(params);
        }
    }

    private static int getStatusBarHeight(View view) {
        // The height comes from the platform's "status_bar_height" dimen. The method returns 0
        // when that resource is missing.
        int id = view.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? view.getResources().getDimensionPixelSize(id) : 0;
    }
}
