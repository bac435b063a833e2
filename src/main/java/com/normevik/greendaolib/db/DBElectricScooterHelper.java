/*
 * Reads and writes ElectricScooterData rows through one DAO, filtering by deviceId and by the day
 * string timeAllDate, and sorting by createTime or by id.
 */
package com.normevik.greendaolib.db;

import com.normevik.greendaolib.bean.ElectricScooterData;
import com.normevik.greendaolib.dao.ElectricScooterDataDao;
import com.normevik.greendaolib.dao.ElectricScooterDataDao.Properties;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The rides of the scooters: synced from the server and recorded on the phone.
 */
public class DBElectricScooterHelper {
    private final ElectricScooterDataDao mDao;

    public DBElectricScooterHelper(ElectricScooterDataDao dao) {
        mDao = dao;
    }

    /** The device's ride with the highest record id, the cursor of the server sync; never null. */
    public List<ElectricScooterData> getElectricScooterNewData(long deviceId) {
        // A list of zero or one element: empty when the device has no rows.
        return mDao.queryBuilder().where(Properties.DeviceId.eq(deviceId)).orderDesc(Properties.Id).limit(1).list();
    }

    public void add(ElectricScooterData data) {
        // A row with the same key is replaced rather than duplicated.
        mDao.insertOrReplace(data);
    }

    public void add(List<ElectricScooterData> list) {
        // Writes the whole list in one transaction.
        mDao.insertOrReplaceInTx(list);
    }

    /** The last ride of each day the device was ridden, the newest day first. */
    public List<ElectricScooterData> getElectricScooterDataByDay(long deviceId) {
        // Rides arrive newest createTime first and LinkedHashMap keeps insertion order, so the
        // first ride seen for a day is its latest, and the days come out newest first. Example: of
        // two rides on one day, the later-created one is kept.
        Map<String, ElectricScooterData> days = new LinkedHashMap<>();
        for (ElectricScooterData data : mDao.queryBuilder().where(Properties.DeviceId.eq(deviceId)).orderDesc(Properties.CreateTime).list()) {
            if (!days.containsKey(data.getTimeAllDate())) {
                days.put(data.getTimeAllDate(), data);
            }
        }
        return new ArrayList<>(days.values());
    }

    /** The device's rides on one day, the latest first. */
    public List<ElectricScooterData> getElectricScooterData(long deviceId, String timeAllDate) {
        return mDao.queryBuilder().where(Properties.DeviceId.eq(deviceId), Properties.TimeAllDate.eq(timeAllDate))
                .orderDesc(Properties.CreateTime).list();
    }

    /** The ride started at createTime, the value the history list hands on. */
    public List<ElectricScooterData> getElectricScooterData(long createTime) {
        // No deviceId filter: rides of several devices with the same createTime all come back.
        return mDao.queryBuilder().where(Properties.CreateTime.eq(createTime)).list();
    }
}
