/*
 * Stores the running Application in a static field, then starts the preference stores, the
 * database helper and the router in onCreate. Android runs onCreate before it creates any
 * activity.
 */
package com.normevik.modulebase;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.utils.SP;
import com.solretro.smartscooter.Utils.SPScooter;

/**
 * The app's Application: starts the preferences, the database and the router before any screen.
 */
public class BaseApplication extends Application {
    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this line has run.
        instance = this;
        SP.init(this);
        SPScooter.init(this);
        DBHelper.init(this);
        ARouter.init(this);
    }
}
