/*
 * Gives every dialog subclass a transparent window and a cancelable setting that subclasses choose
 * through isCancelable. show adds the dialog only when it is not already added, tagged with the
 * subclass's simple name.
 */
package com.solretro.smartscooter.Dialong;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/** Base of the scooter's dialogs: a transparent window, cancelable as isCancelable says. */
public abstract class BaseDialog extends DialogFragment {
    protected boolean isCancelable = true;

    @Override
    public void onStart() {
        super.onStart();
        // Applied in onStart, so a value a subclass sets before the dialog starts is honoured.
        setCancelable(isCancelable);
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void show(FragmentManager manager) {
        // A dialog already added is not shown a second time.
        if (!isAdded()) {
            show(manager, getClass().getSimpleName());
        }
    }
}
