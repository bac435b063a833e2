/*
 * Routes start-up with no layout of its own. Without a saved user id and token it opens
 * LoginActivity. Otherwise it stores the device named by a "device_id" extra as the current one
 * and opens ScooterMainActivity. It then finishes itself.
 */
package com.normevik.elink.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.normevik.elink.activity.user.LoginActivity;
import com.normevik.modulebase.utils.SP;
import com.solretro.smartscooter.ScooterMainActivity;

/**
 * The app's start: the login screen when nobody is signed in, else the scooter's main screen,
 * at the device a shortcut or notification names in "device_id".
 */
@Route(path = "/app/MainActivity")
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both an id other than 0 and a non-empty token are needed to count as signed in.
        if (SP.getInstance().getAppUserId() == 0 || TextUtils.isEmpty(SP.getInstance().getToken())) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            // -1 is the default for a missing extra, and the current device is then left as saved.
            long deviceId = getIntent().getLongExtra("device_id", -1);
            if (deviceId != -1) {
                SP.getInstance().saveCurrentDeviceId(deviceId);
            }
            startActivity(new Intent(this, ScooterMainActivity.class));
        }
        // Finished in every case, so back never returns to this routing screen.
        finish();
    }
}
