/*
 * Base for fragments whose subclass supplies the layout and the behaviour. onCreateView inflates
 * the layout in LayoutId, lets the subclass bind its views, then fill them. Clicks and handler
 * messages are routed into the subclass's abstract hooks on the main thread.
 */
package com.solretro.smartscooter.Fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * Base of the main screen's tabs: inflates LayoutId, then findView and initData; clicks go to
 * OnclickEvent with the view's id, messages to mHandler reach uiHandlerMessage.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    /**
     * A subclass must set this before the view is created, because onCreateView inflates it as it
     * is.
     */
    protected int LayoutId;
    protected ToRefreshActivity toRefreshActivity;
    /**
     * Bound to the main looper, so uiHandlerMessage always runs on the UI thread, even for
     * messages sent from other threads.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            uiHandlerMessage(msg);
        }
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(LayoutId, container, false);
        findView(view);
        // Runs after findView so that initData can use the views already bound.
        initData();
        return view;
    }

    public void setToRefreshActivity(ToRefreshActivity toRefreshActivity) {
        this.toRefreshActivity = toRefreshActivity;
    }

    @Override
    public void onClick(View v) {
        // Reaches OnclickEvent only for views whose click listener a subclass set to this
        // fragment.
        OnclickEvent(v.getId());
    }

    protected abstract void findView(View view);

    protected abstract void initData();

    protected abstract void OnclickEvent(int viewId);

    protected abstract void uiHandlerMessage(Message msg);
}
