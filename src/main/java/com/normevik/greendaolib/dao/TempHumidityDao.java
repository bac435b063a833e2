/*
 * Maps TempHumidity entities to rows of the TEMP_HUMIDITY table, whose primary key is the text
 * column TIME_MIN. Properties fixes each field's ordinal, and that ordinal sets the column
 * position in createTable. It is also the binding position minus one in both bindValues methods
 * and the cursor offset in readKey and both readEntity methods, so these places must change
 * together. Nullable fields are skipped when binding and read back as null, while the key is
 * always bound and read directly.
 */
package com.normevik.greendaolib.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.normevik.greendaolib.bean.TempHumidity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class TempHumidityDao extends AbstractDao<TempHumidity, String> {

    public static final String TABLENAME = "TEMP_HUMIDITY";

    /**
     * Properties of entity TempHumidity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, property name, primary-key flag and column name;
         * TimeMin is the only one marked as key, which matches the DAO's String key type.
         */
        public final static Property CreateTime = new Property(0, Long.class, "createTime", false, "CREATE_TIME");
        public final static Property DeviceId = new Property(1, Long.class, "deviceId", false, "DEVICE_ID");
        public final static Property TempC = new Property(2, Float.class, "TempC", false, "TEMP_C");
        public final static Property MaxId = new Property(3, Long.class, "maxId", false, "MAX_ID");
        public final static Property DataOrigin = new Property(4, Integer.class, "dataOrigin", false, "DATA_ORIGIN");
        public final static Property TempF = new Property(5, Float.class, "TempF", false, "TEMP_F");
        public final static Property Humidity = new Property(6, Float.class, "humidity", false, "HUMIDITY");
        public final static Property TimeMin = new Property(7, String.class, "timeMin", true, "TIME_MIN");
        public final static Property TimeHour = new Property(8, String.class, "timeHour", false, "TIME_HOUR");
        public final static Property TimeDay = new Property(9, String.class, "timeDay", false, "TIME_DAY");
        public final static Property TimeMoth = new Property(10, String.class, "timeMoth", false, "TIME_MOTH");

    }


    public TempHumidityDao(DaoConfig config) {
        super(config);
    }

    public TempHumidityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // DaoMaster.onCreate passes false, so a fresh database gets a plain CREATE TABLE; true
        // makes the statement do nothing when the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here must follow the Properties ordinals, since readEntity reads by
        // position; Float fields are stored as REAL and Long or Integer fields as INTEGER.
        db.execSQL("CREATE TABLE " + constraint + "\"TEMP_HUMIDITY\" (" + //
                "\"CREATE_TIME\" INTEGER," + // 0: createTime
                "\"DEVICE_ID\" INTEGER," + // 1: deviceId
                "\"TEMP_C\" REAL," + // 2: TempC
                "\"MAX_ID\" INTEGER," + // 3: maxId
                "\"DATA_ORIGIN\" INTEGER," + // 4: dataOrigin
                "\"TEMP_F\" REAL," + // 5: TempF
                "\"HUMIDITY\" REAL," + // 6: humidity
                "\"TIME_MIN\" TEXT PRIMARY KEY NOT NULL UNIQUE ," + // 7: timeMin
                "\"TIME_HOUR\" TEXT," + // 8: timeHour
                "\"TIME_DAY\" TEXT," + // 9: timeDay
                "\"TIME_MOTH\" TEXT);"); // 10: timeMoth
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false the statement fails when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TEMP_HUMIDITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TempHumidity entity) {
        // Clearing first matters because the statement is reused: a null field is never bound, and
        // without this call it would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            // Binding positions are 1-based, so each one is the property ordinal plus one; for
            // example, createTime with ordinal 0 goes to position 1.
            stmt.bindLong(1, createTime);
        }
 
        Long deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindLong(2, deviceId);
        }
 
        Float TempC = entity.getTempC();
        if (TempC != null) {
            // Floats are widened to double for bindDouble and read back with getFloat, so the
            // stored value returns as the same float.
            stmt.bindDouble(3, TempC);
        }
 
        Long maxId = entity.getMaxId();
        if (maxId != null) {
            stmt.bindLong(4, maxId);
        }
 
        Integer dataOrigin = entity.getDataOrigin();
        if (dataOrigin != null) {
            // The Integer is widened to long for the INTEGER column and read back with getInt.
            stmt.bindLong(5, dataOrigin);
        }
 
        Float TempF = entity.getTempF();
        if (TempF != null) {
            stmt.bindDouble(6, TempF);
        }
 
        Float humidity = entity.getHumidity();
        if (humidity != null) {
            stmt.bindDouble(7, humidity);
        }
        // The key is bound without a null check, so timeMin must be set before an insert; on the
        // SQLiteStatement path a null value makes bindString throw IllegalArgumentException.
        stmt.bindString(8, entity.getTimeMin());
 
        String timeHour = entity.getTimeHour();
        if (timeHour != null) {
            stmt.bindString(9, timeHour);
        }
 
        String timeDay = entity.getTimeDay();
        if (timeDay != null) {
            stmt.bindString(10, timeDay);
        }
 
        String timeMoth = entity.getTimeMoth();
        if (timeMoth != null) {
            stmt.bindString(11, timeMoth);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TempHumidity entity) {
        // Same bindings as the DatabaseStatement version above, for callers that use the platform
        // statement type directly; both versions must stay identical.
        stmt.clearBindings();
 
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(1, createTime);
        }
 
        Long deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindLong(2, deviceId);
        }
 
        Float TempC = entity.getTempC();
        if (TempC != null) {
            stmt.bindDouble(3, TempC);
        }
 
        Long maxId = entity.getMaxId();
        if (maxId != null) {
            stmt.bindLong(4, maxId);
        }
 
        Integer dataOrigin = entity.getDataOrigin();
        if (dataOrigin != null) {
            stmt.bindLong(5, dataOrigin);
        }
 
        Float TempF = entity.getTempF();
        if (TempF != null) {
            stmt.bindDouble(6, TempF);
        }
 
        Float humidity = entity.getHumidity();
        if (humidity != null) {
            stmt.bindDouble(7, humidity);
        }
        stmt.bindString(8, entity.getTimeMin());
 
        String timeHour = entity.getTimeHour();
        if (timeHour != null) {
            stmt.bindString(9, timeHour);
        }
 
        String timeDay = entity.getTimeDay();
        if (timeDay != null) {
            stmt.bindString(10, timeDay);
        }
 
        String timeMoth = entity.getTimeMoth();
        if (timeMoth != null) {
            stmt.bindString(11, timeMoth);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Offset plus 7 is the TIME_MIN column, where offset is the position at which this
        // entity's columns begin in the cursor row.
        return cursor.getString(offset + 7);
    }

    @Override
    public TempHumidity readEntity(Cursor cursor, int offset) {
        // Nullable columns go through isNull first because getLong, getFloat and getInt return 0
        // for SQL NULL, which would turn an absent reading into a zero.
        TempHumidity entity = new TempHumidity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // createTime
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // deviceId
            cursor.isNull(offset + 2) ? null : cursor.getFloat(offset + 2), // TempC
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // maxId
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // dataOrigin
            cursor.isNull(offset + 5) ? null : cursor.getFloat(offset + 5), // TempF
            cursor.isNull(offset + 6) ? null : cursor.getFloat(offset + 6), // humidity
            cursor.getString(offset + 7), // timeMin
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // timeHour
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // timeDay
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // timeMoth
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, TempHumidity entity, int offset) {
        // Overwrites every field of an existing entity from the row, including nulls, so no value
        // from the entity's previous state survives.
        entity.setCreateTime(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDeviceId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTempC(cursor.isNull(offset + 2) ? null : cursor.getFloat(offset + 2));
        entity.setMaxId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setDataOrigin(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setTempF(cursor.isNull(offset + 5) ? null : cursor.getFloat(offset + 5));
        entity.setHumidity(cursor.isNull(offset + 6) ? null : cursor.getFloat(offset + 6));
        entity.setTimeMin(cursor.getString(offset + 7));
        entity.setTimeHour(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTimeDay(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setTimeMoth(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }
    
    @Override
    protected final String updateKeyAfterInsert(TempHumidity entity, long rowId) {
        // The key is the entity's own timeMin text, not the generated SQLite rowId, so the rowId
        // argument is ignored.
        return entity.getTimeMin();
    }
    
    @Override
    public String getKey(TempHumidity entity) {
        if(entity != null) {
            return entity.getTimeMin();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TempHumidity entity) {
        // Every call throws, so code that needs the key should use getKey; the key column is
        // declared NOT NULL.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");    
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
