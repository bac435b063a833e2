package com.normevik.greendaolib.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "TEMP_HUMIDITY".
*/
public class TempHumidityDao extends AbstractDao<TempHumidity, String> {

    public static final String TABLENAME = "TEMP_HUMIDITY";

    /**
     * Properties of entity TempHumidity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals must match the column order in createTable and the cursor offsets in
         * readEntity. The bind index is the ordinal plus one, so TimeMin (ordinal 7) binds at 8
         * and is read at offset + 7.
         */
        public final static Property CreateTime = new Property(0, Long.class, "createTime", false, "CREATE_TIME");
        public final static Property DeviceId = new Property(1, Long.class, "deviceId", false, "DEVICE_ID");
        public final static Property TempC = new Property(2, Float.class, "TempC", false, "TEMP_C");
        public final static Property MaxId = new Property(3, Long.class, "maxId", false, "MAX_ID");
        public final static Property DataOrigin = new Property(4, Integer.class, "dataOrigin", false, "DATA_ORIGIN");
        public final static Property TempF = new Property(5, Float.class, "TempF", false, "TEMP_F");
        public final static Property Humidity = new Property(6, Float.class, "humidity", false, "HUMIDITY");
        /**
         * The only primary-key property. Rows are identified by the timeMin text, so two entities
         * with the same timeMin cannot both be stored.
         */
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

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // TIME_MIN is a TEXT primary key, not an INTEGER one, so SQLite's internal rowid stays
        // separate from the entity key.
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

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TEMP_HUMIDITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TempHumidity entity) {
        // Statements are reused between entities and null fields are skipped. Without clearing, a
        // previous entity's value would stay bound at that index; cleared parameters insert as
        // NULL.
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
            // The Float is widened to double and stored as REAL. readEntity narrows it back with
            // getFloat.
            stmt.bindDouble(3, TempC);
        }
 
        Long maxId = entity.getMaxId();
        if (maxId != null) {
            stmt.bindLong(4, maxId);
        }
 
        Integer dataOrigin = entity.getDataOrigin();
        if (dataOrigin != null) {
            // The Integer is widened to long, and the INTEGER column holds it unchanged.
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
        // No null check: the column is NOT NULL, so an entity without a timeMin cannot be stored.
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

    /**
     * Same binding as the DatabaseStatement overload. Both must change together, or plain and
     * standard statements would write different columns.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TempHumidity entity) {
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
        // The offset lets the cursor carry other columns before this entity's. The key sits at
        // position 7 within this entity's block.
        return cursor.getString(offset + 7);
    }    

    /** @inheritdoc */
    @Override
    public TempHumidity readEntity(Cursor cursor, int offset) {
        // The isNull checks turn SQL NULL into Java null rather than 0 or 0.0. timeMin is read
        // without a check because its column is NOT NULL.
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
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TempHumidity entity, int offset) {
        // Fills an existing instance field by field, so every column is overwritten, including
        // with null.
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
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(TempHumidity entity, long rowId) {
        // The rowId is ignored: the key is the timeMin text, which the insert does not change.
        return entity.getTimeMin();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(TempHumidity entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getTimeMin();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(TempHumidity entity) {
        // Key presence is never checked for this entity; any call to this method throws.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Allows update and reading into existing instances for this entity.
        return true;
    }
    
}
