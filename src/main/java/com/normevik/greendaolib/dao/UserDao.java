/*
 * Maps User objects to the eleven columns of the USER table for greenDAO's AbstractDao. Unlike the
 * other DAOs here, most fields are boxed (Integer, Float) or String and may be null. bindValues
 * skips a null one and readEntity turns a NULL column back into null, so an unknown height stays
 * unknown rather than becoming 0. SUB_USER_ID is the key, and the Properties ordinals fix both the
 * cursor and the bind positions.
 */
package com.normevik.greendaolib.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.normevik.greendaolib.bean.User;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER", keyed by subUserId.
 */
public class UserDao extends AbstractDao<User, Long> {

    public static final String TABLENAME = "USER";

    /**
     * Properties of entity User. Each ordinal is the column position in createTable.
     */
    public static class Properties {
        public final static Property SubUserId = new Property(0, long.class, "subUserId", true, "SUB_USER_ID");
        public final static Property AppUserId = new Property(1, long.class, "appUserId", false, "APP_USER_ID");
        public final static Property Nickname = new Property(2, String.class, "nickname", false, "NICKNAME");
        public final static Property Photo = new Property(3, String.class, "photo", false, "PHOTO");
        /**
         * Ordinals 4 to 9 are boxed or String types, matching columns declared without NOT NULL.
         */
        public final static Property Sex = new Property(4, Integer.class, "sex", false, "SEX");
        public final static Property Birthday = new Property(5, String.class, "birthday", false, "BIRTHDAY");
        public final static Property Height = new Property(6, Integer.class, "height", false, "HEIGHT");
        /**
         * A Float in a REAL column: 0.1f is bound by bindDouble as 0.10000000149011612 and
         * getFloat narrows it back to 0.1f, so the value round-trips exactly.
         */
        public final static Property Weight = new Property(7, Float.class, "weight", false, "WEIGHT");
        public final static Property HeightUnit = new Property(8, Integer.class, "heightUnit", false, "HEIGHT_UNIT");
        public final static Property WeightUnit = new Property(9, Integer.class, "weightUnit", false, "WEIGHT_UNIT");
        public final static Property UserFlag = new Property(10, int.class, "userFlag", false, "USER_FLAG");
    }

    public UserDao(DaoConfig config) {
        super(config);
    }

    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only SUB_USER_ID, APP_USER_ID and USER_FLAG are NOT NULL; every other column accepts
        // NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"USER\" (" + //
                "\"SUB_USER_ID\" INTEGER PRIMARY KEY NOT NULL," + // 0: subUserId
                "\"APP_USER_ID\" INTEGER NOT NULL," + // 1: appUserId
                "\"NICKNAME\" TEXT," + // 2: nickname
                "\"PHOTO\" TEXT," + // 3: photo
                "\"SEX\" INTEGER," + // 4: sex
                "\"BIRTHDAY\" TEXT," + // 5: birthday
                "\"HEIGHT\" INTEGER," + // 6: height
                "\"WEIGHT\" REAL," + // 7: weight
                "\"HEIGHT_UNIT\" INTEGER," + // 8: heightUnit
                "\"WEIGHT_UNIT\" INTEGER," + // 9: weightUnit
                "\"USER_FLAG\" INTEGER NOT NULL);"); // 10: userFlag
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER\"");
    }

    /**
     * Bind index n holds ordinal n-1, so subUserId is at 1 and userFlag at 11. clearBindings first
     * resets all eleven to NULL, and each null field then simply skips its bind. Example: a user
     * with a nickname and a null sex binds index 3 and leaves index 5 NULL.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, User entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getSubUserId());
        stmt.bindLong(2, entity.getAppUserId());
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(3, nickname);
        }
        String photo = entity.getPhoto();
        if (photo != null) {
            stmt.bindString(4, photo);
        }
        Integer sex = entity.getSex();
        if (sex != null) {
            stmt.bindLong(5, sex);
        }
        String birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindString(6, birthday);
        }
        Integer height = entity.getHeight();
        if (height != null) {
            stmt.bindLong(7, height);
        }
        Float weight = entity.getWeight();
        if (weight != null) {
            stmt.bindDouble(8, weight);
        }
        Integer heightUnit = entity.getHeightUnit();
        if (heightUnit != null) {
            stmt.bindLong(9, heightUnit);
        }
        Integer weightUnit = entity.getWeightUnit();
        if (weightUnit != null) {
            stmt.bindLong(10, weightUnit);
        }
        // userFlag is a primitive int and always bound; an unset one is stored as 0.
        stmt.bindLong(11, entity.getUserFlag());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, User entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }

    @Override
    public User readEntity(Cursor cursor, int offset) {
        User entity = new User();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /**
     * Each nullable column is tested with isNull before reading, because getInt and getFloat have
     * no null result. Without the test a NULL sex would come back as a number, not null.
     */
    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        entity.setSubUserId(cursor.getLong(offset + 0));
        entity.setAppUserId(cursor.getLong(offset + 1));
        entity.setNickname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPhoto(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSex(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setBirthday(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setHeight(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setWeight(cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7));
        entity.setHeightUnit(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setWeightUnit(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setUserFlag(cursor.getInt(offset + 10));
    }

    /**
     * SUB_USER_ID aliases SQLite's row id, so rowId is the subUserId that was bound and the setter
     * leaves the entity unchanged.
     */
    @Override
    protected final Long updateKeyAfterInsert(User entity, long rowId) {
        entity.setSubUserId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(User entity) {
        return entity != null ? entity.getSubUserId() : null;
    }

    /**
     * Always true: subUserId is a primitive long, never absent.
     */
    @Override
    public boolean hasKey(User entity) {
        return true;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
