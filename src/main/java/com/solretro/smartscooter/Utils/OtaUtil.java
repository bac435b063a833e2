/*
 * Checks whether a newer meter firmware package exists for a connected scooter and downloads it
 * into a per-device folder. The constructor creates that folder, requestMeterVersion reads the
 * stored meter version from SPScooter and asks the server for packages, and a matching reply leads
 * to downPack. The result is recorded back in SPScooter as an update flag and a target version
 * under the "meter" type, so SPScooter.init must have run before requestMeterVersion is called.
 */
package com.solretro.smartscooter.Utils;

import android.content.Context;
import android.text.TextUtils;

import com.normevik.greendaolib.bean.Device;
import com.normevik.httplib.device.Scooter.OtaUpGradeDataHttp;
import com.normevik.httplib.device.Scooter.ScooterHttpUtils;
import com.normevik.httplib.device.Scooter.UpgradeData;
import com.normevik.modulebase.utils.TimeUtils;

import java.io.File;
import java.util.List;

public class OtaUtil {
    private String path;
    private String type;

    //创建目录
    public OtaUtil(Context context, Device device) {
        // The folder name joins type, vid and pid with no separator, so type 1, vid 2 and pid 3
        // give the subfolder "123" under the app's external files directory.
        File fileRoot = context.getExternalFilesDir(null);
        type = "" + device.getType() + device.getVid() + device.getPid();
        path = fileRoot.getPath() + File.separator + type;
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * 根据仪表软件名和蓝牙版本号请求升级包
     *
     * @param device
     */

    public void requestMeterVersion(Device device) {
        // Reads the version saved for the current device id; the "--" default stands for no
        // version recorded yet, which ends the request early.
        String versionCode = SPScooter.getInstance().getCurrentMeterVersion();
        if (TextUtils.isEmpty(versionCode) || versionCode.equalsIgnoreCase("--") || !versionCode.contains("S")) {
            return;
        }

        versionCode = versionCode.replace(" ", "");
        // Everything before the first "S" plus the "S" itself is the meter part, so "V1.2 S3.4"
        // becomes "V1.2S3.4" and then "V1.2S".
        String currentMeterVersion = versionCode.split("S")[0] + "S";
        //蓝牙版本
        String currentBleVersion = versionCode.split("S", -1)[1];
        new OtaUpGradeDataHttp(device.getMac() , currentMeterVersion, currentBleVersion, String.valueOf(device.getType()), String.valueOf(device.getVid()), String.valueOf(device.getPid()), TimeUtils.getTimeMS(System.currentTimeMillis(), "-"), "meter", OtaUpGradeDataHttp.Meter_APP_KEY, OtaUpGradeDataHttp.Meter_SECRET, new OtaUpGradeDataHttp.OnUpGradeDataListener() {
            @Override
            public void onSuccess(List<UpgradeData.DataBean.BlePackagesBean> list) {
                try {
                    if (list != null && list.size() > 0) {
                        for (UpgradeData.DataBean.BlePackagesBean ble_packages_bean : list) {
                            // Versions are compared with dots removed and case ignored; with
                            // current "3.4" and packages "3.4" then "3.5", the first clears the
                            // flag and the second starts a download and stops the loop.
                            if (!ble_packages_bean.getVersion().replace(".", "").equalsIgnoreCase(currentBleVersion.replace(".", ""))) {
                                downPack(ble_packages_bean.getDownloadUrl(), "meter", ble_packages_bean.getVersion());
                                SPScooter.getInstance().saveUpdateStatus("meter", true);
                                break;
                            } else {
                                SPScooter.getInstance().saveUpdateStatus("meter", false);
                            }
                        }
                    } else {
                        SPScooter.getInstance().saveUpdateStatus("meter", false);
                    }


                }catch (Exception e){
                    // Any exception while walking the list, such as a package with a null version,
                    // is printed and leaves the last saved flag as it was.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
            }
        });
    }

    /**
     * 下载更新包
     *
     * @param filePath
     * @param deviceType
     * @param sv
     */
    private void downPack(String filePath, String deviceType, String sv) {
        String filePach = "";
        if (deviceType.equals("meter")) {
            // Only the "meter" type gets a target file; every download overwrites the same
            // update.ufw in the device folder.
            filePach = path + File.separator + "update.ufw";
        }

        ScooterHttpUtils.getInstance().downOtaPackage(filePath, filePach, new ScooterHttpUtils.OnDownListener() {
            @Override
            public void onSuccess() {
                SPScooter.getInstance().saveUpdateStatus("meter", true);
                // Stores the package version so later code can tell which version the downloaded
                // file holds.
                SPScooter.getInstance().saveNewUpdateVersion("meter",sv);
            }

            @Override
            public void onFail(String error) {
                SPScooter.getInstance().saveUpdateStatus("meter", false);
            }

            @Override
            public void onDowning(int progress) {

            }
        });


    }

}
