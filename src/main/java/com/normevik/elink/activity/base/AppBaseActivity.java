/*
 * Drives every subclass through one sequence in onCreate: status bar colour, layout, optional
 * toolbar setup, then initView, initData and initListener in that order. Both the toolbar's back
 * arrow and the system back go through myFinish. mHandler forwards each message to
 * uiHandlerMessage on the main thread.
 */
package com.normevik.elink.activity.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.normevik.elink.R;
import com.normevik.modulebase.BaseLanguageActivity;

/**
 * Base of the account screens: the layout with its title bar, then initView, initData and
 * initListener; messages to mHandler reach uiHandlerMessage on the main thread.
 */
public abstract class AppBaseActivity extends BaseLanguageActivity {
    /**
     * getClass gives the concrete subclass, so each screen gets its own tag.
     */
    protected String TAG = getClass().getSimpleName();
    /**
     * Read only in initWindows during onCreate. A subclass that changes it in its field
     * initialiser or before super.onCreate changes the colour.
     */
    protected int mStatusBarColor = R.color.public_white;
    protected Context mContext;
    protected Toolbar mToolbar;
    protected TextView mTvTopTitle;
    /**
     * On the main looper, so uiHandlerMessage may touch views.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            uiHandlerMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Runs before setContentView.
        initWindows();
        setContentView(getLayoutId());
        mToolbar = findViewById(R.id.tb_public_title);
        mTvTopTitle = findViewById(R.id.tv_public_title);
        // Layouts without tb_public_title skip toolbar setup, and back then comes only from
        // onBackPressed.
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
            // The built-in title is hidden because mTvTopTitle shows the title.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myFinish();
                }
            });
        }
        // Views are found first, data then fills them, and listeners come last, so no handler
        // fires on a half-filled screen.
        initView();
        initData();
        initListener();
    }

    /** Colours the status bar with mStatusBarColor. */
    protected void initWindows() {
        getWindow().setStatusBarColor(ContextCompat.getColor(this, mStatusBarColor));
    }

    /** The title bar's back, and the system back. */
    protected void myFinish() {
        finish();
    }

    @Override
    public void onBackPressed() {
        myFinish();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    protected abstract void uiHandlerMessage(Message msg);
}
