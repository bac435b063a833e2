/*
 * Shows the installed versionName inside the version_txt string, under the base class's title bar.
 */
package com.normevik.elink;

import android.content.pm.PackageManager;
import android.os.Message;
import android.widget.TextView;

import com.normevik.elink.activity.base.AppBaseActivity;

/** The app's name and version. */
public class AboutActivity extends AppBaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        mTvTopTitle.setText(R.string.about_us_txt);
        String version;
        try {
            // Reads this app's own package info, with flags 0 because only versionName is needed.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Falls back to a blank version so the text is still set.
            version = "";
        }
        ((TextView) findViewById(R.id.tv_about_version)).setText(getString(R.string.version_txt, version));
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void uiHandlerMessage(Message msg) {
    }
}
