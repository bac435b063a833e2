package com.baidu.mapsdkplatform.comapi.util;

import android.content.Context;

/** STAND-IN for a class of the Baidu map SDK, which no registry serves: holds the app context. */
public class g {
    private static final g instance = new g();
    private Context context;

    public static g a() {
        return instance;
    }

    public void a(Context context) {
        this.context = context;
    }

    public Context b() {
        return context;
    }
}
