/*
 * Exercises the database helper singleton under Robolectric: users, families, rooms and devices,
 * scooter ride records, and opening an older database file. setUp initialises DBHelper with the
 * test Application and takes the shared instance. tearDown nulls that instance through
 * Statics.reset, so each test starts from a fresh init. Within each test the steps depend on rows
 * written by earlier steps, so their order matters. The device and ride builders fill only the
 * fields the queries compare or return.
 */
package com.normevik.greendaolib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.ElectricScooterData;
import com.normevik.greendaolib.bean.Family;
import com.normevik.greendaolib.bean.Room;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.dao.DaoMaster;
import com.normevik.greendaolib.dao.DaoSession;
import com.normevik.greendaolib.db.DBElectricScooterHelper;
import com.normevik.greendaolib.db.DBHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {
    private DBHelper db;

    @Before
    public void setUp() {
        // init has to run before getInstance, and it runs again in every test because tearDown
        // clears the instance field.
        DBHelper.init(RuntimeEnvironment.getApplication());
        db = DBHelper.getInstance();
    }

    @After
    public void tearDown() {
        // Statics.reset sets DBHelper's static instance to null by reflection, along with the
        // other listed singletons.
        com.normevik.harness.Statics.reset();
    }

    /**
     * Package-private so other tests in this package can reuse it.
     */
    static Device device(long id, long roomId, String mac, int type) {
        Device d = new Device();
        d.setDeviceId(id);
        d.setRoomId(roomId);
        d.setMac(mac);
        d.setType(type);
        d.setCreateTime("1700000000000");
        return d;
    }

    private static Room room(long roomId, long homeId, int flag) {
        Room r = new Room();
        r.setRoomId(roomId);
        r.setHomeId(homeId);
        r.setRoomFlag(flag);
        return r;
    }

    @Test
    public void storesAndFindsUsersRoomsAndDevices() {
        User main = new User();
        main.setSubUserId(7);
        main.setAppUserId(3);
        main.setUserFlag(1);
        main.setNickname("Ann");
        User sub = new User();
        sub.setSubUserId(8);
        db.addUser(Arrays.asList(main, sub));
        // sub has no userFlag set, so the only user flagged 1 is main, and that is the one the
        // test expects back.
        assertEquals("Ann", db.findUserMain().getNickname());
        User found = db.findUserId(7);
        found.setNickname("Bo");
        // updateUser writes the changed nickname, and findUserMain reads it back from the store.
        db.updateUser(found);
        assertEquals("Bo", db.findUserMain().getNickname());
        db.updateUser(new User()); // an unknown user, as a first login may hand it, changes nothing
        // Still two users, so the update with a blank User inserted nothing.
        assertEquals(2, db.findUser().size());

        Family family = new Family();
        family.setHomeId(1);
        family.setAppUserId(3);
        family.setHomeFlag(1);
        db.addFamily(family);
        // Room 10 carries flag 1 and room 11 flag 0, so findRoomMain(1) is expected to give room
        // 10.
        db.addRoom(Arrays.asList(room(10, 1, 1), room(11, 1, 0)));
        db.addDevice(device(100, 11, "AA:BB", 51));
        db.addDevice(device(101, 10, "AA:CC", 70));
        // Device 100 sits in room 11, and devices 101 and 102 sit in room 10, with types 51, 70
        // and 12.
        db.addDevice(device(102, 10, "AA:DD", 12));

        assertEquals(10, db.findRoomMain(1).getRoomId());
        assertEquals("AA:BB", db.findDevice(100L).getMac());
        assertEquals(101, db.findDevice("AA:CC").getDeviceId());
        // appUserId 3 owns family 1, which holds both rooms, so all three devices count. appUserId
        // 4 owns no family, so none do.
        assertEquals(3, db.findUserDeviceListSQL(3).size());
        assertEquals(0, db.findUserDeviceListSQL(4).size());
        // Types 51 and 70 match devices 100 and 101, giving 2, and leaving out device 100 gives 1.
        // With type 51 alone only device 100 matches, so leaving it out gives 0.
        assertEquals(2, db.findDeviceNew(51, 70).size());
        assertEquals(1, db.findDeviceNoEqualDeviceId(100, 51, 70).size());
        assertEquals(1, db.findDeviceNew(51).size());
        assertEquals(0, db.findDeviceNoEqualDeviceId(100, 51).size());

        // removing a room moves its devices into the home's main room
        db.deleteRoom(11, 1);
        // Device 100 was in room 11, and room 10 is home 1's room with flag 1.
        assertEquals(10, db.findDevice(100L).getRoomId());
        assertNull(db.findRoom(11));

        db.deleteDevice(db.findDevice(102L));
        assertNull(db.findDevice(102L));

        DBHelper.getDbElectricScooterHelper().add(ride(1, 100, 1000L, "2024-01-01"));
        // The test expects clean to empty users and devices but keep the ride rows, so device
        // 100's ride is still found afterwards.
        db.clean();
        assertNull(db.findUserMain());
        assertEquals(0, db.findDeviceCount());
        assertEquals(1, DBHelper.getDbElectricScooterHelper().getElectricScooterNewData(100).size());
    }

    /**
     * Distance is fixed at 1.5, so a changed distance shows when a row has been replaced.
     */
    static ElectricScooterData ride(long id, long deviceId, long createTime, String day) {
        ElectricScooterData data = new ElectricScooterData();
        data.setId(id);
        data.setDeviceId(deviceId);
        data.setCreateTime(createTime);
        data.setTimeAllDate(day);
        data.setDistance(1.5f);
        return data;
    }

    @Test
    public void ridesByDayAndDetail() {
        DBElectricScooterHelper rides = DBHelper.getDbElectricScooterHelper();
        // A device with no rides gives an empty list, not null.
        assertTrue(rides.getElectricScooterNewData(5).isEmpty());
        // The rides go in out of order. Ride 4 belongs to device 6 and checks that the queries
        // filter by device.
        rides.add(Arrays.asList(ride(3, 5, 3000L, "2024-01-02"), ride(1, 5, 1000L, "2024-01-01"),
                ride(2, 5, 2000L, "2024-01-01"), ride(4, 6, 500L, "2024-01-01")));
        // Adding an empty list is expected to change nothing and not throw.
        rides.add(Collections.emptyList());

        // One entry per day, newest day first. The two 2024-01-01 rides of device 5 fold into one
        // entry, and device 6's ride is left out.
        List<ElectricScooterData> days = rides.getElectricScooterDataByDay(5);
        assertEquals(2, days.size());
        assertEquals("2024-01-02", days.get(0).getTimeAllDate());
        assertEquals("2024-01-01", days.get(1).getTimeAllDate());

        List<ElectricScooterData> day = rides.getElectricScooterData(5, "2024-01-01");
        assertEquals(2, day.size());
        // Of rides 1 (createTime 1000) and 2 (createTime 2000), the later one comes first.
        assertEquals(2000L, day.get(0).getCreateTime());

        assertEquals(2, rides.getElectricScooterData(2000L).get(0).getId());
        // Ride 3 has the highest createTime of device 5, 3000, so it is the newest.
        assertEquals(3, rides.getElectricScooterNewData(5).get(0).getId());

        // Adding id 3 again with distance 9 is expected to replace the row, not add a second one
        // at createTime 3000.
        ElectricScooterData again = ride(3, 5, 3000L, "2024-01-02");
        again.setDistance(9f);
        rides.add(again);
        assertEquals(9f, rides.getElectricScooterData(3000L).get(0).getDistance(), 0f);
        assertEquals(1, rides.getElectricScooterData(3000L).size());
    }

    @Test
    public void upgradeKeepsRowsAndAddsMissingTables() {
        Context context = RuntimeEnvironment.getApplication();
        // Builds an older database file by hand. Its USER table has only three columns, and one of
        // them, EXTRA, is not in the current entity.
        SQLiteDatabase old = context.openOrCreateDatabase("old.db", 0, null);
        old.execSQL("CREATE TABLE \"USER\" (\"SUB_USER_ID\" INTEGER PRIMARY KEY NOT NULL, \"NICKNAME\" TEXT, \"EXTRA\" TEXT)");
        old.execSQL("INSERT INTO USER (SUB_USER_ID, NICKNAME, EXTRA) VALUES (5, 'Old', 'x')");
        old.setVersion(90);
        old.close();

        // Opening through DaoMaster has to keep row 5, add the columns and tables the file lacks,
        // and cope with the extra EXTRA column.
        DaoSession session = DaoMaster.newDevSession(context, "old.db");
        User user = session.getUserDao().load(5L);
        assertEquals("Old", user.getNickname());
        // Columns added to the old table read as their defaults: 0 for the int flag and null for
        // sex.
        assertEquals(0, user.getUserFlag());
        assertNull(user.getSex());
        // Tables the old file never had exist afterwards and are empty.
        assertEquals(0, session.getTempHumidityDao().count());
        assertEquals(0, session.getDeviceDao().count());
    }
}
