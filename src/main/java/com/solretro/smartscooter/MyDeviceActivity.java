/*
 * Shows and edits the settings of the current scooter. It loads the device record from the local
 * database by the saved current id, fills the screen from stored preferences, and sends start-up
 * mode, unit and cruise changes through the SkateboardDevice singleton. Values the scooter reports
 * arrive in deviceStatus and pass through updateStatus, which saves to SPScooter and redraws only
 * the fields that changed. A connect_status broadcast shows or hides a cover view that blocks
 * settings while disconnected. Rename and remove go through DeviceHttpUtils; on success they
 * update or delete the local record and broadcast a refresh.
 */
package com.solretro.smartscooter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.net.aicare.modulecustomize.CustomizeLayoutUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.solretro.smartscooter.Dialong.SelectDialog;
import com.solretro.smartscooter.Setting.AboutDeviceActivity;
import com.solretro.smartscooter.Setting.PwdSetting.ScooterPwdSettingActivity;
import com.solretro.smartscooter.Setting.ResetFactoryActivity;
import com.solretro.smartscooter.Utils.SPScooter;
import com.solretro.smartscooter.Utils.ScooterUtils;
import com.solretro.smartscooter.ble.SkateboardDevice;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.device.DeviceHttpUtils;
import com.normevik.httplib.device.bean.DeleteDeviceBean;
import com.normevik.httplib.device.bean.UpdateDeviceBean;
import com.normevik.modulebase.config.BroadcastConfig;
import com.normevik.modulebase.dialog.HintDataDialogFragment;
import com.normevik.modulebase.dialog.LoadingIosDialogFragment;
import com.normevik.modulebase.dialog.MoveDataDialogFragment;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.utils.DeviceTypeUtils;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.ScreenUtil;
import com.normevik.modulebase.utils.TextUtils;

/**
 * Handles clicks on its own views, the SelectDialog item callback and both SkateboardDevice
 * notification interfaces; both device registrations are cleared in onDestroy.
 */
public class MyDeviceActivity extends BaseActivity implements View.OnClickListener, SelectDialog.OnClickListener, SkateboardDevice.onNotifyDataSetting, SkateboardDevice.onNotifyDataDevice {
    /**
     * Loaded in initData; the rename and delete paths read its id, MAC, type, vid and pid.
     */
    private Device mDevice;
    private TextView tv_mac;
    private LoadingIosDialogFragment mDialogFragment;
    private DeviceHttpUtils deviceHttpUtils;
    private ImageView iv_scooter, iv_back;
    private TextView tv_detail, startup_setting, unit, recover_default, tv_startup, tv_password, tv_unit, tv_remove_device, tv_title;
    private SelectDialog selectDialog;
    /**
     * startUpMode, unitMode and mCruiseSwitchState mirror the values stored in SPScooter;
     * updateStatus compares incoming values against them to decide what to save and redraw.
     */
    private int startUpMode;
    private int unitMode;
    private View v_no_connect;
    /**
     * Starts from the launching intent's "connectStatus" extra, which is false when absent, and
     * follows later connect_status broadcasts.
     */
    private boolean mConnect;
    private int mCruiseSwitchState;
    private ConstraintLayout cons_cruise;
    private Switch sw_cruise;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_scooter_setting);
        mConnect = getIntent().getBooleanExtra("connectStatus", false);
        // Order matters: findView binds the cruise switch that initSPData sets, and initData reads
        // the startUpMode and unitMode that initSPData loads, so the labels show the stored modes.
        findView();
        initSPData();
        initData();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ScooterConfig.connect_status);
        // The receiver stays registered for the whole activity lifetime and is unregistered in
        // onDestroy.
        registerReceiver(broadcastReceiver, intentFilter);
        ScreenUtil.setBlackStateBar(getWindow());
        ScreenUtil.setMarginTop(tv_title);
        // Registers for device info and asks the scooter which features it supports; the answer
        // arrives in onDeviceSupportInfo and decides whether the cruise row is shown.
        if (SkateboardDevice.getInstance() != null) {
            SkateboardDevice.getInstance().setOnNotifyDataDevice(this);
            SkateboardDevice.getInstance().checkDeviceSupport();
        }
    }

    private void findView() {
        iv_scooter = findViewById(R.id.iv_scooter);
        tv_mac = findViewById(R.id.tv_mac);
        tv_detail = findViewById(R.id.tv_detail);
        startup_setting = findViewById(R.id.startup_setting);
        unit = findViewById(R.id.unit);
        recover_default = findViewById(R.id.recover_default);
        tv_startup = findViewById(R.id.tv_startup);
        tv_password = findViewById(R.id.tv_password);
        tv_unit = findViewById(R.id.tv_unit);
        tv_remove_device = findViewById(R.id.tv_remove_device);
        v_no_connect = findViewById(R.id.v_no_connect);
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        cons_cruise = findViewById(R.id.cons_cruise);
        sw_cruise = findViewById(R.id.sw_cruise);
        tv_mac.setOnClickListener(this);
        startup_setting.setOnClickListener(this);
        unit.setOnClickListener(this);
        recover_default.setOnClickListener(this);
        tv_remove_device.setOnClickListener(this);
        v_no_connect.setOnClickListener(this);
        tv_password.setOnClickListener(this);
        tv_detail.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        cons_cruise.setOnClickListener(this);
    }

    private void initData() {
        // The device is found by the id saved as current; a matching record must exist when this
        // screen opens, since its fields are read right away.
        mDevice = DBHelper.getInstance().findDevice(SP.getInstance().getCurrentDeviceId());
        iv_scooter.setImageResource(DeviceTypeUtils.getDeviceBindImage(mDevice.getType()));
        CustomizeLayoutUtils customizeLayoutUtils = new CustomizeLayoutUtils();
        customizeLayoutUtils.init(this, iv_scooter, SP.getInstance().getAppUserId(), SP.getInstance().getToken(), mDevice.getType(), mDevice.getVid(), mDevice.getPid());
        // The title shows the device name with a second line of "Mac: " plus its address; the same
        // call is repeated after a rename.
        tv_mac.setText(TextUtils.setTitleText(this, mDevice.getDeviceName(), getResources().getColor(R.color.blackTextColor), 14, "Mac: " + mDevice.getMac(), true, true));
        tv_startup.setText(getString(ScooterUtils.getStartUpModeStr(startUpMode)));
        tv_unit.setText(getString(ScooterUtils.getUnitModeStr(unitMode)));
        // Applies the initial connection state, which also registers or releases the settings
        // callback.
        isConnectView(mConnect);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the factory reset screen returns RESULT_OK, this screen closes too.
        if (requestCode == ScooterConfig.RESTORE_FACTORY && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }


    @Override
    public void OnItemClick(int type, int mode) {
        // Without a device instance nothing is sent and nothing is saved.
        if (SkateboardDevice.getInstance() == null) {
            return;
        }
        // type tells which dialog answered: SPEED carries a start-up mode and UNIT a unit mode.
        // The command goes to the scooter first, then updateStatus saves and redraws, keeping the
        // other two values as they are.
        if (SelectDialog.SPEED == type) {
            SkateboardDevice.getInstance().setZeroStart(mode == ScooterUtils.ZEARSPEED);
            updateStatus(unitMode, mode, mCruiseSwitchState);
        } else if (SelectDialog.UNIT == type) {
            SkateboardDevice.getInstance().setUnit(mode == ScooterUtils.UNITMETRIC);
            updateStatus(mode, startUpMode, mCruiseSwitchState);
        }

    }

    private void showMoveName() {
        MoveDataDialogFragment.newInstance().setTitle(getString(R.string.rename_input), "").setOk("", 0).
                setContent(mDevice.getDeviceName(), "", 1).
                setOnDialogListener(new MoveDataDialogFragment.OnDialogListener() {
                    @Override
                    public void tvSucceedListener(View v, String text) {
                        // Only a zero-length name is rejected; a name made of spaces passes and is
                        // sent.
                        if (text.isEmpty()) {
                            MyToast.makeText(MyDeviceActivity.this, getResources().getString(R.string.input_device_name_txt),
                                    Toast.LENGTH_SHORT);
                            return;
                        }
                        updateDevices(text);
                    }

                    @Override
                    public void tvCancelListener(View v) {
                    }
                }).show(getSupportFragmentManager());
    }

    private void showDeleteDialog() {
        // The dialog's ok button carries the cancel label and its cancel button carries the red ok
        // label, so deletion runs from tvCancelListener below.
        HintDataDialogFragment.newInstance().setTitle(getString(R.string.delete_device_tips_title)).
                setContent("    ", true, 0).
                setOk(getResources().getString(R.string.cancel_bt), 0).
                setCancel(getResources().getString(R.string.ok_bt),
                        getResources().getColor(R.color.publicWarningRed)).
                setOnDialogListener(new HintDataDialogFragment.OnDialogListener() {

                    @Override
                    public void tvCancelListener(View v) {
                        // The scooter is disconnected before the server delete is requested; the
                        // loading dialog stays up until the request answers.
                        showLoading();
                        if (SkateboardDevice.getInstance() != null) {
                            SkateboardDevice.getInstance().disConnect();
                        }
                        deleteDevice();
                    }

                    @Override
                    public void tvSucceedListener(View v) {

                    }
                }).show(getSupportFragmentManager());
    }

    private void deleteDevice() {
        // One DeviceHttpUtils instance is created on first use and shared by delete and rename.
        if (deviceHttpUtils == null) {
            deviceHttpUtils = new DeviceHttpUtils();
        }
        deviceHttpUtils.postDeleteDevice(mDevice.getDeviceId(), new DeviceHttpUtils.OnDeleteDeviceListener() {
            @Override
            public void onSuccess(DeleteDeviceBean bean) {
                // After the server confirms the delete, the stored scooter password is cleared and
                // first-use status is set again before the local cleanup in del.
                SPScooter.getInstance().savePassword("");
                SPScooter.getInstance().saveFirstUseStatus(true);
                dismissLoading();
                del();
            }

            @Override
            public void onFailed(DeleteDeviceBean bean) {
                // On failure the local record and the current device id stay as they were, apart
                // from the disconnect already sent.
                dismissLoading();
                MyToast.makeText(MyDeviceActivity.this, R.string.electric_scooter_del_device_fail, Toast.LENGTH_SHORT);
            }
        });
    }

    private void del() {
        // Sets the current device id to -1 and deletes the record, then asks listeners to refresh
        // the device list and opens the main screen through ARouter before closing.
        SP.getInstance().saveCurrentDeviceId(-1L);
        DBHelper.getInstance().deleteDevice(mDevice);
        dismissLoading();
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_LIST));
        ARouter.getInstance().build("/app/MainActivity").navigation();
        finish();
    }

    @Override
    public void showLoading() {
        // A single loading dialog is created once and reused for every request.
        if (mDialogFragment == null) {
            mDialogFragment = new LoadingIosDialogFragment();
        }
        mDialogFragment.show(getSupportFragmentManager());
    }

    @Override
    public void dismissLoading() {
        // Dismisses only while the dialog reports itself as showing.
        if (mDialogFragment != null && mDialogFragment.isShow()) {
            mDialogFragment.dismiss();
        }
    }

    private void updateDevices(String deviceName) {
        showLoading();
        if (deviceHttpUtils == null) {
            deviceHttpUtils = new DeviceHttpUtils();
        }
        deviceHttpUtils.postUpdateDevice(SP.getInstance().getAppUserId(),
                SP.getInstance().getToken(),
                mDevice.getDeviceId(),
                mDevice.getRoomId(),
                deviceName,
                mDevice.getMac(),
                mDevice.getType(),
                mDevice.getVid(),
                mDevice.getPid(),
                new DeviceHttpUtils.OnUpdateDeviceListener() {
                    @Override
                    public void onSuccess(UpdateDeviceBean bean) {
                        dismissLoading();
                        // The new name is applied to the in-memory device, the title and the
                        // database only after the server accepts it; REFRESH_DEVICE_DATA then lets
                        // other screens reload.
                        mDevice.setDeviceName(deviceName);
                        tv_mac.setText(TextUtils.setTitleText(MyDeviceActivity.this, mDevice.getDeviceName(), getResources().getColor(R.color.blackTextColor), 14, "Mac: " + mDevice.getMac(), true, true));
                        DBHelper.getInstance().updateDevice(mDevice);
                        LocalBroadcastManager.getInstance(MyDeviceActivity.this).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));
                    }

                    @Override
                    public void onFailed(UpdateDeviceBean bean) {
                        dismissLoading();
                        // On failure the new name is not applied, and the device record is saved
                        // with its previous name.
                        DBHelper.getInstance().updateDevice(mDevice);
                    }
                });
    }

    /**
     * Reads the three modes from SPScooter; the cruise switch is checked only when the stored
     * state is 1.
     */
    public void initSPData() {
        startUpMode = SPScooter.getInstance().getStartUpMode();
        unitMode = SPScooter.getInstance().getUnitMode();
        mCruiseSwitchState = SPScooter.getInstance().getCruise();
        sw_cruise.setChecked(mCruiseSwitchState == 1);
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra uses the same key as the action, and a broadcast without it is read as
            // disconnected.
            mConnect = intent.getBooleanExtra(ScooterConfig.connect_status, false);
            isConnectView(mConnect);
        }
    };

    private void isConnectView(boolean connectStatus) {
        mConnect = connectStatus;
        // When connected, this activity takes the settings callback and hides the cover. When
        // disconnected, it shows the cover, whose click shows a please-connect toast, and releases
        // the callback.
        if (connectStatus) {
            SkateboardDevice.getInstance().setmOnNotifyDataSetting(this);
            v_no_connect.setVisibility(View.GONE);
        } else {
            v_no_connect.setVisibility(View.VISIBLE);
            if (SkateboardDevice.getInstance() != null) {
                SkateboardDevice.getInstance().setmOnNotifyDataSetting(null);
            }
        }
    }

    @Override
    public void deviceStatus(int startUpMode, int unitMode, int cruiseSwitchState) {
        // The device reports start-up mode first, but updateStatus takes unit mode first, hence
        // the swapped order.
        updateStatus(unitMode, startUpMode, cruiseSwitchState);
    }

    @Override
    public void onDeviceSupportInfo(boolean isSupportUnit, boolean isSupportStartUp, boolean isSupportPassword, boolean isSupportCruise, boolean isSupportVersion) {
        // The cruise row is shown only when the scooter supports both cruise and version;
        // otherwise it is hidden.
        if (isSupportCruise && isSupportVersion) {
            cons_cruise.setVisibility(View.VISIBLE);
        } else {
            cons_cruise.setVisibility(View.GONE);
        }
    }

    private void updateStatus(int unitMode, int startUpMode, int cruiseSwitchState) {
        // Returns without any change if the views are not bound.
        if (tv_detail == null) {
            return;
        }
        // Each field is saved and redrawn only when it differs. For example, if the stored
        // unitMode is 0 and the device reports 1, the new value is saved, the unit label changes
        // and UPDATAHISTORY is broadcast locally; a repeated report of 1 then does nothing.
        if (this.unitMode != unitMode) {
            this.unitMode = unitMode;
            SPScooter.getInstance().saveUnitMode(unitMode);
            tv_unit.setText(getString(ScooterUtils.getUnitModeStr(this.unitMode)));
            Intent intent = new Intent();
            intent.setAction(ScooterConfig.UPDATAHISTORY);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
        if (this.startUpMode != startUpMode) {
            this.startUpMode = startUpMode;
            SPScooter.getInstance().saveStartUpMode(this.startUpMode);
            tv_startup.setText(getString(ScooterUtils.getStartUpModeStr(this.startUpMode)));
        }
        if (this.mCruiseSwitchState != cruiseSwitchState) {
            this.mCruiseSwitchState = cruiseSwitchState;
            SPScooter.getInstance().saveCruise(mCruiseSwitchState);
            sw_cruise.setChecked(mCruiseSwitchState == 1);
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Details, rename and remove are handled here; a second, separate if-chain below handles
        // the remaining ids.
        if (i == R.id.tv_detail) {
            startActivity(new Intent(this, AboutDeviceActivity.class));

        } else if (i == R.id.tv_mac) {
            showMoveName();

        } else if (i == R.id.tv_remove_device) {
            showDeleteDialog();

        }
        if (i == R.id.tv_password) {
            startActivity(new Intent(this, ScooterPwdSettingActivity.class));
        } else if (i == R.id.startup_setting) {
            // One SelectDialog is created on first use and reused for both start-up and unit
            // choices; showContent resets its title, labels, preselection, option values and type
            // each time.
            if (selectDialog == null) {
                selectDialog = new SelectDialog(this);
            }
            // The current mode is passed as the preselection. SPEED comes back as type in
            // OnItemClick.
            selectDialog.showContent(getString(R.string.electric_scooter_startup_settings),
                    getString(R.string.electric_scooter_zero_speed),
                    getString(R.string.electric_scooter_nonzero_speed), startUpMode, new int[]{ScooterUtils.ZEARSPEED, ScooterUtils.UNZEARSPEED}, SelectDialog.SPEED);
            selectDialog.show(getSupportFragmentManager());

        } else if (i == R.id.unit) {
            if (selectDialog == null) {
                selectDialog = new SelectDialog(this);
            }
            // UNIT marks this as the unit dialog in OnItemClick.
            selectDialog.showContent(getString(R.string.electric_scooter_unit_switch),
                    getString(R.string.electric_scooter_unit_metric),
                    getString(R.string.electric_scooter_unit_british), unitMode, new int[]{ScooterUtils.UNITMETRIC, ScooterUtils.UNITBRITISH}, SelectDialog.UNIT);
            selectDialog.show(getSupportFragmentManager());

        } else if (i == R.id.recover_default) {
            // Opens factory reset for a result; onActivityResult closes this screen when it
            // returns RESULT_OK.
            startActivityForResult(new Intent(this, ResetFactoryActivity.class), ScooterConfig.RESTORE_FACTORY);

        } else if (i == R.id.v_no_connect) {
            MyToast.makeText(this, getString(R.string.electric_scooter_pls_connect_dev), Toast.LENGTH_SHORT);

        } else if (i == R.id.iv_back) {
            finish();

        } else if (i == R.id.cons_cruise) {
            // Turning cruise off takes effect at once, while turning it on needs confirmation in a
            // hint dialog first.
            if (sw_cruise.isChecked()) {//开->关
                // With no device instance, the switch and the stored state stay unchanged.
                if (SkateboardDevice.getInstance() != null) {
                    SkateboardDevice.getInstance().setCruise(false);
                    sw_cruise.setChecked(false);
                    mCruiseSwitchState = ScooterUtils.CRUISE_OFF;
                    SPScooter.getInstance().saveCruise(ScooterUtils.CRUISE_OFF);
                }
            } else {
                HintDataDialogFragment.newInstance().setTitle(null).
                        setContent(getString(R.string.electric_scooter_cruise_tip), true).
                        setOk(getString(R.string.electric_scooter_turn_on), 0).
                        setCancel(getString(R.string.electric_scooter_cancel), 0).
                        setOnDialogListener(new HintDataDialogFragment.OnDialogListener() {
                            @Override
                            public void tvCancelListener(View v) {
                            }

                            @Override
                            public void tvSucceedListener(View v) {
                                if (SkateboardDevice.getInstance() != null) {
                                    // The switch, field and stored state change only after the
                                    // command is sent; cancelling the dialog leaves all of them as
                                    // they were.
                                    SkateboardDevice.getInstance().setCruise(true);
                                    sw_cruise.setChecked(true);
                                    mCruiseSwitchState = ScooterUtils.CRUISE_ON;
                                    SPScooter.getInstance().saveCruise(ScooterUtils.CRUISE_ON);
                                }
                            }
                        }).show(getSupportFragmentManager());
            }

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver and clears both callbacks so the device singleton no longer
        // calls into this destroyed activity.
        unregisterReceiver(broadcastReceiver);
        if (SkateboardDevice.getInstance() != null) {
            SkateboardDevice.getInstance().setmOnNotifyDataSetting(null);
            SkateboardDevice.getInstance().setOnNotifyDataDevice(null);
        }
    }
}
