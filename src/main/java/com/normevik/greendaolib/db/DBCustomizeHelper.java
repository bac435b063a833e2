/*
 * Keeps one CustomizeInfo row per (type, vid, pid) triple for writes made through
 * addCustomizeInfo, by looking the triple up before each write and reusing the found row's id.
 */
package com.normevik.greendaolib.db;

import com.normevik.greendaolib.bean.CustomizeInfo;
import com.normevik.greendaolib.dao.CustomizeInfoDao;

import java.util.List;

/**
 * Caches the customisation info of each device model (type, vid, pid).
 */
public class DBCustomizeHelper {
    private final CustomizeInfoDao mCustomizeInfoDao;

    public DBCustomizeHelper(CustomizeInfoDao customizeInfoDao) {
        mCustomizeInfoDao = customizeInfoDao;
    }

    /** The cached info of a model, or null. */
    public CustomizeInfo findCustomizeInfo(int type, int vid, int pid) {
        // All three conditions must match; when several rows match, the first one returned wins,
        // as no order is set.
        List<CustomizeInfo> list = mCustomizeInfoDao.queryBuilder()
                .where(CustomizeInfoDao.Properties.Type.eq(type), CustomizeInfoDao.Properties.Vid.eq(vid), CustomizeInfoDao.Properties.Pid.eq(pid))
                .list();
        return list.isEmpty() ? null : list.get(0);
    }

    /** Stores the info of a model, replacing what was cached for it. */
    public void addCustomizeInfo(CustomizeInfo info) {
        CustomizeInfo old = findCustomizeInfo(info.getType(), info.getVid(), info.getPid());
        // Taking the old row's id makes insertOrReplace overwrite that row; otherwise any id the
        // caller set is cleared. The caller's info object is modified.
        info.setId(old != null ? old.getId() : null);
        mCustomizeInfoDao.insertOrReplace(info);
    }
}
