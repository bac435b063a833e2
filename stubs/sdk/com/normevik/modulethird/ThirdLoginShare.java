package com.normevik.modulethird;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.normevik.modulebase.BaseApplication;
import com.normevik.modulethird.listener.PlatformActionListener;
import com.normevik.modulethird.utils.ThirdBean;

/**
 * STAND-IN for the WeChat and Facebook sign-in SDKs, which cannot be had here. A platform counts
 * as installed when its app package is on the phone; signing in answers with the id of that
 * platform's account on the phone (its account in the phone's AccountManager), cancel when the
 * phone has none, and error when the accounts cannot be read.
 */
public class ThirdLoginShare {
    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    public static final String FACEBOOK_PACKAGE = "com.facebook.katana";
    private static final ThirdLoginShare instance = new ThirdLoginShare();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private PlatformActionListener<ThirdBean> mListener;

    public static ThirdLoginShare getInstance() {
        return instance;
    }

    public void setListener(PlatformActionListener<ThirdBean> listener) {
        mListener = listener;
    }

    public boolean isWXAppInstalled() {
        return isInstalled(BaseApplication.getInstance(), WECHAT_PACKAGE);
    }

    public boolean isFacebookInstalled(Context context) {
        return isInstalled(context, FACEBOOK_PACKAGE);
    }

    public void wxLogin() {
        login(BaseApplication.getInstance(), 1, WECHAT_PACKAGE);
    }

    public void facebookLogin(Activity activity) {
        login(activity, 2, FACEBOOK_PACKAGE);
    }

    /** The real SDKs answer here after their screen; this stand-in has none. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void login(Context context, int type, String accountType) {
        mHandler.post(() -> {
            PlatformActionListener<ThirdBean> listener = mListener;
            if (listener == null) {
                return;
            }
            Account[] accounts;
            try {
                accounts = AccountManager.get(context).getAccountsByType(accountType);
            } catch (RuntimeException e) {
                listener.onError(type);
                return;
            }
            if (accounts.length == 0) {
                listener.onCancel(type);
            } else {
                listener.onComplete(new ThirdBean(type, accounts[0].name));
            }
        });
    }
}
