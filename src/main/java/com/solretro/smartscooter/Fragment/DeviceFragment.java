/*
 * Shows the home screen for a scooter: connection state, days of use, battery and total distance,
 * plus controls for the headlight, speed gear, lock, fault details, ride recording and switching
 * devices. A tap on a control sends a command through the SkateboardDevice singleton but changes
 * no local state. The icons and the cached lightStatus, speedGears and lockStatus change only when
 * callers pass the scooter's reported values to the public setters. Battery, total distance and
 * the lock password persist through SPScooter: initData reads them back, and setBattery, onStop
 * and the password dialog write them. setActivityOnClickListener must run before findView, which
 * copies that listener onto the connect views.
 */
package com.solretro.smartscooter.Fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.solretro.smartscooter.CyclingActivity;
import com.solretro.smartscooter.R;
import com.solretro.smartscooter.ScooterConfig;
import com.solretro.smartscooter.ScanDevice.SelectDeviceActivity;
import com.solretro.smartscooter.Setting.PwdSetting.FindPwdActivity;
import com.solretro.smartscooter.Utils.SPScooter;
import com.solretro.smartscooter.Utils.ScooterUtils;
import com.solretro.smartscooter.ble.SkateboardDevice;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.dialog.HintDataDialogFragment;
import com.normevik.modulebase.dialog.MoveDataDialogFragment;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.utils.DeviceTypeUtils;
import com.normevik.modulebase.utils.GlideShowImgUtil;
import com.normevik.modulebase.utils.ScreenUtil;

public class DeviceFragment extends BaseFragment {
    private TextView tv_connect_status, tv_connect_status1, tv_day, tv_battery, tv_distance, tv_travel, tv_nick_name, tv_day_value, tv_battery_value, tv_distance_value;
    private ImageView tv_connect,iv_light,iv_mode,iv_lock,iv_error,iv_icon,iv_more_device;
    private ConstraintLayout v_connect;
    private View v_disconnect, v_map;


    /**
     * The "--" strings mean no value yet. initData replaces battery and distance with stored
     * values, and only setUseTime changes day.
     */
    private String day = "--";
    private String battery = "--";
    private String distance = "--";
    private String distanceUnit = "Km";
    private Typeface typeface;

    private int lightStatus = 0;//大灯状态，0=关闭，1=打开
    private boolean lockStatus = true;//车锁状态，true=解锁，false=锁车
    private int speedGears = 1;//实时速度等级
    private int mSupportGear=3;//当前设备速度支持多少挡
    private int mGearStart=1;//当前设备开始的档位
    private int passwordErrorNum = 0;
    private HintDataDialogFragment hintDataDialogFragment;
    private View.OnClickListener activityOnClickListener;
    private MoveDataDialogFragment moveDataDialogFragment;//密码框
    /**
     * The cached lock password. When empty, no password is known and the dialog is needed.
     * upDataPaw and the dialog fill it, and passwordError clears it.
     */
    private String password;
    private Device mDevice;
    private User mUser;
    public void setActivityOnClickListener(View.OnClickListener activityOnClickListener) {
        this.activityOnClickListener = activityOnClickListener;
    }

    public DeviceFragment() {
        // LayoutId is inherited and is set here, before any view is built.
        LayoutId = R.layout.fragment_scooter_device;
    }

    @Override
    protected void findView(View view) {
        tv_connect_status = view.findViewById(R.id.tv_connect_status);
        tv_connect_status1 = view.findViewById(R.id.tv_connect_status1);
        tv_connect = view.findViewById(R.id.tv_connect);
        tv_day = view.findViewById(R.id.tv_day);
        v_connect = view.findViewById(R.id.v_connect);
        tv_battery = view.findViewById(R.id.tv_battery);
        tv_distance = view.findViewById(R.id.tv_distance);
        tv_travel = view.findViewById(R.id.tv_travel);
        iv_light=view.findViewById(R.id.iv_light);
        iv_mode=view.findViewById(R.id.iv_mode);
        iv_lock=view.findViewById(R.id.iv_lock);
        v_map=view.findViewById(R.id.v_map);
        iv_error=view.findViewById(R.id.iv_error);
        iv_icon=view.findViewById(R.id.iv_icon);
        iv_more_device=view.findViewById(R.id.iv_more_device);
        tv_nick_name=view.findViewById(R.id.tv_nick_name);
        v_disconnect=view.findViewById(R.id.v_disconnect);
        tv_day_value=view.findViewById(R.id.tv_day_value);
        tv_battery_value=view.findViewById(R.id.tv_battery_value);
        tv_distance_value=view.findViewById(R.id.tv_distance_value);

        // activityOnClickListener is read at this moment. If setActivityOnClickListener has not
        // been called yet, these two views get a null listener and keep it.
        tv_connect.setOnClickListener(activityOnClickListener);
        v_connect.setOnClickListener(activityOnClickListener);
        // With this fragment as listener, taps end in OnclickEvent, which compares the value it
        // receives against these views' ids.
        v_disconnect.setOnClickListener(this);
        v_map.setOnClickListener(this);
        iv_light.setOnClickListener(this);
        iv_mode.setOnClickListener(this);
        iv_lock.setOnClickListener(this);
        v_disconnect.setOnClickListener(this);
        iv_error.setOnClickListener(this);
        iv_more_device.setOnClickListener(this);

        // The same asset font is set later on the three value texts in initData.
        typeface = Typeface.createFromAsset(getContext().getAssets(), "Oswald-Regular.ttf");

        ScreenUtil.hideStateBar(getActivity().getWindow());
        ScreenUtil.setBlackStateBar(getActivity().getWindow());
        ScreenUtil.setMarginTop(tv_nick_name);

        // refreshDevice draws nothing here unless setDevice has already run. A later setDevice
        // call draws the image itself.
        refreshUser();
        refreshDevice();

    }
    @Override
    public void onResume() {
        super.onResume();
        // Rereads the main user on each resume so that a nickname changed on another screen shows
        // on return.
        refreshUser();
    }
    private void refreshUser(){
        mUser = DBHelper.getInstance().findUserMain();
        // With no main user, the greeting keeps whatever text it had.
        if (mUser==null) {
            return;
        }
        tv_nick_name.setText("Hi,"+mUser.getNickname());
    }
    //设备更新了
    private void refreshDevice(){
        // Returns when setDevice has not supplied a device or the fragment is not attached,
        // because the image load needs a context.
        if (mDevice==null||getContext()==null||getContext().getApplicationContext()==null) {
            return;
        }
        // Passes the image chosen by the device type, together with the device's bind URL, to the
        // image helper for iv_icon.
        GlideShowImgUtil.showDefaultImg(getContext(),DeviceTypeUtils.getDeviceMainImage(mDevice.getType()),mDevice.getBindUrl(),iv_icon);

    }

    /***
     * 更新设备
     * @param device
     */
    public void setDevice(Device device) {
        mDevice = device;
        refreshDevice();
    }

    @Override
    protected void initData() {
        // Loads the saved password first so the lock button knows whether it needs the password
        // dialog.
        upDataPaw();
        int battery = SPScooter.getInstance().getBattery();
        // -1 means no battery reading was ever saved, so the "--" placeholder stays.
        if (battery != -1) {
            this.battery = battery + "";
        }
        distance = SPScooter.getInstance().getAllDistance();
        distanceUnit = ScooterUtils.getUnitStr(SPScooter.getInstance().getUnitMode());
        // The stored total is in km, like a reading, and is shown in the current unit.
        if (!distance.equals("--")) {
            // Also seeds mTotalDistance, so onStop saves it back and setDistanceUnit can convert
            // it before any live reading arrives.
            mTotalDistance = Float.parseFloat(distance);
            distance = ScooterUtils.UnitConversion(distanceUnit, mTotalDistance) + "";
        }

        tv_day_value.setTypeface(typeface);
        tv_distance_value.setTypeface(typeface);
        tv_battery_value.setTypeface(typeface);

        tv_day_value.setText(day);
        tv_distance_value.setText(distance);
        tv_distance.setText(getString(R.string.electric_scooter_home_distance, distanceUnit));
        int textColor = getResources().getColor(R.color.blackTextColor);

        // The local battery shadows the field, and the string check keeps a -1 value out of the
        // warning colour. Example: a stored 15 shows "15" in warning red, and a stored 20 shows
        // black.
        if (!this.battery.equals("--") && battery < 20) {
            try {
                textColor = getResources().getColor(R.color.publicWarningRed);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        tv_battery_value.setTextColor(textColor);
        tv_battery_value.setText(this.battery);
    }

    public void upDataPaw(){
        password = SPScooter.getInstance().getPassword();
    }

    @Override
    protected void OnclickEvent(int v) {
        if (v == R.id.iv_light) {
            // Sends the opposite of the last reported light state. lightStatus itself changes only
            // in setBigLightImage, when the scooter reports back.
            if(lightStatus==1){
                SkateboardDevice.getInstance().setBigLight(0);
            }else {
                SkateboardDevice.getInstance().setBigLight(1);
            }
        }else if (v==R.id.iv_mode){
            // Sends the next gear, wrapping after mSupportGear; speedGears changes when the scooter
            // answers. With 3 gears starting at 1 the order is 1,2,3,1. With any other start it is
            // 0,1,2,3,0.
            int nextGear=speedGears+1;
            if(nextGear>mSupportGear){
                if(mGearStart==1){
                    nextGear=1;
                }else {
                    nextGear=0;
                }
            }
            SkateboardDevice.getInstance().setGearSpeed(nextGear);
        }else if (v==R.id.iv_lock){
            // When lockStatus is true, calls setLockCar(true) with a fixed six-zero string. The
            // other branch needs the user's password through inputPaw.
            if(lockStatus){
                SkateboardDevice.getInstance().setLockCar(true,"000000");
            }else {
                inputPaw();
            }

        }  else if (v == R.id.v_disconnect) {
            // Shown when someone taps the disconnected overlay, which isConnectView(false) makes
            // visible.
            MyToast.makeText(getContext(),R.string.electric_scooter_pls_connect_dev,Toast.LENGTH_SHORT);
        }
        else if (v==R.id.iv_error){
            //点击查看故障
            if(hintDataDialogFragment!=null){
                hintDataDialogFragment.show(getChildFragmentManager());
            }
        }else if (v==R.id.v_map){
            // Clears ride distance and time before CyclingActivity starts. Its result comes back
            // in onActivityResult under UP_HISTORY_RECORD.
            SkateboardDevice.getInstance().clearCurrentDistanceAndTime();//清除里程数据
            startActivityForResult(new Intent(getContext(), CyclingActivity.class), ScooterConfig.UP_HISTORY_RECORD);
        }else if (v==R.id.iv_more_device){
            startActivity(new Intent(getContext(), SelectDeviceActivity.class));
        }

    }
    private void inputPaw() {
        // A saved password is sent as hex at once. Only an empty one opens the dialog.
        if (!password.isEmpty()) {
            SkateboardDevice.getInstance().setLockCar(false,ScooterUtils.getPawHex(password));
        } else {
            showInputPassword();
        }
    }
    private void showInputPassword() {
        // One dialog instance is kept and reconfigured on each call.
        if (moveDataDialogFragment == null) {
            moveDataDialogFragment = MoveDataDialogFragment.newInstance();
        }
        moveDataDialogFragment.setTitle(getString(R.string.electric_scooter_verify_pwd),"")
                .setOk("",0)
                .setContent("",getString(R.string.electric_scooter_place_enter_pwd),3)
                .setAutoDismiss(false)
                .setOnDialogListener(new MoveDataDialogFragment.OnDialogListener() {
                    @Override
                    public void tvSucceedListener(View view, String str) {
                        // An entry shorter than six characters only shows a toast. A valid one is
                        // saved before the scooter answers, and if the scooter rejects it,
                        // passwordError clears the saved copy.
                        if(str.length()<6){
                            MyToast.makeText(getContext(),getString(R.string.electric_scooter_six_pwd),Toast.LENGTH_SHORT);
                        }else{
                            password=str;
                            SPScooter.getInstance().savePassword(password);
                            SkateboardDevice.getInstance().setLockCar(false,ScooterUtils.getPawHex(str));
                            moveDataDialogFragment.dismiss();
                        }
                    }

                    @Override
                    public void tvCancelListener(View view) {
                    }
                }).show(getChildFragmentManager());
    }
    /**
     * 设置连接状态
     *
     * @param status       状态
     * @param status1      蓝牙名字
     * @param isConnecting 是否正在连接
     * @param drawableId   连接图片
     */
    public void setConnectStatus(String status, String status1, boolean isConnecting, String isFormTop, int drawableId, boolean isClearAnim) {
        // The call is ignored before findView has bound the views or while the fragment is
        // detached.
        if (getContext() != null && tv_connect_status != null) {
            tv_connect_status.setText(status);
            // A null second line hides tv_connect_status1 and centres the status vertically.
            // Otherwise the status is bottom-aligned and the second text is shown.
            if (status1 == null) {
                tv_connect_status.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                tv_connect_status1.setVisibility(View.GONE);
            } else {
                tv_connect_status.setGravity(Gravity.LEFT | Gravity.BOTTOM);
                tv_connect_status1.setText(status1);
                tv_connect_status1.setVisibility(View.VISIBLE);
            }
            tv_connect.setImageResource(drawableId);
            // The connect icon accepts taps only while isConnecting is true.
            tv_connect.setClickable(isConnecting);
            // true starts the endless spin from anim, and false stops any running spin.
            if (isClearAnim) {
                anim();
            } else {
                tv_connect.clearAnimation();
            }

        }

    }

    private Animation rotate;
    private void anim() {
        // Built once and reused. 360 * 10000 = 3,600,000 degrees over 10,000,000 ms is 0.36
        // degrees per ms, which is one full turn per second. The linear interpolator keeps that
        // speed constant, and a repeat count of -1 restarts it forever.
        if (rotate == null) {
            rotate = new RotateAnimation(0, 360 * 10000, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(10000000);
            rotate.setRepeatCount(-1);
            rotate.setInterpolator(new LinearInterpolator());
            rotate.setRepeatCount(-1);//v动画重复执行的次数
            rotate.setRepeatMode(Animation.RESTART);//重新执行动画
            tv_connect.setAnimation(rotate);
        }
        tv_connect.startAnimation(rotate);
    }

    /***
     * 显示 连接栏
     * @param visibility true 显示
     */
    public void isConnectView(boolean visibility) {
        // true hides the disconnected overlay. false shows it, and tapping it then only shows the
        // connect toast.
        if (visibility) {
            v_disconnect.setVisibility(View.GONE);
        } else {
            v_disconnect.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 根据大灯状态修改图片
     * @param big
     */
    public void setBigLightImage(int big){
        // Returns before the views exist without storing big, so a reading that arrives that early
        // is not kept.
        if(getContext()==null||iv_light==null){
            return;
        }
        // Only a change swaps the icon. lightStatus is the value the light button toggles from.
        if(lightStatus!=big){
            lightStatus=big;
            if(big==1){
                iv_light.setImageResource(R.mipmap.electric_scooter_light_o);
            }else {
                iv_light.setImageResource(R.mipmap.electric_scooter_light_on);
            }
        }
    }

    /***
     * 根据速度模式修改图片
     * @param gears
     */
    public void setSpeedGears(int gears){
        // Values 0 to 7 have images. Any other value is still stored, so the mode button steps
        // from it, but the icon stays as it was.
        if(speedGears!=gears){
            speedGears=gears;
            switch (speedGears){
                case 0:
                    iv_mode.setImageResource(R.mipmap.electric_scooter_mode_0);
                    break;
                case 1:
                    iv_mode.setImageResource(R.mipmap.electric_scooter_mode_1);
                    break;
                case 2:
                    iv_mode.setImageResource(R.mipmap.electric_scooter_mode_2);
                    break;
                case 3:
                    iv_mode.setImageResource(R.mipmap.electric_scooter_mode_3);
                    break;
                case 4:
                    iv_mode.setImageResource(R.mipmap.electric_scooter_mode_4);
                    break;
                case 5:
                    iv_mode.setImageResource(R.mipmap.electric_scooter_mode_5);
                    break;
                case 6:
                    iv_mode.setImageResource(R.mipmap.electric_scooter_mode_6);
                    break;
                case 7:
                    iv_mode.setImageResource(R.mipmap.electric_scooter_mode_7);
                    break;
            }
        }
    }

    /***
     * 速度>0时无法使用模式和车锁
     * @param speed
     */
    public void setSpeed50(float speed){
        // Alpha doubles as the state flag: 1 means enabled and 0.6 means disabled, so each branch
        // acts only on a change. Example: a speed of 4.5 dims and disables both mode and lock, and
        // a later 0 restores both.
        if(speed>0){
            if(iv_mode.getAlpha()==1){
                iv_lock.setAlpha(0.6f);
                iv_mode.setAlpha(0.6f);
                iv_mode.setEnabled(false);
                iv_lock.setEnabled(false);
            }
        }else {
            if(iv_mode.getAlpha()==0.6f){
                iv_mode.setEnabled(true);
                iv_mode.setAlpha(1);
                iv_lock.setEnabled(true);
                iv_lock.setAlpha(1);
            }
        }
    }

    /****
     * 收到 车锁状态修改图片
     * @param lock
     */
    public void setLock(int lock){
        // A report of 0 sets lockStatus to true and shows the lock_ture_on image. Any other value
        // sets it to false, so the next lock tap asks for the password.
        boolean islock= lock==0;
        if(islock!=lockStatus){
            lockStatus=islock;
            if(islock){
                iv_lock.setImageResource(R.mipmap.electric_scooter_lock_ture_on);
            }else {
                iv_lock.setImageResource(R.mipmap.electric_scooter_lock_ture_off);
            }
        }
    }

    /***
     * 密码错误
     */
    public void passwordError(){
        // The rejected password is cleared in memory and in storage, so inputPaw below always
        // falls through to the dialog.
        password="";
        SPScooter.getInstance().savePassword(password);
        passwordErrorNum++;
        // Errors 1 and 2 reopen the password dialog. The third resets the count and offers
        // password recovery instead, and both of its buttons reset the count again and clear the
        // stored password.
        if(passwordErrorNum==3){
            passwordErrorNum=0;
            HintDataDialogFragment.newInstance().setContent(getString(R.string.electric_scooter_pwd_error_tips),true)
                    .setTitle(null)
                    .setOk(getString(R.string.retrieve_password_bt), getResources().getColor(R.color.public_white))
                    .setCancel(getString(R.string.cancel_bt), 0)
                    .setOnDialogListener(new HintDataDialogFragment.OnDialogListener() {
                        @Override
                        public void tvCancelListener(View view) {
                            passwordErrorNum=0;
                            SPScooter.getInstance().savePassword("");
                        }

                        @Override
                        public void tvSucceedListener(View view) {
                            passwordErrorNum=0;
                            SPScooter.getInstance().savePassword("");
                            startActivity(new Intent(getContext(), FindPwdActivity.class));
                        }
                    }).show(getChildFragmentManager());
        }else {
            inputPaw();
        }

    }
    /*****
     * 刷新电池电量
     * @param battery
     */
    private int mBattery = -1;
    public void setBattery(int battery) {
        // Equal repeated readings are ignored. A change is saved at once and shown, in warning red
        // below 20: 19 is red and 20 is black.
        if (mBattery != battery) {
            int textColor;
            mBattery = battery;
            SPScooter.getInstance().saveBattery(mBattery);
            if (mBattery < 20) {
                textColor = getResources().getColor(R.color.publicWarningRed);
            } else {
                textColor = getResources().getColor(R.color.blackTextColor);
            }
            if (tv_battery !=null){
                tv_battery_value.setTextColor(textColor);
                tv_battery_value.setText(battery+"");
            }
        }
    }


    /**
     * Receives the gear range. OnclickEvent uses supportGear and mGearStart to decide where the
     * mode button wraps.
     */
    public void setSupportGear(int supportGear,int mGearStart) {
        //0 时按 3 档处理
        mSupportGear=supportGear==0?3:supportGear;
        this.mGearStart=mGearStart;
    }

    /****
     * 设置使用天数
     * @param time
     */
    public void setUseTime(String time) {
        // An unchanged value is ignored, and the text is set only once the views are bound.
        if (time.equals(day)) {
            return;
        }
        day = time;
        if (tv_day !=null){
            tv_day_value.setText(time);
        }
    }

    /**
     * -1 marks that no reading has arrived yet and none was stored. onStop skips saving it then.
     */
    private float mTotalDistance = -1;
    /***
     * 设置总里程
     * @param distance
     */
    public void setTotalDistance(float distance) {
        // Keeps the raw reading in mTotalDistance and converts it only for display, using the
        // current unit. A later unit change can then redo the conversion from the same value.
        if (mTotalDistance == distance) {
            return;
        }
        mTotalDistance = distance;
        tv_distance_value.setText(ScooterUtils.UnitConversion(distanceUnit, mTotalDistance) + "");
        tv_distance.setText(getString(R.string.electric_scooter_home_distance,distanceUnit));
    }

    /***
     * 设置单位
     * @param unit string unit
     */
    public void setDistanceUnit(String unit) {
        if (distanceUnit.equals(unit)) {
            return;
        }
        distanceUnit = unit;
        //单位切换后，根据最后一次的数据转换
        if (mTotalDistance != -1) {
            tv_distance_value.setText(ScooterUtils.UnitConversion(distanceUnit, mTotalDistance) + "");
        }
        tv_distance.setText(getString(R.string.electric_scooter_home_distance,distanceUnit));
    }
    /**
     * The last fault text that opened the dialog by itself. The same text arriving again only
     * refreshes the dialog contents and does not pop it up.
     */
    private String textError = "";

    public void setErrorView(String errorArray) {
        if (errorArray.isEmpty() || getContext() == null || iv_error == null) {
            return;
        }
        // Created on the first fault and kept, so that the error icon can reopen it.
        if(hintDataDialogFragment==null){
            hintDataDialogFragment = HintDataDialogFragment.newInstance();
        }
        hintDataDialogFragment.setTitle(getString(R.string.electric_scooter_error), getResources().getColor(R.color.publicWarningRed))
                .setContent(errorArray+getString(R.string.electric_scooter_repair_fault), false)
                .setOk(getString(R.string.electric_scooter_understood), 0)
                .setCancel(null, 0);
        // A new or different fault text shows the dialog at once. Repeats do not.
        if(!textError.equals(errorArray)){
            hintDataDialogFragment.show(getChildFragmentManager());
            textError=errorArray;
        }
        iv_error.setVisibility(View.VISIBLE);

    }


    @Override
    public void onStop() {
        // Saves the last live readings so initData can show them next time. The distance is stored
        // as text such as "12.5", which initData reads back with Float.parseFloat.
        if (mBattery != -1) {
            SPScooter.getInstance().saveBattery(mBattery);
        }
        if (mTotalDistance != -1) {
            SPScooter.getInstance().saveAllDistance(mTotalDistance + "");

        }
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The cycling screen returns UP_HISTORY_RECORD to ask for a data refresh, which is passed on.
        if (requestCode == ScooterConfig.UP_HISTORY_RECORD && resultCode == ScooterConfig.UP_HISTORY_RECORD) {
            //刷新数据
            if(toRefreshActivity!=null){
                // With no receiver set, the refresh request is dropped.
                toRefreshActivity.onEvent(ScooterConfig.UP_HISTORY_RECORD);
            }

        }
    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }
}
