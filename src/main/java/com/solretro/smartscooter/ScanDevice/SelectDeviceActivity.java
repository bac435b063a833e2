/*
 * Shows the bound devices of the configured types, with the current device first, and lets the
 * user switch the current device or scan for a new one. Choosing a device disconnects the active
 * scooter link, stores the new id and returns to the main screen. Adding a device opens
 * ScanDeviceActivity and closes this screen.
 */
package com.solretro.smartscooter.ScanDevice;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solretro.smartscooter.BaseActivity;
import com.solretro.smartscooter.R;
import com.solretro.smartscooter.ScanDevice.Adapter.SelectDeviceAdapter;
import com.solretro.smartscooter.ScooterMainActivity;
import com.solretro.smartscooter.ble.SkateboardDevice;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.config.DeviceConfig;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.ScreenUtil;
import com.normevik.modulebase.widget.HeightRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SelectDeviceActivity extends BaseActivity
{
    private ImageView iv_back;
    private HeightRecyclerView rv_device;
    private SelectDeviceAdapter selectDeviceAdapter;
    private TextView tv_add_device;
    private List<Device> deviceList;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        setContentView(R.layout.activity_scooter_select_device);

        iv_back = findViewById(R.id.iv_back);
        tv_add_device = findViewById(R.id.tv_add_device);
        rv_device = findViewById(R.id.rv_device);
        // The list height is capped at the screen height minus 120 dp. For example, a screen 2000
        // px high at density 3 gives 2000 - 360 = 1640 px.
        rv_device.setMaxHeight(size.y - dp2px(120));

        rv_device.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        ScreenUtil.setBlackStateBar(getWindow());
        ScreenUtil.setMarginTop(iv_back);
        long bindDeviceId = SP.getInstance().getCurrentDeviceId();
        deviceList = new ArrayList<>();
        // The current device goes first, followed by every other bound device of the configured
        // types. The list is built once and is not refreshed while this screen is open.
        deviceList.add(DBHelper.getInstance().findDevice(bindDeviceId));
        deviceList.addAll(DBHelper.getInstance().findDeviceNoEqualDeviceId(bindDeviceId, DeviceConfig.getDeviceMap()));
        selectDeviceAdapter = new SelectDeviceAdapter(this, deviceList, new SelectDeviceAdapter.OnItemClickListener()
        {
            @Override
            public void onItem(Device device)
            {
                // Drops the link to the previously active device, when there is one, before
                // switching.
                if (SkateboardDevice.getInstance() != null)
                {
                    SkateboardDevice.getInstance().disConnect();
                }
                // Saved to preferences before navigating, in addition to the device_id extra.
                SP.getInstance().saveCurrentDeviceId(device.getDeviceId());

                Intent intent = new Intent(SelectDeviceActivity.this, ScooterMainActivity.class);
                intent.putExtra("device_id",device.getDeviceId());
                // CLEAR_TOP with SINGLE_TOP reuses a main screen already in the stack, closing the
                // activities above it and handing it this intent instead of creating a new
                // instance.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        });
        rv_device.setAdapter(selectDeviceAdapter);


        iv_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Leaves without changing the current device.
                finish();
            }
        });

        tv_add_device.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(SelectDeviceActivity.this, ScanDeviceActivity.class);
                startActivity(intent);
                // Finished so that leaving the scan screen does not come back here.
                // ScanDeviceActivity's own back path starts the main screen in a cleared task.
                finish();
            }
        });

    }

    /**
     * Rounds to the nearest pixel. For example, 10 dp at density 1.75 gives 17.5 + 0.5 = 18.
     */
    private int dp2px(final float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
