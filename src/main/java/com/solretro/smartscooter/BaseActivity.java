/*
 * Abstract base activity that hides the status bar on creation and offers subclasses a tintable
 * status bar and one reusable loading dialog.
 */
package com.solretro.smartscooter;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.normevik.modulebase.BaseLanguageActivity;
import com.normevik.modulebase.dialog.LoadingIosDialogFragment;
import com.normevik.modulebase.utils.ScreenUtil;

public abstract class BaseActivity extends BaseLanguageActivity {
    private LoadingIosDialogFragment mDialogFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtil.hideStateBar(getWindow());
    }

    public void changstatusBar(int color) {
        Window window = getWindow();
        //需要设置这个才能设置状态栏颜色
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        //设置状态栏颜色
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The base argb(221,0,0,0) is 0xDD000000, so passing 0x00336699 yields 0xDD336699; a
            // color that already carries alpha bits adds into the alpha byte and can wrap the int.
            window.setStatusBarColor(Color.argb(221, 0, 0, 0) + color);
        }
    }

    /**
     * 显示加载框
     */
    public void showLoading() {
        // Created lazily and then reused, so repeated calls show the same fragment.
        if (mDialogFragment == null) {
            mDialogFragment = new LoadingIosDialogFragment();
        }
        mDialogFragment.show(getSupportFragmentManager());
    }

    /**
     * 消失loading
     */
    public void dismissLoading() {
        // Skips the dismiss when nothing was created or the dialog is not showing.
        if (mDialogFragment != null && mDialogFragment.isShow()) {
            mDialogFragment.dismiss();
        }
    }

}
