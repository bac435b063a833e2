/*
 * Runs the main screen for one bound scooter: a bottom bar switches between a device, history and
 * settings fragment, while a BLE state machine connects to the device at mMac and pushes its
 * notifications into those fragments. Connection work goes through mHandler messages that are
 * posted with delays and run in uiHandlerMessage, which needs SkateboardDevice to exist for every
 * code except SCAN. The flags isConnect, isAutoDisConnect and bleIsOpen are shared by the BLE
 * callbacks, the connect button and the fragments. Each connection state change updates the status
 * view and is broadcast through sendBroadConnectStatus. At start-up and on a new intent, a cached
 * meter version can start an OTA check, and the ride history is fetched from the server into the
 * local database.
 */
package com.solretro.smartscooter;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solretro.smartscooter.Dialong.TipDialog;
import com.solretro.smartscooter.Fragment.AddDeviceFragment;
import com.solretro.smartscooter.Fragment.BaseFragment;
import com.solretro.smartscooter.Fragment.DeviceFragment;
import com.solretro.smartscooter.Fragment.HistoryFragment;
import com.solretro.smartscooter.Fragment.SettingFragment;
import com.solretro.smartscooter.Fragment.ToRefreshActivity;
import com.solretro.smartscooter.Setting.PwdSetting.ScooterPwdSettingActivity;
import com.solretro.smartscooter.Utils.OtaUtil;
import com.solretro.smartscooter.Utils.SPScooter;
import com.solretro.smartscooter.Utils.ScooterUtils;
import com.solretro.smartscooter.ble.SkateboardDevice;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.normevik.bluetoothlib.bean.BleValueBean;
import com.normevik.bluetoothlib.listener.OnCallbackBle;
import com.normevik.greendaolib.bean.ElectricScooterData;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.OnHttpNewListener;
import com.normevik.httplib.device.Scooter.ScooterAllDataBean;
import com.normevik.httplib.device.Scooter.ScooterDataBean;
import com.normevik.httplib.device.Scooter.ScooterHttpUtils;
import com.normevik.modulebase.dialog.HintDataDialog;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.utils.ExitActivityManageUtil;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.ScreenUtil;
import com.normevik.modulebase.utils.TimeUtils;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Main screen for a bound scooter. It hosts the device, history and settings tabs, keeps the BLE
 * link to the device at mMac, and turns device notifications into fragment updates. Handler codes
 * are ScooterConfig's: SCAN start connecting, CheckTotalDistance total mileage, VERSION meter
 * version, AFTER_THE_PASSWORD service password, OPEN_LIGHT/CLOSE_LIGHT headlight on/off, CHECK_PAW
 * password check against "000000", CONTROL_VERSION controller code.
 */
public class ScooterMainActivity extends BaseBleActivity implements ToRefreshActivity, View.OnClickListener, OnCallbackBle, SkateboardDevice.onNotifyData {
    private BottomNavigationView mBottomNavigationView;
    private static String TAG = "com.solretro.smartscooter.ScooterMainActivity";
    /**
     * The fragment on screen now; showSelectFragment hides it before choosing the next one, so
     * only one tab is visible at a time.
     */
    private BaseFragment baseFragment;
    private DeviceFragment deviceFragment;
    private HistoryFragment historyFragment;
    private SettingFragment settingFragment;
    private AddDeviceFragment addDeviceFragment;
    /**
     * Created by getAllDataAndOta when a meter version is cached, or by onMeterVersion only when
     * it is still null, so at most one OTA check starts from a version reply.
     */
    private OtaUtil otaUtil;
    /**
     * Built lazily by requestOpenBle on its first call and reused after that.
     */
    private HintDataDialog bleOpenDialog;
    /**
     * True from onServicesDiscovered (set inside its deviceFragment branch) until a scan start,
     * scan timeout or disconnect clears it. It decides whether the connect button disconnects or
     * rescans, and it is the value sendBroadConnectStatus broadcasts.
     */
    private boolean isConnect = false;
    //自动断开的
    private boolean isAutoDisConnect = false;
    /**
     * Set on each service discovery and consumed by the next deviceStatus, so the headlight blink
     * in deviceConnectFirst runs once per connection.
     */
    private boolean showConnectAction = false;
    /**
     * Starts true and is cleared by bleClose or by onPermissionsOk when the adapter is off; while
     * false, the connect button asks to enable Bluetooth instead of scanning.
     */
    private boolean bleIsOpen = true;

    /**
     * Once the service is bound, this registers for BLE callbacks and queues a connection attempt
     * one second later; removing any pending SCAN first keeps only one attempt queued.
     */
    @Override
    public void onServiceSuccess() {
        mBluetoothService.setOnCallback(this);
        mHandler.removeMessages(ScooterConfig.SCAN);
        mHandler.sendEmptyMessageDelayed(ScooterConfig.SCAN, 1000);

    }

    @Override
    public void onServiceErr() {

    }

    @Override
    public void unbindServices() {

    }

    /**
     * The error code is passed directly as the delay, in milliseconds, before the next SCAN.
     */
    @Override
    public void onScanErr(long errCode) {
        mHandler.sendEmptyMessageDelayed(ScooterConfig.SCAN, errCode);
    }

    /**
     * Removes the history and settings fragments so the next selection builds them fresh, then
     * re-registers callbacks, queues a connection after 500 ms, refreshes the data and returns to
     * the device tab.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (historyFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(historyFragment).commitAllowingStateLoss();
            historyFragment = null;
        }
        if (settingFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(settingFragment).commitAllowingStateLoss();
            settingFragment = null;
        }
        mBluetoothService.setOnCallback(this);
        mHandler.removeMessages(ScooterConfig.SCAN);
        mHandler.sendEmptyMessageDelayed(ScooterConfig.SCAN, 500);
        getAllDataAndOta();
        // Setting the selected item fires the navigation listener, which calls showSelectFragment
        // for the device tab.
        mBottomNavigationView.setSelectedItemId(R.id.scooter_menu_device);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    @Override
    protected int getLayout() {
        return R.layout.activity_scooter_main;
    }

    @Override
    protected void findView() {
        // A weak reference lets the shared exit manager close this screen without keeping it in
        // memory.
        ExitActivityManageUtil.getInstance().addActivity(new WeakReference<>(this));
        mBottomNavigationView = findViewById(R.id.bottomNavigationView);
        ScreenUtil.setBlackStateBar(getWindow());
    }

    @Override
    protected void viewAddListen() {
        mBottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                int i = item.getItemId();
                showSelectFragment(i);
                // Returning true makes the bottom bar show the tapped item as selected.
                return true;
            }
        });
    }

    @Override
    protected void data() {
        // Registers the local receiver, starts the history sync and the optional OTA check, then
        // shows the device tab.
        registerBroadcast();
        getAllDataAndOta();
        showSelectFragment(R.id.scooter_menu_device);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only while connected, the total mileage is read again 200 ms after the screen returns to
        // the foreground.
        if (isConnect) {
            mHandler.removeMessages(ScooterConfig.CheckTotalDistance);
            mHandler.sendEmptyMessageDelayed(ScooterConfig.CheckTotalDistance, 200);
        }
    }

    @Override

    protected void onDestroy() {
        L.i(TAG, "onDestroy");
        // The callback is detached before disconnectAll so the disconnect events are not delivered
        // to this activity while it is being torn down.
        if (mBluetoothService != null) {
            mBluetoothService.setOnCallback(null);
            mBluetoothService.disconnectAll();
        }
        // Pairs with registerBroadcast, which data() calls once.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(scooterBroad);
        super.onDestroy();
        System.gc();
    }

    @Override
    protected void uiHandlerMessage(Message msg) {
        // SCAN starts a connection attempt and needs no device object. All other codes drive
        // SkateboardDevice and are dropped until onServicesDiscovered has initialised it.
        if (msg.what == ScooterConfig.SCAN) {
            // With no bound device, SCAN does nothing.
            if (isExistDevice) {
                initPermissions();
            }
        } else {
            if (SkateboardDevice.getInstance() == null) {
                return;
            }
            switch (msg.what) {
                case ScooterConfig.CHECK_PAW:
                    // The default password is sent as a check; onCheckPaw opens the
                    // change-password prompt when flag 0 comes back.
                    SkateboardDevice.getInstance().checkPaw(ScooterUtils.getPawHex("000000"));
                    break;
                case ScooterConfig.CheckTotalDistance:
                    SkateboardDevice.getInstance().getTotalMileage();
                    break;
                case ScooterConfig.CLOSE_LIGHT:
                    SkateboardDevice.getInstance().setBigLight(0);
                    break;
                case ScooterConfig.OPEN_LIGHT:
                    SkateboardDevice.getInstance().setBigLight(1);
                    break;
                case ScooterConfig.VERSION:
                    SkateboardDevice.getInstance().readMeterVersion();
                    break;
                case ScooterConfig.AFTER_THE_PASSWORD:
                    SkateboardDevice.getInstance().readServicePassword();
                    break;
                case ScooterConfig.CONTROL_VERSION:
                    SkateboardDevice.getInstance().readControllerCodeNo();
                    break;
            }
        }
    }


    @Override
    public void onEvent(int msg) {
        if (msg == ScooterConfig.UP_HISTORY_RECORD) {
            if (historyFragment != null) {
                historyFragment.getData();
            }
        }
    }

    /**
     * The device fragment's connect button is routed here through setActivityOnClickListener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_connect:
                // There are three cases. With Bluetooth off, the app asks to enable it. While
                // connected, a tap is a deliberate disconnect. Otherwise a scan is queued after
                // 300 ms.
                if (!bleIsOpen) {
                    //蓝牙开关未开启,请求开启
                    requestOpenBle(false);
                } else {
                    if (isConnect) {
                        mBluetoothService.disconnectAll();
                        // onDisConnected reads this flag to show the retry state rather than
                        // starting a new scan.
                        isAutoDisConnect = true;
                    } else {
                        mHandler.removeMessages(ScooterConfig.SCAN);
                        mHandler.sendEmptyMessageDelayed(ScooterConfig.SCAN, 300);
                    }

                }
                break;
        }
    }

    @Override
    public void onStartScan() {
        Log.e(TAG, "开始扫描" + mMac);
        isConnect = false;
        isAutoDisConnect = false;
        if (deviceFragment != null) {
            deviceFragment.setConnectStatus(getString(R.string.electric_scooter_connecting), getString(R.string.electric_scooter_open_power), false, null,
                    R.mipmap.electric_scooter_connecting,
                    true);
            deviceFragment.isConnectView(false);
        }
        sendBroadConnectStatus();
    }

    @Override
    public void onServicesDiscovered(String mac) {
        L.i(TAG, "连接成功:" + mac);
        if (mBluetoothService != null) {
            SkateboardDevice.init(mBluetoothService.getBleDevice(mac));
            SkateboardDevice.getInstance().setConnect(true);
            SkateboardDevice.getInstance().setOnNotifyData(this);
            // The next deviceStatus will blink the headlight to mark the new connection.
            showConnectAction = true;
            mHandler.sendEmptyMessage(ScooterConfig.CHECK_PAW);
            mHandler.sendEmptyMessageDelayed(ScooterConfig.VERSION, 200);
            mHandler.sendEmptyMessageDelayed(ScooterConfig.CheckTotalDistance, 300);
            mHandler.sendEmptyMessageDelayed(ScooterConfig.CONTROL_VERSION, 800);
            mHandler.sendEmptyMessageDelayed(ScooterConfig.AFTER_THE_PASSWORD, 1000);
            if (deviceFragment != null) {
                deviceFragment.setConnectStatus(getString(R.string.electric_scooter_connected), getString(R.string.electric_scooter_click_disconnect),
                        true,
                        getString(R.string.electric_scooter_disconnect),
                        R.mipmap.electric_scooter_connected, false);
                isConnect = true;
                deviceFragment.isConnectView(true);
            }
            sendBroadConnectStatus();
        }
    }

    @Override
    public void onScanning(BleValueBean bleValueBean) {
        if (bleValueBean.getMac().equals(mMac)) {
            L.iw(TAG, "正在连接:" + mMac);
            connectBle(bleValueBean);
        }

    }

    @Override
    public void onDisConnected(String mac, int status) {
        L.iw(TAG, "连接断开:" + mac + "  code:" + status);
        if (mac.equals(mMac)) {
            if (SkateboardDevice.getInstance() != null)
                SkateboardDevice.getInstance().setConnect(false);
            // Status -1 only switches the view to the failure state; the flags, links and
            // broadcast are left unchanged.
            if (status == -1) {
                if (deviceFragment != null) {
                    deviceFragment.setConnectStatus(getString(R.string.electric_scooter_connect_fail), getString(R.string.electric_scooter_click_retry),
                            true, getString(R.string.electric_scooter_reconnect),
                            R.mipmap.electric_scooter_disconnect, false);
                    deviceFragment.isConnectView(false);
                }
            } else {
                // For any other status, all links are closed and one of two paths is taken. An
                // unexpected drop queues a reconnect after one second. A user-requested drop
                // clears the flag and shows the retry state.
                mBluetoothService.disconnectAll();
                if (!isAutoDisConnect) {
                    isConnect = false;
                    mHandler.removeMessages(ScooterConfig.SCAN);
                    mHandler.sendEmptyMessageDelayed(ScooterConfig.SCAN, 1000);
                    if (deviceFragment != null) {
                        deviceFragment.setConnectStatus(getString(R.string.electric_scooter_connecting), getString(R.string.electric_scooter_open_power),
                                false, null,
                                R.mipmap.electric_scooter_connecting, true);
                        deviceFragment.isConnectView(false);
                    }
                } else {
                    isAutoDisConnect = false;
                    isConnect = false;

                    if (deviceFragment != null) {
                        deviceFragment.setConnectStatus(getString(R.string.electric_scooter_connect_fail), getString(R.string.electric_scooter_click_retry),
                                true, getString(R.string.electric_scooter_reconnect),
                                R.mipmap.electric_scooter_disconnect, false);
                        deviceFragment.isConnectView(false);
                    }
                }
                sendBroadConnectStatus();
            }
        }
    }

    @Override
    public void onScanTimeOut() {
        if (isExistDevice) {
            L.iw(TAG, "扫描超时,尝试直接连接:" + mMac);
            isConnect = false;
            connectBle(mMac);
            sendBroadConnectStatus();
        }

    }


    @Override
    public void bleClose() {
        L.iw(TAG, "蓝牙未开启");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bleIsOpen = false;
                if (deviceFragment != null) {
                    deviceFragment.setConnectStatus(getString(R.string.electric_scooter_connect_fail),
                            getString(R.string.electric_scooter_no_blue_click), true,
                            getString(R.string.click_to_open_bluetooth_bt),
                            R.mipmap.electric_scooter_ble_off, false);
                }
                // With isForce true, the dialog appears only when it is first created, so repeated
                // Bluetooth-off events do not keep reopening it.
                requestOpenBle(true);
            }
        });
    }

    @Override
    public void bleOpen() {
        bleIsOpen = true;
        initPermissions();
    }

    @Override
    protected void onPermissionsOk() {
        L.i(TAG, "权限正常,开始连接设备:" + mBluetoothService);
        if (!isConnect) {
            if (bleIsOpen()) {
                bleIsOpen = true;
                //权限正常,去连接
                connectBle(mMac);
                isConnect = false;
                isAutoDisConnect = false;
                if (deviceFragment != null) {
                    deviceFragment.setConnectStatus(getString(R.string.electric_scooter_connecting), getString(R.string.electric_scooter_open_power), false, null,
                            R.mipmap.electric_scooter_connecting, true);
                    deviceFragment.isConnectView(false);
                }
                sendBroadConnectStatus();
            } else {
                bleIsOpen = false;
                if (deviceFragment != null) {

                    deviceFragment.setConnectStatus(getString(R.string.electric_scooter_connect_fail), getString(R.string.electric_scooter_no_blue_click),
                            true,
                            getString(R.string.click_to_open_bluetooth_bt),
                            R.mipmap.electric_scooter_ble_off, false);
                }
                sendBroadConnectStatus();
            }
        }
    }

    @Override
    public void onHandshake(boolean success) {
        if (!success) {
            L.iw(TAG, "握手失败");
            MyToast.makeText(this, "握手失败", Toast.LENGTH_SHORT);
            stopScanBle();
            mBluetoothService.disconnectAll();
            mHandler.removeMessages(ScooterConfig.SCAN);
            mHandler.sendEmptyMessageDelayed(ScooterConfig.SCAN, 1000);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result for the forced update closes this screen.
        if (requestCode == ScooterConfig.ActivityResult_Constraint_Update && resultCode == RESULT_CANCELED) {
            //退出
            finish();
        }
    }


    /**
     * Registered with LocalBroadcastManager, so only broadcasts sent inside this app through the
     * same manager reach scooterBroad.
     */
    private void registerBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ScooterConfig.UPDATAHISTORY);
        intentFilter.addAction(ScooterConfig.SHOWHISTORY);
        intentFilter.addAction(ScooterConfig.RESETFFACTORY);
        intentFilter.addAction(ScooterConfig.RESCAN);
        LocalBroadcastManager.getInstance(this).registerReceiver(scooterBroad, intentFilter);
    }

    /**
     * UPDATAHISTORY reloads the history tab if it exists. SHOWHISTORY switches to it.
     * RESETFFACTORY closes the screen. RESCAN drops the link and queues a new connection after 500
     * ms.
     */
    private BroadcastReceiver scooterBroad = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ScooterConfig.UPDATAHISTORY)) {
                if (historyFragment != null) {
                    historyFragment.getData();
                }

            } else if (intent.getAction().equals(ScooterConfig.SHOWHISTORY)) {
                if (mBottomNavigationView != null) {
                    mBottomNavigationView.setSelectedItemId(R.id.scooter_menu_history);
                }
            } else if (intent.getAction().equals(ScooterConfig.RESETFFACTORY)) {
                finish();
            } else if (intent.getAction().equals(ScooterConfig.RESCAN)) {
                mBluetoothService.disconnectAll();
                stopScanBle();
                mHandler.sendEmptyMessageDelayed(ScooterConfig.SCAN, 500);

            }
        }
    };

    @Override
    public void deviceStatus(float avgSpeed, int bettery, int unit, int speedLevel, int modeCode, int lockCode, int headlight, int supportModeCode1, int supportModeCode2) {
        deviceConnectFirst(headlight);
        if (deviceFragment != null) {
            deviceFragment.setBigLightImage(headlight);
            deviceFragment.setSpeedGears(speedLevel);
            deviceFragment.setSpeed50(avgSpeed);
            deviceFragment.setLock(lockCode);
            deviceFragment.setBattery(bettery);
            deviceFragment.setDistanceUnit(ScooterUtils.getUnitStr(unit));
            deviceFragment.setSupportGear(supportModeCode1, supportModeCode2);
        }

    }


    @Override
    public void onMeterVersion(String meterVersion) {
        SPScooter.getInstance().saveCurrentMeterVersion(meterVersion);
        if (otaUtil == null) {
            otaUtil = new OtaUtil(this, mDevice);
            otaUtil.requestMeterVersion(mDevice);
        }

    }

    @Override
    public void onControllerVersion(String controllerVersion) {
        // Saved for other screens to read; nothing here uses it.
        SPScooter.getInstance().saveControllerVersion(controllerVersion);
    }

    @Override
    public void onError(int communication, int accelerator, int brake, int motor, int mos, int controller, int battery) {
        StringBuffer sb = new StringBuffer();
        if (communication == 1) {
            sb.append("  " + getString(R.string.electric_scooter_communication_fault) + "\n");
        }

        if (accelerator == 1) {
            sb.append("  " + getString(R.string.electric_scooter_accelerator_fault) + "\n");
        }
        if (brake == 1) {
            sb.append("  " + getString(R.string.electric_scooter_brake_fault) + "\n");
        }
        if (motor == 1) {
            sb.append("  " + getString(R.string.electric_scooter_motor_fault) + "\n");
        }
        if (mos == 1) {
            sb.append("  " + getString(R.string.electric_scooter_mos_fault) + "\n");
        }
        if (controller == 1) {
            sb.append("  " + getString(R.string.electric_scooter_controller_fault) + "\n");
        }
        if (battery == 1) {
            sb.append("  " + getString(R.string.electric_scooter_battery_fault) + "\n\n");
        }
        if (deviceFragment != null) {
            deviceFragment.setErrorView(sb.toString());
        }
    }

    @Override
    public void onAfterPassword(String pwdCode) {
        // Saved to SPScooter storage only; nothing on this screen reads it back.
        SPScooter.getInstance().saveAfterPassword(pwdCode);
    }


    @Override
    public void onTotalDistance(float distance) {
        if (deviceFragment != null) {
            deviceFragment.setTotalDistance(distance);
        }
    }

    @Override
    public void onLock(int code) {
        if (code == 1) {
            MyToast.makeText(this, R.string.electric_scooter_wrong_pwd, Toast.LENGTH_SHORT);
            if (deviceFragment != null) {
                deviceFragment.passwordError();
            }
        }
    }

    @Override
    public void onCheckPaw(int pawFlag) {
        //0=000000 1=not 000000
        if (pawFlag == 0) {
            showSixZeroDialog();
        }
    }


    /**
     * The first call creates and shows the dialog. Later calls show it again only when isForce is
     * false, as from the connect button. Its confirm button starts the system request to enable
     * Bluetooth.
     */
    private void requestOpenBle(boolean isForce) {
        if (bleOpenDialog == null) {
            (bleOpenDialog = new HintDataDialog(this, null, getResources().getString(R.string.bluetooth_off_tips_txt), true,
                    getResources().getString(R.string.cancel_bt),
                    getResources().getString(R.string.turn_on_bt_txt), new HintDataDialog.DialogListener() {
                @Override
                public void tvCancelListener(View view) {
                }

                @Override
                public void tvSucceedListener(View view) {
                    Intent enableBtIntent = new Intent(
                            BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivity(enableBtIntent);
                }
            }, getResources().getColor(R.color.lightGrayTextColor),
                    getResources().getColor(R.color.public_white))).setBottom(true);
            bleOpenDialog.show();
        }
        if (!isForce) {
            bleOpenDialog.show();
        }

    }


    /**
     * Returns at once when no device is bound. An OTA check starts only when the cached meter
     * version is neither empty nor "--".
     */
    private void getAllDataAndOta() {
        if (!isExistDevice) {
            return;
        }
        String meterVersion = SPScooter.getInstance().getCurrentMeterVersion();
        if (!TextUtils.isEmpty(meterVersion) && !meterVersion.equalsIgnoreCase("--")) {
            otaUtil = new OtaUtil(this, mDevice);
            otaUtil.requestMeterVersion(mDevice);
        }

        List<ElectricScooterData> electricScooterData = DBHelper.getDbElectricScooterHelper().getElectricScooterNewData(mDevice.getDeviceId());
        // The id sent to the server stays 0 unless the local query returns exactly one record
        // whose id is not -1. For example, a single local row with id 42 sends 42, while two rows
        // or none send 0.
        long id = 0;
        if (electricScooterData != null && electricScooterData.size() == 1) {
            if (electricScooterData.get(0).getId() != -1) {
                id = electricScooterData.get(0).getId();
            }
        }
        ScooterHttpUtils.getInstance().getScooterData(SP.getInstance().getAppUserId(),
                SP.getInstance().getToken(),
                mDevice.getDeviceId(), id, new OnHttpNewListener() {
                    @Override
                    public <T> void onSuccess(T t) {
                        ScooterAllDataBean bean = (ScooterAllDataBean) t;
                        if (bean==null||bean.getData()==null||bean.getData().getContent()==null) return;
                        electricScooterData.clear();
                        // Each server record is copied field by field into a new local entity and
                        // stored. Its day string comes from createTime through
                        // TimeUtils.getTimeDayAll.
                        for (ScooterDataBean content : bean.getData().getContent()) {
                            ElectricScooterData scooterData = new ElectricScooterData();
                            scooterData.setCreateTime(content.getCreateTime());
                            scooterData.setDeviceId(content.getDeviceId());
                            scooterData.setId(content.getId());
                            scooterData.setRidingTime(content.getRidingTime());
                            scooterData.setMaxSpeed(content.getMaxSpeed());
                            scooterData.setAvgSpeed(content.getAvgSpeed());
                            scooterData.setTimeAllDate(TimeUtils.getTimeDayAll(content.getCreateTime()));
                            scooterData.setTrackPointsName(content.getTrackPointsName());
                            scooterData.setDistanceUnit(content.getDistanceUnit());
                            scooterData.setDistance(content.getDistance());
                            DBHelper.getDbElectricScooterHelper().add(scooterData);

                        }
                        DBHelper.getDbElectricScooterHelper().add(electricScooterData);

                    }

                    @Override
                    public <T> void onFailed(T t) {

                    }
                });


    }

    /**
     * Blinks the headlight once to signal the link is up, only on the first status after
     * onServicesDiscovered sets showConnectAction. OPEN_LIGHT is setBigLight(1) and CLOSE_LIGHT is
     * setBigLight(0). With headlight 0 the light goes on, then 500 ms later back off, so it ends
     * in the state the device reported.
     */
    private void deviceConnectFirst(int headlight) {
        if (showConnectAction) {
            showConnectAction = false;
            if (headlight == 0) {
                mHandler.sendEmptyMessage(ScooterConfig.OPEN_LIGHT);
                mHandler.sendEmptyMessageDelayed(ScooterConfig.CLOSE_LIGHT, 500);
            } else {
                mHandler.sendEmptyMessage(ScooterConfig.CLOSE_LIGHT);
                mHandler.sendEmptyMessageDelayed(ScooterConfig.OPEN_LIGHT, 500);
            }
        }
    }

    /**
     * Created once and reused for every default-password prompt.
     */
    private TipDialog tipDialog;
    /**
     * Device age text from showSelectFragment, kept as a field between tab switches.
     */
    private String useTime;

    private void showSixZeroDialog() {
        if (tipDialog == null) {
            tipDialog = new TipDialog();
            tipDialog.setOnDialogListener(new TipDialog.OnDialogListener() {
                @Override
                public void onOk() {
                    Intent intent = new Intent(ScooterMainActivity.this, ScooterPwdSettingActivity.class);
                    intent.putExtra(ScooterConfig.SHOW_FIND_PAW, false);
                    // Opens the password screen with SHOW_FIND_PAW set to false, using
                    // FIRST_CHANGE_PAW as the request code.
                    startActivityForResult(intent, ScooterConfig.FIRST_CHANGE_PAW);
                }

            });
        }
        // Any exception from show is caught and printed, so a failed prompt does not end the
        // activity.
        try {
            tipDialog.show(getSupportFragmentManager(), "ScooterMainActivity");
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Hides the current fragment, then reuses or builds the target fragment. It shows the target
     * if it is already added, or adds it into R.id.fl otherwise. The device, history and settings
     * fragments are reused; an AddDeviceFragment is created anew on each call when no device is
     * bound.
     */
    private void showSelectFragment(int i) {
        if (baseFragment != null) {
            getSupportFragmentManager().beginTransaction().hide(baseFragment).commitAllowingStateLoss();
        }

        if (i == R.id.scooter_menu_device) {

            if (isExistDevice) {
                if (deviceFragment == null) {
                    deviceFragment = new DeviceFragment();
                    deviceFragment.setActivityOnClickListener(this);
                    deviceFragment.setToRefreshActivity(this);
                }
                deviceFragment.setDevice(mDevice);
                // The device age is the current time minus its creation time, parsed from a string
                // of epoch milliseconds. For example, a device created three days ago gives
                // longtoDay(259200000).
                useTime = TimeUtils.longtoDay(System.currentTimeMillis() - Long.parseLong(mDevice.getCreateTime()));
                deviceFragment.setUseTime(useTime);
                baseFragment = deviceFragment;

            } else {
                addDeviceFragment = new AddDeviceFragment();
                baseFragment = addDeviceFragment;
            }


        } else if (i == R.id.scooter_menu_history) {
            if (historyFragment == null) {
                historyFragment = new HistoryFragment();
                historyFragment.setToRefreshActivity(this);
            }
            baseFragment = historyFragment;
        } else if (i == R.id.scooter_menu_setting) {
            if (settingFragment == null) {
                settingFragment = new SettingFragment();
            }
            // The settings tab is given the current link state each time it is selected.
            settingFragment.setConnect(isConnect);
            baseFragment = settingFragment;
        }
        // commitAllowingStateLoss lets the transaction run even after the activity's state has
        // been saved, at the cost of losing that change if the activity is restored.
        if (baseFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().show(baseFragment).commitAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction().add(R.id.fl, baseFragment).commitAllowingStateLoss();
        }
    }

    /**
     * 发送连接状态给服务
     */
    private void sendBroadConnectStatus() {
        Intent intent = new Intent(ScooterConfig.connect_status);
        intent.putExtra(ScooterConfig.connect_status, isConnect);
        // A global broadcast, unlike the local receiver above; the key used as the action also
        // carries isConnect as the extra.
        sendBroadcast(intent);
    }

    /**
     * 判断蓝牙是否开启
     */
    private boolean bleIsOpen() {
        //判断该手机是否开启蓝牙,获取默认蓝牙适配器
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Returns the live adapter state rather than the cached bleIsOpen flag.
        if (!adapter.isEnabled()) {
            return false;
        } else {
            return true;
        }
    }
}
