/*
 * For each DAO class it works only in SQL on the given Database, reading the new column list from
 * the DAO's Property array and calling the DAO's static createTable by reflection. Classes are
 * handled in order and no transaction is opened here, so an exception stops the loop with earlier
 * tables already migrated.
 */
package com.normevik.greendaolib.utils;

import android.database.Cursor;
import android.text.TextUtils;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Moves each DAO's table to its current schema on a version upgrade: the rows are copied aside,
 * the table is created anew by the DAO, and every column both schemas have is copied back.
 * A table that does not exist yet is only created.
 */
public class MigrationHelper {

    @SafeVarargs
    public static void migrate(Database db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            // DaoConfig supplies the table name and the Property array that defines the new
            // schema.
            DaoConfig config = new DaoConfig(db, daoClass);
            String table = config.tablename;
            String temp = table + "_TEMP";
            boolean exists;
            // A row in sqlite_master means the table is already there.
            try (Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table})) {
                exists = cursor.getCount() > 0;
            }
            if (!exists) {
                createTable(db, daoClass);
                continue;
            }
            // Clears a leftover _TEMP table so the rename below cannot clash with it.
            db.execSQL("DROP TABLE IF EXISTS \"" + temp + "\"");
            db.execSQL("ALTER TABLE \"" + table + "\" RENAME TO \"" + temp + "\"");
            List<String> oldColumns;
            // LIMIT 0 reads no rows, only the old column names.
            try (Cursor cursor = db.rawQuery("SELECT * FROM \"" + temp + "\" LIMIT 0", null)) {
                oldColumns = Arrays.asList(cursor.getColumnNames());
            }
            // createTable is called with false; the original name is free after the rename.
            createTable(db, daoClass);
            List<String> columns = new ArrayList<>();
            List<String> values = new ArrayList<>();
            // Old columns missing from the Property array are not copied and so vanish. Example:
            // FAMILY gaining SELECTED gives INSERT INTO FAMILY (HOME_ID,...,SELECTED) SELECT
            // HOME_ID,...,0 FROM FAMILY_TEMP.
            for (Property property : config.properties) {
                columns.add("\"" + property.columnName + "\"");
                if (oldColumns.contains(property.columnName)) {
                    values.add("\"" + property.columnName + "\"");
                } else {
                    // A new column: NOT NULL primitives need a value, the others stay NULL.
                    values.add(property.type.isPrimitive() ? "0" : "NULL");
                }
            }
            db.execSQL("INSERT INTO \"" + table + "\" (" + TextUtils.join(",", columns)
                    + ") SELECT " + TextUtils.join(",", values) + " FROM \"" + temp + "\"");
            db.execSQL("DROP TABLE \"" + temp + "\"");
            DbLog.i("migrated table " + table);
        }
    }

    /**
     * Every class passed must declare a public static createTable(Database, boolean), as the DAOs
     * here do; otherwise a DaoException wraps the reflection error.
     */
    private static void createTable(Database db, Class<? extends AbstractDao<?, ?>> daoClass) {
        try {
            daoClass.getMethod("createTable", Database.class, boolean.class).invoke(null, db, false);
        } catch (ReflectiveOperationException e) {
            throw new DaoException("Could not create table for " + daoClass.getSimpleName(), e);
        }
    }
}
