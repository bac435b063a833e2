package com.normevik.greendaolib.bean;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to both the open helper and AbstractDaoMaster. Raising it makes existing databases go
     * through onUpgrade, and with DevOpenHelper that erases every table's rows.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // Each DAO creates its own table. A new entity needs a line here, in dropAllTables and in
        // the constructor, or its table or its DAO config will be missing.
        AlarmDataDao.createTable(db, ifNotExists);
        AnemometerRecordDao.createTable(db, ifNotExists);
        BabyRecordDao.createTable(db, ifNotExists);
        BleBloodOxygenRecordDao.createTable(db, ifNotExists);
        BloodSugarRecordDao.createTable(db, ifNotExists);
        BodyFatRecordDao.createTable(db, ifNotExists);
        ClampMeterDataDao.createTable(db, ifNotExists);
        CoffeeDataDao.createTable(db, ifNotExists);
        CustomizeInfoDao.createTable(db, ifNotExists);
        DeviceDao.createTable(db, ifNotExists);
        EightBodyFatRecordDao.createTable(db, ifNotExists);
        ElectricScooterDataDao.createTable(db, ifNotExists);
        FamilyDao.createTable(db, ifNotExists);
        FoodTempDataDao.createTable(db, ifNotExists);
        FoodTempRecordDao.createTable(db, ifNotExists);
        ForeHeadRecordDao.createTable(db, ifNotExists);
        HeightBodyFatRecordDao.createTable(db, ifNotExists);
        HeightRecordDao.createTable(db, ifNotExists);
        HpInfraredTempDao.createTable(db, ifNotExists);
        HpInfraredTempSubDao.createTable(db, ifNotExists);
        LockDecodeInfoDao.createTable(db, ifNotExists);
        LockKeyDao.createTable(db, ifNotExists);
        LockRecordDao.createTable(db, ifNotExists);
        RoomDao.createTable(db, ifNotExists);
        RopeSkipChallengeDao.createTable(db, ifNotExists);
        RopeSkipRecordDao.createTable(db, ifNotExists);
        RopeSkipStatisticsDao.createTable(db, ifNotExists);
        SleepRecordDao.createTable(db, ifNotExists);
        SphyRecordDao.createTable(db, ifNotExists);
        TempBodyRecordDao.createTable(db, ifNotExists);
        TempHumidityDao.createTable(db, ifNotExists);
        ThermometerRecordDao.createTable(db, ifNotExists);
        ToothBrushRecordDao.createTable(db, ifNotExists);
        TpmsRecordDao.createTable(db, ifNotExists);
        TpmsSettingDao.createTable(db, ifNotExists);
        TpmsThemeDataDao.createTable(db, ifNotExists);
        UserDao.createTable(db, ifNotExists);
        UserBodyFatDataDao.createTable(db, ifNotExists);
        UserDataBPMDao.createTable(db, ifNotExists);
        UserDataBloodOxygenDao.createTable(db, ifNotExists);
        UserDataBodyindexDao.createTable(db, ifNotExists);
        UserDataGluDao.createTable(db, ifNotExists);
        UserDataHeartRateDao.createTable(db, ifNotExists);
        UserDataHeightDao.createTable(db, ifNotExists);
        UserDataStepDao.createTable(db, ifNotExists);
        UserDataTempDao.createTable(db, ifNotExists);
        UserDataWeightDao.createTable(db, ifNotExists);
        UserHeartRateDataDao.createTable(db, ifNotExists);
        WatchRecordDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // With ifExists true, tables that were never created are skipped instead of aborting the
        // remaining drops.
        AlarmDataDao.dropTable(db, ifExists);
        AnemometerRecordDao.dropTable(db, ifExists);
        BabyRecordDao.dropTable(db, ifExists);
        BleBloodOxygenRecordDao.dropTable(db, ifExists);
        BloodSugarRecordDao.dropTable(db, ifExists);
        BodyFatRecordDao.dropTable(db, ifExists);
        ClampMeterDataDao.dropTable(db, ifExists);
        CoffeeDataDao.dropTable(db, ifExists);
        CustomizeInfoDao.dropTable(db, ifExists);
        DeviceDao.dropTable(db, ifExists);
        EightBodyFatRecordDao.dropTable(db, ifExists);
        ElectricScooterDataDao.dropTable(db, ifExists);
        FamilyDao.dropTable(db, ifExists);
        FoodTempDataDao.dropTable(db, ifExists);
        FoodTempRecordDao.dropTable(db, ifExists);
        ForeHeadRecordDao.dropTable(db, ifExists);
        HeightBodyFatRecordDao.dropTable(db, ifExists);
        HeightRecordDao.dropTable(db, ifExists);
        HpInfraredTempDao.dropTable(db, ifExists);
        HpInfraredTempSubDao.dropTable(db, ifExists);
        LockDecodeInfoDao.dropTable(db, ifExists);
        LockKeyDao.dropTable(db, ifExists);
        LockRecordDao.dropTable(db, ifExists);
        RoomDao.dropTable(db, ifExists);
        RopeSkipChallengeDao.dropTable(db, ifExists);
        RopeSkipRecordDao.dropTable(db, ifExists);
        RopeSkipStatisticsDao.dropTable(db, ifExists);
        SleepRecordDao.dropTable(db, ifExists);
        SphyRecordDao.dropTable(db, ifExists);
        TempBodyRecordDao.dropTable(db, ifExists);
        TempHumidityDao.dropTable(db, ifExists);
        ThermometerRecordDao.dropTable(db, ifExists);
        ToothBrushRecordDao.dropTable(db, ifExists);
        TpmsRecordDao.dropTable(db, ifExists);
        TpmsSettingDao.dropTable(db, ifExists);
        TpmsThemeDataDao.dropTable(db, ifExists);
        UserDao.dropTable(db, ifExists);
        UserBodyFatDataDao.dropTable(db, ifExists);
        UserDataBPMDao.dropTable(db, ifExists);
        UserDataBloodOxygenDao.dropTable(db, ifExists);
        UserDataBodyindexDao.dropTable(db, ifExists);
        UserDataGluDao.dropTable(db, ifExists);
        UserDataHeartRateDao.dropTable(db, ifExists);
        UserDataHeightDao.dropTable(db, ifExists);
        UserDataStepDao.dropTable(db, ifExists);
        UserDataTempDao.dropTable(db, ifExists);
        UserDataWeightDao.dropTable(db, ifExists);
        UserHeartRateDataDao.dropTable(db, ifExists);
        WatchRecordDao.dropTable(db, ifExists);
    }
    
    /**
     * Upgrades are left to subclasses. Only table creation for a brand-new database is shared
     * here.
     */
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
            // No table exists yet in a new database, so ifNotExists is false. A leftover table
            // then fails loudly instead of being reused with an unknown layout.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // Every version change, up or down, is handled the same way: all data is discarded and
            // the schema is rebuilt from scratch.
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // IF EXISTS lets a partly created older schema be dropped without an error on tables
            // it lacks.
            dropAllTables(db, true);
            // Runs only after the drops, so createAllTables(db, false) never meets an existing
            // table.
            onCreate(db);
        }
    }

    public static DaoSession newDevSession(Context context, String name) {
        // Getting the writable database is where onCreate or onUpgrade actually runs, so after a
        // version bump this call wipes stored data.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }
    
    public DaoMaster(SQLiteDatabase db) {
        // Wraps the raw Android database so all DAOs use the same Database abstraction.
        this(new StandardDatabase(db));
    }
    
    public DaoMaster(Database db) {
        // Each registerDaoClass adds that DAO's config to daoConfigMap. Sessions can only build
        // DAOs for classes registered here.
        super(db, SCHEMA_VERSION);
        registerDaoClass(AlarmDataDao.class);
        registerDaoClass(AnemometerRecordDao.class);
        registerDaoClass(BabyRecordDao.class);
        registerDaoClass(BleBloodOxygenRecordDao.class);
        registerDaoClass(BloodSugarRecordDao.class);
        registerDaoClass(BodyFatRecordDao.class);
        registerDaoClass(ClampMeterDataDao.class);
        registerDaoClass(CoffeeDataDao.class);
        registerDaoClass(CustomizeInfoDao.class);
        registerDaoClass(DeviceDao.class);
        registerDaoClass(EightBodyFatRecordDao.class);
        registerDaoClass(ElectricScooterDataDao.class);
        registerDaoClass(FamilyDao.class);
        registerDaoClass(FoodTempDataDao.class);
        registerDaoClass(FoodTempRecordDao.class);
        registerDaoClass(ForeHeadRecordDao.class);
        registerDaoClass(HeightBodyFatRecordDao.class);
        registerDaoClass(HeightRecordDao.class);
        registerDaoClass(HpInfraredTempDao.class);
        registerDaoClass(HpInfraredTempSubDao.class);
        registerDaoClass(LockDecodeInfoDao.class);
        registerDaoClass(LockKeyDao.class);
        registerDaoClass(LockRecordDao.class);
        registerDaoClass(RoomDao.class);
        registerDaoClass(RopeSkipChallengeDao.class);
        registerDaoClass(RopeSkipRecordDao.class);
        registerDaoClass(RopeSkipStatisticsDao.class);
        registerDaoClass(SleepRecordDao.class);
        registerDaoClass(SphyRecordDao.class);
        registerDaoClass(TempBodyRecordDao.class);
        registerDaoClass(TempHumidityDao.class);
        registerDaoClass(ThermometerRecordDao.class);
        registerDaoClass(ToothBrushRecordDao.class);
        registerDaoClass(TpmsRecordDao.class);
        registerDaoClass(TpmsSettingDao.class);
        registerDaoClass(TpmsThemeDataDao.class);
        registerDaoClass(UserDao.class);
        registerDaoClass(UserBodyFatDataDao.class);
        registerDaoClass(UserDataBPMDao.class);
        registerDaoClass(UserDataBloodOxygenDao.class);
        registerDaoClass(UserDataBodyindexDao.class);
        registerDaoClass(UserDataGluDao.class);
        registerDaoClass(UserDataHeartRateDao.class);
        registerDaoClass(UserDataHeightDao.class);
        registerDaoClass(UserDataStepDao.class);
        registerDaoClass(UserDataTempDao.class);
        registerDaoClass(UserDataWeightDao.class);
        registerDaoClass(UserHeartRateDataDao.class);
        registerDaoClass(WatchRecordDao.class);
    }
    
    public DaoSession newSession() {
        // A Session scope keeps one cached object per key for the life of the session, so repeated
        // loads return the same instance.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    public DaoSession newSession(IdentityScopeType type) {
        // Lets callers pick a different caching scope, such as None when entities must not be
        // shared between loads.
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
