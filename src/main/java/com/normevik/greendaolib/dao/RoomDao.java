/*
 * Maps Room objects to rows of the ROOM table for greenDAO's AbstractDao, in the same shape as the
 * other DAOs here: createTable, the Properties positions, bindValues and readEntity must stay in
 * step. ROOM_ID is the key. HOME_ID is a plain NOT NULL number with no foreign-key constraint, so
 * nothing here checks that the home exists.
 */
package com.normevik.greendaolib.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.normevik.greendaolib.bean.Room;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ROOM", keyed by roomId.
 */
public class RoomDao extends AbstractDao<Room, Long> {

    public static final String TABLENAME = "ROOM";

    /**
     * Properties of entity Room. Each ordinal is the column position in createTable.
     */
    public static class Properties {
        public final static Property RoomId = new Property(0, long.class, "roomId", true, "ROOM_ID");
        public final static Property HomeId = new Property(1, long.class, "homeId", false, "HOME_ID");
        public final static Property RoomName = new Property(2, String.class, "roomName", false, "ROOM_NAME");
        /**
         * createTime is kept as TEXT, not a number, so sorting on it in SQL compares strings
         * character by character.
         */
        public final static Property CreateTime = new Property(3, String.class, "createTime", false, "CREATE_TIME");
        public final static Property RoomFlag = new Property(4, int.class, "roomFlag", false, "ROOM_FLAG");
    }

    public RoomDao(DaoConfig config) {
        super(config);
    }

    public RoomDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // ROOM_NAME and CREATE_TIME are the only columns that accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"ROOM\" (" + //
                "\"ROOM_ID\" INTEGER PRIMARY KEY NOT NULL," + // 0: roomId
                "\"HOME_ID\" INTEGER NOT NULL," + // 1: homeId
                "\"ROOM_NAME\" TEXT," + // 2: roomName
                "\"CREATE_TIME\" TEXT," + // 3: createTime
                "\"ROOM_FLAG\" INTEGER NOT NULL);"); // 4: roomFlag
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ROOM\"");
    }

    /**
     * Index n holds ordinal n-1, from roomId at 1 to roomFlag at 5. After clearBindings every
     * index is NULL, so the skipped bindings for a null roomName or createTime leave index 3 or 4
     * as NULL.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Room entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getRoomId());
        stmt.bindLong(2, entity.getHomeId());
        String roomName = entity.getRoomName();
        if (roomName != null) {
            stmt.bindString(3, roomName);
        }
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(4, createTime);
        }
        stmt.bindLong(5, entity.getRoomFlag());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Room entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }

    @Override
    public Room readEntity(Cursor cursor, int offset) {
        Room entity = new Room();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /**
     * Columns 2 and 3 are checked with isNull so a stored NULL comes back as a null String; the
     * others are NOT NULL and are read directly.
     */
    @Override
    public void readEntity(Cursor cursor, Room entity, int offset) {
        entity.setRoomId(cursor.getLong(offset + 0));
        entity.setHomeId(cursor.getLong(offset + 1));
        entity.setRoomName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCreateTime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRoomFlag(cursor.getInt(offset + 4));
    }

    /**
     * ROOM_ID aliases SQLite's row id, so rowId equals the bound roomId and the entity keeps its
     * value.
     */
    @Override
    protected final Long updateKeyAfterInsert(Room entity, long rowId) {
        entity.setRoomId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Room entity) {
        return entity != null ? entity.getRoomId() : null;
    }

    /**
     * Always true, because roomId is a primitive long and cannot be absent.
     */
    @Override
    public boolean hasKey(Room entity) {
        return true;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
