/*
 * Runs the account security screen: email row, password change, WeChat and Facebook link rows,
 * account deactivation and logout. initData reads the user id, token and linked ids from SP and
 * paints the link rows from them, then asks the server through ThirdHttpUtils for the current
 * links and repaints. Tapping a link row starts a third-party login through ThirdLoginShare, or
 * asks to unlink if an id is already held. A finished login arrives in onComplete, which posts the
 * open id to bindThird; a confirmed unlink goes to unBindThird. Each server reply with code 200
 * writes the id fields to SP and calls refreshThirdStatus, so fields, SP and labels stay in step.
 */
package com.normevik.elink.activity.user;

import android.content.Intent;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.normevik.elink.AppConfig;
import com.normevik.elink.R;
import com.normevik.elink.activity.base.AppBaseActivity;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.HttpConfig;
import com.normevik.httplib.app.bean.BindThirdBean;
import com.normevik.httplib.app.bean.BindThirdInfo;
import com.normevik.httplib.app.bean.BindThirdInfoHttpBean;
import com.normevik.httplib.app.bean.UnbindThirdBean;
import com.normevik.httplib.app.user.ThirdHttpUtils;
import com.normevik.modulebase.config.BroadcastConfig;
import com.normevik.modulebase.dialog.HintDataDialog;
import com.normevik.modulebase.dialog.HintDataDialogFragment;
import com.normevik.modulebase.dialog.LoadingIosDialogFragment;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.utils.ExitActivityManageUtil;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.widget.MyTextHintImage;
import com.normevik.modulethird.ThirdLoginShare;
import com.normevik.modulethird.listener.PlatformActionListener;
import com.normevik.modulethird.utils.ThirdBean;

import java.util.List;
import java.util.Locale;

/**
 * Receives third-party login results through onComplete, onError and onCancel once wxLogin or
 * facebookLogin has registered this activity with ThirdLoginShare.
 */
public class MeDataActivity extends AppBaseActivity implements View.OnClickListener, PlatformActionListener<ThirdBean> {

    private static String TAG = MeDataActivity.class.getName();
    private MyTextHintImage mLayoutCompatEmail;
    private LinearLayoutCompat mLayoutCompatWechat;
    private LinearLayoutCompat mLayoutCompatFacebook;
    private MyTextHintImage mLlMeDataStopUser;
    private MyTextHintImage mLayoutCompatMovePwd;
    private TextView mTvQuit;

    /**
     * Hint text for the email row; it is empty until onResume reloads it from SP.
     */
    private String email = "";
    private TextView mTvWechatHint;
    private TextView mTvFacebookHint;
    private int count = 0;

    /**
     * Assigns the inherited status bar color field at construction, before any lifecycle callback
     * runs.
     */
    public MeDataActivity() {
        mStatusBarColor = R.color.public_white;
    }


    private ThirdHttpUtils mThirdHttpUtils;
    /**
     * An empty or null id means the account is not linked to that platform; onClick uses this to
     * choose between linking and unlinking.
     */
    private String mWeChatId = "";
    private String mFacebookId = "";
    /**
     * Loaded from SP in initData; a zero user id or an empty token makes bindThird, unBindThird
     * and getBindThirdInfo return without a request.
     */
    private long appUserId;
    private String token;

    @Override
    protected void initListener() {
        // Needs the views bound in initView, or these calls throw a NullPointerException.
        mLayoutCompatEmail.setOnClickListener(this);
        mLayoutCompatMovePwd.setOnClickListener(this);
        mLayoutCompatWechat.setOnClickListener(this);
        mLayoutCompatFacebook.setOnClickListener(this);
        mLlMeDataStopUser.setOnClickListener(this);
        mTvQuit.setOnClickListener(this);
    }


    /**
     * 1：WX 2:fb
     */
    private int unbindType;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_me_data_email:// 绑定邮箱
                startActivity(new Intent(this, BindActivity.class));
                break;
            case R.id.ll_me_data_other_wechat://微信登录设置密码
                // A non-empty id means the account is already linked, so the tap offers unlinking;
                // otherwise it starts a WeChat login to link it.
                if (mWeChatId != null && !mWeChatId.equals("")) {//绑定
                    unbindType = 1;
                    showUnbind();
                } else {//未绑定
                    thirdLogin(1);
                }
                break;
            case R.id.ll_me_data_other_facebook:
                if (mFacebookId != null && !mFacebookId.equals("")) {//绑定
                    unbindType = 2;
                    showUnbind();
                } else {//未绑定
                    thirdLogin(2);
                }
                break;
            case R.id.ll_me_data_move_pwd:// 修改密码
                startActivity(new Intent(mContext, UpdatePwdActivity.class));
                break;
            case R.id.ll_me_data_stop_user://注销用户
                showUserStop();
                break;
            case R.id.tv_me_data_quit:// 推出登录
                showUserQuit();
                break;
        }
    }


    private LoadingIosDialogFragment mDialogFragment;

    /**
     * 1:wechat, 2:facebook
     *
     * @param type
     */
    private void thirdLogin(int type) {
        // Any type other than 1 or 2 does nothing.
        if (type == 1) {
            wxLogin();
        } else if (type == 2) {
            facebookLogin();
        }
    }

    private void wxLogin() {
        boolean installed = ThirdLoginShare.getInstance().isWXAppInstalled();
        if (installed) {
            // The listener is registered before the login starts so that the result reaches
            // onComplete, onError or onCancel on this activity.
            ThirdLoginShare.getInstance().setListener(this);
            ThirdLoginShare.getInstance().wxLogin();
            showLoading();
        } else {
            L.i(TAG, "未安装微信");
            MyToast.makeText(mContext, R.string.not_install_wechat_tips, Toast.LENGTH_SHORT);
        }
    }

    private void facebookLogin() {
        boolean installed = ThirdLoginShare.getInstance().isFacebookInstalled(mContext);
        if (installed) {
            ThirdLoginShare.getInstance().setListener(this);
            // The loading dialog shown here is closed by onError, onCancel or the bindThird
            // callbacks.
            showLoading();
            ThirdLoginShare.getInstance().facebookLogin(this);
        } else {
            L.i(TAG, "未安装Facebook");
            MyToast.makeText(mContext, R.string.not_install_facebook_tips, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onComplete(ThirdBean thirdBean) {
        // A null bean means a share finished rather than a login, so there is no id to link.
        if (thirdBean == null) {
            L.i(TAG, "第三方分享成功");
            return;
        }
        // The bean type selects the platform, using the same 1/2 codes that bindThird sends to the
        // server.
        if (thirdBean.getType() == 1) {//wechat
            bindThird(thirdBean.getOpenId(), 1);
            L.i(TAG, "第三方wechart成功:" + thirdBean.getOpenId());
        } else if (thirdBean.getType() == 2) {//facebook
            bindThird(thirdBean.getOpenId(), 2);
            L.i(TAG, "第三方facebook成功:" + thirdBean.getOpenId());
        }
    }

    @Override
    public void onError(int origin) {
        L.i(TAG, "第三方登录失败");
        // A failed or cancelled login must close the loading dialog opened by wxLogin or
        // facebookLogin, or it stays on screen.
        MyToast.makeText(mContext, R.string.authorized_failed_tips_txt, Toast.LENGTH_SHORT);
        dismissLoading();
    }

    @Override
    public void onCancel(int origin) {
        L.i(TAG, "第三方登录取消");
        MyToast.makeText(mContext, R.string.authorization_cancelled_tips_txt, Toast.LENGTH_SHORT);
        dismissLoading();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result so that the login started by facebookLogin(this), which hands this
        // activity to ThirdLoginShare, can finish.
        ThirdLoginShare.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * @param thirdId
     * @param type    1:wechat, 2:facebook
     */
    private void bindThird(final String thirdId, final int type) {
        // After onDestroy the helper is null, so a late login callback returns here without a
        // request.
        if (mThirdHttpUtils == null) {
            L.e(TAG, "绑定第三方=>mThirdUtils==null");
            return;
        }
        // The loading dialog was opened by the login, so it is closed here before giving up.
        if (appUserId == 0 || token == null || token.equals("")) {
            dismissLoading();
            return;
        }
        mThirdHttpUtils.postBindThird(thirdId, type, appUserId, token, new ThirdHttpUtils.OnBindThirdListener() {
            @Override
            public void onSuccess(BindThirdBean bean) {
                int code = bean.getCode();
                dismissLoading();
                // Code 200 is success; the new id is stored both in the field and in SP so that
                // initData on the next visit shows it linked.
                if (code == 200) {
                    if (type == 1) {
                        mWeChatId = thirdId;
                        SP.getInstance().putWeChatId(mWeChatId);
                    } else if (type == 2) {
                        mFacebookId = thirdId;
                        SP.getInstance().putFacebookId(mFacebookId);
                    }
                    refreshThirdStatus();
                } else {
                    //服务器错误
                    HttpCodeIm.getInstance().onCode(code);
                }
            }

            @Override
            public void onFailed() {
                //请求错误
                dismissLoading();
                // A transport failure is reported to HttpCodeIm as code 400, the same path used
                // for server error codes.
                HttpCodeIm.getInstance().onCode(400);
            }
        });
    }


    /**
     * 解绑三方账号
     *
     * @param thirdId
     * @param type    1:wechat, 2:facebook
     */
    private void unBindThird(final String thirdId, final int type) {
        if (mThirdHttpUtils == null) {
            L.e(TAG, "解绑第三方=>mThirdUtils==null");
            return;
        }
        // Unlike bindThird, no loading dialog is open yet at this point, so there is nothing to
        // dismiss.
        if (appUserId == 0 || token == null || token.equals("")) {
            return;
        }
        showLoading();
        mThirdHttpUtils.postUnBindThird(thirdId, type, appUserId, token, new ThirdHttpUtils.OnUnbindThirdListener() {
            @Override
            public void onSuccess(UnbindThirdBean bean) {
                dismissLoading();
                int code = bean.getCode();
                if (code == 200) {
                    if (type == 1) {
                        // Clearing the id to "" marks the platform unlinked for onClick and for
                        // refreshThirdStatus.
                        mWeChatId = "";
                        SP.getInstance().putWeChatId(mWeChatId);
                    } else if (type == 2) {
                        mFacebookId = "";
                        SP.getInstance().putFacebookId(mFacebookId);
                    }
                    refreshThirdStatus();
                } else {
                    //服务器错误
                    HttpCodeIm.getInstance().onCode(code);
                }
            }

            @Override
            public void onFailed() {
                //请求错误
                dismissLoading();
                HttpCodeIm.getInstance().onCode(400);
            }
        });
    }


    /**
     * 获取绑定的第三方信息
     */
    private void getBindThirdInfo() {
        if (mThirdHttpUtils == null) {
            L.e(TAG, "获取绑定的第三方信息=>mThirdUtils==null");
            return;
        }
        if (appUserId == 0 || token == null || token.equals("")) {
            return;
        }
        mThirdHttpUtils.getBindThirdInfo(appUserId, token, new ThirdHttpUtils.OnBindThirdInfoListener() {
            @Override
            public void onSuccess(BindThirdInfoHttpBean bean) {
                int code = bean.getCode();
                if (code == 200) {
                    List<BindThirdInfo> data = bean.getData();
                    // Both ids are reset before the loop, so a platform missing from the reply
                    // counts as unlinked; with several entries of one type, the last one wins.
                    // Example: data [type 2 "a"] leaves WeChat "" and Facebook "a".
                    mWeChatId = "";
                    mFacebookId = "";
                    if (data != null && data.size() > 0) {
                        for (BindThirdInfo d : data) {
                            if (d.getType() == 1) {//wechat
                                mWeChatId = d.getThirdId();
                            } else if (d.getType() == 2) {//facebook
                                mFacebookId = d.getThirdId();
                            }
                        }
                    }
                    L.i(TAG, "获取绑定的第三方信息:WeChatId=" + mWeChatId + "||FacebookId=" + mFacebookId);
                    // The server answer replaces the cached SP values that initData painted first.
                    SP.getInstance().putWeChatId(mWeChatId);
                    SP.getInstance().putFacebookId(mFacebookId);
                    refreshThirdStatus();
                } else {
                    HttpCodeIm.getInstance().onCode(code);
                }
            }

            @Override
            public void onFailed() {
                HttpCodeIm.getInstance().onCode(400);
            }
        });

    }

    private void showLoading() {
        // One fragment is created lazily and reused for every request.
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
     * 注销
     */
    private void showUserQuit() {
        // The logout runs from tvCancelListener, the button labelled with the ok_bt text;
        // tvSucceedListener, labelled cancel_bt, only closes the dialog.
        HintDataDialogFragment.newInstance()
                .setTitle(mContext.getString(R.string.log_out_tips_txt))//退出登录
                .setContent(mContext.getString(R.string.log_out_tips), true)//真的要退出吗
                .setCancel(getResources().getString(R.string.ok_bt), 0)
                .setOk(getResources().getString(R.string.cancel_bt), 0)
                .setOnDialogListener(new HintDataDialogFragment.OnDialogListener() {
                    @Override
                    public void tvCancelListener(View view) {
                        String key = HttpConfig.PUSHPREFIX + SP.getInstance().getString(HttpConfig.PUSHPREFIX) + "_" + SP.getInstance().getAppUserId();
                        // SP and the database are wiped first, then APP_LOGIN_OUT is broadcast,
                        // open activities are closed through ExitActivityManageUtil, and the
                        // login/register screen is opened by route.
                        SP.getInstance().clear();
                        DBHelper.getInstance().clean();
                        Intent intent = new Intent(BroadcastConfig.APP_LOGIN_OUT);
                        sendBroadcast(intent);
                        ExitActivityManageUtil.getInstance().exitActivity();
                        ARouter.getInstance().build("/app/SelectLoginRegisteredActivity").navigation();
                    }

                    @Override
                    public void tvSucceedListener(View view) {

                    }
                })
                .show(getSupportFragmentManager());
    }

    private HintDataDialog mHintDataDialog;

    /**
     * 注销用户
     */
    private void showUserStop() {
        List<Device> list = null;
        // Deactivation is offered only when the local database holds no devices for this user;
        // otherwise an information dialog is shown instead.
        list = DBHelper.getInstance().findUserDeviceListSQL(this.appUserId);

        if (list == null || list.isEmpty()) {
            String comfirmTxt = mContext.getResources().getString(R.string.deactivate_account_comfirm_box_txt_one);
            String deleteTxt = mContext.getResources().getString(R.string.deactivate_account_comfirm_box_txt_two);
            SpannableStringBuilder contentTxt = new SpannableStringBuilder(comfirmTxt + deleteTxt);
            ForegroundColorSpan redSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.publicWarningRed));
            // Colors only the second text red: with comfirmTxt of 10 characters and deleteTxt of
            // 5, the span covers indexes 10 to 15 of the 15-character string.
            contentTxt.setSpan(redSpan, comfirmTxt.length(), comfirmTxt.length() + deleteTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            mHintDataDialog = new HintDataDialog(mContext
                    , mContext.getString(R.string.deactivate_account_comfirm_box)
                    , contentTxt
                    , true
                    , mContext.getString(R.string.deactivate_account_comfirm_box_bt)//注销
                    , mContext.getString(R.string.cancel_bt)
                    , new UserStopListener()
                    , getResources().getColor(R.color.publicWarningRed)
                    , getResources().getColor(R.color.public_white));
            mHintDataDialog.show();
        } else {
            // Information-only dialog: no confirm text and no listener, just the got_bt button.
            mHintDataDialog = new HintDataDialog(mContext
                    , mContext.getString(R.string.deactivate_tips_title)
                    , mContext.getResources().getString(R.string.deactivate_tips_txt)
                    , true
                    , null
                    , mContext.getResources().getString(R.string.got_bt)
                    , null
                    , getResources().getColor(R.color.grayTextColor)
                    , getResources().getColor(R.color.public_white));
            mHintDataDialog.show();
        }

    }

    private HintDataDialog mHintUnbindDialog;

    // 三方解绑提示
    private void showUnbind() {
        // unbindType is set by onClick before this dialog opens, and UnbindUserListener reads it
        // to pick the platform.
        mHintUnbindDialog = new HintDataDialog(mContext
                , mContext.getString(R.string.deactivate_tips_title)
                , mContext.getString(R.string.determine_unbinding_title)
                , true
                , new UnbindUserListener()
                , getResources().getColor(R.color.grayTextColor)
                , getResources().getColor(R.color.public_white));
        mHintUnbindDialog.show();
    }

    /**
     * In the deactivation dialog, tvCancelListener handles the button labelled as the deactivate
     * action, and tvSucceedListener handles cancel.
     */
    private class UserStopListener implements HintDataDialog.DialogListener {

        @Override
        public void tvCancelListener(View view) {//注销
            Intent intent = new Intent(mContext, StopUserActivity.class);
            startActivity(intent);
        }

        @Override
        public void tvSucceedListener(View view) {//取消

        }
    }

    private class UnbindUserListener implements HintDataDialog.DialogListener {

        @Override
        public void tvSucceedListener(View view) {
            // Passes the id currently held in the field, which onClick has already checked is
            // non-empty.
            if (unbindType == 1) {//wechat
                unBindThird(mWeChatId, 1);
            } else if (unbindType == 2) {//facebook
                unBindThird(mFacebookId, 2);
            }
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_me_data;
    }

    @Override
    protected void initData() {
        if (mTvTopTitle != null) {
            mTvTopTitle.setText(R.string.elink_go_account_saftey);
        }
        // Cached SP values fill the fields first, so the rows show a status at once, before
        // getBindThirdInfo answers.
        appUserId = SP.getInstance().getAppUserId();
        mWeChatId = SP.getInstance().getWeChatId();
        mFacebookId = SP.getInstance().getFacebookId();
        token = SP.getInstance().getToken();

        if (mWeChatId != null && !mWeChatId.equals("")) {
            showBindStatus(mTvWechatHint, 1);
        } else {
            showBindStatus(mTvWechatHint, 0);
        }
        if (mFacebookId != null && !mFacebookId.equals("")) {
            showBindStatus(mTvFacebookHint, 1);
        } else {
            showBindStatus(mTvFacebookHint, 0);
        }
        // The helper is created only if absent; onDestroy clears and nulls it.
        if (mThirdHttpUtils == null) {
            mThirdHttpUtils = new ThirdHttpUtils();
        }
        mLayoutCompatEmail.setTextHint(email);
        // Runs after the rows are painted from the cache; its reply repaints them through
        // refreshThirdStatus.
        getBindThirdInfo();

        // Rows for platforms turned off in AppConfig are hidden, but the link state is still
        // fetched.
        if (!AppConfig.SUPPORT_WECHAT) {
            mLayoutCompatWechat.setVisibility(View.GONE);
        }
        if (!AppConfig.SUPPORT_FACE_BOOK) {
            mLayoutCompatFacebook.setVisibility(View.GONE);
        }
    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }

    @Override
    protected void initView() {
        mLayoutCompatEmail = findViewById(R.id.ll_me_data_email);
        mLayoutCompatMovePwd = findViewById(R.id.ll_me_data_move_pwd);
        mTvQuit = findViewById(R.id.tv_me_data_quit);
        mLlMeDataStopUser = findViewById(R.id.ll_me_data_stop_user);

        mLayoutCompatWechat = findViewById(R.id.ll_me_data_other_wechat);
        // The initial status (1 for WeChat, 0 for Facebook) is a placeholder; initData repaints
        // both rows from the stored ids.
        mTvWechatHint = initOther(mLayoutCompatWechat, R.mipmap.information_webchat_ic, R.string.wechat, 1);
        mLayoutCompatFacebook = findViewById(R.id.ll_me_data_other_facebook);
        mTvFacebookHint = initOther(mLayoutCompatFacebook, R.mipmap.information_facebook_ic, R.string.facebook, 0);
    }

    /**
     * Fills a shared row layout with icon and title, sets its status label, and returns the label
     * so that later status updates can reach it.
     */
    private TextView initOther(View view, int img, int title, int status) {
        ((ImageView) view.findViewById(R.id.img_item_other_left)).setImageResource(img);
        ((TextView) view.findViewById(R.id.tv_item_other_title)).setText(title);
        TextView thirdStatus = view.findViewById(R.id.tv_item_other_right);
        showBindStatus(thirdStatus, status);
        return thirdStatus;
    }

    /**
     * Same rule as initData: a non-empty id shows the unlink label, and an empty or null id shows
     * the link label.
     */
    private void refreshThirdStatus() {
        if (mWeChatId != null && !mWeChatId.equals("")) {
            showBindStatus(mTvWechatHint, 1);
        } else {
            showBindStatus(mTvWechatHint, 0);
        }
        if (mFacebookId != null && !mFacebookId.equals("")) {
            showBindStatus(mTvFacebookHint, 1);
        } else {
            showBindStatus(mTvFacebookHint, 0);
        }
    }

    private void showBindStatus(TextView thirdStatus, int status) {
        String realTxt = "";
        // Status 0 gives "+" and the bind text in light gray; any other value gives "-" and the
        // unbind text in red. Example: status 1 shows "-" followed by the unbind label.
        if (status == 0) {//绑定
            realTxt = "+" + getString(R.string.bind_third_party_bt);
            thirdStatus.setTextColor(getResources().getColor(R.color.lightGrayTextColor));
        } else {//解绑
            realTxt = "-" + getString(R.string.unbind_third_party_bt);
            thirdStatus.setTextColor(getResources().getColor(R.color.publicWarningRed));
        }
        thirdStatus.setText(realTxt);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The helper is nulled after clearing, so pending callbacks that reach bindThird or
        // unBindThird stop at their null check.
        if (mThirdHttpUtils != null) {
            mThirdHttpUtils.clearBIndThirdInfo();
        }
        mThirdHttpUtils = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The email is reloaded on each resume, so returning from BindActivity shows a newly bound
        // address, lowercased with Locale.US.
        email = SP.getInstance().getEmail().toLowerCase(Locale.US);
        mLayoutCompatEmail.setTextHint(email);
    }


}
