/*
 * The login screen: it collects an account name and password, enables the login button once both
 * are long enough, and requires the terms checkbox before any password or third-party login. A
 * password login goes through login() to LoginHttpUtils with an MD5 of the password. A WeChat or
 * Facebook login goes through the ThirdLoginShare singleton, whose onComplete callback posts the
 * returned open id through the same HTTP helper. Both paths report to one LoginListener, which on
 * code 200 hands the result to saveLoginData() and then opens MainActivity or
 * FirstAddUserActivity.
 */
package com.normevik.elink.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.normevik.elink.AppConfig;
import com.normevik.elink.R;
import com.normevik.elink.activity.main.MainActivity;
import com.normevik.elink.activity.user.http.LoginDataUtils;
import com.normevik.elink.utils.AppStart;
import com.normevik.elink.utils.EncryptUtils;
import com.normevik.elink.utils.RoomNameUtils;
import com.normevik.httplib.HttpConfig;
import com.normevik.httplib.app.bean.LoginBean;
import com.normevik.httplib.app.user.LoginHttpUtils;
import com.normevik.modulebase.dialog.LoadingIosDialogFragment;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.utils.AppUtils;
import com.normevik.modulebase.utils.ExitActivityManageUtil;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.LanguageUtils;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.VerificationNamePwdUtils;
import com.normevik.modulethird.ThirdLoginShare;
import com.normevik.modulethird.listener.PlatformActionListener;
import com.normevik.modulethird.utils.ThirdBean;

import java.util.Locale;

public class LoginFragment extends Fragment implements View.OnClickListener , PlatformActionListener<ThirdBean> {

    public String TAG = LoginFragment.class.getSimpleName();

    private TextView mTvLoginForgetPwd;
    private TextView mTvLogin;
    private ImageView mImgLoginOtherWechat;
    private ImageView mImgLoginOtherFacebook;
    private EditText mEdLoginName;
    private EditText mEdLoginPwd;
    private Context mContext;
    /**
     * One watcher is shared by both fields, so an edit in either one re-runs showBtn with both
     * trimmed values.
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
            showBtn(mEdLoginName.getText().toString().trim(), mEdLoginPwd.getText().toString().trim());
        }
    };


    private LoginDataUtils mLoginDataUtils;
    private LoginListener mLoginListener;//登录回调接口
    private LoginHttpUtils mLoginHttpUtils;//登录http管理
    /**
     * A single loading dialog is reused across attempts. The error, cancel and saved-data paths
     * dismiss it, and onDestroy dismisses it and drops it.
     */
    private LoadingIosDialogFragment mDialogFragment;


    private TextView tv_clause_all;
    private ImageView iv_clause_all;
    /**
     * The terms-accepted flag. It gates the password, WeChat and Facebook logins and is flipped by
     * taps on iv_clause_all.
     */
    private boolean isAgree = false;
    /**
     * These are the pieces of the terms sentence, filled in onViewCreated. Their lengths fix the
     * span offsets used in initPrivacy.
     */
    private String registration_txt = "";
    private String service_agreement = "";
    private String privacy_policy = "";
    private String and_text = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_login, container, false);
        // This context is used by login() for its address-error toast.
        mContext = view.getContext();
        mEdLoginName = view.findViewById(R.id.et_login_name);
        mEdLoginPwd = view.findViewById(R.id.et_login_pwd);
        mTvLoginForgetPwd = view.findViewById(R.id.tv_login_forget_pwd);
        mTvLogin = view.findViewById(R.id.tv_login);
        mImgLoginOtherWechat = view.findViewById(R.id.img_login_other_wechat);
        mImgLoginOtherFacebook = view.findViewById(R.id.img_login_other_facebook);
        tv_clause_all = view.findViewById(R.id.tv_clause_all);
        iv_clause_all = view.findViewById(R.id.iv_clause_all);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The strings must be loaded before initPrivacy runs. The agreement and policy names are
        // wrapped in 《》, so the brackets fall inside their coloured, clickable ranges and add 2
        // characters to each length.
        registration_txt = getContext().getString(R.string.massage_agree_bt);
        service_agreement ="《"+ getContext().getString(R.string.service_agreemen)+"》";
        privacy_policy = "《"+getContext().getString(R.string.privacy_policy)+"》";
        and_text = getContext().getString(R.string.and_txt);
        // The checkbox starts from SP's isFirstOpen value. initListener shows the ticked icon when
        // it is true.
        isAgree = SP.getInstance().isFirstOpen();
        initListener();
        initData();
        initPrivacy();

    }


    protected void initListener() {
        // The buttons are hidden per the AppConfig flags. Their listeners are still attached
        // below, but a GONE view receives no taps.
        if (!AppConfig.SUPPORT_FACE_BOOK){
            mImgLoginOtherFacebook.setVisibility(View.GONE);
        }
        if (!AppConfig.SUPPORT_WECHAT){
            mImgLoginOtherWechat.setVisibility(View.GONE);
        }
        if (isAgree) {
            iv_clause_all.setImageResource(R.mipmap.log_in_agree_user_agreement_on);
        }
        mTvLoginForgetPwd.setOnClickListener(this);
        mTvLogin.setOnClickListener(this);
        mImgLoginOtherWechat.setOnClickListener(this);
        mImgLoginOtherFacebook.setOnClickListener(this);
        iv_clause_all.setOnClickListener(this);
        mEdLoginName.addTextChangedListener(mTextWatcher);
        mEdLoginPwd.addTextChangedListener(mTextWatcher);
        // The Done action on the password field runs the same path as tapping login, including the
        // length and terms checks.
        mEdLoginPwd.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
               mTvLogin.callOnClick();
               return true;
            }

            // A null event means an IME action other than Done, so false leaves it to the default
            // handling.
            if (event==null){
                return false;
            }
            // 回车键点击事件
            if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER){
                // The Enter key is consumed here without starting a login.
                return true;
            }
            return false;
        });
        // This first call sets the button tag, so the Boolean cast in onClick always finds a
        // value. Later, initData's setText also fires the watcher.
        showBtn(mEdLoginName.getText().toString().trim(), mEdLoginPwd.getText().toString().trim());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login_forget_pwd:
                startActivity(new Intent(getContext(), ForgetPwdActivity.class));
                break;
            case R.id.tv_login:
                // The tag comes only from showBtn. When the length thresholds are unmet, a tap
                // does nothing and shows no message.
                boolean isLogin = (boolean) mTvLogin.getTag();
                if (isLogin) {
                    //登录
                    if (!isAgree) {
                        MyToast.makeText(getContext(), getString(R.string.approved_clause_txt_tip), Toast.LENGTH_SHORT);
                        return;
                    }
                    // The name is lowercased with Locale.US, so the result does not depend on the
                    // device locale. The password is only trimmed and keeps its case.
                    login(mEdLoginName.getText().toString().toLowerCase(Locale.US).trim(), mEdLoginPwd.getText().toString().trim());
                }
                break;
            case R.id.img_login_other_wechat:
                if (!isAgree) {
                    MyToast.makeText(getContext(), getString(R.string.approved_clause_txt_tip), Toast.LENGTH_SHORT);
                    return;
                }
                thirdLogin(1);
                break;
            case R.id.img_login_other_facebook:
                if (!isAgree) {
                    MyToast.makeText(getContext(), getString(R.string.approved_clause_txt_tip), Toast.LENGTH_SHORT);
                    return;
                }
                thirdLogin(2);
                break;
            case R.id.iv_clause_all:
                if (isAgree){
                    iv_clause_all.setImageResource(R.mipmap.log_in_agree_user_agreement_off);
                    isAgree = false;
                }else {
                    iv_clause_all.setImageResource(R.mipmap.log_in_agree_user_agreement_on);
                    isAgree = true;
                }
                break;
        }
    }

    /**
     * 登录
     * @param email 邮箱
     * @param pwd 密码
     */
    private void login(String email, String pwd) {
        // The name type is checked first. A type of 0 or less shows the address error and returns
        // before the password result is used.
        boolean isPwd = VerificationNamePwdUtils.isPwdOk(pwd);

        int userNameType = VerificationNamePwdUtils.getUserNameType(email);

        if (userNameType <= 0) {
            MyToast.makeText(mContext, getResources().getString(R.string.http_error_code_ADDER_ERR), Toast.LENGTH_SHORT);
            return;
        }
        if (isPwd) {
            if (mLoginHttpUtils != null) {
                showLoading();
                // The push alias is stored under HttpConfig.PUSHPREFIX before the request is sent,
                // and the same value goes in the request.
                String ALIAS = mLoginHttpUtils.getALIAS();
                SP.getInstance().put(HttpConfig.PUSHPREFIX, ALIAS);
                // Only the MD5 hash from EncryptUtils is sent, never the raw password. The reply
                // arrives at mLoginListener, which dismisses the loading dialog on every non-200
                // outcome.
                mLoginHttpUtils.postLoginUser(email, EncryptUtils.getMD5(pwd), AppUtils.getPhoneInfo(), ALIAS, LanguageUtils.getCurrentLanguage(SP.getInstance().getLanguageId()), mLoginListener);
            }
        } else {
            MyToast.makeText(getContext(), getContext().getString(R.string.password_composition), Toast.LENGTH_SHORT);
        }
    }

    /**
     * 第三方登录
     * @param source 1：微信   2：facebook
     */
    private void thirdLogin(int source) {
        // Any other source value starts nothing.
        if (source==1){
            wxLogin();
        }else if (source==2){
            facebookLogin();
        }
    }

    /**
     * 微信登录
     */
    private void wxLogin() {
        // The loading dialog shown here stays up until onError, onCancel, or the saved-data
        // callback dismisses it.
        if (ThirdLoginShare.getInstance().isWXAppInstalled()) {
            //打开微信登录
            showLoading();
            // The fragment registers itself on the singleton before starting the flow; onDestroy
            // clears this again.
            ThirdLoginShare.getInstance().setListener(this);
            ThirdLoginShare.getInstance().wxLogin();
        } else {
            //提示未安装微信
            L.i(TAG, "未安装微信");
            MyToast.makeText(getContext(), getContext().getString(R.string.not_install_wechat_tips), Toast.LENGTH_SHORT);
        }
    }

    /**
     * facebook登录
     */
    private void facebookLogin() {
        if (ThirdLoginShare.getInstance().isFacebookInstalled(getContext())) {
            //打开Facebook登录
            showLoading();
            ThirdLoginShare.getInstance().setListener(this);
            if (getActivity()!=null){
                ThirdLoginShare.getInstance().facebookLogin(getActivity());
            }
        } else {
            //提示未安装Facebook
            L.i(TAG, "未安装Facebook");
            MyToast.makeText(getContext(), getContext().getString(R.string.not_install_facebook_tips), Toast.LENGTH_SHORT);
        }
    }


    @Override
    public void onComplete(ThirdBean thirdBean) {
        // A null bean is treated as a share completion, so no login request is made.
        if (thirdBean == null) {
            L.i(TAG, "第三方分享成功");
            return;
        } else {
            L.i(TAG, "第三方登录成功:" + thirdBean.getType()+"||"+thirdBean.getOpenId());
        }
        thirdLogin(thirdBean);
    }

    @Override
    public void onError(int code) {
        L.i(TAG, "第三方登录失败:" + code);
        // Both failure and cancellation close the loading dialog opened by wxLogin or
        // facebookLogin.
        MyToast.makeText(getContext(), getContext().getString(R.string.authorized_failed_tips_txt), Toast.LENGTH_SHORT);
        dismissLoading();
    }

    @Override
    public void onCancel(int type) {
        L.i(TAG, "第三方登录取消:" + type);
        MyToast.makeText(getContext(), getContext().getString(R.string.authorization_cancelled_tips_txt), Toast.LENGTH_SHORT);
        dismissLoading();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded so ThirdLoginShare can finish a flow that reports back through
        // activity results, such as the Facebook login started with getActivity().
        ThirdLoginShare.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The listener is shared by password and third-party requests. Only code 200 continues to
     * saveLoginData. Any other code, and a transport failure mapped to 400, goes to the global
     * HttpCodeIm handler after the dialog is dismissed.
     */
    private class LoginListener implements LoginHttpUtils.OnLoginListener {

        @Override
        public void onSuccess(LoginBean d) {
            int code = d.getCode();
            L.writeJson(d, d.getClass());
            if (code == 200) {
                //成功
                saveLoginData(d);
            } else {
                //登录失败
                dismissLoading();
                httpDataProcess(code);
            }
        }

        @Override
        public void onFailed() {
            //http请求失败
            dismissLoading();
            httpDataProcess(400);
        }
    }
        /**
         * The request adds the room list from RoomNameUtils, the phone info and the current
         * language. The bean type (1 or 2) is sent as the source, and any other type sends
         * nothing.
         */
        private void thirdLogin(ThirdBean thirdBean) {
        //房间列表
        String room_list = RoomNameUtils.getRoomList(getContext().getApplicationContext());
        //获取推送Alias
        String ALIAS = mLoginHttpUtils.getALIAS();
        SP.getInstance().put(HttpConfig.PUSHPREFIX, ALIAS);
        if (thirdBean.getType() == 1){
            //第三方登录wx
            if (mLoginHttpUtils != null) {
                mLoginHttpUtils.postThirdLoginUser(thirdBean.getOpenId(),1, AppUtils.getPhoneInfo(), room_list, ALIAS, LanguageUtils.getCurrentLanguage(SP.getInstance().getLanguageId()), mLoginListener);
            }
        }else if (thirdBean.getType() == 2){
            //第三方登录facebook
            if (mLoginHttpUtils != null) {
                mLoginHttpUtils.postThirdLoginUser(thirdBean.getOpenId(),2, AppUtils.getPhoneInfo(), room_list, ALIAS, LanguageUtils.getCurrentLanguage(SP.getInstance().getLanguageId()), mLoginListener);
            }
        }

    }


    /**
     * 保存登录数据
     */
    private void saveLoginData(LoginBean loginBean) {
        // The loading dialog stays visible until OnSuccess fires. Navigation happens only inside
        // that callback.
        if (mLoginDataUtils != null) {
            mLoginDataUtils.saveLoginData(loginBean);
            mLoginDataUtils.setListener(new LoginDataUtils.LoginListener() {
                @Override
                public void OnSuccess() {
                    dismissLoading();
                    long fristAddUserId;
                    // A non-null lastLogin goes straight to MainActivity. A null one goes to
                    // FirstAddUserActivity with a sub-user id.
                    if (loginBean.getData().getLastLogin()!=null){
                        // Tracked activities are closed, and NEW_TASK with CLEAR_TASK makes the
                        // target the root of a fresh task, so Back does not return to the login
                        // screen.
                        ExitActivityManageUtil.getInstance().exitActivity();
                        Intent intent = new Intent(getContext(), MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }else {
                        if (mLoginDataUtils != null){
                            fristAddUserId = mLoginDataUtils.getSubUserMain(loginBean);
                        }else {
                            // -1 is passed as the subUserId extra when no data helper exists.
                            fristAddUserId = -1;
                        }
                        Intent intent = new Intent(getContext(), FirstAddUserActivity.class);
                        intent.putExtra("subUserId",fristAddUserId);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }

                }
            });
        }
    }

    /**
     * http请求 数据处理
     * @param code 状态码
     */
    private void httpDataProcess(int code) {
        //全局http 处理
        HttpCodeIm.getInstance().onCode(code);
    }

    /**
     * 登录按钮显示
     */
    private void showBtn(String name, String pwd) {
        // Both values arrive trimmed. For example, name "abc" (3) with password "123456" (6) gives
        // the gray style and tag false, while "abcd" with the same password gives the main style
        // and tag true.
        if (pwd.length() >= 6 && name.length() >= 4) {
            mTvLogin.setBackgroundResource(R.drawable.bg_btn_rectangle_main);
            mTvLogin.setTag(true);
        } else {
            mTvLogin.setTag(false);
            mTvLogin.setBackgroundResource(R.drawable.bg_btn_rectangle_gray);
        }
    }

    private void showLoading() {
        if (mDialogFragment == null) {
            mDialogFragment = new LoadingIosDialogFragment();
        }
        // The same dialog instance is shown again on every attempt, through getFragmentManager().
        mDialogFragment.show(getFragmentManager());
    }

    private void dismissLoading() {
        if (mDialogFragment != null) {
            mDialogFragment.dismiss();
        }
    }




    /**
     * The helpers are created only when null, so repeated calls keep the existing request helper
     * and listener.
     */
    protected void initData() {
        if (mLoginHttpUtils == null) {
            mLoginHttpUtils = new LoginHttpUtils();
        }
        if (mLoginDataUtils == null) {
            mLoginDataUtils = new LoginDataUtils();
        }
        if (mLoginListener == null) {
            mLoginListener = new LoginListener();
        }

        //填充邮箱
        String email = SP.getInstance().getEmail();
        // The stored email is prefilled only if it passes as an email or a mobile number,
        // otherwise the field is cleared. Either setText fires mTextWatcher, which refreshes the
        // button.
        if (VerificationNamePwdUtils.isEmailOk(email) || VerificationNamePwdUtils.isMobilePhone(email)) {
            mEdLoginName.setText(email);
        }else {
            mEdLoginName.setText("");
        }
        // This moves the cursor to the end of the prefilled text.
        mEdLoginName.setSelection(mEdLoginName.getText().length());

    }
    private void initPrivacy() {
        // For example, with lengths 10, 6, 1 and 6 for the prefix, the bracketed agreement, the
        // joiner and the bracketed policy, s = 16 and e = 23. The agreement span covers [10,16)
        // and the policy span covers [17,23), leaving the joiner plain.
        int registration_len = registration_txt.length();
        int service_agreement_len = service_agreement.length();
        int privacy_policy_len = privacy_policy.length();
        int and_txt_len = and_text.length();
        int s = registration_len + service_agreement_len;
        int e = registration_len + service_agreement_len + and_txt_len + privacy_policy_len;

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(registration_txt + service_agreement + and_text + privacy_policy);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.baby_err_data));
        spannableStringBuilder.setSpan(foregroundColorSpan, registration_len, s, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A new span object with the same colour is needed here, because setting the same span
        // object twice on a Spannable moves it instead of adding a second range.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(foregroundColorSpan.getForegroundColor()), s + and_txt_len, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        UnderlineSpan underlineSpan = new UnderlineSpan();
        spannableStringBuilder.setSpan(underlineSpan, registration_len, s, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new UnderlineSpan(), s + and_txt_len, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // This opens the agreement page in AppStart's web screen, titled with the name without
        // brackets. updateDrawState turns off ClickableSpan's own underline drawing.
        ClickableSpan agreementClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                //用户协议
                AppStart.startWebPrivacy(getContext(), getContext().getString(R.string.service_agreemen), "http://docs.example/agreement/Agreement.html");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                //去掉下滑线
                ds.setUnderlineText(false);
            }
        };

        //隐私政策
        ClickableSpan privacyClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                AppStart.startWebPrivacy(getContext(), getContext().getString(R.string.privacy_policy), "https://docs.example/agreement/PrivacyPolicy.html");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                //去掉下滑线
                ds.setUnderlineText(false);
            }
        };
        spannableStringBuilder.setSpan(agreementClickableSpan, registration_len, s, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(privacyClickableSpan, s + and_txt_len, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod, taps on the TextView are not delivered to the
        // ClickableSpans.
        tv_clause_all.setMovementMethod(LinkMovementMethod.getInstance());
        tv_clause_all.setText(spannableStringBuilder);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed and released, and the singleton's listener is cleared, so late
        // third-party callbacks do not reach this destroyed fragment.
        if (mDialogFragment != null) {
            mDialogFragment.dismiss();
            mDialogFragment = null;
        }
        //注销第三方登录监听回调
        ThirdLoginShare.getInstance().setListener(null);

    }
}
