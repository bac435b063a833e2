/*
 * Keeps weak references to registered activities in one shared list, so they can all be finished
 * at once without keeping closed activities in memory.
 */
package com.normevik.modulebase.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The screens to close together when the user leaves the signed-in part of the app.
 */
public class ExitActivityManageUtil {
    private static final ExitActivityManageUtil instance = new ExitActivityManageUtil();
    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    public static ExitActivityManageUtil getInstance() {
        return instance;
    }

    public void addActivity(WeakReference<Activity> activity) {
        activities.add(activity);
    }

    /** Finishes every registered screen still open. */
    public void exitActivity() {
        for (WeakReference<Activity> reference : activities) {
            Activity activity = reference.get();
            // A collected screen returns null, and a screen already finishing is skipped. An
            // activity added twice is finished once, since isFinishing is already true on the
            // second pass.
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared after the loop, so a later exitActivity only touches screens registered after
        // this call.
        activities.clear();
    }

    /** Forgets the registered screens without finishing them. */
    public void clearActivity() {
        activities.clear();
    }
}
