/*
 * Maps Family objects to rows of the FAMILY table for greenDAO's AbstractDao. createTable sets the
 * columns, Properties gives each field its column name and position, and bindValues and readEntity
 * use those same positions, so all of them must change together. The primary key HOME_ID always
 * comes from the entity's own homeId.
 */
package com.normevik.greendaolib.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.normevik.greendaolib.bean.Family;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "FAMILY", keyed by homeId.
 */
public class FamilyDao extends AbstractDao<Family, Long> {

    public static final String TABLENAME = "FAMILY";

    /**
     * Properties of entity Family. Each ordinal is the column position in createTable.
     */
    public static class Properties {
        /**
         * The only primary-key property; ordinal 0 matches readKey's offset + 0 and bind index 1.
         */
        public final static Property HomeId = new Property(0, long.class, "homeId", true, "HOME_ID");
        public final static Property AppUserId = new Property(1, long.class, "appUserId", false, "APP_USER_ID");
        /**
         * The only nullable column: a null name is stored as SQL NULL and read back as null.
         */
        public final static Property HomeName = new Property(2, String.class, "homeName", false, "HOME_NAME");
        public final static Property HomeFlag = new Property(3, int.class, "homeFlag", false, "HOME_FLAG");
        public final static Property Selected = new Property(4, int.class, "selected", false, "SELECTED");
    }

    public FamilyDao(DaoConfig config) {
        super(config);
    }

    public FamilyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false the statement fails if FAMILY already exists; MigrationHelper
        // calls it that way after renaming the old table.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"FAMILY\" (" + //
                "\"HOME_ID\" INTEGER PRIMARY KEY NOT NULL," + // 0: homeId
                "\"APP_USER_ID\" INTEGER NOT NULL," + // 1: appUserId
                "\"HOME_NAME\" TEXT," + // 2: homeName
                "\"HOME_FLAG\" INTEGER NOT NULL," + // 3: homeFlag
                "\"SELECTED\" INTEGER NOT NULL);"); // 4: selected
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FAMILY\"");
    }

    /**
     * Bind indexes are 1-based, one above each ordinal: homeId at 1 to selected at 5.
     * clearBindings runs first because a null homeName binds nothing, and only that reset makes
     * index 3 NULL rather than a value left from an earlier binding.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Family entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getHomeId());
        stmt.bindLong(2, entity.getAppUserId());
        String homeName = entity.getHomeName();
        if (homeName != null) {
            stmt.bindString(3, homeName);
        }
        stmt.bindLong(4, entity.getHomeFlag());
        stmt.bindLong(5, entity.getSelected());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Family entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }

    @Override
    public Family readEntity(Cursor cursor, int offset) {
        Family entity = new Family();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Family entity, int offset) {
        entity.setHomeId(cursor.getLong(offset + 0));
        entity.setAppUserId(cursor.getLong(offset + 1));
        entity.setHomeName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setHomeFlag(cursor.getInt(offset + 3));
        entity.setSelected(cursor.getInt(offset + 4));
    }

    /**
     * HOME_ID is an INTEGER PRIMARY KEY, so SQLite's row id is that column: inserting homeId 7
     * gives rowId 7, and the setter writes the same value back.
     */
    @Override
    protected final Long updateKeyAfterInsert(Family entity, long rowId) {
        entity.setHomeId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Family entity) {
        return entity != null ? entity.getHomeId() : null;
    }

    /**
     * Always true: homeId is a primitive long, 0 when never set.
     */
    @Override
    public boolean hasKey(Family entity) {
        return true;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
