/*
 * Shared constants for the scooter module: integer codes, some used as activity request codes, and
 * local broadcast action strings.
 */
package com.solretro.smartscooter;

public class ScooterConfig {
    public static final int SCAN = 0x02;
    public static final int CheckTotalDistance = 0x04;
    public static final int VERSION = 0x8;
    public static final int AFTER_THE_PASSWORD = 0x9;
    public static final int OPEN_LIGHT = 0x0A;
    public static final int CLOSE_LIGHT = 0x0B;
    public static final int CHECK_PAW = 17;
    /**
     * MyDeviceActivity passes this as the request code when it opens the factory reset screen.
     */
    public static final int RESTORE_FACTORY = 18;
    public static final int CONTROL_VERSION = 19;
    public static final int UP_HISTORY_RECORD = 20;
    public static final int FIRST_CHANGE_PAW = 21;
    public static final int ActivityResult_Constraint_Update = 111;
    public static final String UPDATAHISTORY = "aicare.net.modulescooter.updatahistory";//刷新历史数据
    /**
     * Serves both as the broadcast action and as the key of its boolean connected extra.
     */
    public static final String connect_status = "aicare.net.modulescooter.connect_status";
    public static final String RESCAN = "aicare.net.modulescooter.rescan";//重新扫描

    public static final String SHOW_FIND_PAW = "showfindpaw";
    public static final String SHOWHISTORY = "aicare.net.modulescooter.showhistory";
    public static final String RESETFFACTORY = "aicare.net.modulescooter.RESETFFACTORY";
}
