/*
 * Offers to open an installed navigation app. On view creation it asks AppStart.isAppInstalled
 * about four map packages and shows an entry for each one reported installed. It then switches
 * between the map list and a no-map panel depending on whether any were found. A tap on an entry
 * launches that app in a new task. Every click, including the ok and cancel buttons, then
 * dismisses the dialog.
 */
package com.solretro.smartscooter.Dialong;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solretro.smartscooter.R;
import com.normevik.modulebase.utils.AppStart;

public class SelectMapDialog extends BaseDialog implements View.OnClickListener {

    private TextView tv_baidu;
    private TextView tv_gaodei;
    private TextView tv_google;
    private TextView tv_tencent;
    private LinearLayout ll_map;
    private LinearLayout ll_no_map;
    private TextView tv_ok;
    private TextView tv_cancel;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_scooter_select_map, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tv_baidu = view.findViewById(R.id.tv_baidu);
        tv_gaodei = view.findViewById(R.id.tv_gaodei);
        tv_google = view.findViewById(R.id.tv_google);
        tv_tencent = view.findViewById(R.id.tv_tencent);
        tv_cancel = view.findViewById(R.id.tv_cancel);
        ll_map = view.findViewById(R.id.ll_map);
        ll_no_map = view.findViewById(R.id.ll_no_map);
        tv_ok = view.findViewById(R.id.tv_ok);
        boolean baiduInstalled = AppStart.isAppInstalled(getContext(), "com.baidu.BaiduMap");
        // GONE rather than INVISIBLE means hidden entries take no space, so the remaining ones
        // close up.
        tv_baidu.setVisibility(baiduInstalled ? View.VISIBLE : View.GONE);
        boolean gaodeInstalled = AppStart.isAppInstalled(getContext(), "com.autonavi.minimap");
        tv_gaodei.setVisibility(gaodeInstalled ? View.VISIBLE : View.GONE);
        boolean tencentInstalled = AppStart.isAppInstalled(getContext(), "com.tencent.map");
        tv_tencent.setVisibility(tencentInstalled ? View.VISIBLE : View.GONE);
        boolean googleInstalled = AppStart.isAppInstalled(getContext(), "com.google.android.apps.maps");
        tv_google.setVisibility(googleInstalled ? View.VISIBLE : View.GONE);
        // When all four packages are reported missing, only ll_no_map is visible.
        if (baiduInstalled || gaodeInstalled || googleInstalled||tencentInstalled) {
            ll_no_map.setVisibility(View.GONE);
            ll_map.setVisibility(View.VISIBLE);
        } else {
            ll_map.setVisibility(View.GONE);
            ll_no_map.setVisibility(View.VISIBLE);
        }
        tv_baidu.setOnClickListener(this);
        tv_gaodei.setOnClickListener(this);
        tv_tencent.setOnClickListener(this);
        tv_google.setOnClickListener(this);
        // Cancel and ok have no branch in onClick, so they only dismiss.
        tv_cancel.setOnClickListener(this);
        tv_ok.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_baidu) {
            // The package manager returns null when the package has no launchable activity. In
            // that case this branch opens nothing and only dismisses.
            PackageManager packageManager = getContext().getPackageManager();
            Intent intent = packageManager.getLaunchIntentForPackage("com.baidu.BaiduMap");
            if (intent != null) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        } else if (v.getId() == R.id.tv_gaodei) {
            // This app is started through a named component instead of its launch intent, so it
            // relies on that activity class name existing in the installed app.
            Intent intent = new Intent();
            ComponentName cn = new ComponentName("com.autonavi.minimap", "com.autonavi.map.activity.SplashActivity");
            intent.setComponent(cn);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if (v.getId() == R.id.tv_tencent) {
            PackageManager packageManager = getContext().getPackageManager();
            Intent intent = packageManager.getLaunchIntentForPackage("com.tencent.map");
            if (intent != null) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        } else if (v.getId() == R.id.tv_google) {
            Intent intent = new Intent();
            // Uses the same explicit-component approach as the com.autonavi.minimap entry,
            // targeting a fixed Maps activity class.
            ComponentName cn = new ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
            intent.setComponent(cn);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        // Dismissal follows every branch, including clicks that opened nothing.
        dismiss();

    }
}
