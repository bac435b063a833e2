package com.normevik.greendaolib;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The process-wide singletons that the phone would drop with the process: reset after each test,
 * so the next test's Application starts them anew.
 */
public class Statics {
    private static final String[][] SINGLETONS = {
            {"com.normevik.greendaolib.db.DBHelper", "instance"},
    };

    public static void reset() {
        for (String[] singleton : SINGLETONS) {
            try {
                Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
                field.setAccessible(true);
                if (Modifier.isStatic(field.getModifiers())) {
                    field.set(null, null);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
