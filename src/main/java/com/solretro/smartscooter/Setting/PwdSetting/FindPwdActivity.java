/*
 * Password screen for an owner who has lost the password. The old-password field takes the
 * after-sales password, which is compared with the stored one before anything is sent. The same
 * value then goes to the scooter's password check.
 */
package com.solretro.smartscooter.Setting.PwdSetting;

import android.os.Bundle;
import android.view.View;

import com.solretro.smartscooter.R;
import com.solretro.smartscooter.Utils.SPScooter;

/**
 * Sets a new password without the old one: the after-sales password, which the scooter reported
 * when it connected and after-sales service gives the owner, stands in for it.
 */
public class FindPwdActivity extends ScooterPwdSettingActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate must run first, since it sets the layout and binds these fields.
        tv_title.setText(R.string.electric_scooter_find_pwd);
        et_old_pwd.setHint(R.string.electric_scooter_after_sales_pwd);
        // Hidden so that this screen cannot open itself again.
        tv_find_pwd.setVisibility(View.GONE);
    }

    @Override
    protected boolean isOldPasswordAccepted(String afterSalesPassword) {
        // The input is already trimmed and checked to be six digits when this runs; any other
        // stored value means the toast and no command sent.
        return afterSalesPassword.equals(SPScooter.getInstance().getAfterPassword());
    }
}
