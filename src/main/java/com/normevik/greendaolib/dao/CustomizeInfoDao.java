/*
 * Maps CustomizeInfo objects to rows of one SQLite table for greenDAO: createTable and dropTable
 * manage the schema, bindValues writes an object into a prepared statement, and readKey and
 * readEntity rebuild objects from a cursor. All of them rely on one column order, so a new field
 * needs matching changes in Properties, createTable, bindValues and readEntity. The nullable id
 * lets SQLite pick the key, which updateKeyAfterInsert copies back.
 */
package com.normevik.greendaolib.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.normevik.greendaolib.bean.CustomizeInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CUSTOMIZE_INFO", keyed by id.
 */
public class CustomizeInfoDao extends AbstractDao<CustomizeInfo, Long> {

    public static final String TABLENAME = "CUSTOMIZE_INFO";

    /**
     * Properties of entity CustomizeInfo. Each ordinal is the column position in createTable.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Type = new Property(1, int.class, "type", false, "TYPE");
        public final static Property Vid = new Property(2, int.class, "vid", false, "VID");
        public final static Property Pid = new Property(3, int.class, "pid", false, "PID");
        public final static Property Cid = new Property(4, int.class, "cid", false, "CID");
        public final static Property Name = new Property(5, String.class, "name", false, "NAME");
        public final static Property Icon = new Property(6, String.class, "icon", false, "ICON");
        public final static Property BindIcon = new Property(7, String.class, "bindIcon", false, "BIND_ICON");
    }

    public CustomizeInfoDao(DaoConfig config) {
        super(config);
    }

    public CustomizeInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS lets this run against a database that already has the table without
        // failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // An INTEGER PRIMARY KEY column is the SQLite row id, so a row inserted with NULL here
        // gets a newly assigned id.
        db.execSQL("CREATE TABLE " + constraint + "\"CUSTOMIZE_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"TYPE\" INTEGER NOT NULL," + // 1: type
                "\"VID\" INTEGER NOT NULL," + // 2: vid
                "\"PID\" INTEGER NOT NULL," + // 3: pid
                "\"CID\" INTEGER NOT NULL," + // 4: cid
                "\"NAME\" TEXT," + // 5: name
                "\"ICON\" TEXT," + // 6: icon
                "\"BIND_ICON\" TEXT);"); // 7: bindIcon
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CUSTOMIZE_INFO\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CustomizeInfo entity) {
        // Clearing first matters because a prepared statement may be reused: a null field skips
        // its bind below, and that parameter must then be NULL, not the previous object's value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // Parameter indexes start at 1, so each one is the Properties ordinal plus one;
            // bindIcon, ordinal 7, goes to index 8.
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getType());
        stmt.bindLong(3, entity.getVid());
        stmt.bindLong(4, entity.getPid());
        stmt.bindLong(5, entity.getCid());
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(7, icon);
        }
        String bindIcon = entity.getBindIcon();
        if (bindIcon != null) {
            stmt.bindString(8, bindIcon);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CustomizeInfo entity) {
        // Wraps the Android statement so both overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the row, so with offset 3 the id is read
        // from column 3 and bindIcon from column 10.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public CustomizeInfo readEntity(Cursor cursor, int offset) {
        CustomizeInfo entity = new CustomizeInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CustomizeInfo entity, int offset) {
        // The isNull checks keep a SQL NULL as Java null instead of turning it into a number.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // These columns are NOT NULL, so they are read without a null check.
        entity.setType(cursor.getInt(offset + 1));
        entity.setVid(cursor.getInt(offset + 2));
        entity.setPid(cursor.getInt(offset + 3));
        entity.setCid(cursor.getInt(offset + 4));
        entity.setName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIcon(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setBindIcon(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    @Override
    protected final Long updateKeyAfterInsert(CustomizeInfo entity, long rowId) {
        // Copies the SQLite-assigned row id into the object so it can later be updated or deleted
        // by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CustomizeInfo entity) {
        // A null entity yields a null key rather than an exception.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(CustomizeInfo entity) {
        // False for an object whose id is still null, so greenDAO's save() inserts it rather than
        // updating; unlike getKey, a null entity throws here.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // The entity is mutable through setters, which the three-argument readEntity needs to
        // refill an existing object.
        return true;
    }
}
