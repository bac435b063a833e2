/*
 * Defines the schema entry point for seven greenDAO tables. Static helpers create or drop every
 * table. The nested open helpers create all tables on first open and migrate all tables on
 * upgrade. A DaoMaster instance registers the seven DAO classes so that newSession can pass their
 * configs to a DaoSession. newDevSession chains these steps: it opens a writable database through
 * DevOpenHelper, then builds a master and a session on it.
 */
package com.normevik.greendaolib.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.normevik.greendaolib.utils.MigrationHelper;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to every open helper and to the master; raising it makes the next open of an older
     * database run onUpgrade.
     */
    public static final int SCHEMA_VERSION = 91;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // onCreate passes false here, so plain CREATE TABLE statements run and a table that
        // already exists makes the call fail.
        UserDao.createTable(db, ifNotExists);
        RoomDao.createTable(db, ifNotExists);
        DeviceDao.createTable(db, ifNotExists);
        FamilyDao.createTable(db, ifNotExists);
        CustomizeInfoDao.createTable(db, ifNotExists);
        ElectricScooterDataDao.createTable(db, ifNotExists);
        TempHumidityDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        UserDao.dropTable(db, ifExists);
        RoomDao.dropTable(db, ifExists);
        DeviceDao.dropTable(db, ifExists);
        FamilyDao.dropTable(db, ifExists);
        CustomizeInfoDao.dropTable(db, ifExists);
        ElectricScooterDataDao.dropTable(db, ifExists);
        TempHumidityDao.dropTable(db, ifExists);
    }

    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }

    /** Migrates all tables on upgrade, keeping existing data. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // Both version numbers are only logged; every upgrade, whatever the gap between
            // versions, migrates all seven tables in the order below.
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by migrating all tables");

            MigrationHelper.migrate(db, UserDao.class);
            MigrationHelper.migrate(db, RoomDao.class);
            MigrationHelper.migrate(db, DeviceDao.class);
            MigrationHelper.migrate(db, FamilyDao.class);
            MigrationHelper.migrate(db, CustomizeInfoDao.class);
            MigrationHelper.migrate(db, ElectricScooterDataDao.class);
            MigrationHelper.migrate(db, TempHumidityDao.class);

        }
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the platform database in greenDAO's Database interface so both constructors share
        // one path.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each registration builds the DaoConfig entry that DaoSession later looks up by DAO
        // class, so a DAO added to the schema must also be registered here.
        registerDaoClass(UserDao.class);
        registerDaoClass(RoomDao.class);
        registerDaoClass(DeviceDao.class);
        registerDaoClass(FamilyDao.class);
        registerDaoClass(CustomizeInfoDao.class);
        registerDaoClass(ElectricScooterDataDao.class);
        registerDaoClass(TempHumidityDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Defaults to a session identity scope, so within one session a loaded row maps to a
        // cached entity object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    /**数据库对象*/
    public static DaoSession newDevSession(Context context, String databaseName) {
        // Each call makes a new helper and a new session; getWritableDb is the step that triggers
        // onCreate or onUpgrade.
        DevOpenHelper ho = new DevOpenHelper(context, databaseName);
        Database db = ho.getWritableDb();
        return(new DaoMaster(db).newSession());
    }

}
