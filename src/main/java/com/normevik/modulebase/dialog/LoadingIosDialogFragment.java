/*
 * Shows the dialog_loading layout in a DialogFragment that cannot be cancelled by the user. Its
 * show and dismiss check the fragment's state first, so callers can call them at any time.
 */
package com.normevik.modulebase.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.normevik.modulebase.R;

/** A spinner over the screen while a request runs. One instance may be shown again and again. */
public class LoadingIosDialogFragment extends DialogFragment {

    public LoadingIosDialogFragment() {
        // The back key and touches outside the spinner do not close it; only dismiss does.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_loading, container, false);
    }

    public void show(FragmentManager manager) {
        // Skips showing once the manager has saved its state, because a commit then would throw
        // IllegalStateException.
        if (!isAdded() && manager != null && !manager.isStateSaved()) {
            show(manager, "LoadingIosDialogFragment");
        }
    }

    public boolean isShow() {
        return isAdded();
    }

    /** Safe to call when not shown. */
    @Override
    public void dismiss() {
        if (isAdded()) {
            // Allows state loss, so a dismiss after onSaveInstanceState does not throw.
            dismissAllowingStateLoss();
        }
    }
}
