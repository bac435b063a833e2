/*
 * Shows a single button that opens the scan screen. The layout is chosen in the constructor
 * through the inherited LayoutId field, and the fragment is the button's click listener.
 */
package com.solretro.smartscooter.Fragment;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.solretro.smartscooter.R;
import com.solretro.smartscooter.ScanDevice.ScanDeviceActivity;

/** The device tab while no scooter is bound: the way to scan for one. */
public class AddDeviceFragment extends BaseFragment {

    public AddDeviceFragment() {
        LayoutId = R.layout.fragment_scooter_add_device;
    }

    @Override
    protected void findView(View view) {
        // The fragment itself is the listener; OnclickEvent below acts on this id.
        view.findViewById(R.id.tv_add_device).setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void OnclickEvent(int viewId) {
        if (viewId == R.id.tv_add_device) {
            // The scan screen is started without asking for a result, so this tab gets nothing
            // back from it.
            startActivity(new Intent(getContext(), ScanDeviceActivity.class));
        }
    }

    @Override
    protected void uiHandlerMessage(Message msg) {
    }
}
