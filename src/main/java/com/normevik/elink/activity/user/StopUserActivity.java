/*
 * Shows the account-deactivation screen and, once the user confirms, asks the server to deactivate
 * the signed-in account. initView binds the views and adjusts the status bar and toolbar. initData
 * fills in the explanatory texts, including a date seven days ahead. The confirm button calls
 * stopUser, which posts the stored user id and token. On a 200 code it wipes local preferences,
 * the database and the activity stack, then routes to the login/registration screen.
 */
package com.normevik.elink.activity.user;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.alibaba.android.arouter.launcher.ARouter;
import com.normevik.elink.R;
import com.normevik.elink.activity.base.AppBaseActivity;
import com.normevik.elink.utils.TimeUtil;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.app.bean.StopUserBean;
import com.normevik.httplib.app.user.RegisteredHttpUtils;
import com.normevik.modulebase.dialog.LoadingIosDialogFragment;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.utils.ExitActivityManageUtil;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.ScreenUtil;

public class StopUserActivity extends AppBaseActivity implements View.OnClickListener {
    private TextView tv_stop_user_title;
    private TextView tv_stop_user_ok;
    private TextView tv_stop_user_log_title;
    private Toolbar tb_public_title;
    private LoadingIosDialogFragment mDialogFragment;

    @Override
    protected void initListener() {
        // Relies on initView having already assigned tv_stop_user_ok; a null field here would
        // throw.
        tv_stop_user_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_stop_user_ok:
                stopUser();
                break;
        }
    }

    private void stopUser() {
        RegisteredHttpUtils registeredHttpUtils = new RegisteredHttpUtils();
        long appUserId = SP.getInstance().getAppUserId();
        String token = SP.getInstance().getToken();
        // Without a stored user id or token there is no account to deactivate, so the tap does
        // nothing and no loading dialog appears.
        if (appUserId == 0 || TextUtils.isEmpty(token)) {
            return;
        }
        showLoading();
        registeredHttpUtils.postStopUser(appUserId, token, new RegisteredHttpUtils.OnStopUserListener() {

            @Override
            public void onSuccess(StopUserBean stopUserBean) {
                int code = stopUserBean.getCode();
                dismissLoading();
                // Only code 200 counts as success; any other server code goes to the shared
                // HttpCodeIm handler, which decides what the user sees.
                if (code == 200) {
                    // Local state is wiped before navigating so the next screen starts with no
                    // stored session, cached data or old activities left behind.
                    SP.getInstance().clear();
                    DBHelper.getInstance().clean();
                    ExitActivityManageUtil.getInstance().clearActivity();
                    // withFlags sets CLEAR_TASK and addFlags ORs in NEW_TASK, so the target starts
                    // a fresh task and the back button cannot return to the deactivated account's
                    // screens.
                    ARouter.getInstance().build("/app/SelectLoginRegisteredActivity")
                            .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation();
                } else {
                    HttpCodeIm.getInstance().onCode(code);
                }
            }

            @Override
            public void onFailed() {
                dismissLoading();
                // A transport failure has no server code, so 400 is passed to reuse the shared
                // error handling.
                HttpCodeIm.getInstance().onCode(400);
            }
        });

    }

    private void showLoading() {
        // The dialog fragment is created once and reused for later requests.
        if (mDialogFragment == null) {
            mDialogFragment = new LoadingIosDialogFragment();
        }
        mDialogFragment.show(getSupportFragmentManager());
    }

    private void dismissLoading() {
        if (mDialogFragment != null) {
            mDialogFragment.dismiss();
        }
    }

    @Override
    protected void initData() {
        tv_stop_user_log_title.setText(getResources().getText(R.string.deactivate_account_description_2) + "," + getResources().getText(R.string.deactivate_account_description_3));

        // 1000*60*60*24*7 = 604,800,000 ms (seven days), which still fits in an int, so the
        // product does not overflow before it is added to the long timestamp.
        long stopUserTime = System.currentTimeMillis() + 1000 * 60 * 60 * 24 * 7;

        String stopUserDate = TimeUtil.getStopUserDate(stopUserTime);

        String stopTitle = getResources().getString(R.string.deactivate_account_txt_title) + "\n";
        tv_stop_user_title.setText(stopTitle + stopUserDate);


    }

    @Override
    protected void initView() {
        tv_stop_user_title = findViewById(R.id.tv_stop_user_title);
        tv_stop_user_ok = findViewById(R.id.tv_stop_user_ok);
        tv_stop_user_log_title = findViewById(R.id.tv_stop_user_log_title);

        tb_public_title = findViewById(R.id.tb_public_title);
        ScreenUtil.hideStateBar(getWindow());
        ScreenUtil.setBlackStateBar(getWindow());
        ScreenUtil.setMarginTop(tb_public_title);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_stop_user;
    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }
}
