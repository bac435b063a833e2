/*
 * Runs a two-step password change over Bluetooth. On OK the inputs are validated locally and the
 * old password is sent for checking. onCheckPaw receives the answer to both the check and the set,
 * and uses isSetting to tell which step the answer belongs to. Only after the second success is
 * the new password stored in the app and the screen closed with RESULT_OK. Subclasses can reject
 * the old password before it is sent by overriding isOldPasswordAccepted.
 */
package com.solretro.smartscooter.Setting.PwdSetting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.utils.ScreenUtil;
import com.solretro.smartscooter.BaseActivity;
import com.solretro.smartscooter.R;
import com.solretro.smartscooter.ScooterConfig;
import com.solretro.smartscooter.Utils.SPScooter;
import com.solretro.smartscooter.Utils.ScooterUtils;
import com.solretro.smartscooter.ble.SkateboardDevice;

/**
 * Changes the scooter's 6-digit password: the scooter checks the old one, then takes the new one,
 * which the app keeps too. Extra SHOW_FIND_PAW (default true) offers FindPwdActivity.
 */
public class ScooterPwdSettingActivity extends BaseActivity implements SkateboardDevice.onNotifyCheckPaw, View.OnClickListener {
    protected TextView tv_title;
    protected EditText et_old_pwd;
    private EditText et_new_pwd;
    private EditText et_confirm_pwd;
    protected TextView tv_find_pwd;
    /**
     * The validated new password, kept between the click and the scooter's two answers.
     */
    private String mNewPassword;
    /** Whether the scooter has accepted the old password and is now sent the new one. */
    private boolean isSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scooter_pwd_setting);
        ScreenUtil.setBlackStateBar(getWindow());
        ScreenUtil.setMarginTop(findViewById(R.id.iv_back));
        tv_title = findViewById(R.id.tv_title);
        et_old_pwd = findViewById(R.id.et_old_pwd);
        et_new_pwd = findViewById(R.id.et_new_pwd);
        et_confirm_pwd = findViewById(R.id.et_confirm_pwd);
        tv_find_pwd = findViewById(R.id.tv_find_pwd);
        // A caller passes false to hide the find-password link; without the extra the link shows.
        tv_find_pwd.setVisibility(getIntent().getBooleanExtra(ScooterConfig.SHOW_FIND_PAW, true) ? View.VISIBLE : View.GONE);
        tv_find_pwd.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_ok).setOnClickListener(this);
    }

    /** Whether the old password may be sent to the scooter. */
    protected boolean isOldPasswordAccepted(String oldPassword) {
        // The base screen accepts any value here and leaves the check to the scooter.
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.tv_find_pwd) {
            startActivity(new Intent(this, FindPwdActivity.class));
        } else if (v.getId() == R.id.tv_ok) {
            String oldPassword = et_old_pwd.getText().toString().trim();
            String newPassword = et_new_pwd.getText().toString().trim();
            // The checks run in this order and stop at the first failure, so one click shows at
            // most one toast.
            if (SkateboardDevice.getInstance() == null) {
                MyToast.makeText(this, R.string.electric_scooter_pls_connect_dev, Toast.LENGTH_SHORT);
            } else if (!oldPassword.matches("\\d{6}") || !newPassword.matches("\\d{6}")) {
                // Without flags, \d matches only ASCII 0 to 9. So "12345a", a five-digit value or
                // a seven-digit value all land here.
                MyToast.makeText(this, R.string.electric_scooter_six_pwd, Toast.LENGTH_SHORT);
            } else if (!newPassword.equals(et_confirm_pwd.getText().toString().trim())) {
                MyToast.makeText(this, R.string.electric_scooter_pwd_not_same, Toast.LENGTH_SHORT);
            } else if (!isOldPasswordAccepted(oldPassword)) {
                MyToast.makeText(this, R.string.electric_scooter_wrong_pwd, Toast.LENGTH_SHORT);
            } else {
                // Kept for the second step, which sends it only after the scooter accepts the old
                // password.
                mNewPassword = newPassword;
                // Reset on every attempt, because a failed set answer from an earlier attempt
                // leaves it true.
                isSetting = false;
                // Registered before sending, so that the check's answer reaches this screen;
                // dispatch offers it to this listener first.
                SkateboardDevice.getInstance().setmOnNotifyCheckPaw(this);
                SkateboardDevice.getInstance().checkPaw(ScooterUtils.getPawHex(oldPassword));
            }
        }
    }

    @Override
    public void onCheckPaw(int resultCode) {
        // A non-zero code at either step shows the wrong-password toast and nothing is saved. A
        // new OK click starts again from the check.
        if (resultCode != 0) {
            MyToast.makeText(this, R.string.electric_scooter_wrong_pwd, Toast.LENGTH_SHORT);
        } else if (!isSetting) {
            // Set before sending, so that the set command's answer, which comes through this same
            // callback, takes the last branch.
            isSetting = true;
            SkateboardDevice.getInstance().setPassword(ScooterUtils.getPawHex(mNewPassword));
        } else {
            // Saved only after the scooter has confirmed, so the app's copy never changes before
            // the scooter's does.
            SPScooter.getInstance().savePassword(mNewPassword);
            MyToast.makeText(this, R.string.electric_scooter_pwd_changed, Toast.LENGTH_SHORT);
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (SkateboardDevice.getInstance() != null) {
            // After unregistering, later password answers fall back to the OTA or data listener
            // instead of reaching this finished screen.
            SkateboardDevice.getInstance().setmOnNotifyCheckPaw(null);
        }
        super.onDestroy();
    }
}
