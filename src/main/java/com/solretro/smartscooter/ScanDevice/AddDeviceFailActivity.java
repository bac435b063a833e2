/*
 * Shown when binding fails; it displays the device image from the "Info" extra and lets the user
 * retry or leave. The OK button opens ScanDeviceActivity to scan again, while back and cancel only
 * close this screen.
 */
package com.solretro.smartscooter.ScanDevice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solretro.smartscooter.BaseActivity;
import com.solretro.smartscooter.R;
import com.solretro.smartscooter.ScanDevice.Adapter.ScanDevicesBean;
import com.normevik.modulebase.utils.DeviceTypeUtils;
import com.normevik.modulebase.utils.GlideShowImgUtil;
import com.normevik.modulebase.utils.ScreenUtil;

public class AddDeviceFailActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_ok;
    private TextView tv_cancel;
    private ImageView iv_back;
    private ScanDevicesBean scanDevicesBean;
    private ImageView iv_cid_bind_icon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scooter_add_device_fail);
        tv_ok = findViewById(R.id.tv_ok);
        tv_cancel = findViewById(R.id.tv_cancel);
        iv_back = findViewById(R.id.iv_back);
        iv_cid_bind_icon = findViewById(R.id.iv_cid_bind_icon);
        tv_ok.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        ScreenUtil.setBlackStateBar(getWindow());
        ScreenUtil.setMarginTop(iv_back);
        scanDevicesBean = getIntent().getParcelableExtra("Info");
        // The click listeners are set before this check, so the buttons still work when the extra
        // is missing; only the image is skipped.
        if (scanDevicesBean == null) {
            return;
        }
        GlideShowImgUtil.showDefaultImg(this, DeviceTypeUtils.getDeviceMainImage(scanDevicesBean.getType()), scanDevicesBean.getBigIconUrl() == null ? "" : scanDevicesBean.getBigIconUrl(), iv_cid_bind_icon);

    }

    @Override
    public void onClick(View v) {
        // Only tv_ok opens another screen.
        switch (v.getId()) {
            case R.id.tv_ok:
                Intent intent = new Intent(this, ScanDeviceActivity.class);
                startActivity(intent);
                break;
        }
        // Every click closes this screen, including after tv_ok starts the scan screen.
        finish();
    }
}
