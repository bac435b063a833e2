/*
 * A process-wide, lazily created facade over a greenDAO session that stores users, families
 * (homes), rooms and devices in one local database. init must be called once before getInstance,
 * getCustomize or getDbElectricScooterHelper return anything but null; the constructor opens the
 * session, caches one DAO per entity and builds the two static helper objects. Families own rooms
 * through HOME_ID and rooms own devices through ROOM_ID, so the id-based deletes cascade by hand
 * from family to room to device. Most reads call detachAll first so the returned entities come
 * fresh from the database, and a few lookups run raw SQL joins and fill entities column by column.
 */
package com.normevik.greendaolib.db;

import android.content.Context;
import android.database.Cursor;

import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.Family;
import com.normevik.greendaolib.bean.Room;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.config.DBConfig;
import com.normevik.greendaolib.dao.DaoMaster;
import com.normevik.greendaolib.dao.DaoSession;
import com.normevik.greendaolib.dao.DeviceDao;
import com.normevik.greendaolib.dao.FamilyDao;
import com.normevik.greendaolib.dao.RoomDao;
import com.normevik.greendaolib.dao.UserDao;
import com.normevik.greendaolib.utils.DbLog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.async.AsyncSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class DBHelper {
    private static String TAG = DBHelper.class.getName();

    /**
     * 自己的设备
     */
    public static final long NO_SHARE_DEVICE_ID = 0;
    /**
     * 别人共享的设备独有
     */
    public static final long SHARE_DEVICE_USER_ID = 0;


    /**
     * Single session shared by every DAO below and by the raw SQL queries, which use its database
     * directly.
     */
    private DaoSession mDaoSession;
    private AsyncSession mAsyncSession;

    private DeviceDao mDeviceDao;
    private FamilyDao mFamilyDao;
    private RoomDao mRoomDao;
    private UserDao mUserDao;
    /**
     * Static although it is assigned in the instance constructor, so getCustomize returns null
     * until init has built the instance.
     */
    private static DBCustomizeHelper sDBCustomizeHelper;


    public static final long SHARE_DEVICE_ROOM_ID = 0;
    private static DBElectricScooterHelper dbElectricScooterHelper;

    /**
     * Volatile so that another thread passing the unsynchronized null check in init never sees a
     * partly built instance.
     */
    private volatile static DBHelper instance;

    /**
     * Private: the only path that builds an instance is init, which makes sure it runs at most
     * once.
     */
    private DBHelper(Context context) {
        mDaoSession = getDaoSession(context);
        mAsyncSession = mDaoSession.startAsyncSession();
        mFamilyDao = mDaoSession.getFamilyDao();
        mRoomDao = mDaoSession.getRoomDao();
        mDeviceDao = mDaoSession.getDeviceDao();
        mUserDao = mDaoSession.getUserDao();
        sDBCustomizeHelper = new DBCustomizeHelper(mDaoSession.getCustomizeInfoDao());
        //电动车
        dbElectricScooterHelper = new DBElectricScooterHelper(mDaoSession.getElectricScooterDataDao());
        // These greenDAO switches are static, so turning off SQL and bound-value logging here
        // affects every QueryBuilder in the process, not only this helper's.
        QueryBuilder.LOG_SQL = false;
        QueryBuilder.LOG_VALUES = false;
        DbLog.init(false);
    }


    /**
     * Returns null until init has run; callers must not cache a null result from before
     * initialization.
     */
    public static DBHelper getInstance() {
        return instance;
    }

    public static DBCustomizeHelper getCustomize() {
        return sDBCustomizeHelper;
    }


    public static DBElectricScooterHelper getDbElectricScooterHelper() {
        return dbElectricScooterHelper;
    }


    /**
     * create db
     *
     * @param context context
     */
    public static void init(Context context) {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both saw null from each building an instance. A
        // context passed to any later call is ignored.
        if (null == instance) {
            synchronized (DBHelper.class) {
                if (null == instance) {
                    instance = new DBHelper(context);
                }
            }
        }
    }


    /**
     * get sql session
     *
     * @param context context
     * @return DaoSession
     */
    private DaoSession getDaoSession(Context context) {
        // Opens or creates the database named by DBConfig.DB_NAME through the generated DaoMaster
        // and returns a new session on it.
        return DaoMaster.newDevSession(context, DBConfig.DB_NAME);

    }


    /**
     * db user
     */

    /**
     * add a user
     *
     * @param user
     */
    public void addUser(User user) {
        if (null != mUserDao) {
            // Inserts a row, or replaces the row with the same primary key, inside a transaction.
            mUserDao.insertOrReplaceInTx(user);
        }
    }

    /**
     * add  users
     *
     * @param users
     */
    public void addUser(List<User> users) {
        if (null != mUserDao) {

            mUserDao.insertOrReplaceInTx(users);
        }
    }

    /**
     * delete a user
     *
     * @param user
     */
    public void deleteUser(User user) {
        if (null != mUserDao) {
            mUserDao.delete(user);
        }
    }

    /**
     * delete all user
     */
    public void deleteAllUser() {
        if (null != mUserDao) {
            mUserDao.deleteAll();
        }
    }

    /**
     * find all users
     *
     * @return
     */
    public List<User> findUser() {
        List<User> users = null;
        if (null != mUserDao) {

            // Clearing the identity scope makes the query build new User objects from the rows
            // instead of handing back instances cached by an earlier load.
            mUserDao.detachAll();
            QueryBuilder<User> builder = mUserDao.queryBuilder();
            users = builder.list();
        }
        return users;
    }

    /**
     * 获取用户数量
     *
     * @return
     */
    public int findUserNum() {
        // Counts by loading every user row and taking the list size; with no DAO, or a null list,
        // the result is 0.
        List<User> users = null;
        if (null != mUserDao) {

            mUserDao.detachAll();
            QueryBuilder<User> builder = mUserDao.queryBuilder();
            users = builder.list();
        }
        if (null == users) {
            return 0;
        }
        return users.size();
    }

    /**
     * find main user
     *
     * @return
     */
    public User findUserMain() {
        List<User> users;
        if (null != mUserDao) {
            mUserDao.detachAll();
            QueryBuilder<User> builder = mUserDao.queryBuilder();
            // Only users whose UserFlag equals 1 match; if several match, the first one in query
            // order is returned, and null when none do.
            builder.where(UserDao.Properties.UserFlag.eq(1));
            users = builder.list();
            if (null != users && users.size() > 0) {
                return users.get(0);
            }
        }
        return null;
    }

    /**
     * find  user by subUserId
     *
     * @return
     */
    public User findUserId(long subUserId) {
        User uniqueUser = null;
        if (null != mUserDao) {
            mUserDao.detachAll();
            QueryBuilder<User> builder = mUserDao.queryBuilder();
            builder.where(UserDao.Properties.SubUserId.eq(subUserId));
            // greenDAO's unique() returns null when no row matches and throws a DaoException when
            // more than one row has this SubUserId.
            uniqueUser = builder.unique();
        }
        return uniqueUser;
    }


    /**
     * find  not set BirthDay  user
     *
     * @return
     */
    public List<User> findNoBirthUser() {
        List<User> users = null;
        if (null != mUserDao) {
            mUserDao.detachAll();
            QueryBuilder<User> builder = mUserDao.queryBuilder();
            // The two equality tests are joined with OR, so a row matches when the birthday is
            // either the literal placeholder string or empty. A NULL birthday matches neither,
            // because SQL equality with NULL is never true.
            builder.whereOr(UserDao.Properties.Birthday.eq("1900-01-01"), UserDao.Properties.Birthday.eq(""));
            users = builder.list();
        }
        return users;
    }


    /**
     * update a user
     *
     * @param user
     */
    public void updateUser(User user) {
        if (null != mUserDao) {
            mUserDao.update(user);
        }
    }


    /**
     * db family
     */

    /**
     * add a family
     *
     * @param family
     */
    public void addFamily(Family family) {
        if (null != mFamilyDao) {
            // Insert-or-replace by primary key, so adding a family whose key already exists
            // overwrites that row.
            mFamilyDao.insertOrReplaceInTx(family);
        }
    }

    /**
     * add  familys
     *
     * @param familys
     */
    public void addFamily(List<Family> familys) {
        if (null != mFamilyDao) {

            mFamilyDao.insertOrReplaceInTx(familys);
        }
    }

    /**
     * delete a family
     *
     * @param family
     */
    public void deleteFamily(Family family) {
        if (null != mFamilyDao) {

            mFamilyDao.delete(family);
        }
    }

    /**
     * delete family by familyId
     *
     * @param homeId
     */
    public void deleteFamily(long homeId) {
        if (null != mFamilyDao) {
            // Cascade by hand: the rooms of this home and the devices in those rooms are deleted
            // first, then the family row itself.
            deleteRoomFamily(homeId);
            mFamilyDao.queryBuilder()
                    .where(FamilyDao.Properties.HomeId.eq(homeId))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();
            mFamilyDao.detachAll();
        }
    }

    /**
     * delete all family
     */
    public void deleteAllFamily() {
        if (null != mFamilyDao) {

            mFamilyDao.deleteAll();
        }
    }


    /**
     * find family by familyId
     *
     * @param familyId
     * @return
     */
    public Family findFamily(long familyId) {
        Family uniqueFamily = null;
        if (null != mFamilyDao) {

            // No detachAll runs before this lookup, so greenDAO may return the same Family
            // instance it has already loaded; updateFamily(long, String) relies on this method to
            // find its target.
            QueryBuilder<Family> familyBuilder = mFamilyDao.queryBuilder();
            familyBuilder.where(FamilyDao.Properties.HomeId.eq(familyId));
            uniqueFamily = familyBuilder.unique();
        }
        return uniqueFamily;
    }


    /**
     * find MainFamilyFlag family
     *
     * @return
     */
    public Family findFamilyMain() {
        if (null != mFamilyDao) {

            QueryBuilder<Family> familyBuilder = mFamilyDao.queryBuilder();
            // HomeFlag 1 marks the main family; the first matching row is returned, or null when
            // none matches or the DAO is missing.
            familyBuilder.where(FamilyDao.Properties.HomeFlag.eq(1));
            if (familyBuilder.list().size()>0)
            return familyBuilder.list().get(0);
        }
        return null;
    }

    /**
     * find all families
     *
     * @return
     */
    public List<Family> findFamilyList() {
        if (null != mFamilyDao) {

            // Returns every family row, possibly an empty list; null is returned only when the DAO
            // is missing.
            return mFamilyDao.queryBuilder().list();

        }
        return null;
    }

    /**
     * update a family
     *
     * @param family
     */
    public void updateFamily(Family family) {
        if (null != mFamilyDao) {

            mFamilyDao.update(family);
        }
    }

    /**
     * update a family name
     *
     * @param familyId
     */
    public void updateFamily(long familyId, String familyName) {
        if (null != mFamilyDao) {
            // Reads, renames and writes back a single family; when no family has this HomeId,
            // nothing is written.
            Family family = findFamily(familyId);
            if (null != family) {
                family.setHomeName(familyName);
                mFamilyDao.update(family);
            }
        }
    }

    /**
     * update familys
     *
     * @param familys
     */
    private void updateFamily(List<Family> familys) {
        if (null != mFamilyDao) {

            // Writes all the given families in one transaction; each must already have a primary
            // key.
            mFamilyDao.updateInTx(familys);

        }
    }


    /**
     * update a family select
     *
     * @param homeId
     */
    public void updateFamilySelect(long homeId) {
        // Exactly the family whose HomeId equals homeId ends up with selected 1 and every other
        // family gets 0. For families 5, 7 and 9 with homeId 7, family 7 becomes 1 and families 5
        // and 9 become 0; if no family has the id, all of them become 0. All rows are then saved
        // in one transaction.
        List<Family> familyAll = findFamilyList();
        if (null != familyAll) {
            for (Family family : familyAll) {
                if (family.getHomeId() == homeId) {
                    family.setSelected(1);
                } else {
                    family.setSelected(0);
                }
            }
            updateFamily(familyAll);
        }
    }


    /**
     * db Room
     */

    /**
     * add a Room
     *
     * @param Room
     */
    public void addRoom(Room Room) {
        if (null != mRoomDao) {
            // Insert-or-replace by primary key inside a transaction, for a single room.
            mRoomDao.insertOrReplaceInTx(Room);
        }
    }

    /**
     * add  Rooms
     *
     * @param Rooms
     */
    public void addRoom(List<Room> Rooms) {
        if (null != mRoomDao) {

            mRoomDao.insertOrReplaceInTx(Rooms);
        }
    }

    /**
     * delete a room
     *
     * @param room
     */
    public void deleteRoom(Room room) {
        if (null != mRoomDao) {

            mRoomDao.delete(room);
        }
    }

    /**
     * delete a room
     *
     * @param roomId
     */
    public void deleteRoom(long roomId, long homeId) {
        if (null != mRoomDao) {

            // The devices are read before the room is removed because their ROOM_ID is the only
            // link to the room being deleted.
            List<Device> devices = findDeviceList(roomId);

            Room room = findRoomMain(homeId);
            // Devices are moved to the home's main room (RoomFlag 1) only when such a room exists
            // and is not the room being deleted. For example, deleting room 12 in a home whose
            // main room is 3 moves each device of room 12 to room 3. Otherwise the devices keep
            // roomId unchanged.
            if (null != room && room.getRoomId() != roomId) {

                if (null != devices) {
                    for (Device device : devices) {
                        // Each device is moved one by one: updateDevice reloads it by DeviceId,
                        // sets the new room and saves it, with no transaction around the loop.
                        updateDevice(room.getRoomId(), device.getDeviceId());
                    }
                }
            }

            // The bulk delete leaves cached Room entities attached, which is why detachAll
            // follows.
            mRoomDao.queryBuilder()
                    .where(RoomDao.Properties.RoomId.eq(roomId))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();
            mRoomDao.detachAll();
        }
    }

    /**
     * delete a room ByHome
     *
     * @param homeId
     */
    public void deleteRoomFamily(long homeId) {
        if (null != mRoomDao) {


            // For each room of the home, the devices are deleted before the rooms themselves; once
            // the rooms are gone, the room list no longer exists to find those devices.
            List<Room> list = findRoomList(homeId);
            if (null != list && list.size() > 0) {
                for (Room room : list) {
                    deleteDeviceRoom(room.getRoomId());
                }
            }

            mRoomDao.queryBuilder()
                    .where(RoomDao.Properties.HomeId.eq(homeId))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();
            mRoomDao.detachAll();
        }
    }

    /**
     * delete all room
     */
    public void deleteAllRoom() {
        if (null != mRoomDao) {

            mRoomDao.deleteAll();
        }
    }

    /**
     * find room by RoomId
     *
     * @param RoomId
     * @return
     */
    public Room findRoom(long RoomId) {
        Room uniqueRoom = null;
        if (null != mRoomDao) {

            // Returns the room with this RoomId or null; unique() throws if more than one row
            // carries the id.
            QueryBuilder<Room> RoomBuilder = mRoomDao.queryBuilder();
            RoomBuilder.where(RoomDao.Properties.RoomId.eq(RoomId));
            uniqueRoom = RoomBuilder.unique();
        }
        return uniqueRoom;
    }


    /**
     * find room MainFlag
     *
     * @return
     */
    public Room findRoomMain(long homeId) {
        if (null != mRoomDao) {

            QueryBuilder<Room> RoomBuilder = mRoomDao.queryBuilder();
            // Several conditions passed to one where call are joined with AND, so the row must
            // belong to this home and carry RoomFlag 1. The first such row is returned.
            RoomBuilder.where(RoomDao.Properties.HomeId.eq(homeId), RoomDao.Properties.RoomFlag.eq(1));
            if (null != RoomBuilder.list() && RoomBuilder.list().size() > 0) {

                return RoomBuilder.list().get(0);
            }
        }
        return null;
    }

    /**
     * 查询家庭下有设备的房间
     *
     * @param homeId
     * @return
     */
    public List<Room> findRoomListAndDevice(long homeId) {
        // Unlike the DAO-based methods, this reads through the session's database directly and has
        // no null check on the session.
        List<Room> list = new ArrayList<>();
        Database database = mDaoSession.getDatabase();
        // The filter on DEVICE_ID not null drops rooms whose left join to DEVICE found nothing, so
        // only rooms of this home that hold at least one device remain. DISTINCT then collapses
        // the one-row-per-device result to one row per room.
        Cursor cursor = database.rawQuery("SELECT DISTINCT(r.ROOM_ID),r.* FROM FAMILY h LEFT JOIN ROOM r ON h.`HOME_ID`=r.`HOME_ID` LEFT JOIN DEVICE d ON r.`ROOM_ID`=d.`ROOM_ID` WHERE h.HOME_ID = ? AND d.`DEVICE_ID` IS NOT NULL", new String[]{String.valueOf(homeId)});
        if (cursor.getCount() >= 0) {
            // Column positions are looked up by the DAO's own column names so the mapping follows
            // the generated schema; r.* and the leading ROOM_ID column share a name and hold the
            // same value.
            int homeIdIndex = cursor.getColumnIndex(RoomDao.Properties.HomeId.columnName);
            int roomIdIndex = cursor.getColumnIndex(RoomDao.Properties.RoomId.columnName);
            int roomNameIndex = cursor.getColumnIndex(RoomDao.Properties.RoomName.columnName);
            int createTimeIndex = cursor.getColumnIndex(RoomDao.Properties.CreateTime.columnName);
            int roomFlagIndex = cursor.getColumnIndex(RoomDao.Properties.RoomFlag.columnName);
            while (cursor.moveToNext()) {
                // These Room objects are built by hand and are not attached to the DAO's identity
                // scope.
                Room room = new Room();
                room.setHomeId(cursor.getLong(homeIdIndex));
                room.setRoomId(cursor.getLong(roomIdIndex));
                room.setRoomName(cursor.getString(roomNameIndex));
                room.setCreateTime(cursor.getString(createTimeIndex));
                room.setRoomFlag(cursor.getInt(roomFlagIndex));
                list.add(room);
            }
        }
        // The cursor is closed before returning so the database resources behind it are released.
        cursor.close();

        return list;
    }


    /**
     * find room by HomeId
     *
     * @return
     */
    public List<Room> findRoomList(long homeId) {
        // Returns the rooms of one home, possibly an empty list; null only when the DAO is
        // missing.
        List<Room> list = null;
        if (null != mRoomDao) {

            QueryBuilder<Room> RoomBuilder = mRoomDao.queryBuilder();

            RoomBuilder.where(RoomDao.Properties.HomeId.eq(homeId));
            return RoomBuilder.list();
        }
        return list;
    }


    /**
     * find room Count
     *
     * @return
     */
    public long findRoomCount(long homeId) {
        long count = 0;
        if (null != mRoomDao) {
            QueryBuilder<Room> RoomBuilder = mRoomDao.queryBuilder();

            RoomBuilder.where(RoomDao.Properties.HomeId.eq(homeId));
            // count() runs a SQL COUNT without loading entities; the value returned is that count
            // minus one, so a home with four rooms yields 3.
            count = RoomBuilder.count();
        }
        return count - 1;
    }

    /**
     * update a room
     *
     * @param room
     */
    public void updateRoom(Room room) {
        if (null != mRoomDao) {

            mRoomDao.update(room);
        }
    }

    /**
     * update a room name
     *
     * @param roomId
     */
    public void updateRoom(long roomId, String roomName) {
        if (null != mRoomDao) {
            // Renames through a fresh lookup by RoomId; when no room has the id, nothing is
            // written.
            Room room = findRoom(roomId);
            if (null != room) {
                room.setRoomName(roomName);
                mRoomDao.update(room);
            }
        }
    }


    /**
     * db device设备
     */

    /**
     * add a device
     *
     * @param device
     */
    public void addDevice(Device device) {
        if (null != mDeviceDao) {
            // Plain insertOrReplace, without the transaction the other single-entity add methods
            // use.
            mDeviceDao.insertOrReplace(device);
        }
    }


    /**
     * add  Device
     *
     * @param Devices
     */
    public void addDevice(List<Device> Devices) {
        if (null != mDeviceDao) {

            mDeviceDao.insertOrReplaceInTx(Devices);
        }
    }

    /**
     * delete a device
     *
     * @param device
     */
    public void deleteDevice(Device device) {
        if (null != mDeviceDao) {

            mDeviceDao.delete(device);
        }
    }

    /**
     * delete a device by deviceId
     *
     * @param deviceId
     */
    public void deleteDevice(long deviceId) {
        if (null != mDeviceDao) {

            // Deletes by DeviceId with a bulk query; the following detachAll removes any cached
            // Device objects for the deleted row.
            mDeviceDao.queryBuilder()
                    .where(DeviceDao.Properties.DeviceId.eq(deviceId))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();
            mDeviceDao.detachAll();
        }
    }


    /**
     * delete all device
     */
    public void deleteAllDevice() {
        if (null != mDeviceDao) {

            mDeviceDao.deleteAll();
        }
    }


    /**
     * delete room device
     *
     * @param roomId
     */
    private void deleteDeviceRoom(long roomId) {
        if (null != mDeviceDao) {

            // Removes every device in one room; deleteRoomFamily calls it once per room before
            // deleting the rooms.
            mDeviceDao.queryBuilder()
                    .where(DeviceDao.Properties.RoomId.eq(roomId))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();
            mDeviceDao.detachAll();
        }
    }

    /**
     * find device by deviceId
     *
     * @param deviceId
     * @return
     */
    public Device findDevice(long deviceId) {
        Device uniqueDevice = null;
        if (null != mDeviceDao) {
            // The cache is cleared before the lookup so updateDevice(long, long) edits an instance
            // read from the current row. unique() returns null on no match and throws if the id
            // matches several rows.
            mDeviceDao.detachAll();
            QueryBuilder<Device> deviceBuilder = mDeviceDao.queryBuilder();
            deviceBuilder.where(DeviceDao.Properties.DeviceId.eq(deviceId));
            uniqueDevice = deviceBuilder.unique();
        }
        return uniqueDevice;
    }

    /**
     * 查找设备通過 vid 、 pid
     *
     * @param vid
     * @param pid
     * @return
     */
    public List<Device> findDevice(int type, int vid, int pid) {
        if (null != mDeviceDao) {
            mDeviceDao.detachAll();
            QueryBuilder<Device> deviceBuilder = mDeviceDao.queryBuilder();
            // All three conditions must hold at once: same type, vid and pid.
            deviceBuilder.where(DeviceDao.Properties.Type.eq(type), DeviceDao.Properties.Vid.eq(vid), DeviceDao.Properties.Pid.eq(pid));
            return deviceBuilder.list();
        }
        return null;
    }

    /**
     * find device by mac
     *
     * @param mac
     * @return
     */
    public Device findDevice(String mac) {
        Device uniqueDevice = null;
        if (null != mDeviceDao) {
            mDeviceDao.detachAll();
            QueryBuilder<Device> deviceBuilder = mDeviceDao.queryBuilder();
            // Lookup by MAC address string; unique() throws if two devices share the same mac.
            deviceBuilder.where(DeviceDao.Properties.Mac.eq(mac));
            uniqueDevice = deviceBuilder.unique();
        }
        return uniqueDevice;
    }

    /**
     * find device by type
     *
     * @param type
     * @return
     */
    public List<Device> findDevice(int type) {
        if (null != mDeviceDao) {
            mDeviceDao.detachAll();
            QueryBuilder<Device> deviceBuilder = mDeviceDao.queryBuilder();
            deviceBuilder.where(DeviceDao.Properties.Type.eq(type));
            return deviceBuilder.list();
        }
        return null;
    }

    /**
     * find device by type otherDevice
     *
     * @param type
     * @return
     */
    public List<Device> findDeviceOther(int type, long deviceId) {
        if (null != mDeviceDao) {
            mDeviceDao.detachAll();
            QueryBuilder<Device> deviceBuilder = mDeviceDao.queryBuilder();
            // Devices of the given type other than the one with deviceId, for example the other
            // devices of the same kind.
            deviceBuilder.where(DeviceDao.Properties.Type.eq(type), DeviceDao.Properties.DeviceId.notEq(deviceId));
            return deviceBuilder.list();
        }
        return null;
    }


    /**
     * find device by  room
     *
     * @param roomId
     * @return
     */
    public List<Device> findDeviceList(long roomId) {
        // Starts as an empty list so callers such as deleteRoom get an empty list rather than null
        // when the DAO is missing.
        List<Device> uniqueDevice = new ArrayList<>();
        if (null != mDeviceDao) {

            mDeviceDao.detachAll();
            QueryBuilder<Device> deviceBuilder = mDeviceDao.queryBuilder();
            deviceBuilder.where(DeviceDao.Properties.RoomId.eq(roomId));
            // Newest-first by DeviceId, assuming larger ids are added later.
            deviceBuilder.orderDesc(DeviceDao.Properties.DeviceId);
            uniqueDevice = deviceBuilder.list();
        }
        return uniqueDevice;
    }

    /**
     * find devices by types
     *
     * @param types
     * @return
     */
    public List<Device> findDeviceNew(int... types) {
        if (null != mDeviceDao) {
            // One equality condition per requested type; the branches below join them with OR, so
            // a device matches if its type is any of them. With no types given, no type filter is
            // added and every device is returned.
            WhereCondition[] shareConditions = new WhereCondition[types.length];
            for (int i = 0; i < types.length; i++) {
                shareConditions[i] = DeviceDao.Properties.Type.eq(types[i]);
            }
            mDeviceDao.detachAll();
            QueryBuilder<Device> deviceQueryBuilder = mDeviceDao.queryBuilder();
            int length = shareConditions.length;
            if (length >= 3) {
                // whereOr takes two leading conditions plus a varargs array; passing the whole
                // array repeats the first two, which leaves the OR result unchanged. For types 1,
                // 2 and 3 the filter is type 1 or 2 or 1 or 2 or 3.
                deviceQueryBuilder.whereOr(shareConditions[0],
                        shareConditions[1],
                        shareConditions);
            } else if (length == 2) {
                deviceQueryBuilder.whereOr(shareConditions[0],
                        shareConditions[1]);
            } else if (length == 1) {
                deviceQueryBuilder.where(shareConditions[0]);
            }
            return deviceQueryBuilder.list();
        }
        return null;
    }


    /**
     * find devices by types, excluding the given deviceId
     *
     * @param deviceId
     * @param types
     * @return
     */
    public List<Device> findDeviceNoEqualDeviceId(long deviceId, int... types) {
        if (null != mDeviceDao) {
            WhereCondition[] shareConditions = new WhereCondition[types.length];
            for (int i = 0; i < types.length; i++) {
                shareConditions[i] = DeviceDao.Properties.Type.eq(types[i]);
            }
            mDeviceDao.detachAll();
            // The exclusion is added with where and the type OR group with whereOr; greenDAO joins
            // them with AND. The result is devices that match any given type and do not have this
            // deviceId, or every other device when no types are given.
            QueryBuilder<Device> deviceQueryBuilder = mDeviceDao.queryBuilder().where(DeviceDao.Properties.DeviceId.notEq(deviceId));
            int length = shareConditions.length;
            if (length >= 3) {
                deviceQueryBuilder.whereOr(shareConditions[0],
                        shareConditions[1],
                        shareConditions);
            } else if (length == 2) {
                deviceQueryBuilder.whereOr(shareConditions[0],
                        shareConditions[1]);
            } else if (length == 1) {
                deviceQueryBuilder.where(shareConditions[0]);
            }
            return deviceQueryBuilder.list();
        }
        return null;
    }

    /**
     * Sql 语句查询家庭设备
     *
     * @param familyId
     * @return
     */
    public List<Device> findFamilyDeviceListSQL(long familyId) {
        List<Device> list = new ArrayList<>();
        // Detaches the cache first, although the rows below are turned into new Device objects by
        // hand; there is no null check on mDeviceDao.
        mDeviceDao.detachAll();
        Database database = mDaoSession.getDatabase();
        // Walks family to rooms to devices for one HOME_ID; the not null test keeps only rooms
        // that actually have devices, and the rows come out newest DeviceId first.
        Cursor cursor = database.rawQuery("select d.* from FAMILY h left join ROOM r on h.HOME_ID = r.HOME_ID left join DEVICE d on r.ROOM_ID = d.ROOM_ID where h.HOME_ID = ? and d.DEVICE_ID not null ORDER BY d.DEVICE_ID DESC", new String[]{String.valueOf(familyId)});
        if (cursor.getCount() >= 0) {
            int deviceIdIndex = cursor.getColumnIndex(DeviceDao.Properties.DeviceId.columnName);
            int roomIdIndex = cursor.getColumnIndex(DeviceDao.Properties.RoomId.columnName);
            int deviceNameIndex = cursor.getColumnIndex(DeviceDao.Properties.DeviceName.columnName);
            int macIndex = cursor.getColumnIndex(DeviceDao.Properties.Mac.columnName);
            int createTimeIndex = cursor.getColumnIndex(DeviceDao.Properties.CreateTime.columnName);
            int typeIndex = cursor.getColumnIndex(DeviceDao.Properties.Type.columnName);
            int vidIndex = cursor.getColumnIndex(DeviceDao.Properties.Vid.columnName);
            int pidIndex = cursor.getColumnIndex(DeviceDao.Properties.Pid.columnName);
            int versionIndex = cursor.getColumnIndex(DeviceDao.Properties.Version.columnName);
            int unit1Index = cursor.getColumnIndex(DeviceDao.Properties.Unit1.columnName);
            int unit2Index = cursor.getColumnIndex(DeviceDao.Properties.Unit2.columnName);
            int unit3Index = cursor.getColumnIndex(DeviceDao.Properties.Unit3.columnName);
            int iconUrlIndex = cursor.getColumnIndex(DeviceDao.Properties.IconUrl.columnName);
            int attachIndex = cursor.getColumnIndex(DeviceDao.Properties.Attach.columnName);
            while (cursor.moveToNext()) {
                // Only the fourteen columns read here are copied; any other Device field keeps the
                // value a new Device() holds.
                Device device = new Device();
                device.setDeviceId(cursor.getLong(deviceIdIndex));
                device.setRoomId(cursor.getLong(roomIdIndex));
                device.setDeviceName(cursor.getString(deviceNameIndex));
                device.setMac(cursor.getString(macIndex));
                device.setCreateTime(cursor.getString(createTimeIndex));
                device.setType(cursor.getInt(typeIndex));
                device.setPid(cursor.getInt(pidIndex));
                device.setVid(cursor.getInt(vidIndex));
                device.setVersion(cursor.getString(versionIndex));
                device.setUnit1(cursor.getInt(unit1Index));
                device.setUnit2(cursor.getInt(unit2Index));
                device.setUnit3(cursor.getInt(unit3Index));
                device.setIconUrl(cursor.getString(iconUrlIndex));
                device.setAttach(cursor.getString(attachIndex));
                list.add(device);
            }
        }
        cursor.close();
        return list;
    }


    /**
     * 查找所有共享设备
     *
     * @return
     */
    public List<Device> findShareDeviceList() {
        if (null != mDeviceDao) {
            mDeviceDao.detachAll();
            QueryBuilder<Device> deviceBuilder = mDeviceDao.queryBuilder();
            // A ShareId greater than zero marks a device shared by another account; the list is
            // newest DeviceId first.
            deviceBuilder.where(DeviceDao.Properties.ShareId.gt(0L));
            deviceBuilder.orderDesc(DeviceDao.Properties.DeviceId);
            return deviceBuilder.list();
        }
        return null;
    }


    /**
     * Sql 语句查询个人设备
     *
     * @return
     */
    public List<Device> findUserDeviceListSQL(long appUserId) {
        List<Device> list = new ArrayList<>();

        // Shared devices go into the result first, followed by the devices from the user's own
        // families.
        List<Device> shareDeviceList = findShareDeviceList();
        if (null != shareDeviceList && !shareDeviceList.isEmpty()) {
            list.addAll(shareDeviceList);
        }

        Database database = mDaoSession.getDatabase();
        // Selects devices in rooms of every family whose APP_USER_ID equals appUserId, with no
        // ORDER BY, so this part of the list has no guaranteed order.
        Cursor cursor = database.rawQuery("select d.* from FAMILY h left join ROOM r on h.HOME_ID = r.HOME_ID left join DEVICE d on r.ROOM_ID = d.ROOM_ID where h.APP_USER_ID = ? and d.DEVICE_ID not null", new String[]{String.valueOf(appUserId)});
        if (cursor.getCount() >= 0) {
            int deviceIdIndex = cursor.getColumnIndex(DeviceDao.Properties.DeviceId.columnName);
            int roomIdIndex = cursor.getColumnIndex(DeviceDao.Properties.RoomId.columnName);
            int deviceNameIndex = cursor.getColumnIndex(DeviceDao.Properties.DeviceName.columnName);
            int macIndex = cursor.getColumnIndex(DeviceDao.Properties.Mac.columnName);
            int createTimeIndex = cursor.getColumnIndex(DeviceDao.Properties.CreateTime.columnName);
            int typeIndex = cursor.getColumnIndex(DeviceDao.Properties.Type.columnName);
            // Fewer columns are mapped than in findFamilyDeviceListSQL: vid, pid, icon url and
            // attach are not read here, so those fields keep the default values of a new Device().
            int versionIndex = cursor.getColumnIndex(DeviceDao.Properties.Version.columnName);
            int unit1Index = cursor.getColumnIndex(DeviceDao.Properties.Unit1.columnName);
            int unit2Index = cursor.getColumnIndex(DeviceDao.Properties.Unit2.columnName);
            int unit3Index = cursor.getColumnIndex(DeviceDao.Properties.Unit3.columnName);
            while (cursor.moveToNext()) {
                Device device = new Device();
                device.setDeviceId(cursor.getLong(deviceIdIndex));
                device.setRoomId(cursor.getLong(roomIdIndex));
                device.setDeviceName(cursor.getString(deviceNameIndex));
                device.setMac(cursor.getString(macIndex));
                device.setCreateTime(cursor.getString(createTimeIndex));
                device.setType(cursor.getInt(typeIndex));
                device.setVersion(cursor.getString(versionIndex));
                device.setUnit1(cursor.getInt(unit1Index));
                device.setUnit2(cursor.getInt(unit2Index));
                device.setUnit3(cursor.getInt(unit3Index));
                list.add(device);
            }
        }
        cursor.close();
        return list;
    }

    /**
     * 家庭下设备数量
     *
     * @param familyId
     * @return
     */
    public long findFamilyDeviceCount(long familyId) {
        int count = 0;
        // Sums one COUNT query per room of the home: rooms holding 2, 0 and 3 devices give 5. When
        // the room list is null the total stays 0.
        List<Room> roomList = findRoomList(familyId);
        if (null != roomList) {

            for (Room room : roomList) {
                QueryBuilder<Device> deviceBuilder = mDeviceDao.queryBuilder();
                deviceBuilder.where(DeviceDao.Properties.RoomId.eq(room.getRoomId()));
                count = (int) (count + deviceBuilder.count());
            }
        }
        return count;
    }

    /**
     * get device total
     *
     * @return
     */
    public long findDeviceCount() {
        // Total number of device rows; unlike most methods, this does not guard against a null
        // DAO.
        return mDeviceDao.queryBuilder().count();
    }


    /**
     * update a device
     *
     * @param device
     */
    public void updateDevice(Device device) {
        if (null != mDeviceDao) {

            mDeviceDao.update(device);
        }
    }

    /**
     * update a device roomId
     *
     * @param roomId
     */
    public void updateDevice(long roomId, long deviceId) {
        if (null != mDeviceDao) {
            // findDevice detaches the cache and reloads the row, so only the room id changes and
            // the other fields are written back as they stand in the database. When no device has
            // this id, nothing is written. Note the parameter order: roomId comes before deviceId.
            Device device = findDevice(deviceId);
            if (null != device) {
                device.setRoomId(roomId);
                mDeviceDao.update(device);
            }
        }
    }


    /**
     * delete all
     */
    public void clean() {
        // Empties all four tables one after another, each with its own deleteAll and no shared
        // transaction.
        deleteAllUser();
        deleteAllFamily();
        deleteAllRoom();
        deleteAllDevice();
    }

    private void deleteUserData(long appUserId) {
    }


}
