/*
 * Decoded answer of the firmware check made by OtaUpGradeDataHttp, which reads code from
 * BaseHttpBean and passes data.blePackages on. Each package entry carries a version string and a
 * download address.
 */
package com.normevik.httplib.device.Scooter;

import com.normevik.httplib.BaseHttpBean;

import java.util.List;

/** The firmware packages the server offers for a device. */
public class UpgradeData extends BaseHttpBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<BlePackagesBean> blePackages;

        public List<BlePackagesBean> getBlePackages() {
            return blePackages;
        }

        public static class BlePackagesBean {
            private String version;
            private String downloadUrl;

            public String getVersion() {
                return version;
            }

            public String getDownloadUrl() {
                return downloadUrl;
            }
        }
    }
}
