/*
 * Builds one set of seven DAOs that share a database and an identity-scope policy. The constructor
 * takes the configs that DaoMaster registered and clones each one. It sets each clone's identity
 * scope to the requested type, builds the DAO on that config with this session as owner, and
 * registers the DAO under its entity class. clear empties those per-session scopes, and the
 * getters hand out the DAOs made once in the constructor.
 */
package com.normevik.greendaolib.dao;

import com.normevik.greendaolib.bean.CustomizeInfo;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.ElectricScooterData;
import com.normevik.greendaolib.bean.Family;
import com.normevik.greendaolib.bean.Room;
import com.normevik.greendaolib.bean.TempHumidity;
import com.normevik.greendaolib.bean.User;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**数据库管理类*/
public class DaoSession extends AbstractDaoSession {

    /**
     * Kept as fields so clear can reach each session-owned identity scope after construction.
     */
    private final DaoConfig userDaoConfig;
    private final DaoConfig roomDaoConfig;
    private final DaoConfig deviceDaoConfig;
    private final DaoConfig familyDaoConfig;
    private final DaoConfig customizeInfoDaoConfig;
    private final DaoConfig electricScooterDataDaoConfig;
    private final DaoConfig tempHumidityDaoConfig;
    private final UserDao userDao;
    private final RoomDao roomDao;
    private final DeviceDao deviceDao;
    private final FamilyDao familyDao;
    private final CustomizeInfoDao customizeInfoDao;
    private final ElectricScooterDataDao electricScooterDataDao;
    private final TempHumidityDao tempHumidityDao;

    /**
     * daoConfigMap must hold an entry for each of the seven DAO classes. A missing entry makes get
     * return null, and the following clone throws NullPointerException.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Working on a clone lets initIdentityScope act on this session's config instead of the
        // entry in the master's shared map, which other sessions also start from.
        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        roomDaoConfig = daoConfigMap.get(RoomDao.class).clone();
        roomDaoConfig.initIdentityScope(type);

        deviceDaoConfig = daoConfigMap.get(DeviceDao.class).clone();
        deviceDaoConfig.initIdentityScope(type);

        familyDaoConfig = daoConfigMap.get(FamilyDao.class).clone();
        familyDaoConfig.initIdentityScope(type);

        customizeInfoDaoConfig = daoConfigMap.get(CustomizeInfoDao.class).clone();
        customizeInfoDaoConfig.initIdentityScope(type);

        electricScooterDataDaoConfig = daoConfigMap.get(ElectricScooterDataDao.class).clone();
        electricScooterDataDaoConfig.initIdentityScope(type);

        tempHumidityDaoConfig = daoConfigMap.get(TempHumidityDao.class).clone();
        tempHumidityDaoConfig.initIdentityScope(type);

        // Built only after every config has its identity scope, since each DAO is created on the
        // config it is given here.
        userDao = new UserDao(userDaoConfig, this);
        roomDao = new RoomDao(roomDaoConfig, this);
        deviceDao = new DeviceDao(deviceDaoConfig, this);
        familyDao = new FamilyDao(familyDaoConfig, this);
        customizeInfoDao = new CustomizeInfoDao(customizeInfoDaoConfig, this);
        electricScooterDataDao = new ElectricScooterDataDao(electricScooterDataDaoConfig, this);
        tempHumidityDao = new TempHumidityDao(tempHumidityDaoConfig, this);

        // Registering under the entity class lets the session's generic methods, such as insert or
        // load by entity type, find the matching DAO.
        registerDao(User.class, userDao);
        registerDao(Room.class, roomDao);
        registerDao(Device.class, deviceDao);
        registerDao(Family.class, familyDao);
        registerDao(CustomizeInfo.class, customizeInfoDao);
        registerDao(ElectricScooterData.class, electricScooterDataDao);
        registerDao(TempHumidity.class, tempHumidityDao);
    }

    /**
     * Empties the cached entities of all seven scopes, so later loads in this session read rows
     * from the database again instead of returning earlier objects.
     */
    public void clear() {
        userDaoConfig.clearIdentityScope();
        roomDaoConfig.clearIdentityScope();
        deviceDaoConfig.clearIdentityScope();
        familyDaoConfig.clearIdentityScope();
        customizeInfoDaoConfig.clearIdentityScope();
        electricScooterDataDaoConfig.clearIdentityScope();
        tempHumidityDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the same DAO instance made in the constructor for the life of the
     * session.
     */
    public UserDao getUserDao() {
        return userDao;
    }

    public RoomDao getRoomDao() {
        return roomDao;
    }

    public DeviceDao getDeviceDao() {
        return deviceDao;
    }

    public FamilyDao getFamilyDao() {
        return familyDao;
    }

    public CustomizeInfoDao getCustomizeInfoDao() {
        return customizeInfoDao;
    }

    public ElectricScooterDataDao getElectricScooterDataDao() {
        return electricScooterDataDao;
    }

    public TempHumidityDao getTempHumidityDao() {
        return tempHumidityDao;
    }
}
