/*
 * reset sets each listed static field to null by reflection, then clears the activity manager and
 * tears down ARouter. HostTest.stopHost and DBHelperTest.tearDown call it after every test.
 */
package com.normevik.harness;

import com.alibaba.android.arouter.launcher.ARouter;
import com.normevik.modulebase.utils.ExitActivityManageUtil;

import java.lang.reflect.Field;

/**
 * The process-wide singletons that the phone would drop with the process: reset after each test,
 * so the next test's Application starts them anew.
 */
public class Statics {
    /**
     * Each pair holds a class name and the name of a static field on it. The field must be static,
     * since it is set with a null target.
     */
    private static final String[][] SINGLETONS = {
            {"com.normevik.greendaolib.db.DBHelper", "instance"},
            {"com.normevik.modulebase.utils.SP", "instance"},
            {"com.solretro.smartscooter.Utils.SPScooter", "instance"},
            {"com.solretro.smartscooter.ble.SkateboardDevice", "instance"},
            {"cn.net.aicare.modulecustomize.CustomizeInfoUtils", "instance"},
    };

    public static void reset() {
        for (String[] singleton : SINGLETONS) {
            try {
                // A class or field that can't be found throws IllegalStateException, so a renamed
                // singleton fails the teardown at once.
                Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
                field.setAccessible(true);
                field.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        ExitActivityManageUtil.getInstance().clearActivity();
        // destroy() resets ARouter only in debug mode; the next Application inits it again.
        ARouter.openDebug();
        ARouter.getInstance().destroy();
    }
}
