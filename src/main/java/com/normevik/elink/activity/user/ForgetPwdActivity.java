/*
 * Resets an account's password with a verification code. The send button first checks that an
 * account was typed, then starts a 120-second countdown driven by delayed SEND_EMAIL_TIME messages
 * and requests the code; a rejected or failed request ends the countdown early. A shared
 * TextWatcher gates the reset button by field lengths. On tap, the account type and password
 * format are checked before the MD5 of the new password is posted with the code. A 200 reply stops
 * the countdown and closes the screen; other codes, and failures as 400, go to HttpCodeIm.
 */
package com.normevik.elink.activity.user;

import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.normevik.elink.R;
import com.normevik.elink.activity.base.AppBaseActivity;
import com.normevik.elink.utils.EncryptUtils;
import com.normevik.httplib.BaseHttpBean;
import com.normevik.httplib.app.bean.ForgetPwdBean;
import com.normevik.httplib.app.user.CodeHttpUtils;
import com.normevik.httplib.app.user.ForgetPwdHttpUtils;
import com.normevik.modulebase.dialog.LoadingIosDialogFragment;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.utils.LanguageUtils;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.VerificationNamePwdUtils;

import java.util.Locale;

public class ForgetPwdActivity extends AppBaseActivity implements View.OnClickListener {

    /**
     * The what value of the countdown tick. Each tick posts itself again one second later until
     * sendEmailTime reaches 0.
     */
    private static final int SEND_EMAIL_TIME = 1;
    private EditText mEtName, mEtNewPwd, mEtCode;
    private Button mTvSendCode;
    private TextView mTvForgetPwd;
    private String email;
    /**
     * sendEmailTime holds the seconds left on the send button.
     */
    private int sendEmailTime = 0, sendTime = 120;
    private CodeHttpUtils codeHttpUtils;
    private LoadingIosDialogFragment mDialogFragment;
    private ForgetPwdHttpUtils mForgetPwdHttpUtils;
    private boolean isValid;

    @Override
    protected void uiHandlerMessage(Message msg) {
        switch (msg.what) {
            case SEND_EMAIL_TIME:
                if (sendEmailTime > 0) {
                    sendEmailTime--;
                    // Example: the first tick after sendCode sets 120 shows "119S", and "0S"
                    // appears after 120 ticks. The next tick finds 0 and restores the button.
                    mTvSendCode.setText(sendEmailTime + "S");
                    mHandler.sendEmptyMessageDelayed(SEND_EMAIL_TIME, 1000);
                } else {
                    initbtnView();
                }
                break;
        }
    }

    @Override
    protected void initListener() {
        mTvSendCode.setOnClickListener(this::onClick);
        mTvForgetPwd.setOnClickListener(this::onClick);

        mEtName.addTextChangedListener(mTextWatcher);
        mEtNewPwd.addTextChangedListener(mTextWatcher);
        mEtCode.addTextChangedListener(mTextWatcher);
        // Called once here so the reset button's tag holds a Boolean before any click, because
        // onClick casts it.
        showBtn(mEtName.getText().toString().trim(), mEtNewPwd.getText().toString().trim(), mEtCode.getText().toString().trim());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_forget_pwd://修改密码
                if ((boolean) mTvForgetPwd.getTag()) {
                    // The account is lower-cased with Locale.US and trimmed, the same way as when
                    // the code is sent, so both requests use the same string.
                    email = mEtName.getText().toString().toLowerCase(Locale.US).trim();
                    String newPwd = mEtNewPwd.getText().toString().trim();
                    String code = mEtCode.getText().toString().trim();
                    forgetPwd(email, newPwd, code);
                }
                break;
            case R.id.tv_forget_pwd_send_code:
                email = mEtName.getText().toString().toLowerCase(Locale.US).trim();
                if (email.isEmpty()) {
                    MyToast.makeText(this, getResources().getString(R.string.frame_login_fill_in_account_tips), Toast.LENGTH_SHORT);
                    return;
                }
                // Made unclickable at once to stop repeated requests; only initbtnView makes it
                // clickable again, when the countdown ends or the request fails.
                v.setClickable(false);
                sendCode(email);
                break;
            default:
                break;
        }
    }

    private void initbtnView() {
        // Pending ticks are removed first so a queued message cannot start counting down the
        // freshly reset value.
        mHandler.removeMessages(SEND_EMAIL_TIME);
        mTvSendCode.setClickable(true);
        mTvSendCode.setText(getResources().getString(R.string.frame_registered_send_code_bt));
        sendEmailTime = 120;
    }

    private void sendCode(String account) {
        // The account type from VerificationNamePwdUtils goes into the request together with the
        // fixed value 2 and the web language taken from the saved language id.
        int t = VerificationNamePwdUtils.getUserNameType(account);
        if (codeHttpUtils == null) {
            codeHttpUtils = new CodeHttpUtils();
        }
        sendEmailTime = 120;
        // The countdown starts before the server answers, so the button stays locked while the
        // request is in flight.
        mHandler.sendEmptyMessage(SEND_EMAIL_TIME);
        codeHttpUtils.sendCode(account, 2, t, LanguageUtils.getWebLanguage(SP.getInstance().getLanguageId()), new CodeHttpUtils.OnCodeListener() {
            @Override
            public void onSuccess(BaseHttpBean bean) {
                int code = bean.getCode();
                if (code == 200) {
                    MyToast.makeText(mContext, R.string.sent_verification_successfully_tips, Toast.LENGTH_SHORT);
                } else {
                    initbtnView();
                    httpDataProcess(bean.getCode());
                }
            }

            @Override
            public void onFailed() {
                initbtnView();
                httpDataProcess(400);
            }
        });
    }


    private void forgetPwd(String email, String newPwd, String code) {
        int t = VerificationNamePwdUtils.getUserNameType(email);
        // Any type above 0 counts as a valid account. The account check is reported first, so when
        // both checks fail only the address message appears.
        isValid = t > 0;
        boolean isPwd = VerificationNamePwdUtils.isPwdOk(newPwd);
        if (!isValid || !isPwd) {
            if (!isValid) {
                MyToast.makeText(this, getResources().getString(R.string.http_error_code_ADDER_ERR), Toast.LENGTH_SHORT);
            } else {
                MyToast.makeText(mContext, mContext.getString(R.string.password_composition), Toast.LENGTH_SHORT);
            }
            return;
        }
        // The helper is created in initData; while it is null, nothing is sent and no message
        // appears.
        if (mForgetPwdHttpUtils != null) {
            showLoading();
            // The plain password is not sent; postForgetPwd receives its MD5 digest.
            mForgetPwdHttpUtils.postForgetPwd(email, EncryptUtils.getMD5(newPwd), code, new ForgetPwdListener());
        }
    }

    private void httpDataProcess(int code) {
        HttpCodeIm.getInstance().onCode(code);
    }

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

    @Override
    protected void initData() {
        if (mForgetPwdHttpUtils == null) {
            mForgetPwdHttpUtils = new ForgetPwdHttpUtils();
        }

    }

    @Override
    protected void initView() {
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
            mToolbar.setNavigationIcon(R.mipmap.find_back_password_back_bt);
        }
        mEtName = findViewById(R.id.et_forget_pwd_name);
        mEtNewPwd = findViewById(R.id.et_forget_pwd_new_pwd);
        mEtCode = findViewById(R.id.et_forget_pwd_code);
        mTvSendCode = findViewById(R.id.tv_forget_pwd_send_code);
        mTvForgetPwd = findViewById(R.id.tv_forget_pwd);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the self-posting countdown so no tick runs after the screen is destroyed.
        mHandler.removeMessages(SEND_EMAIL_TIME);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_pwd;
    }

    /**
     * All three fields share this watcher. Each edit checks the button again against the current
     * text of all of them, not only the field that changed.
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
            showBtn(mEtName.getText().toString().trim(), mEtNewPwd.getText().toString().trim(), mEtCode.getText().toString().trim());

        }
    };

    private void showBtn(String email, String pwd, String code) {
        // The button needs an account and a password of at least 6 characters each and a code of
        // at least 4. Example: a 6-character account, an 8-character password and a 3-digit code
        // give a gray button with tag false. Only the tag and the background change; the view
        // stays enabled and onClick checks the tag.
        if (pwd.length() < 6 || email.length() < 6 || code.length() <= 3) {
            mTvForgetPwd.setTag(false);
            mTvForgetPwd.setBackgroundResource(R.drawable.bg_btn_rectangle_gray);
        } else {
            mTvForgetPwd.setBackgroundResource(R.drawable.bg_btn_rectangle_main);
            mTvForgetPwd.setTag(true);
        }

    }

    private class ForgetPwdListener implements ForgetPwdHttpUtils.OnForgetListener {
        @Override
        public void onSuccess(ForgetPwdBean bean) {
            dismissLoading();
            int code = bean.getCode();
            if (code == 200) {
                // The countdown is cleared before finish so no later tick touches the send button.
                mHandler.removeMessages(SEND_EMAIL_TIME);
                MyToast.makeText(mContext, R.string.password_reset_succeeded_tips, Toast.LENGTH_SHORT);
                finish();
            } else {
                httpDataProcess(code);
            }

        }

        @Override
        public void onFailed() {
            dismissLoading();
            // Request failures reuse code 400, the same path a failed send-code request takes.
            httpDataProcess(400);
        }
    }
}
