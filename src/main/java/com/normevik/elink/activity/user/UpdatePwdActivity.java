/*
 * Lets a signed-in user change their password. The confirm button is enabled only while the
 * trimmed new-password text is at least six characters long; enabled state is stored in the
 * button's tag. A tap then checks the new password with VerificationNamePwdUtils. It hashes both
 * passwords with EncryptUtils.getMD5 and posts them with the stored user id and token.
 * OnMovePwdListener closes the loading dialog; on code 200 it shows a success toast and finishes,
 * otherwise it hands the code to HttpCodeIm.
 */
package com.normevik.elink.activity.user;

import android.graphics.Color;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.normevik.elink.R;
import com.normevik.elink.activity.base.AppBaseActivity;
import com.normevik.elink.utils.EncryptUtils;
import com.normevik.httplib.app.bean.UpDatePwdBean;
import com.normevik.httplib.app.user.UpDatePwdHttpUtils;
import com.normevik.modulebase.dialog.LoadingIosDialogFragment;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.ScreenUtil;
import com.normevik.modulebase.utils.VerificationNamePwdUtils;

/**
 * 修改密码
 */
public class UpdatePwdActivity extends AppBaseActivity implements View.OnClickListener {

    private EditText mEtOldPwd;
    private EditText mEtNewPwd;
    private TextView mTvMovePwd;
    private LoadingIosDialogFragment mDialogFragment;

    private UpDatePwdHttpUtils mUpDatePwdHttpUtils;
    private Toolbar tb_public_title;

    @Override
    protected void initListener() {
        mTvMovePwd.setOnClickListener(this);
        mEtOldPwd.addTextChangedListener(mTextWatcher);
        mEtNewPwd.addTextChangedListener(mTextWatcher);
        // Sets the button's initial look and, importantly, its Boolean tag, which onClick casts
        // without a null check; without this call a tap before any typing would fail on the cast.
        showBtn(mEtNewPwd.getText().toString().trim());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_move_pwd:
                // The tag mirrors the enabled look set by showBtn, so taps on the grey button are
                // ignored.
                if ((boolean) mTvMovePwd.getTag()) {
                    if (mEtOldPwd == null || mEtNewPwd == null) {
                        return;
                    }
                    String oldPwd = mEtOldPwd.getText().toString().trim();
                    String newPwd = mEtNewPwd.getText().toString().trim();
                    updatePwd(oldPwd, newPwd);
                }

                break;
        }
    }

    private void updatePwd(String oldPwd, String newPwd) {
        // The length gate in showBtn only checks six characters; the full composition rule is
        // enforced here, and a failing password shows a toast without any network call.
        if (!VerificationNamePwdUtils.isPwdOk(newPwd)) {
            MyToast.makeText(mContext, mContext.getString(R.string.password_composition), Toast.LENGTH_SHORT);
            return;
        }
        if (mUpDatePwdHttpUtils == null) {
            mUpDatePwdHttpUtils = new UpDatePwdHttpUtils();
        }
        long appUserId = SP.getInstance().getAppUserId();
        String token = SP.getInstance().getToken();
        // With no stored user id or token the request cannot be authorised, so the method silently
        // returns before showing the loading dialog.
        if (appUserId == 0 || token == null || token.equals("")) {
            return;
        }
        showLoading();
        // Both the old and the new password are sent only as EncryptUtils.getMD5 results, never as
        // the typed text.
        mUpDatePwdHttpUtils.postUpdatePwd(EncryptUtils.getMD5(oldPwd), EncryptUtils.getMD5(newPwd), appUserId, token, new OnMovePwdListener());

    }

    /**
     * Server callback for the password change: code 200 closes the screen, every other outcome is
     * routed through httpDataProcess.
     */
    private class OnMovePwdListener implements UpDatePwdHttpUtils.OnMovePwdListener {

        @Override
        public void onSuccess(UpDatePwdBean upDatePwdBean) {
            dismissLoading();
            int code = upDatePwdBean.getCode();
            if (code == 200) {
                MyToast.makeText(mContext, R.string.successfully_txt, Toast.LENGTH_SHORT);
                finish();
            } else {
                httpDataProcess(code);
            }

        }

        @Override
        public void onFailed() {
            dismissLoading();
            // A transport failure carries no server code, so 400 is used to reach the shared error
            // handling.
            httpDataProcess(400);

        }
    }

    private void httpDataProcess(int code) {
        HttpCodeIm.getInstance().onCode(code);
    }

    /**
     * Both fields share this watcher, but only the new-password text decides the button state;
     * edits to the old password just re-evaluate the same value.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            showBtn(mEtNewPwd.getText().toString().trim());
        }
    };

    private void showLoading() {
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

    /**
     * Despite the parameter name, callers pass the trimmed new-password text. For example "abc12"
     * (5 chars) gives the white, grey-text button with tag false, while "abc123" (6) gives the
     * main-colour button with white text and tag true.
     */
    private void showBtn(String oldPwd) {
        if (oldPwd.length() >= 6) {
            mTvMovePwd.setBackgroundResource(R.drawable.bg_btn_rectangle_main);
            mTvMovePwd.setTextColor(Color.WHITE);
            mTvMovePwd.setTag(true);
        } else {
            mTvMovePwd.setTag(false);
            mTvMovePwd.setBackgroundResource(R.drawable.bg_btn_rectangle_white);
            mTvMovePwd.setTextColor(mContext.getResources().getColor(R.color.lightGrayTextColor));
        }
    }

    @Override
    protected void initData() {
        // The base class may not provide a title view for this layout, so it is set only when
        // present.
        if (mTvTopTitle != null) {
            mTvTopTitle.setText(R.string.change_password_txt);

        }


    }

    @Override
    protected void initView() {
        mEtOldPwd = findViewById(R.id.et_move_pwd_old);
        mEtNewPwd = findViewById(R.id.et_move_pwd_new);
        mTvMovePwd = findViewById(R.id.tv_move_pwd);
        tb_public_title = findViewById(R.id.tb_public_title);
        ScreenUtil.hideStateBar(getWindow());
        ScreenUtil.setBlackStateBar(getWindow());
        ScreenUtil.setMarginTop(tb_public_title);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_move_pwd;
    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }
}
