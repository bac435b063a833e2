/*
 * Maps ElectricScooterData objects to rows of one SQLite table for greenDAO: bindValues writes an
 * object into a prepared statement in column order and readEntity rebuilds it from a cursor, so
 * Properties, createTable, bindValues and readEntity must change together. The primary key _id is
 * a primitive long that the object always carries, so it is bound on every insert and never left
 * for SQLite to assign.
 */
package com.normevik.greendaolib.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.normevik.greendaolib.bean.ElectricScooterData;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ELECTRIC_SCOOTER_DATA", keyed by id.
 */
public class ElectricScooterDataDao extends AbstractDao<ElectricScooterData, Long> {

    public static final String TABLENAME = "ELECTRIC_SCOOTER_DATA";

    /**
     * Properties of entity ElectricScooterData. Each ordinal is the column position in createTable.
     */
    public static class Properties {
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property DeviceId = new Property(1, long.class, "deviceId", false, "DEVICE_ID");
        public final static Property CreateTime = new Property(2, long.class, "createTime", false, "CREATE_TIME");
        public final static Property RidingTime = new Property(3, long.class, "ridingTime", false, "RIDING_TIME");
        public final static Property MaxSpeed = new Property(4, float.class, "maxSpeed", false, "MAX_SPEED");
        public final static Property AvgSpeed = new Property(5, float.class, "avgSpeed", false, "AVG_SPEED");
        public final static Property Distance = new Property(6, Float.class, "distance", false, "DISTANCE");
        public final static Property DistanceUnit = new Property(7, int.class, "distanceUnit", false, "DISTANCE_UNIT");
        public final static Property TimeAllDate = new Property(8, String.class, "timeAllDate", false, "TIME_ALL_DATE");
        public final static Property TrackPointsName = new Property(9, String.class, "trackPointsName", false, "TRACK_POINTS_NAME");
    }

    public ElectricScooterDataDao(DaoConfig config) {
        super(config);
    }

    public ElectricScooterDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS lets the call succeed when the table is already there.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is an INTEGER PRIMARY KEY and therefore the SQLite row id; float fields map to REAL,
        // and among the numbers only DISTANCE accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"ELECTRIC_SCOOTER_DATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL," + // 0: id
                "\"DEVICE_ID\" INTEGER NOT NULL," + // 1: deviceId
                "\"CREATE_TIME\" INTEGER NOT NULL," + // 2: createTime
                "\"RIDING_TIME\" INTEGER NOT NULL," + // 3: ridingTime
                "\"MAX_SPEED\" REAL NOT NULL," + // 4: maxSpeed
                "\"AVG_SPEED\" REAL NOT NULL," + // 5: avgSpeed
                "\"DISTANCE\" REAL," + // 6: distance
                "\"DISTANCE_UNIT\" INTEGER NOT NULL," + // 7: distanceUnit
                "\"TIME_ALL_DATE\" TEXT," + // 8: timeAllDate
                "\"TRACK_POINTS_NAME\" TEXT);"); // 9: trackPointsName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ELECTRIC_SCOOTER_DATA\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ElectricScooterData entity) {
        // Clearing is needed because the statement can be reused: a skipped null below must leave
        // NULL, not the previous object's value.
        stmt.clearBindings();
        // Bound unconditionally, so an object whose id was never set is written with key 0.
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getDeviceId());
        stmt.bindLong(3, entity.getCreateTime());
        stmt.bindLong(4, entity.getRidingTime());
        // bindDouble widens the float exactly; 12.3f is stored as 12.300000190734863, and getFloat
        // narrows it back to 12.3f.
        stmt.bindDouble(5, entity.getMaxSpeed());
        stmt.bindDouble(6, entity.getAvgSpeed());
        Float distance = entity.getDistance();
        // Only distance is boxed among the numbers; null leaves parameter 7 unbound and therefore
        // NULL.
        if (distance != null) {
            stmt.bindDouble(7, distance);
        }
        stmt.bindLong(8, entity.getDistanceUnit());
        String timeAllDate = entity.getTimeAllDate();
        if (timeAllDate != null) {
            stmt.bindString(9, timeAllDate);
        }
        String trackPointsName = entity.getTrackPointsName();
        if (trackPointsName != null) {
            stmt.bindString(10, trackPointsName);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ElectricScooterData entity) {
        // Wraps the Android statement so both overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No null check, because _id is NOT NULL; offset is where this entity's columns begin in
        // the row.
        return cursor.getLong(offset + 0);
    }

    @Override
    public ElectricScooterData readEntity(Cursor cursor, int offset) {
        ElectricScooterData entity = new ElectricScooterData();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ElectricScooterData entity, int offset) {
        // Reads back in createTable order, each index being offset plus the Properties ordinal;
        // offset 2 puts trackPointsName at column 11.
        entity.setId(cursor.getLong(offset + 0));
        entity.setDeviceId(cursor.getLong(offset + 1));
        entity.setCreateTime(cursor.getLong(offset + 2));
        entity.setRidingTime(cursor.getLong(offset + 3));
        entity.setMaxSpeed(cursor.getFloat(offset + 4));
        entity.setAvgSpeed(cursor.getFloat(offset + 5));
        // isNull keeps a NULL distance as null instead of a number.
        entity.setDistance(cursor.isNull(offset + 6) ? null : cursor.getFloat(offset + 6));
        entity.setDistanceUnit(cursor.getInt(offset + 7));
        entity.setTimeAllDate(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTrackPointsName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
    }

    @Override
    protected final Long updateKeyAfterInsert(ElectricScooterData entity, long rowId) {
        // In a table with an INTEGER PRIMARY KEY the row id equals the _id just bound, so the
        // object keeps its id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ElectricScooterData entity) {
        // A null entity gives a null key; otherwise the primitive id is boxed.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(ElectricScooterData entity) {
        // Always true because the id is primitive, so greenDAO treats every object as having a row
        // key, including one whose id reads 0.
        return true;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Entities are mutable through setters, which the three-argument readEntity uses to refill
        // an existing object.
        return true;
    }
}
