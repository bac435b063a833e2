/*
 * Shows the main user's profile on the settings screen through MeInfoPublicUtil, which owns the
 * views and reports a device tap back through onDeviceClick. The user is loaded from the database
 * both in initData and again on every onResume, so changes made on other screens show when the
 * user returns. The connection flag set from outside is forwarded to the device screen.
 */
package com.solretro.smartscooter.Fragment;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.solretro.smartscooter.MyDeviceActivity;
import com.solretro.smartscooter.R;
import com.solretro.smartscooter.ScanDevice.ScanDeviceActivity;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.publicView.MeInfoPublicUtil;
import com.normevik.modulebase.utils.SP;

public class SettingFragment extends BaseFragment implements MeInfoPublicUtil.OnClickListener {
    private boolean isConnect;
    private MeInfoPublicUtil meInfoPublicUtil;

    public SettingFragment() {
        LayoutId = R.layout.layout_public_me_framgent;
    }

    @Override
    protected void findView(View view) {
        // Must run before initData or onResume, since both call setUserData on this helper.
        meInfoPublicUtil = new MeInfoPublicUtil(getContext(), this);
        meInfoPublicUtil.initView(view);
    }

    @Override
    protected void initData() {
        User user = DBHelper.getInstance().findUserMain();
        meInfoPublicUtil.setUserData(user);
    }

    @Override
    protected void OnclickEvent(int viewId) {

    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }

    /**
     * Stored only to be passed on as the "connectStatus" extra when the device screen opens.
     */
    public void setConnect(boolean isConnect) {
        this.isConnect = isConnect;
    }

    @Override
    public void onResume() {
        super.onResume();
        User user = DBHelper.getInstance().findUserMain();
        meInfoPublicUtil.setUserData(user);

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.e("jdoe", "hidden" + hidden);
    }


    @Override
    public void onDeviceClick() {
        // A current device id of -1 sends the user to the scan screen instead of the device
        // screen.
        if (SP.getInstance().getCurrentDeviceId() != -1) {
            Intent intent = new Intent(getContext(), MyDeviceActivity.class);
            intent.putExtra("connectStatus", isConnect);
            startActivity(intent);
        } else {
            startActivity(new Intent(getContext(), ScanDeviceActivity.class));
        }
    }

}
