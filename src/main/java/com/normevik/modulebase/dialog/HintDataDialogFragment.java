/*
 * Chained setters collect the title, content and button settings, and onCreateView later inflates
 * the same dialog_hint_data layout and hands the stored values to HintDataDialog.bind with this
 * fragment's dismiss. The fields are read only when the view is created, so the setters must be
 * called before show.
 */
package com.normevik.modulebase.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.normevik.modulebase.R;

/**
 * A message with an OK button and, when its text is not null, a cancel button. Colours are colour
 * values, 0 for the default.
 */
public class HintDataDialogFragment extends DialogFragment {
    private String title;
    private int titleColor;
    private String content;
    private boolean contentCenter;
    private int contentColor;
    /**
     * Stays null until setOk is called, and bind hides a null text, so the OK button appears only
     * after setOk.
     */
    private String ok;
    private int okColor;
    private String cancel;
    private int cancelColor;
    private OnDialogListener listener;

    /**
     * Redeclares the cancel callback without a body, so implementers must write both callbacks,
     * unlike HintDataDialog.DialogListener.
     */
    public interface OnDialogListener extends HintDataDialog.DialogListener {
        @Override
        void tvCancelListener(View v);
    }

    public static HintDataDialogFragment newInstance() {
        return new HintDataDialogFragment();
    }

    public HintDataDialogFragment setTitle(String title) {
        return setTitle(title, 0);
    }

    public HintDataDialogFragment setTitle(String title, int color) {
        this.title = title;
        titleColor = color;
        return this;
    }

    public HintDataDialogFragment setContent(String content, boolean center) {
        return setContent(content, center, 0);
    }

    public HintDataDialogFragment setContent(String content, boolean center, int color) {
        this.content = content;
        contentCenter = center;
        contentColor = color;
        return this;
    }

    public HintDataDialogFragment setOk(String ok, int color) {
        this.ok = ok;
        okColor = color;
        return this;
    }

    public HintDataDialogFragment setCancel(String cancel, int color) {
        this.cancel = cancel;
        cancelColor = color;
        return this;
    }

    public HintDataDialogFragment setOnDialogListener(OnDialogListener listener) {
        this.listener = listener;
        return this;
    }

    public void show(FragmentManager manager) {
        // Showing a fragment that is already added would throw, so a second call while it is shown
        // does nothing.
        if (!isAdded()) {
            show(manager, "HintDataDialogFragment");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.dialog_hint_data, container, false);
        HintDataDialog.bind(view, title, titleColor, content, contentColor, cancel, cancelColor, ok, okColor, listener, new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
        ((TextView) view.findViewById(R.id.tv_hint_content)).setGravity(contentCenter ? android.view.Gravity.CENTER : android.view.Gravity.START);
        return view;
    }
}
