/*
 * Runs a live ride screen on top of the shared SkateboardDevice. onCreate saves the device's
 * current listener, installs this activity, and starts a 2-second tick. The tick requests the
 * total mileage and refreshes the clock. Each status and mileage callback updates the views and is
 * then passed to the saved listener. On finishing, onDestroy stops the tick and gives the device
 * its saved listener back.
 */
package com.solretro.smartscooter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.normevik.greendaolib.bean.ElectricScooterData;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.ScreenUtil;
import com.normevik.modulebase.utils.TimeUtils;
import com.solretro.smartscooter.Dialong.SelectMapDialog;
import com.solretro.smartscooter.Utils.ScooterUtils;
import com.solretro.smartscooter.View.EndSeekBarView;
import com.solretro.smartscooter.View.SelectView;
import com.solretro.smartscooter.View.SpeedometerView;
import com.solretro.smartscooter.ble.SkateboardDevice;

import java.util.Locale;

/**
 * The ride: the scooter's speed on the speedometer, the distance since the start (from its total
 * mileage), the riding time and battery; the gear is chosen on the SelectView and a map app can be
 * opened. Sliding the end bar stores the ride and returns UP_HISTORY_RECORD so the history reloads.
 * The main screen keeps hearing the scooter: every status is handed on to its listener.
 */
public class CyclingActivity extends BaseActivity implements SkateboardDevice.onNotifyData, View.OnClickListener {
    /**
     * The tick polls mileage and refreshes the riding time on this interval, so the time text
     * advances in steps of 2 seconds.
     */
    private static final long MILEAGE_INTERVAL = 2000;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * The device's listener from before this screen opened. All callbacks are forwarded to it, and
     * it is restored in onDestroy.
     */
    private SkateboardDevice.onNotifyData mMainListener;
    private SpeedometerView sv_speed;
    private SelectView sv_gear;
    private TextView tv_distance, tv_time, tv_battery;
    /**
     * The wall-clock start, used for the record's id, create time and day key.
     */
    private long mCreateTime;
    /**
     * Riding time uses elapsedRealtime, so changes to the wall clock do not alter it.
     */
    private long mStartElapsed;
    /**
     * -1 means no mileage reading yet. The first reading becomes the base that the ride distance
     * is counted from.
     */
    private float mStartMileage = -1;
    /**
     * Distance ridden in metric units, rounded to 0.1. It is stored as-is and converted only for
     * display.
     */
    private float mDistance;
    private float mMaxSpeed;
    /**
     * The unit from the latest status. It stays 0 until the first status arrives.
     */
    private int mUnit;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // The tick only requests the mileage. This screen takes in mileage values only in
            // onTotalDistance.
            SkateboardDevice.getInstance().getTotalMileage();
            tv_time.setText(TimeUtils.getTimeHMS(ridingSeconds()));
            // The tick reposts itself with no end condition. Only removeCallbacks in onDestroy
            // stops it.
            mHandler.postDelayed(this, MILEAGE_INTERVAL);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scooter_cycling);
        ScreenUtil.setBlackStateBar(getWindow());
        sv_speed = findViewById(R.id.sv_speed);
        sv_speed.setImageView(findViewById(R.id.iv_pointer), findViewById(R.id.tv_speed));
        sv_gear = findViewById(R.id.sv_gear);
        tv_distance = findViewById(R.id.tv_distance);
        tv_time = findViewById(R.id.tv_time);
        tv_battery = findViewById(R.id.tv_battery);
        // The back button gets the status bar's height added to its top margin.
        ScreenUtil.setMarginTop(findViewById(R.id.iv_back));
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_map).setOnClickListener(this);
        sv_gear.setOnSelectListener(new SelectView.OnSelectListener() {
            @Override
            public void onSelect(int which) {
                // The selected index goes straight to the device as its gear.
                SkateboardDevice.getInstance().setGearSpeed(which);
            }
        });
        ((EndSeekBarView) findViewById(R.id.es_end)).setSlideListener(new EndSeekBarView.SlideListener() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onSlideEnd() {
                endRide();
            }

            @Override
            public void onCancel() {
            }
        });
        SkateboardDevice device = SkateboardDevice.getInstance();
        // Without a device the screen closes before taking over the listener or posting the tick,
        // so onDestroy has nothing to stop.
        if (device == null) {
            finish();
            return;
        }
        // The old listener must be read before setOnNotifyData replaces it, or it would be lost.
        mMainListener = device.getOnNotifyData();
        device.setOnNotifyData(this);
        mCreateTime = System.currentTimeMillis();
        mStartElapsed = SystemClock.elapsedRealtime();
        // The first tick runs at once, so the base mileage is requested as the ride starts.
        mHandler.post(mTick);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.tv_map) {
            new SelectMapDialog().show(getSupportFragmentManager(), "map");
        }
    }

    private long ridingSeconds() {
        return (SystemClock.elapsedRealtime() - mStartElapsed) / 1000;
    }

    /** Stores the ride, in km, and returns to the main screen. */
    private void endRide() {
        long seconds = ridingSeconds();
        ElectricScooterData ride = new ElectricScooterData();
        // The id is the negated creation time, a negative value unique to each start millisecond.
        ride.setId(-mCreateTime);
        ride.setDeviceId(SP.getInstance().getCurrentDeviceId());
        ride.setCreateTime(mCreateTime);
        ride.setRidingTime(seconds);
        ride.setDistance(mDistance);
        ride.setDistanceUnit(ScooterUtils.UNITMETRIC);
        ride.setMaxSpeed(mMaxSpeed);
        // Average speed is distance per hour. For example, 1.5 over 600 s gives 1.5 × 3600 / 600 =
        // 9. Zero seconds gives 0 instead of dividing by zero.
        ride.setAvgSpeed(seconds > 0 ? mDistance * 3600 / seconds : 0);
        // The day key comes from the start time, so a ride past midnight counts on its start day.
        ride.setTimeAllDate(TimeUtils.getTimeDayAll(mCreateTime));
        DBHelper.getDbElectricScooterHelper().add(ride);
        // The result must be set before finish for the caller to receive it.
        setResult(ScooterConfig.UP_HISTORY_RECORD);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Removing the tick stops further mileage requests and keeps it from touching a destroyed
        // screen.
        mHandler.removeCallbacks(mTick);
        SkateboardDevice device = SkateboardDevice.getInstance();
        // The listener is restored only if this screen is still the one installed, so a listener
        // set by another screen meanwhile is kept.
        if (device != null && device.getOnNotifyData() == this) {
            device.setOnNotifyData(mMainListener);
        }
        super.onDestroy();
    }

    @Override
    public void deviceStatus(float avgSpeed, int bettery, int unit, int speedLevel, int modeCode, int lockCode, int headlight,
                             int supportModeCode1, int supportModeCode2) {
        mUnit = unit;
        // The maximum speed is the highest avgSpeed seen in any status, stored unconverted.
        mMaxSpeed = Math.max(mMaxSpeed, avgSpeed);
        sv_speed.setValue(avgSpeed);
        sv_gear.setSelect(speedLevel);
        tv_battery.setText(bettery + "%");
        showDistance();
        if (mMainListener != null) {
            mMainListener.deviceStatus(avgSpeed, bettery, unit, speedLevel, modeCode, lockCode, headlight, supportModeCode1, supportModeCode2);
        }
    }

    private void showDistance() {
        // mDistance is converted from metric to the scooter's current unit for display only, with
        // one decimal.
        tv_distance.setText(String.format(Locale.US, "%.1f %s", ScooterUtils.UnitChange(mUnit, ScooterUtils.UNITMETRIC, mDistance),
                ScooterUtils.getUnitStr(mUnit)));
    }

    @Override
    public void onTotalDistance(float distance) {
        // The first reading becomes the base. For example, with a base of 120.3 and a later
        // reading of 121.76, the difference is 1.46, which rounds to 1.5. Readings below the base
        // give 0.
        if (mStartMileage < 0) {
            mStartMileage = distance;
        }
        // at the scooter's precision, 0.1
        mDistance = Math.max(0, Math.round((distance - mStartMileage) * 10) / 10f);
        showDistance();
        if (mMainListener != null) {
            mMainListener.onTotalDistance(distance);
        }
    }

    /**
     * Callbacks this screen does not use go straight to the saved listener, if there is one, so
     * the main screen keeps receiving them.
     */
    @Override
    public void onMeterVersion(String meterVersion) {
        if (mMainListener != null) {
            mMainListener.onMeterVersion(meterVersion);
        }
    }

    @Override
    public void onControllerVersion(String controllerVersion) {
        if (mMainListener != null) {
            mMainListener.onControllerVersion(controllerVersion);
        }
    }

    @Override
    public void onError(int communication, int accelerator, int brake, int motor, int mos, int controller, int battery) {
        if (mMainListener != null) {
            mMainListener.onError(communication, accelerator, brake, motor, mos, controller, battery);
        }
    }

    @Override
    public void onAfterPassword(String pwdCode) {
        if (mMainListener != null) {
            mMainListener.onAfterPassword(pwdCode);
        }
    }

    @Override
    public void onLock(int code) {
        if (mMainListener != null) {
            mMainListener.onLock(code);
        }
    }

    @Override
    public void onCheckPaw(int pawFlag) {
        if (mMainListener != null) {
            mMainListener.onCheckPaw(pawFlag);
        }
    }
}
