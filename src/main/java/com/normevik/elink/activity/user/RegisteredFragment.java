/*
 * Handles registration in the order the user acts. The terms icon toggles isAgree. Every button
 * first checks that the account is a recognised e-mail address or phone number. Send-code needs
 * nothing more. Register also needs the terms accepted and a valid password, then posts the
 * account, the MD5 of the password, the code, phone info and push alias. On a 200 answer,
 * LoginDataUtils stores the session. The loading dialog is then dismissed and FirstAddUserActivity
 * opens in a fresh task.
 */
package com.normevik.elink.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.normevik.elink.R;
import com.normevik.elink.activity.user.http.LoginDataUtils;
import com.normevik.elink.utils.EncryptUtils;
import com.normevik.httplib.BaseHttpBean;
import com.normevik.httplib.HttpConfig;
import com.normevik.httplib.app.bean.LoginBean;
import com.normevik.httplib.app.user.CodeHttpUtils;
import com.normevik.httplib.app.user.LoginHttpUtils;
import com.normevik.httplib.app.user.RegisteredHttpUtils;
import com.normevik.modulebase.dialog.LoadingIosDialogFragment;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.utils.AppUtils;
import com.normevik.modulebase.utils.LanguageUtils;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.VerificationNamePwdUtils;

import java.util.Locale;

/**
 * Registration with an e-mail address or phone number, a code sent to it and a password, once the
 * terms are accepted; the new account then goes on as a first login does.
 */
public class RegisteredFragment extends Fragment implements View.OnClickListener {
    private EditText mEtName;
    private EditText mEtCode;
    private EditText mEtPwd;
    private ImageView mIvClause;
    private boolean isAgree;
    /**
     * One dialog per fragment, shown when registration starts and dismissed on every outcome.
     */
    private final LoadingIosDialogFragment mDialogFragment = new LoadingIosDialogFragment();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_registered, container, false);
        mEtName = view.findViewById(R.id.et_register_name);
        mEtCode = view.findViewById(R.id.et_register_code);
        mEtPwd = view.findViewById(R.id.et_register_pwd);
        mIvClause = view.findViewById(R.id.iv_register_clause);
        mIvClause.setOnClickListener(this);
        view.findViewById(R.id.tv_register_send_code).setOnClickListener(this);
        view.findViewById(R.id.tv_register).setOnClickListener(this);
        return view;
    }

    /**
     * Lower-cased with Locale.US and trimmed, so validation, the code request and registration all
     * use the same text.
     */
    private String account() {
        return mEtName.getText().toString().toLowerCase(Locale.US).trim();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_register_clause) {
            // The icon always mirrors isAgree, which starts false.
            isAgree = !isAgree;
            mIvClause.setImageResource(isAgree ? R.mipmap.log_in_agree_user_agreement_on : R.mipmap.log_in_agree_user_agreement_off);
        } else if (VerificationNamePwdUtils.getUserNameType(account()) <= 0) {
            MyToast.makeText(getContext(), R.string.http_error_code_ADDER_ERR, Toast.LENGTH_SHORT);
        } else if (id == R.id.tv_register_send_code) {
            sendCode(account());
        } else if (!isAgree) {
            MyToast.makeText(getContext(), R.string.approved_clause_txt_tip, Toast.LENGTH_SHORT);
        } else if (!VerificationNamePwdUtils.isPwdOk(mEtPwd.getText().toString().trim())) {
            MyToast.makeText(getContext(), R.string.password_composition, Toast.LENGTH_SHORT);
        } else {
            register(account(), mEtPwd.getText().toString().trim(), mEtCode.getText().toString().trim());
        }
    }

    private void sendCode(String account) {
        // The code goes through the channel matching the account's own type, e-mail or phone.
        new CodeHttpUtils().sendCode(account, 1, VerificationNamePwdUtils.getUserNameType(account),
                LanguageUtils.getWebLanguage(SP.getInstance().getLanguageId()), new CodeHttpUtils.OnCodeListener() {
                    @Override
                    public void onSuccess(BaseHttpBean bean) {
                        if (bean.getCode() == 200) {
                            MyToast.makeText(getContext(), R.string.sent_verification_successfully_tips, Toast.LENGTH_SHORT);
                        } else {
                            HttpCodeIm.getInstance().onCode(bean.getCode());
                        }
                    }

                    @Override
                    public void onFailed() {
                        HttpCodeIm.getInstance().onCode(400);
                    }
                });
    }

    private void register(String account, String pwd, String code) {
        mDialogFragment.show(getParentFragmentManager());
        LoginHttpUtils loginHttpUtils = new LoginHttpUtils();
        // The alias is stored under PUSHPREFIX before the request is sent, so it stays saved even
        // if registration fails.
        String alias = loginHttpUtils.getALIAS();
        SP.getInstance().put(HttpConfig.PUSHPREFIX, alias);
        // Only the MD5 of the trimmed password is sent.
        new RegisteredHttpUtils().postRegisteredUser(account, EncryptUtils.getMD5(pwd), code, AppUtils.getPhoneInfo(), alias,
                LanguageUtils.getCurrentLanguage(SP.getInstance().getLanguageId()), new LoginHttpUtils.OnLoginListener() {
                    @Override
                    public void onSuccess(LoginBean bean) {
                        // A non-200 answer closes the dialog and reports the code, and no data is
                        // stored.
                        if (bean.getCode() != 200) {
                            mDialogFragment.dismiss();
                            HttpCodeIm.getInstance().onCode(bean.getCode());
                            return;
                        }
                        LoginDataUtils loginDataUtils = new LoginDataUtils();
                        loginDataUtils.saveLoginData(bean);
                        // The listener is set after saveLoginData has returned and still hears it,
                        // because OnSuccess is posted to the main thread.
                        loginDataUtils.setListener(new LoginDataUtils.LoginListener() {
                            @Override
                            public void OnSuccess() {
                                mDialogFragment.dismiss();
                                Intent intent = new Intent(getContext(), FirstAddUserActivity.class);
                                // The main user's subUserId, or -1 when the answer lists none.
                                intent.putExtra("subUserId", loginDataUtils.getSubUserMain(bean));
                                // A new, cleared task, so back cannot return to the login and
                                // registration screens.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            }
                        });
                    }

                    @Override
                    public void onFailed() {
                        mDialogFragment.dismiss();
                        HttpCodeIm.getInstance().onCode(400);
                    }
                });
    }
}
