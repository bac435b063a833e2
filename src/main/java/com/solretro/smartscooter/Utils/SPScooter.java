/*
 * Wraps one private SharedPreferences file named "Scooter" as a process-wide singleton that holds
 * scooter settings and status. Apart from the device id itself, every key is prefixed with the
 * decimal form of mDeviceId, so each scooter gets its own set of values in the same file. init
 * must run before getInstance returns anything but null, and setDeviceId must be called on this
 * instance to select the scooter: mDeviceId starts at -1 and is not loaded from storage, so until
 * then reads and writes go to keys beginning with "-1".
 */
package com.solretro.smartscooter.Utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPScooter {
    private static SPScooter instance;
    private SharedPreferences sp;
    private static final String DeviceId = "DeviceId";
    /**
     * In-memory copy of the selected device id used as the key prefix; getDeviceId reads the
     * stored value instead and can differ from this field before setDeviceId runs.
     */
    private long mDeviceId = -1;//当前存储到SP

    private SPScooter(Context context) {
        sp = context.getSharedPreferences("Scooter", Context.MODE_PRIVATE);
    }

    public static SPScooter getInstance() {
        return instance;
    }

    /**
     * Double-checked locking makes only the first init create the instance; later calls with
     * another context are ignored, and only the SharedPreferences object obtained from the context
     * is kept.
     */
    public static void init(Context context) {
        if (instance == null) {
            synchronized (SPScooter.class) {
                if (instance == null) {
                    instance = new SPScooter(context);
                }
            }
        }
    }

    public void setDeviceId(long deviceId) {
        SharedPreferences.Editor ed = sp.edit();
        ed.putLong(DeviceId, deviceId);
        // Updated before the edit is applied so that calls made right after this one already use
        // the new prefix.
        mDeviceId = deviceId;
        apply(ed);
    }

    public long getDeviceId() {
        return sp.getLong(DeviceId, -1);
    }

    /**
     * Every setter ends here; if apply throws, the same edits are written with a blocking commit
     * instead.
     */
    private void apply(SharedPreferences.Editor spe) {
        try {
            spe.apply();
        } catch (Exception e) {
            spe.commit();
            e.printStackTrace();
        }
    }

    /**
     * 保存启动模式
     *
     * @param mode
     */
    public void saveStartUpMode(int mode) {
        SharedPreferences.Editor ed = sp.edit();
        // With device id 42 the key becomes "42StartUpMode"; the other per-device keys below are
        // built the same way.
        ed.putInt(mDeviceId + "StartUpMode", mode);
        apply(ed);
    }

    public int getStartUpMode() {
        return sp.getInt(mDeviceId + "StartUpMode", ScooterUtils.ZEARSPEED);
    }

    /**
     * 保存公英制
     *
     * @param mode
     */
    public void saveUnitMode(int mode) {
        SharedPreferences.Editor ed = sp.edit();
        ed.putInt(mDeviceId + "UnitMode", mode);
        apply(ed);
    }

    public int getUnitMode() {
        return sp.getInt(mDeviceId + "UnitMode", ScooterUtils.UNITMETRIC);
    }

    /**
     * 巡航
     *
     * @param mode
     */
    public void saveCruise(int mode) {
        SharedPreferences.Editor ed = sp.edit();
        ed.putInt(mDeviceId + "Cruise", mode);
        apply(ed);
    }

    public int getCruise() {
        return sp.getInt(mDeviceId + "Cruise", ScooterUtils.CRUISE_OFF);
    }


    /**
     * 保存密码
     *
     * @param paw
     */
    public void savePassword(String paw) {
        SharedPreferences.Editor ed = sp.edit();
        ed.putString(mDeviceId + "password", paw);
        apply(ed);
    }


    public String getPassword() {
        return sp.getString(mDeviceId + "password", "");
    }

    /**
     * 保存改变后的密码
     *
     * @param paw
     */
    public void saveAfterPassword(String paw) {
        SharedPreferences.Editor ed = sp.edit();
        ed.putString(mDeviceId + "Afterpassword", paw);
        apply(ed);
    }

    public String getAfterPassword() {
        return sp.getString(mDeviceId + "Afterpassword", "");
    }

    /**
     * 保存电量
     *
     * @param battery
     */
    public void saveBattery(int battery) {
        SharedPreferences.Editor ed = sp.edit();
        ed.putInt(mDeviceId + "battery", battery);
        apply(ed);
    }

    public int getBattery() {
        // -1 is returned when no battery level has been stored for the selected device.
        return sp.getInt(mDeviceId + "battery", -1);
    }

    /**
     * 保存总里程
     *
     * @param allDistance
     */
    public void saveAllDistance(String allDistance) {
        SharedPreferences.Editor ed = sp.edit();
        ed.putString(mDeviceId + "AllDistance", allDistance);
        apply(ed);
    }

    public String getAllDistance() {
        // String values default to "--" for nothing stored; OtaUtil treats a "--" meter version as
        // no version to check.
        return sp.getString(mDeviceId + "AllDistance", "--");
    }


    /**
     * 保存当前设备是否是第一次连接
     */
    public void saveFirstUseStatus(boolean status) {
        SharedPreferences.Editor ed = sp.edit();
        ed.putBoolean(mDeviceId + "FirstUse", status);
        apply(ed);
    }

    public boolean isFirstUse() {
        return sp.getBoolean(mDeviceId + "FirstUse", true);
    }

    /**
     * 保存仪表版本号
     *
     * @param version
     */
    public void saveCurrentMeterVersion(String version) {
        SharedPreferences.Editor ed = sp.edit();
        ed.putString(mDeviceId + "MeterVersion", version);
        apply(ed);

    }

    public String getCurrentMeterVersion() {
        return sp.getString(mDeviceId + "MeterVersion", "--");
    }

    /**
     * 保存设备更新状态
     *
     * @param status
     */
    public void saveUpdateStatus(String type,boolean status) {
        SharedPreferences.Editor ed = sp.edit();
        // The type string is appended to the key, so each firmware type keeps its own flag, such
        // as "42UpdateStatusmeter".
        ed.putBoolean(mDeviceId + "UpdateStatus" + type, status);
        apply(ed);
    }

    public boolean getUpdateStatus(String type) {
        return sp.getBoolean(mDeviceId + "UpdateStatus" + type, false);
    }


    /**
     * 保存控制器版本号
     *
     * @param version
     */
    public void saveControllerVersion(String version) {
        SharedPreferences.Editor ed = sp.edit();
        ed.putString(mDeviceId + "Controller", version);
        apply(ed);
    }

    public String getControllerVersion() {
        return sp.getString(mDeviceId + "Controller", "--");
    }

    /**
     * 保存需要更新的版本号
     *
     * @param version
     */
    public void saveNewUpdateVersion(String type, String version) {
        SharedPreferences.Editor ed = sp.edit();
        ed.putString(mDeviceId + "UpdateVersion" + type, version);
        apply(ed);
    }

    public String getNewUpdateVersion(String type) {
        // Stays empty until a download succeeds in OtaUtil.
        return sp.getString(mDeviceId + "UpdateVersion" + type, "");
    }

    public void saveNewUpDataMeterVersionCode(String meterVersionCode) {
        SharedPreferences.Editor ed = sp.edit();
        ed.putString(mDeviceId + "NewMeterCodeVersion", meterVersionCode);
        apply(ed);
    }

    public String getNewUpDataMeterVersionCode() {
        // Unlike the other string getters, this default is null, so callers must check for null
        // rather than an empty string.
        return sp.getString(mDeviceId + "NewMeterCodeVersion", null);
    }

    /**
     * 保存是否刷机
     * @param status
     */
    public void saveIsOta(boolean status) {
        SharedPreferences.Editor ed = sp.edit();
        ed.putBoolean(mDeviceId + "isOta", status);
        apply(ed);
    }

    public boolean isOta() {
        return sp.getBoolean(mDeviceId + "isOta", false);
    }



}
