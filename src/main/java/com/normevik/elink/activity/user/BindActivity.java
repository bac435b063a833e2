/*
 * Binds an e-mail address in two steps. The send-code button asks the server to mail a code to the
 * typed address. The bind button posts the address and code with the session from SP. Both buttons
 * first require a valid address. Only a 200 answer to the bind saves the address locally and
 * closes the screen.
 */
package com.normevik.elink.activity.user;

import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.normevik.elink.R;
import com.normevik.elink.activity.base.AppBaseActivity;
import com.normevik.httplib.BaseHttpBean;
import com.normevik.httplib.app.bean.BindEmailBean;
import com.normevik.httplib.app.user.CodeHttpUtils;
import com.normevik.httplib.app.user.RegisteredHttpUtils;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.utils.LanguageUtils;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.VerificationNamePwdUtils;

import java.util.Locale;

/** Binds an e-mail address to the account with a code sent to it. */
public class BindActivity extends AppBaseActivity implements View.OnClickListener {
    private EditText mEtEmail;
    private EditText mEtCode;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind;
    }

    @Override
    protected void initView() {
        mEtEmail = findViewById(R.id.et_bind_email);
        mEtCode = findViewById(R.id.et_bind_code);
    }

    @Override
    protected void initData() {
        mTvTopTitle.setText(R.string.bind_email_title);
        // Pre-filled with the saved address, which may be blank.
        mEtEmail.setText(SP.getInstance().getEmail());
    }

    @Override
    protected void initListener() {
        findViewById(R.id.tv_bind_send_code).setOnClickListener(this);
        findViewById(R.id.tv_bind).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Lower-cased with Locale.US and trimmed, so the same text is validated, sent and saved.
        String email = mEtEmail.getText().toString().toLowerCase(Locale.US).trim();
        // Checked before either button acts, so an invalid address shows the address error and
        // sends nothing.
        if (!VerificationNamePwdUtils.isEmailOk(email)) {
            MyToast.makeText(mContext, R.string.http_error_code_ADDER_ERR, Toast.LENGTH_SHORT);
        } else if (v.getId() == R.id.tv_bind_send_code) {
            // The code request carries the server language derived from the saved language id.
            new CodeHttpUtils().sendCode(email, 3, VerificationNamePwdUtils.TYPE_EMAIL,
                    LanguageUtils.getWebLanguage(SP.getInstance().getLanguageId()), new CodeHttpUtils.OnCodeListener() {
                        @Override
                        public void onSuccess(BaseHttpBean bean) {
                            if (bean.getCode() == 200) {
                                MyToast.makeText(mContext, R.string.sent_verification_successfully_tips, Toast.LENGTH_SHORT);
                            } else {
                                HttpCodeIm.getInstance().onCode(bean.getCode());
                            }
                        }

                        @Override
                        public void onFailed() {
                            HttpCodeIm.getInstance().onCode(400);
                        }
                    });
        } else {
            // Any click other than send-code reaches here. The code is only trimmed and is left
            // for the server to judge.
            new RegisteredHttpUtils().postBindEmail(SP.getInstance().getAppUserId(), SP.getInstance().getToken(), email,
                    mEtCode.getText().toString().trim(), new RegisteredHttpUtils.OnBindEmailListener() {
                        @Override
                        public void onSuccess(BindEmailBean bean) {
                            if (bean.getCode() == 200) {
                                // The local address changes only after the server accepts the
                                // bind.
                                SP.getInstance().saveEmail(email);
                                finish();
                            } else {
                                HttpCodeIm.getInstance().onCode(bean.getCode());
                            }
                        }

                        @Override
                        public void onFailed() {
                            // Transport failures are shown as code 400, like a bad request.
                            HttpCodeIm.getInstance().onCode(400);
                        }
                    });
        }
    }

    @Override
    protected void uiHandlerMessage(Message msg) {
    }
}
