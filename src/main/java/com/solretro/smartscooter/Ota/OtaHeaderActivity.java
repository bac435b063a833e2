/*
 * Runs a firmware update screen for the connected device. A timed check animates the arc bar and
 * takes its answer from stored flags. If an update exists, the user passes an optional low-battery
 * warning and a password that the device must accept. startOta then loads the file, computes its
 * XOR checksum and asks the device to begin. Each device acknowledgement in mcuSendOta makes
 * sendOtaData send the next packet, one per reply, until the done command. STATUS is shared by the
 * handler, clicks and callbacks, and decides what the button does and whether leaving is allowed.
 * Success saves the new version, disconnects and deletes the file.
 */
package com.solretro.smartscooter.Ota;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solretro.smartscooter.BaseActivity;
import com.solretro.smartscooter.Dialong.FailDialog;
import com.solretro.smartscooter.Dialong.NotSupportDialog;
import com.solretro.smartscooter.Dialong.PawDialog;
import com.solretro.smartscooter.R;
import com.solretro.smartscooter.Utils.SPScooter;
import com.solretro.smartscooter.Utils.ScooterUtils;
import com.solretro.smartscooter.View.CirProgressBar;
import com.solretro.smartscooter.ble.SkateboardDevice;
import com.jieli.jl_bt_ota.interfaces.IUpgradeCallback;
import com.jieli.jl_bt_ota.model.base.BaseError;
import com.normevik.bluetoothlib.utils.BleStrUtils;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.dialog.HintDataDialogFragment;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.utils.DeviceTypeUtils;
import com.normevik.modulebase.utils.GlideShowImgUtil;
import com.normevik.modulebase.utils.ScreenUtil;
import com.normevik.modulebase.widget.ArcProgressBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity itself receives the device replies (password result, start, packet and done
 * acknowledgements), so it has to be registered on the device singleton before those replies
 * arrive.
 */
public class OtaHeaderActivity extends BaseActivity implements View.OnClickListener, SkateboardDevice.onNotifyDataOTA, SkateboardDevice.OnAiLinkOtaListener {

    private ArcProgressBar arc_progress_bar;
    private RecyclerView rv_version;
    private TextView tv_ok;
    private MyReceiver mReceiver;
    private TextView tv_tip;
    private ImageView iv_back;
    /**
     * 状态
     */
    private int STATUS = 1;
    /**
     * CHECKING, NEED_UP_DATA, NO_NEED_UP_DATA and TIMEOUT double as Handler message codes.
     * UP_DATA_ING and UP_DATA_SUCCESS are only ever stored in STATUS, which starts at CHECKING
     * (1).
     */
    private final int CHECKING = 1;
    private final int NEED_UP_DATA = 2;
    private final int NO_NEED_UP_DATA = 3;
    private final int UP_DATA_ING = 4;
    private final int UP_DATA_SUCCESS = 5;
    private final int TIMEOUT = 7;
    private ConstraintLayout cl_check, cl_updata;
    private ImageView iv_icon_updata,  iv_icon_updata_success;
    private CirProgressBar pb_cir;
    private ImageView iv_icon;
    private OtaAdapter otaAdapter;
    private List<OtaBean> otaBeanList;

    private HintDataDialogFragment hintDataDialogFragment;
    private PawDialog pawDialog;
    private FailDialog failDialog;
    private NotSupportDialog mNotSupportDialog;
    private String version;
    /**
     * Battery level is read once from stored preferences in onCreate. Below 10, the update button
     * shows the low-power warning first.
     */
    private int battery;
    private MyHandler myHandler;
    private Animation rotate;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scooter_updated_ota);
        // Without a device instance no listener or receiver is registered, which is why onDestroy
        // checks both before clearing them.
        if (SkateboardDevice.getInstance() == null) {
            MyToast.makeText(this, getString(R.string.electric_scooter_unconnect), Toast.LENGTH_SHORT);
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        initView();
        ScreenUtil.hideStateBar(getWindow());
        ScreenUtil.setMarginTop(iv_back);
        ScreenUtil.setBlackStateBar(getWindow());
        // Turns on notifications from the OTA service characteristic before this activity
        // registers itself as the reply listener.
        SkateboardDevice.getInstance().setNotify(OtaManager.BLE_UUID_SERVICE, OtaManager.BLE_UUID_NOTIFICATION);
        Device device = DBHelper.getInstance().findDevice(SPScooter.getInstance().getDeviceId());
        SkateboardDevice.getInstance().setOnNotifyDataOTA(this);
        if (device != null) {
            // The type, vid and pid are joined as text with no separator to name the folder. If no
            // device record is found, path stays null.
            path = getExternalFilesDir(null).getPath() + File.separator + device.getType() + device.getVid() + device.getPid() + File.separator + "update.ufw";
            GlideShowImgUtil.showDefaultImg(this, DeviceTypeUtils.getDeviceMainImage(device.getType()), device.getBindUrl() != null ? device.getBindUrl() : "", iv_icon);
        }

        // These three stored values fix the outcome of the check: the version offered, the version
        // shown as current, and whether an update is needed. They are read only here.
        newVersionStr = SPScooter.getInstance().getNewUpdateVersion("meter");
        version = SPScooter.getInstance().getCurrentMeterVersion();
        isNeedUpData = SPScooter.getInstance().getUpdateStatus("meter");
        myHandler = new WeakReference<>(new MyHandler()).get();

        battery = SPScooter.getInstance().getBattery();
        otaBeanList = new ArrayList<>();
        otaBeanList.add(getOtaBean(getString(R.string.electric_scooter_ota_current_version), version, "", getResources().getColor(R.color.blue), 0));
        otaAdapter = new OtaAdapter(this, otaBeanList);
        rv_version.setAdapter(otaAdapter);
        // Starts the check, with the first tick after 200 ms.
        myHandler.sendEmptyMessageDelayed(CHECKING, 200);

        mReceiver = new MyReceiver();
        // MyReceiver treats this broadcast as a reconnect and resumes sending packets.
        registerReceiver(mReceiver, new IntentFilter("OTA_DISCOVERED"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            if (STATUS != UP_DATA_ING) {
                // Stops the check timer so no further CHECKING tick runs once the screen is
                // finishing.
                myHandler.removeMessages(CHECKING);
                if (STATUS == UP_DATA_SUCCESS) {
                    setResult(RESULT_OK);
                } else {
                    setResult(RESULT_CANCELED);
                }
                finish();
            } else {
                MyToast.makeText(this, R.string.electric_scooter_ota_updata_ing_tip, Toast.LENGTH_SHORT);
            }
        } else if (v.getId() == R.id.tv_ok) {
            if (STATUS == NEED_UP_DATA) {
                if (SkateboardDevice.getInstance() != null) {
                    // Low battery only adds a warning: its OK button still leads to the password
                    // dialog, and Cancel closes the screen.
                    if (battery < 10) {
                        showLowDialog();
                    } else {
                        showInputPaw();
                    }
                } else {
                    MyToast.makeText(this, getString(R.string.electric_scooter_ota_device_disconnect), Toast.LENGTH_SHORT);
                }
            } else if (STATUS == NO_NEED_UP_DATA) {
                tv_ok.setText(R.string.electric_scooter_ota_checking);
                tv_ok.setBackgroundResource(R.drawable.scooter_bg_btn_rectangle_blue_1);
                // This reset is required, because myProgress is still at 100 or more from the last
                // check and the first tick would otherwise end the check at once.
                myProgress = 0;
                myHandler.sendEmptyMessageDelayed(CHECKING, 50);
                tv_tip.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While updating, the system back press is swallowed, without the toast that the back icon
        // shows.
        if (STATUS != UP_DATA_ING) {
            if (STATUS == UP_DATA_SUCCESS) {
                setResult(RESULT_OK);
            } else {
                setResult(RESULT_CANCELED);
            }
            super.onBackPressed();
        }
    }

    private void initView() {
        arc_progress_bar = findViewById(R.id.arc_progress_bar);
        tv_ok = findViewById(R.id.tv_ok);
        tv_tip = findViewById(R.id.tv_tip);
        rv_version = findViewById(R.id.rv_version);
        iv_back = findViewById(R.id.iv_back);
        cl_check = findViewById(R.id.cl_check);
        cl_updata = findViewById(R.id.cl_updata);
        iv_icon_updata = findViewById(R.id.iv_icon_updata);
        iv_icon_updata_success = findViewById(R.id.iv_icon_updata_success);
        pb_cir = findViewById(R.id.pb_cir);
        iv_icon = findViewById(R.id.iv_icon);
        iv_back.setOnClickListener(this);
        tv_ok.setOnClickListener(this);
        rv_version.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        arc_progress_bar.setmDottedDefaultColor(getResources().getColor(R.color.blue), getResources().getColor(R.color.public_bg));
    }

    private void showLowDialog() {
        // The dialog is built once and reused for later taps.
        if (hintDataDialogFragment == null) {
            hintDataDialogFragment = HintDataDialogFragment.newInstance()
                    .setTitle(getString(R.string.electric_scooter_ota_tip), getResources().getColor(R.color.grayTextColor))
                    .setContent(getString(R.string.electric_scooter_power_low), true, getResources().getColor(R.color.blackTextColor))
                    .setOk(getString(R.string.ok_bt), getResources().getColor(R.color.public_white))
                    .setCancel(getString(R.string.cancel_bt), getResources().getColor(R.color.publicWarningRed))
                    .setOnDialogListener(new HintDataDialogFragment.OnDialogListener() {
                        @Override
                        public void tvCancelListener(View view) {
                            finish();
                        }

                        @Override
                        public void tvSucceedListener(View view) {
                            showInputPaw();
                        }
                    });

        }
        hintDataDialogFragment.show(getSupportFragmentManager());
    }

    private void showInputPaw() {
        if (pawDialog == null) {
            pawDialog = new PawDialog();
            pawDialog.setTipContent(getString(R.string.electric_scooter_upgrade_verify_pwd), getResources().getColor(R.color.blackTextColor));
            pawDialog.setOnDialogListener(new PawDialog.OnDialogListener() {
                @Override
                public void onOk(String s) {
                    // The device answers asynchronously in onCheckPaw. onCancel leaves STATUS at
                    // NEED_UP_DATA, so the button can be pressed again.
                    mPassword = s;
                    SkateboardDevice.getInstance().checkPaw(ScooterUtils.getPawHex(mPassword));
                }

                @Override
                public void onCancel() {

                }
            });
        }
        pawDialog.show(getSupportFragmentManager());
    }

    /**
     * Created on the main thread in onCreate with the no-argument constructor, so it uses that
     * thread's looper and all its UI updates run there.
     */
    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CHECKING:
                    STATUS = CHECKING;
                    // Adds 5 per tick, every 300 ms after the first 200 ms delay, so 20 ticks
                    // reach 100 about 5.9 s after onCreate. The progress is purely timed and
                    // involves no device traffic.
                    myProgress = myProgress + 5;
                    arc_progress_bar.setProgress(myProgress);
                    if (myProgress >= 100) {
                        //检测完成，isNeedUpData=true表明需要更新
                        myHandler.removeMessages(CHECKING);
                        // The outcome comes only from the stored flag read in onCreate.
                        if (isNeedUpData) {
                            // Index 0 puts the new-version row above the current-version row added
                            // in onCreate.
                            otaBeanList.add(0, getOtaBean(getString(R.string.electric_scooter_ota_new_version),
                                    getString(R.string.electric_scooter_ota_app_update_content),
                                    newVersionStr, getResources().getColor(R.color.grayTextColor),
                                    getResources().getColor(R.color.publicWarningRed)));
                            otaAdapter.notifyDataSetChanged();
                            myHandler.sendEmptyMessageDelayed(NEED_UP_DATA, 100);
                        } else {
                            myHandler.sendEmptyMessageDelayed(NO_NEED_UP_DATA, 100);
                        }
                    } else {
                        myHandler.sendEmptyMessageDelayed(CHECKING, 300);
                    }
                    break;
                case NEED_UP_DATA:
                    STATUS = NEED_UP_DATA;
                    tv_ok.setText(R.string.electric_scooter_ota_updata_now);
                    tv_ok.setBackgroundResource(R.drawable.scooter_bg_btn_rectangle_blue);
                    tv_tip.setVisibility(View.VISIBLE);
                    tv_tip.setTextColor(getResources().getColor(R.color.publicWarningRed));
                    tv_tip.setText(R.string.electric_scooter_ota_find_new_version);
                    break;
                case NO_NEED_UP_DATA:
                    STATUS = NO_NEED_UP_DATA;
                    tv_ok.setText(R.string.electric_scooter_ota_check_updata);
                    tv_ok.setBackgroundResource(R.drawable.scooter_bg_btn_rectangle_blue);
                    tv_tip.setVisibility(View.VISIBLE);
                    tv_tip.setTextColor(getResources().getColor(R.color.lightGrayTextColor));
                    tv_tip.setText(R.string.electric_scooter_ota_no_new_version);
                    break;
                // Posted by the upgrade callback's timers or by its cancel and error handlers. The
                // fail dialog then closes the screen when dismissed.
                case TIMEOUT:
                    showFail();
                    break;
            }
        }
    }

    private void upDateIngView() {
        cl_check.setVisibility(View.INVISIBLE);
        cl_updata.setVisibility(View.VISIBLE);
        // Resource 0 removes the button background, leaving the blue text as the in-progress
        // label.
        tv_ok.setBackgroundResource(0);
        tv_ok.setTextColor(getResources().getColor(R.color.blue));
        tv_ok.setText(R.string.electric_scooter_ota_updata_ing);
        tv_tip.setTextColor(getResources().getColor(R.color.grayTextColor));
        tv_tip.setText(R.string.electric_scooter_ota_updata_ing_tip);
        anim();
        // The list is replaced by a single row for the version being installed, with type 0 and
        // the arrow icon.
        otaBeanList.clear();
        otaBeanList.add(0, getOtaBean(0, getString(R.string.electric_scooter_ota_updataing), "", newVersionStr,
                getResources().getColor(R.color.grayTextColor), getResources().getColor(R.color.publicWarningRed), R.mipmap.electric_scoote_about_device_ota_arrow));
        otaAdapter.notifyDataSetChanged();

    }

    //升级成功
    private void upDataSuccessView() {
        // iv_icon_updata is null only if onCreate returned before initView, so late callbacks then
        // change nothing.
        if (iv_icon_updata == null) {
            return;
        }
        iv_icon_updata.clearAnimation();
        tv_ok.setText(R.string.electric_scooter_ota_updata_success);
        tv_tip.setVisibility(View.INVISIBLE);
        pb_cir.setVisibility(View.GONE);
        iv_icon_updata.setVisibility(View.GONE);
        iv_icon_updata_success.setVisibility(View.VISIBLE);
        otaBeanList.clear();
        otaBeanList.add(0, getOtaBean(0, getString(R.string.electric_scooter_ota_current_version), "", newVersionStr,
                getResources().getColor(R.color.grayTextColor), getResources().getColor(R.color.blue), 0));
        otaAdapter.notifyDataSetChanged();
    }

    private void anim() {
        if (rotate == null) {
            // 3,600,000 degrees over 10,000,000 ms is 0.36 degrees per ms, which is one full
            // linear turn per second. The animation is built once and restarted on later calls.
            rotate = new RotateAnimation(0, 360 * 10000, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(10000000);
            rotate.setRepeatCount(Animation.INFINITE);
            rotate.setInterpolator(new LinearInterpolator());
            rotate.setRepeatCount(Animation.INFINITE);
            rotate.setRepeatMode(Animation.RESTART);
            iv_icon_updata.setAnimation(rotate);
        }
        iv_icon_updata.startAnimation(rotate);
    }

    /**
     * 获取升级数据实体
     */
    private OtaBean getOtaBean(String title, String tip, String right, int tipColor, int rightColor) {
        // Type and arrow stay at the OtaBean defaults. upDateIngView and upDataSuccessView use the
        // seven-argument form to set them.
        OtaBean otaBean = new OtaBean();
        otaBean.setTitle(title);
        otaBean.setTip(tip);
        otaBean.setRight(right);
        otaBean.setTipColor(tipColor);
        otaBean.setRightColor(rightColor);
        return otaBean;
    }

    /**
     * 获取OTA实体
     */
    private OtaBean getOtaBean(int type, String title, String tip, String right, int tipColor, int rightColor, int arrow) {
        OtaBean otaBean = new OtaBean();
        otaBean.setType(type);
        otaBean.setTitle(title);
        otaBean.setTip(tip);
        otaBean.setRight(right);
        otaBean.setTipColor(tipColor);
        otaBean.setArrow(arrow);
        otaBean.setRightColor(rightColor);
        return otaBean;
    }

    private void showFail() {
        if (iv_icon_updata != null) {
            iv_icon_updata.clearAnimation();
        }
        // Built once. Dismissing it cancels the result and closes the screen, so every failure
        // routed here ends this activity.
        if (failDialog == null) {
            failDialog = new FailDialog();
            failDialog.setOnDialogListener(new FailDialog.OnDialogListener() {
                @Override
                public void onDismiss() {
                    setResult(RESULT_CANCELED);
                    finish();
                }
            });
        }
        failDialog.show(getSupportFragmentManager(), "failDialog");
    }

    private void showNotSupport() {
        // Shown when the device refuses to start the update. Like the fail dialog, dismissing it
        // closes the screen with RESULT_CANCELED.
        if (iv_icon_updata != null) {
            iv_icon_updata.clearAnimation();
        }
        if (mNotSupportDialog == null) {
            mNotSupportDialog = new NotSupportDialog();
            mNotSupportDialog.setOnDialogListener(new NotSupportDialog.OnDialogListener() {
                @Override
                public void onDismiss() {
                    setResult(RESULT_CANCELED);
                    finish();
                }
            });
        }
        mNotSupportDialog.show(getSupportFragmentManager(), "notSupportDialog");
    }


    @Override
    public void onCheckPaw(int errorCode) {
        // 0 means the device accepted the password. Any other code only shows a toast and leaves
        // the button active for another try.
        if (errorCode == 0) {
            //说明密码正确，可以进行OTA升级
            SkateboardDevice.getInstance().setOnAiLinkOtaListener(this);
            startOta();
        } else {
            MyToast.makeText(this, getString(R.string.electric_scooter_wrong_pwd), Toast.LENGTH_SHORT);
        }
    }


    //OTA的实现方式一连上广播的实现方式
    private String path;
    private InputStream mOtaInputStream;
    /**
     * Holds the whole update file. Each packet is a slice of it, indexed by mOtaCount.
     */
    private byte[] mOtaBytes;
    /**
     * XOR of every file byte, sent with the start request.
     */
    private byte mOtaCrc;
    /**
     * Packet length granted by the device in mcuStartOta, which may differ from the 240 requested.
     */
    private int mOtaSupportSize;
    /**
     * Index of the next packet to send. The device's acknowledgements move it forward or back.
     */
    private int mOtaCount;
    private int mOtaFileSize;
    private String mPassword;
    private String newVersionStr;
    /**
     * Set once the device confirms completion. It stops a later cancel or error from showing the
     * fail dialog.
     */
    private boolean isOtaSuccess;

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * The listeners are cleared so late device replies do not reach a destroyed activity. The
     * receiver is registered only when onCreate gets past the device check, so it may be null
     * here. Setting it to null keeps unregisterReceiver from being called twice.
     */
    @Override
    protected void onDestroy() {
        if (SkateboardDevice.getInstance() != null) {
            SkateboardDevice.getInstance().setOnAiLinkOtaListener(null);
            SkateboardDevice.getInstance().setOnNotifyDataOTA(null);
        }
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * Loads the whole update file into memory, then asks the device to start with the file size,
     * checksum and a wanted packet length of 240. The packet size actually used comes back in
     * mcuStartOta. Any exception, such as a null path when no device record was found, is logged
     * and ends in the fail dialog.
     */
    private void startOta() {
        try {
            mOtaInputStream = new FileInputStream(path);
            mOtaFileSize = mOtaInputStream.available();
            mOtaBytes = new byte[mOtaFileSize];
            mOtaInputStream.read(mOtaBytes);
            mOtaInputStream.close();
            // Computed after the read, because it XORs the filled buffer up to mOtaFileSize.
            mOtaCrc = getOtaCrc();
            // STATUS changes before the request goes out, so back and the back icon are blocked
            // from this point, even if the device then refuses.
            STATUS = UP_DATA_ING;
            upDateIngView();
            Log.i("Tag1", "startOta：fileSize：" + mOtaFileSize + "，crc：" + mOtaCrc + "，wantLength：" + 240);
            SkateboardDevice.getInstance().appStartOta(mOtaFileSize, mOtaCrc, 240);
        } catch (Exception e) {
            Log.i("Tag1", "startOta：err：" + e.toString());
            showFail();
        }
    }

    /**
     * Sends packet number mOtaCount, or the done command once mOtaCount * mOtaSupportSize reaches
     * the file length. For a 500-byte file and a size of 240: packet 0 is bytes 0-239, packet 1 is
     * bytes 240-479, packet 2 is the 20-byte tail from 480, and at count 3 (720 > 500) appDoneOta
     * is sent.
     */
    private void sendOtaData() {
        // An empty file meets this at count 0, so the done command is sent with no data packets.
        if (mOtaCount * mOtaSupportSize >= mOtaBytes.length) {
            Log.i("Tag1", "doneOta");
            SkateboardDevice.getInstance().appDoneOta();
        } else {
            byte[] temp;
            // When the length is an exact multiple, every packet is full. For example, 480 bytes
            // at 240 gives packets 0 and 1, then done at count 2.
            if (mOtaBytes.length % mOtaSupportSize == 0) {
                temp = new byte[mOtaSupportSize];
                System.arraycopy(mOtaBytes, mOtaCount * mOtaSupportSize, temp, 0, mOtaSupportSize);
            } else {
                if ((mOtaCount + 1) * mOtaSupportSize < mOtaBytes.length) {
                    temp = new byte[mOtaSupportSize];
                    System.arraycopy(mOtaBytes, mOtaCount * mOtaSupportSize, temp, 0, mOtaSupportSize);
                } else {
                    // For the last partial packet, the start offset length minus length % size
                    // equals mOtaCount * mOtaSupportSize, because this branch is reached only at
                    // the final index.
                    temp = new byte[mOtaBytes.length % mOtaSupportSize];
                    System.arraycopy(mOtaBytes, mOtaBytes.length - mOtaBytes.length % mOtaSupportSize, temp, 0, temp.length);
                }
            }
            // Progress counts the bytes before this packet, so for 500 bytes at 240 the bar shows
            // 0, 48 and 96. It never reaches 100 here, and the success view hides the bar.
            int progress = (int) (mOtaCount * mOtaSupportSize * 1.0f / mOtaBytes.length * 100);
            pb_cir.setProgress(progress);
            Log.i("Tag1", "sendOtaData：progress：" + progress + "，no：" + mOtaCount + "，data：" + BleStrUtils.byte2HexStr(temp));
            SkateboardDevice.getInstance().appSendOta(mOtaCount, temp);
        }
    }

    @Override
    public void mcuStartOta(boolean isSuccess, int i) {
        Log.i("Tag1", "mcuStartOta：isSuccess：" + isSuccess + "，supportSize：" + i);
        if (isSuccess) {
            // Saves that an update is under way. mcuDoneOta clears it on success.
            SPScooter.getInstance().saveIsOta(true);
            // Every later slice is cut with this size, so it is set before the first sendOtaData.
            mOtaSupportSize = i;
            mOtaCount = 0;
            sendOtaData();
        } else {
            // A refusal is not retried; it ends the screen through the not-supported dialog.
            showNotSupport();
        }
    }

    @Override
    public void mcuSendOta(boolean isSuccess, int i) {
        Log.i("Tag1", "mcuSendOta：" + isSuccess + "，no：" + i);
        if (isSuccess) {
            // i is the acknowledged packet number, so the following packet is sent next. For
            // example, acknowledging packet 1 of a 500-byte file at 240 sends the 20-byte tail.
            mOtaCount = i + 1;
            sendOtaData();
        } else {
            // On a failure the device may name a packet to resend. -1 names none, so the packet at
            // the unchanged mOtaCount is sent again.
            if (i != -1) {
                mOtaCount = i;
            }
            sendOtaData();
        }
    }

    @Override
    public void mcuDoneOta(boolean isSuccess) {
        Log.i("Tag1", "mcuDoneOta：" + isSuccess);
        if (isSuccess) {
            SPScooter.getInstance().saveIsOta(false);
            //完成升级
            isOtaSuccess = true;
            // UP_DATA_SUCCESS lets back and the back icon finish with RESULT_OK.
            STATUS = UP_DATA_SUCCESS;
            myHandler.removeMessages(TIMEOUT);
            //已经是最新版本 isNeedUpData=false
            SPScooter.getInstance().saveUpdateStatus("meter", false);
            //保存当前版本
            SPScooter.getInstance().saveCurrentMeterVersion(newVersionStr);
            // Disconnects before the success view is shown and the file is deleted.
            SkateboardDevice.getInstance().onDisConnected();
            upDataSuccessView();
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        } else {
            // On a failed done, the update file and the saved OTA flag are left in place.
            showFail();
        }

    }

    private byte getOtaCrc() {
        byte crc = 0;
        for (int i = 0; i < mOtaFileSize; i++) {
            // 8-bit XOR of all bytes: 0x01, 0x02 and 0x04 give 0x07, and the same bytes in any
            // order give the same value.
            crc ^= Byte.valueOf(mOtaBytes[i]);
        }
        return crc;
    }

    /**
     * 自定义广播
     */
    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("Tag1", "收到连上广播，断点续传 OTA");
            // Re-enables notifications and re-registers both listeners, then resends packet
            // mOtaCount. It relies on startOta and mcuStartOta having already set the file bytes
            // and packet size.
            SkateboardDevice.getInstance().setNotify(OtaManager.BLE_UUID_SERVICE, OtaManager.BLE_UUID_NOTIFICATION);
            SkateboardDevice.getInstance().setOnNotifyDataOTA(OtaHeaderActivity.this);
            SkateboardDevice.getInstance().setOnAiLinkOtaListener(OtaHeaderActivity.this);
            sendOtaData();
        }
    }

    @Override
    public void onNotifyOtherData(byte[] data) {

    }

    //--------OTA的回调更新UI---------
    private IUpgradeCallback iUpgradeCallback = new IUpgradeCallback() {

        @Override
        public void onStartOTA() {
            //开始OTA
            STATUS = UP_DATA_ING;
            //最多等待3分钟，超过三分钟，提示升级失败
            myHandler.sendEmptyMessageDelayed(TIMEOUT, 1000 * 60 * 3);
            upDateIngView();
        }

        @Override
        public void onProgress(int type, float progress) {
            //进度
            STATUS = UP_DATA_ING;
            pb_cir.setProgress((int) progress);

            //更新逻辑，推迟五分钟
            myHandler.removeMessages(TIMEOUT);
            myHandler.sendEmptyMessageDelayed(TIMEOUT, 1000 * 60 * 5);
        }

        @Override
        public void onStopOTA() {
            //OTA成功会调用
            isOtaSuccess = true;
            STATUS = UP_DATA_SUCCESS;
            myHandler.removeMessages(TIMEOUT);
            //已经是最新版本 isNeedUpData=false
            SPScooter.getInstance().saveUpdateStatus("meter", false);
            //保存当前版本
            SPScooter.getInstance().saveCurrentMeterVersion(newVersionStr);
            // Follows the same steps as the success branch of mcuDoneOta: save the new version,
            // disconnect, show success and delete the file.
            SkateboardDevice.getInstance().onDisConnected();
            upDataSuccessView();
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }

        @Override
        public void onCancelOTA() {
            // After success a late cancel is ignored. Otherwise the pending timeout is replaced by
            // an immediate one, so the fail dialog shows now.
            if (!isOtaSuccess) {
                myHandler.removeMessages(TIMEOUT);
                myHandler.sendEmptyMessage(TIMEOUT);
            }
        }

        @Override
        public void onError(BaseError baseError) {
            // Handled the same way as a cancel.
            if (!isOtaSuccess) {
                myHandler.removeMessages(TIMEOUT);
                myHandler.sendEmptyMessage(TIMEOUT);
            }
        }

        @Override
        public void onNeedReconnect(String s) {
            //可以在这里触发开始重连

        }
    };
    // 检测进度
    private int myProgress = 0;
    // 标记是否需要升级
    private boolean isNeedUpData = false;
}
