/*
 * Connects over Bluetooth LE to the scanned device from the "Info" extra, asks for its password,
 * and verifies it before the device can be added. When the Bluetooth service is ready, callbacks
 * are routed here, scanning stops and permissions are checked; connecting follows, then service
 * discovery sets up SkateboardDevice and opens the password dialog. Its result arrives in
 * onCheckPaw, and every step posts messages on mHandler that uiHandlerMessage turns into the
 * success, add or fail screens. MSG_FAIL serves as a timeout that each step cancels or restarts,
 * so a stalled connection or unanswered check ends on AddDeviceFailActivity.
 */
package com.solretro.smartscooter.ScanDevice;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solretro.smartscooter.BaseBleActivity;
import com.solretro.smartscooter.Dialong.PawTwoDialog;
import com.solretro.smartscooter.R;
import com.solretro.smartscooter.ScanDevice.Adapter.ScanDevicesBean;
import com.solretro.smartscooter.Utils.SPScooter;
import com.solretro.smartscooter.Utils.ScooterUtils;
import com.solretro.smartscooter.ble.SkateboardDevice;
import com.normevik.bluetoothlib.bean.BleValueBean;
import com.normevik.bluetoothlib.listener.OnCallbackBle;
import com.normevik.modulebase.dialog.LoadingIosDialogFragment;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.utils.DeviceTypeUtils;
import com.normevik.modulebase.utils.GlideShowImgUtil;
import com.normevik.modulebase.utils.ScreenUtil;

public class ConnectDeviceActivity extends BaseBleActivity implements OnCallbackBle, SkateboardDevice.onNotifyCheckPaw {

    /**
     * Message codes posted on mHandler and handled in uiHandlerMessage.
     */
    private final static int MSG_SUCCESS = 1;
    private final static int MSG_TO_ADD = 2;
    private final static int MSG_FAIL = 3;
    private ImageView iv_scan_anim;

    private ScanDevicesBean scanDevicesBean;
    private PawTwoDialog pawDialog;
    private TextView tv_title;
    private LoadingIosDialogFragment mDialogFragment;
    private ImageView iv_back;
    private ImageView iv_cid_bind_icon;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onServiceSuccess() {
        // Registers this activity so scan, connect and disconnect events arrive in the methods
        // below.
        mBluetoothService.setOnCallback(this);
        stopScanBle();
        initPermissions();
    }

    @Override
    public void onServiceErr() {

    }

    @Override
    protected void onPermissionsOk() {
        // Connects directly to the MAC from the intent without waiting for a scan result.
        connectBle(scanDevicesBean.getMac());
    }

    @Override
    public void onScanning(BleValueBean bleValueBean) {
        // MACs are compared ignoring case, so "aa:bb" matches "AA:BB"; only the target device is
        // connected.
        if (bleValueBean.getMac().equalsIgnoreCase(scanDevicesBean.getMac())) {
            stopScanBle();
            connectBle(bleValueBean.getMac());
        }
    }

    @Override
    public void onScanTimeOut() {

    }

    @Override
    public void onDisConnected(String mac, int code) {
        // A disconnect of the target replaces any pending timeout with a 3 second one, so it ends
        // on the fail screen unless service discovery cancels it first.
        if (mac.equalsIgnoreCase(scanDevicesBean.getMac())) {
            mHandler.removeMessages(MSG_FAIL);
            mHandler.sendEmptyMessageDelayed(MSG_FAIL, 3000);
        }
    }

    @Override
    public void onServicesDiscovered(String mac) {
        if (mac.equalsIgnoreCase(scanDevicesBean.getMac())) {
            stopScanBle();
            // The listener lets the password result reach onCheckPaw; removing MSG_FAIL means no
            // timeout runs while the dialog waits for input.
            SkateboardDevice.init(mBluetoothService.getBleDevice(mac));
            SkateboardDevice.getInstance().setmOnNotifyCheckPaw(this);
            mHandler.removeMessages(MSG_FAIL);
            toCheckPaw();
        }
    }

    @Override
    public void unbindServices() {

    }


    @Override
    protected int getLayout() {
        return R.layout.activity_scooter_connect_device;
    }

    @Override
    protected void findView() {
        tv_title = findViewById(R.id.tv_title);
        iv_scan_anim = findViewById(R.id.iv_scan_anim);
        iv_cid_bind_icon = findViewById(R.id.iv_cid_bind_icon);
        ((AnimationDrawable) iv_scan_anim.getDrawable()).start();
        // A 15 second timeout for connecting starts as soon as the views are found.
        mHandler.sendEmptyMessageDelayed(MSG_FAIL, 15 * 1000);
        iv_back = findViewById(R.id.iv_back);
        ScreenUtil.setBlackStateBar(getWindow());
        ScreenUtil.setMarginTop(iv_back);

    }

    @Override
    protected void viewAddListen() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onCheckPaw(int resultCode) {
        dismissLoading();
        // Result 0 means the password passed and success follows after 1 second; any other code
        // shows a toast and reopens the dialog with no timeout pending.
        if (resultCode == 0) {
            mHandler.removeMessages(MSG_FAIL);
            mHandler.sendEmptyMessageDelayed(MSG_SUCCESS, 1000);
        } else {
            mHandler.removeMessages(MSG_FAIL);
            MyToast.makeText(this, R.string.electric_scooter_wrong_pwd, Toast.LENGTH_SHORT);
            toCheckPaw();
        }
    }

    @Override
    protected void data() {
        scanDevicesBean = getIntent().getParcelableExtra("Info");
        if (scanDevicesBean == null)
            return;
        GlideShowImgUtil.showDefaultImg(this, DeviceTypeUtils.getDeviceMainImage(scanDevicesBean.getType()), scanDevicesBean.getBigIconUrl() == null ? "" : scanDevicesBean.getBigIconUrl(), iv_cid_bind_icon);
    }

    @Override
    protected void uiHandlerMessage(Message msg) {
        switch (msg.what) {
            case MSG_SUCCESS:
                tv_title.setText(R.string.electric_scooter_bind_success);
                mHandler.removeMessages(MSG_FAIL);
                // The callback is detached and all connections closed before the 2 second wait, so
                // late Bluetooth events can't post a failure.
                mBluetoothService.setOnCallback(null);
                stopScanBle();
                mBluetoothService.disconnectAll();
                unbindServices();
                mHandler.sendEmptyMessageDelayed(MSG_TO_ADD, 2000);
                break;
            case MSG_TO_ADD:
                Intent intent = new Intent();
                intent.setClass(this, AddDeviceActivity.class);
                // The same scan result is handed on so the add screen shows and registers this
                // device.
                intent.putExtra("Info", scanDevicesBean);
                startActivity(intent);
                finish();
                break;
            // Timeouts, disconnects and backing out of the dialog all end here.
            case MSG_FAIL:
                Intent failIntent = new Intent();
                failIntent.setClass(this, AddDeviceFailActivity.class);
                failIntent.putExtra("Info", scanDevicesBean);
                startActivity(failIntent);
                finish();
                break;

        }
    }

    private void toCheckPaw() {
        // Created once and reused when a wrong password reopens it.
        if (pawDialog == null) {
            pawDialog = new PawTwoDialog();
            pawDialog.setTipContent(getString(R.string.electric_scooter_verify_pwd_tips), getResources().getColor(R.color.publicWarningRed));
            pawDialog.setOnDialogListener(new PawTwoDialog.OnDialogListener() {
                @Override
                public void onOk(String paw) {
                    showLoading();
                    // The password is sent in hex and saved before the device replies, and a fresh
                    // 15 second timeout waits for that reply.
                    SkateboardDevice.getInstance().checkPaw(ScooterUtils.getPawHex(paw));
                    SPScooter.getInstance().savePassword(paw);
                    mHandler.removeMessages(MSG_FAIL);
                    mHandler.sendEmptyMessageDelayed(MSG_FAIL, 15 * 1000);
                }

                @Override
                public void onBack() {
                    // Leaving the dialog counts as failure at once.
                    mHandler.removeMessages(MSG_FAIL);
                    mHandler.sendEmptyMessage(MSG_FAIL);
                }
            });
        }
        // A dialog that can't be shown (the screen is in the background) is logged, and the
        // timeout runs again so the screen does not wait forever.
        try {
            pawDialog.show(getSupportFragmentManager());
        } catch (Exception e) {
            e.printStackTrace();
            mHandler.sendEmptyMessageDelayed(MSG_FAIL, 15 * 1000);
        }
    }

    /**
     * Failures to show the loading dialog are only logged.
     */
    private void showLoading() {
        try {
            if (mDialogFragment == null) {
                mDialogFragment = new LoadingIosDialogFragment();
            }
            mDialogFragment.show(getSupportFragmentManager());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses only a dialog that exists and is showing; errors are logged.
     */
    private void dismissLoading() {
        try {
            if (mDialogFragment != null && mDialogFragment.isShow()) {
                mDialogFragment.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // A pending timeout or step must not open another screen after this one is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        // Clears the listener so SkateboardDevice no longer calls into this destroyed screen.
        if (SkateboardDevice.getInstance() != null) {
            SkateboardDevice.getInstance().setmOnNotifyCheckPaw(null);
        }
    }
}
