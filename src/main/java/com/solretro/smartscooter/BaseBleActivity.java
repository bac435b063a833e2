/*
 * Abstract base for Bluetooth screens: onCreate fixes portrait, inflates getLayout(), calls
 * findView(), loads the current device from SP and DBHelper, then calls data() and
 * viewAddListen(), so subclasses see mDevice and mMac in their data step. Location access drives
 * scanning: initPermissions asks through EasyPermissions, whose callbacks arrive via
 * onRequestPermissionsResult, or sends the user to location settings, whose return re-enters
 * initPermissions through onActivityResult. Once both are available, onPermissionsOk restarts the
 * BLE scan, and MyHandler forwards mHandler messages to uiHandlerMessage.
 */
package com.solretro.smartscooter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.solretro.smartscooter.Utils.SPScooter;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.mbluetoothlib.BleBaseActivity;
import com.normevik.modulebase.dialog.HintDataDialog;
import com.normevik.modulebase.utils.AppStart;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.LanguageUtils;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.ScreenUtil;

import java.lang.ref.WeakReference;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public abstract class BaseBleActivity extends BleBaseActivity implements EasyPermissions.PermissionCallbacks{
    private static final int PERMISSION = 101;

    /**
     * Filled in onCreate from R.color.public_white; zero until then.
     */
    protected int Theme_color;
    //页面Id
    protected long deviceId;
    //页面设备
    protected Device mDevice;
    /**
     * 页面蓝牙连接超时未连接
     */
    protected long mTimeOut = 30 * 1000;
    //页面使用的mac地址
    protected String mMac = "00:00:00:00:00:00";
    /**
     * Built during field initialization, so it is ready before onCreate and can be used by
     * subclasses at any point afterwards.
     */
    protected Handler mHandler = new MyHandler(this);
    //判断设备是否存在
    protected boolean isExistDevice = false;
    //定位权限
    private HintDataDialog mHintDataDialog;
    /**
     * Only fine location is requested; the rationale check reads element 0 of this array.
     */
    private String[] LOCATION_PERMISSION = {Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * Request code for the location-settings screen, matched in onActivityResult to re-run
     * initPermissions.
     */
    protected final int LOCATION_SERVER = 102;
    /**
     * 当前语言
     */
    public int languageId;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The language id is read before super.attachBaseContext so the whole activity is built on
        // the localized context.
        languageId = SP.getInstance().getLanguageId();
        // 设置语言
        Context context = LanguageUtils.setDefaultLanguage(newBase, languageId);
        super.attachBaseContext(context);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Repeats the lookup from onCreate so a reused instance follows a changed current device;
        // -1 means none is selected, and any other id is expected to resolve to a stored Device.
        deviceId = SP.getInstance().getCurrentDeviceId();
        if (deviceId != -1) {
            isExistDevice = true;
            SPScooter.getInstance().setDeviceId(deviceId);
            mDevice = DBHelper.getInstance().findDevice(deviceId);
            mMac = mDevice.getMac();
        } else {
            isExistDevice = false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is locked before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Theme_color = getResources().getColor(R.color.public_white);
        // The layout must be set before findView() so subclasses can look up their views.
        setContentView(getLayout());
        ScreenUtil.hideStateBar(getWindow());
        findView();
        // Loaded before data() so subclass initialization sees the device fields and
        // isExistDevice.
        deviceId = SP.getInstance().getCurrentDeviceId();
        if (deviceId != -1) {
            isExistDevice = true;
            SPScooter.getInstance().setDeviceId(deviceId);
            mDevice = DBHelper.getInstance().findDevice(deviceId);
            mMac = mDevice.getMac();
        } else {
            isExistDevice = false;
        }
        data();
        viewAddListen();
    }

    public void changstatusBar(int color) {
        Window window = getWindow();
        //需要设置这个才能设置状态栏颜色
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        //设置状态栏颜色
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Same colour sum as in BaseActivity: 0xDD000000 plus the given value.
            window.setStatusBarColor(Color.argb(221, 0, 0, 0) + color);
        }
    }

    private static class MyHandler extends Handler {
        private WeakReference<BaseBleActivity> mActivity;

        MyHandler(BaseBleActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The weak reference becomes null once the activity is collected, and the message is
            // then dropped.
            if (mActivity.get() == null) {
                return;
            }
            mActivity.get().uiHandlerMessage(msg);
        }
    }

    /**
     * 获取定位权限
     */
    protected void initPermissions() {
        // Three outcomes: request the permission, ask the user to switch on location services, or
        // proceed straight to onPermissionsOk.
        if (!EasyPermissions.hasPermissions(this, LOCATION_PERMISSION)) {
            //没有权限，去申请，确定后会自动调用到onRequestPermissionsResult
            EasyPermissions.requestPermissions(this, getResources().getString(R.string.open_local_permission), PERMISSION, LOCATION_PERMISSION);
        } else {
            //有权限判断是否打开定位
            //已经打开权限
            if (!AppStart.isLocServiceEnable(this)) {
                // Cancelling leaves things as they are; confirming opens the location settings
                // with LOCATION_SERVER so the return path re-checks.
                mHintDataDialog = new HintDataDialog(BaseBleActivity.this, getResources().getString(R.string.warm_reminder_title), getResources().getString(R.string.open_local_permission), new HintDataDialog.DialogListener() {
                    @Override
                    public void tvCancelListener(View view) {
                    }

                    @Override
                    public void tvSucceedListener(View view) {
                        AppStart.startLocationActivity(BaseBleActivity.this, LOCATION_SERVER);
                    }
                });
                mHintDataDialog.show();
            } else {
                onPermissionsOk();
            }
        }
    }

    /**
     * 蓝牙权限与定位权限拥有后执行步骤
     */
    protected void onPermissionsOk() {
        L.i("权限正常,开始连接设备");
        // mBluetoothService comes from the parent and may still be null, in which case nothing is
        // scanned; stopping first makes a running scan restart with a fresh timeout.
        if (null != mBluetoothService) {
            //蓝牙权限获取成功，权限正常连接设备
            stopScanBle();
            startScanBle(mTimeOut);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        if (null != mBluetoothService) {
            //判断蓝牙权限获取无误，连接设备
            if (!mBluetoothService.getConnectStatus(mMac)) {
                onPermissionsOk();
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        switch (requestCode) {
            case PERMISSION:
                // A true rationale means a plain denial, so the request is repeated; otherwise the
                // dialog offers the app settings page, and cancelling closes this activity.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, LOCATION_PERMISSION[0])) {//第一次拒绝，继续申请
                    EasyPermissions.requestPermissions(this, getResources().getString(R.string.open_local_permission), PERMISSION, LOCATION_PERMISSION);
                } else {//不再询问，提示去设置页开启权限
                    mHintDataDialog = new HintDataDialog(this, getResources().getString(R.string.warm_reminder_title), getResources().getString(R.string.open_local_permission), new HintDataDialog.DialogListener() {
                        @Override
                        public void tvCancelListener(View view) {
                            finish();
                        }

                        @Override
                        public void tvSucceedListener(View view) {
                            AppStart.startUseSetActivity(BaseBleActivity.this);
                        }
                    });
                    mHintDataDialog.show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions turns the raw result into the onPermissionsGranted or
        // onPermissionsDenied calls above.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Returning from the location settings re-runs the whole check, since the user may
            // have left the service off.
            case LOCATION_SERVER:
                //设置定位权限回掉
                initPermissions();
                break;
        }
    }

    /**
     * 设置布局
     */
    protected abstract int getLayout();

    /**
     * 初始化View
     */
    protected abstract void findView();

    /**
     * 初始化数据
     */
    protected abstract void data();

    /**
     * 添加控件监听
     */
    protected abstract void viewAddListen();

    /**
     * 子类处理Handler
     */
    protected abstract void uiHandlerMessage(Message msg);

}
