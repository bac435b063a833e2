package com.normevik.httplib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.normevik.harness.HostTest;
import com.normevik.httplib.device.Scooter.OtaUpGradeDataHttp;
import com.normevik.httplib.device.Scooter.ScooterHttpUtils;
import com.normevik.httplib.device.Scooter.UpgradeData;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class ServerClientTest extends HostTest {

    @Test
    public void firmwareIsOfferedAndDownloaded() throws Exception {
        byte[] image = "M1.1S1.1\nfirmware".getBytes();
        // The same TYPE, VID and PID as HostTest's scooter, so the upgrade query below matches
        // this entry.
        server.putFirmware(TYPE, VID, PID, "1.1", image);
        AtomicReference<List<UpgradeData.DataBean.BlePackagesBean>> packages = new AtomicReference<>();
        new OtaUpGradeDataHttp(SCOOTER_MAC, "M1.0S", "1.0", "" + TYPE, "" + VID, "" + PID, "2024-01-01 10:00:00", "meter",
                OtaUpGradeDataHttp.Meter_APP_KEY, OtaUpGradeDataHttp.Meter_SECRET, new OtaUpGradeDataHttp.OnUpGradeDataListener() {
            @Override
            public void onSuccess(List<UpgradeData.DataBean.BlePackagesBean> list) {
                packages.set(list);
            }

            @Override
            public void onFail() {
            }
        });
        waitFor(() -> packages.get() != null);
        assertEquals("1.1", packages.get().get(0).getVersion());
        // The download goes into the app's cache directory, and the bytes are then read back from
        // there.
        File file = new File(app.getCacheDir(), "update.ufw");
        AtomicReference<String> result = new AtomicReference<>();
        ScooterHttpUtils.OnDownListener listener = new ScooterHttpUtils.OnDownListener() {
            @Override
            public void onSuccess() {
                result.set("ok");
            }

            @Override
            public void onFail(String error) {
                result.set("fail");
            }

            @Override
            public void onDowning(int progress) {
            }
        };
        ScooterHttpUtils.getInstance().downOtaPackage(packages.get().get(0).getDownloadUrl(), file.getPath(), listener);
        waitFor(() -> result.get() != null);
        assertEquals("ok", result.get());
        assertArrayEquals(image, Files.readAllBytes(file.toPath()));
        // Cleared so that the second wait sees the second download's outcome, not the first "ok".
        result.set(null);
        // The server holds nothing at this path, so the download is expected to report fail into
        // the same file path.
        ScooterHttpUtils.getInstance().downOtaPackage(server.url() + "/files/none.ufw", file.getPath(), listener);
        waitFor(() -> result.get() != null);
        assertEquals("fail", result.get());
    }
}
