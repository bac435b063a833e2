/*
 * Shows a scanned device passed in the "Info" extra, lets the user rename it, and registers it
 * with the server under the main room of the currently selected home. On a 200 reply the returned
 * device data is completed with the scan's icon URLs and room id, saved to the local database,
 * stored as the current device, and the app returns to ScooterMainActivity. The rename dialog
 * writes into the same ScanDevicesBean that the confirm button reads at click time, so a rename
 * takes effect only if it happens before confirming. Other reply codes and request failures go to
 * HttpCodeIm.
 */
package com.solretro.smartscooter.ScanDevice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solretro.smartscooter.BaseActivity;
import com.solretro.smartscooter.R;
import com.solretro.smartscooter.ScanDevice.Adapter.ScanDevicesBean;
import com.solretro.smartscooter.ScooterMainActivity;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.Room;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.app.bean.HttpDevice;
import com.normevik.httplib.device.DeviceHttpUtils;
import com.normevik.httplib.device.bean.AddDeviceBean;
import com.normevik.modulebase.db.DeviceTableUtils;
import com.normevik.modulebase.dialog.MoveDataDialogFragment;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.utils.DeviceTypeUtils;
import com.normevik.modulebase.utils.GlideShowImgUtil;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.ScreenUtil;
import com.normevik.modulebase.widget.MyTextHintImage;

public class AddDeviceActivity extends BaseActivity {
    private ImageView iv_back;
    private TextView tv_ok;
    private MyTextHintImage tv_rename;
    private ImageView img_bind_device_ok;

    private ScanDevicesBean scanDevicesBean;
    /**
     * Stays 0 when the selected home has no main room, and that 0 is then sent as the room id.
     */
    private long mRoomId;
    private DeviceHttpUtils deviceHttpUtils;
    private MoveDataDialogFragment moveRelationDialog;
    private long appUserId;
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scooter_add_device);
        tv_rename = findViewById(R.id.tv_rename);
        tv_ok = findViewById(R.id.tv_ok);
        iv_back = findViewById(R.id.iv_back);
        img_bind_device_ok = findViewById(R.id.img_bind_device_ok);
        ScreenUtil.setBlackStateBar(getWindow());
        ScreenUtil.setMarginTop(iv_back);
        appUserId = SP.getInstance().getAppUserId();
        token = SP.getInstance().getToken();
        scanDevicesBean = getIntent().getParcelableExtra("Info");
        // Without the extra, no listeners are attached, including the back button's, so the screen
        // shows its layout but no control reacts.
        if (scanDevicesBean == null) {
            return;
        }
        long selectedHomeId = SP.getInstance().getSelectedHomeId();
        Room room = DBHelper.getInstance().findRoomMain(selectedHomeId);
        if (room != null) {
            mRoomId = room.getRoomId();
        }
        tv_rename.setTextHint(scanDevicesBean.getDeviceName());
        // A null big icon URL becomes "" before loading, and the type-based main image is passed
        // as the default picture.
        GlideShowImgUtil.showDefaultImg(this, DeviceTypeUtils.getDeviceMainImage(scanDevicesBean.getType()), scanDevicesBean.getBigIconUrl() == null ? "" : scanDevicesBean.getBigIconUrl(), img_bind_device_ok);
        tv_rename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoveDeviceName();
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is read when the button is clicked, so a rename made earlier is what
                // gets sent; both trailing ids are sent empty.
                addDevice(mRoomId, scanDevicesBean.getMac(), scanDevicesBean.getDeviceName(), scanDevicesBean.getType(), scanDevicesBean.getVid(), scanDevicesBean.getPid(), "", "");
            }
        });
        iv_back.setOnClickListener(v -> finish());
    }

    private void addDevice(long roomId, String mac, String name, int type, int vid, int pid, String attendanceID, String
            openID) {
        // Created on the first add and reused for later attempts.
        if (deviceHttpUtils == null)
            deviceHttpUtils = new DeviceHttpUtils();
        showLoading();
        deviceHttpUtils.postAddDevice(appUserId, token, roomId, name, mac, type, vid, pid, attendanceID, openID, new DeviceHttpUtils.OnAddDeviceListener() {
            @Override
            public void onSuccess(AddDeviceBean addDeviceBean) {
                int code = addDeviceBean.getCode();
                dismissLoading();
                // Only code 200 is handled as success; any other code is passed to HttpCodeIm.
                if (code == 200) {
                    HttpDevice data = addDeviceBean.getData();
                    // The server reply carries no icon URLs or room, so they are copied from the
                    // scan result and the chosen room before conversion to a Device.
                    data.setBingIconUrl(scanDevicesBean.getBigIconUrl());
                    data.setIconUrl(scanDevicesBean.getIconurl());
                    data.setRoomId(roomId);
                    Device device = DeviceTableUtils.getDevice(data);
                    DBHelper.getInstance().addDevice(device);
                    // Saving the new id as current lets the main screen find this device; it is
                    // also sent in the intent extra.
                    SP.getInstance().saveCurrentDeviceId(device.getDeviceId());
                    Intent intent = new Intent(AddDeviceActivity.this, ScooterMainActivity.class);
                    intent.  putExtra("device_id", device.getDeviceId());
                    // 清除目标activity之上的activity,并复用已有的目标activity
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    HttpCodeIm.getInstance().onCode(code);
                }
            }

            @Override
            public void onFailed(AddDeviceBean addDeviceBean) {
                dismissLoading();
                // A failed request is always reported as code 400, whatever the response holds.
                HttpCodeIm.getInstance().onCode(400);
            }
        });
    }

    /**
     * 重命名设备名称
     */
    private void showMoveDeviceName() {
        // The dialog opens prefilled with the current name.
        moveRelationDialog = MoveDataDialogFragment.newInstance()
                .setTitle(getString(R.string.rename_input), null)
                .setContent(scanDevicesBean.getDeviceName(), "", 1)
                .setCancel("", 0)
                .setOk("", 0)
                .setOnDialogListener(new MoveDataDialogFragment.OnDialogListener() {
                    @Override
                    public void tvSucceedListener(View tv, String content) {
                        // Confirmed text replaces the bean's name and the hint, so the next
                        // confirm sends it.
                        scanDevicesBean.setDeviceName(content);
                        tv_rename.setTextHint(scanDevicesBean.getDeviceName());
                    }
                });
        moveRelationDialog.show(getSupportFragmentManager());
    }

}
