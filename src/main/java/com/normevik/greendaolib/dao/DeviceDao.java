/*
 * Maps Device objects to rows of the DEVICE table for greenDAO, using the object's own deviceId as
 * the SQLite primary key. bindValues turns an object into statement parameters in column order and
 * readEntity reverses that from a cursor, so Properties, createTable, bindValues and readEntity
 * must all change together. Because the key is a primitive long, every Device counts as keyed and
 * none is left for SQLite to number.
 */
package com.normevik.greendaolib.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.normevik.greendaolib.bean.Device;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DEVICE", keyed by deviceId.
 */
public class DeviceDao extends AbstractDao<Device, Long> {

    public static final String TABLENAME = "DEVICE";

    /**
     * Properties of entity Device. Each ordinal is the column position in createTable.
     */
    public static class Properties {
        public final static Property DeviceId = new Property(0, long.class, "deviceId", true, "DEVICE_ID");
        public final static Property RoomId = new Property(1, long.class, "roomId", false, "ROOM_ID");
        public final static Property DeviceName = new Property(2, String.class, "deviceName", false, "DEVICE_NAME");
        public final static Property Mac = new Property(3, String.class, "mac", false, "MAC");
        public final static Property CreateTime = new Property(4, String.class, "createTime", false, "CREATE_TIME");
        public final static Property Type = new Property(5, int.class, "type", false, "TYPE");
        public final static Property Vid = new Property(6, int.class, "vid", false, "VID");
        public final static Property Pid = new Property(7, int.class, "pid", false, "PID");
        public final static Property Version = new Property(8, String.class, "version", false, "VERSION");
        public final static Property Unit1 = new Property(9, int.class, "unit1", false, "UNIT1");
        public final static Property Unit2 = new Property(10, int.class, "unit2", false, "UNIT2");
        public final static Property Unit3 = new Property(11, int.class, "unit3", false, "UNIT3");
        public final static Property IconUrl = new Property(12, String.class, "iconUrl", false, "ICON_URL");
        public final static Property Attach = new Property(13, String.class, "attach", false, "ATTACH");
        public final static Property ShareId = new Property(14, long.class, "shareId", false, "SHARE_ID");
        public final static Property BindUrl = new Property(15, String.class, "bindUrl", false, "BIND_URL");
    }

    public DeviceDao(DaoConfig config) {
        super(config);
    }

    public DeviceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With IF NOT EXISTS the call succeeds on a database that already has the table.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // DEVICE_ID is an INTEGER PRIMARY KEY, so it doubles as the SQLite row id; NOT NULL means
        // a missing key is rejected instead of being assigned automatically.
        db.execSQL("CREATE TABLE " + constraint + "\"DEVICE\" (" + //
                "\"DEVICE_ID\" INTEGER PRIMARY KEY NOT NULL," + // 0: deviceId
                "\"ROOM_ID\" INTEGER NOT NULL," + // 1: roomId
                "\"DEVICE_NAME\" TEXT," + // 2: deviceName
                "\"MAC\" TEXT," + // 3: mac
                "\"CREATE_TIME\" TEXT," + // 4: createTime
                "\"TYPE\" INTEGER NOT NULL," + // 5: type
                "\"VID\" INTEGER NOT NULL," + // 6: vid
                "\"PID\" INTEGER NOT NULL," + // 7: pid
                "\"VERSION\" TEXT," + // 8: version
                "\"UNIT1\" INTEGER NOT NULL," + // 9: unit1
                "\"UNIT2\" INTEGER NOT NULL," + // 10: unit2
                "\"UNIT3\" INTEGER NOT NULL," + // 11: unit3
                "\"ICON_URL\" TEXT," + // 12: iconUrl
                "\"ATTACH\" TEXT," + // 13: attach
                "\"SHARE_ID\" INTEGER NOT NULL," + // 14: shareId
                "\"BIND_URL\" TEXT);"); // 15: bindUrl
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEVICE\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Device entity) {
        // The statement may be reused for many objects; clearing makes each skipped null string
        // below end up NULL instead of a leftover value.
        stmt.clearBindings();
        // Always bound, so the row id is whatever deviceId holds, including 0 for an object whose
        // id was never set.
        stmt.bindLong(1, entity.getDeviceId());
        stmt.bindLong(2, entity.getRoomId());
        // Each nullable String is bound only when present; an unbound parameter stays NULL after
        // clearBindings.
        String deviceName = entity.getDeviceName();
        if (deviceName != null) {
            stmt.bindString(3, deviceName);
        }
        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(4, mac);
        }
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(5, createTime);
        }
        stmt.bindLong(6, entity.getType());
        stmt.bindLong(7, entity.getVid());
        stmt.bindLong(8, entity.getPid());
        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(9, version);
        }
        stmt.bindLong(10, entity.getUnit1());
        stmt.bindLong(11, entity.getUnit2());
        stmt.bindLong(12, entity.getUnit3());
        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(13, iconUrl);
        }
        String attach = entity.getAttach();
        if (attach != null) {
            stmt.bindString(14, attach);
        }
        // The index is the ordinal plus one: shareId has ordinal 14 in Properties and parameter 15
        // here.
        stmt.bindLong(15, entity.getShareId());
        String bindUrl = entity.getBindUrl();
        if (bindUrl != null) {
            stmt.bindString(16, bindUrl);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Device entity) {
        // Adapts the Android statement type so both overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No null check, because DEVICE_ID is NOT NULL; offset is where this entity's columns
        // start in the row.
        return cursor.getLong(offset + 0);
    }

    @Override
    public Device readEntity(Cursor cursor, int offset) {
        Device entity = new Device();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Device entity, int offset) {
        // With offset 0 the columns are read in createTable order, 0 to 15; any other offset
        // shifts every index by the same amount.
        entity.setDeviceId(cursor.getLong(offset + 0));
        entity.setRoomId(cursor.getLong(offset + 1));
        entity.setDeviceName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMac(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // String columns are nullable, so isNull keeps a SQL NULL as Java null.
        entity.setCreateTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // Primitive columns are NOT NULL and are read directly.
        entity.setType(cursor.getInt(offset + 5));
        entity.setVid(cursor.getInt(offset + 6));
        entity.setPid(cursor.getInt(offset + 7));
        entity.setVersion(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setUnit1(cursor.getInt(offset + 9));
        entity.setUnit2(cursor.getInt(offset + 10));
        entity.setUnit3(cursor.getInt(offset + 11));
        entity.setIconUrl(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setAttach(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setShareId(cursor.getLong(offset + 14));
        entity.setBindUrl(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
    }

    @Override
    protected final Long updateKeyAfterInsert(Device entity, long rowId) {
        // In a table with an INTEGER PRIMARY KEY the row id equals the DEVICE_ID just bound, so
        // this leaves deviceId unchanged.
        entity.setDeviceId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Device entity) {
        // A null entity gives a null key; otherwise the primitive id is boxed.
        return entity != null ? entity.getDeviceId() : null;
    }

    @Override
    public boolean hasKey(Device entity) {
        // Always true: the key is primitive and cannot be null, so greenDAO treats every Device as
        // keyed, even one whose id reads 0.
        return true;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Entities are mutable through setters, which the three-argument readEntity uses to refill
        // an existing object.
        return true;
    }
}
