/*
 * Chained setters store the title, subtitle, starting text, hint, input type and button settings,
 * and onCreateView reads them to fill the dialog_move_data layout. Cancel always closes the dialog
 * before it calls tvCancelListener. OK passes the trimmed field text to tvSucceedListener and
 * closes the dialog first only while autoDismiss is true. With setAutoDismiss(false) the listener
 * can check the text and call dismiss itself once the text is accepted.
 */
package com.normevik.modulebase.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.normevik.modulebase.R;

/**
 * Asks for one line of text (a name, a password). OK hands the text to tvSucceedListener and
 * closes the dialog unless setAutoDismiss(false). Empty labels and 0 colours mean the defaults.
 */
public class MoveDataDialogFragment extends DialogFragment {
    private String title;
    private String subTitle;
    private String content;
    private String hint;
    /**
     * Stays 0 until setContent is called, and the value is passed unchanged to setInputType.
     */
    private int inputType;
    private String ok;
    private int okColor;
    private String cancel;
    private int cancelColor;
    /**
     * True by default. When it is false, only an explicit dismiss call closes the dialog after OK.
     */
    private boolean autoDismiss = true;
    private OnDialogListener listener;

    /**
     * Only the OK callback has to be implemented, because cancel has an empty default.
     */
    public interface OnDialogListener {
        void tvSucceedListener(View v, String content);

        default void tvCancelListener(View v) {
        }
    }

    public static MoveDataDialogFragment newInstance() {
        return new MoveDataDialogFragment();
    }

    public MoveDataDialogFragment setTitle(String title, String subTitle) {
        this.title = title;
        this.subTitle = subTitle;
        return this;
    }

    /** @param inputType an android.text.InputType class, e.g. 1 text, 3 digits */
    public MoveDataDialogFragment setContent(String content, String hint, int inputType) {
        this.content = content;
        this.hint = hint;
        this.inputType = inputType;
        return this;
    }

    public MoveDataDialogFragment setOk(String ok, int color) {
        this.ok = ok;
        okColor = color;
        return this;
    }

    public MoveDataDialogFragment setCancel(String cancel, int color) {
        this.cancel = cancel;
        cancelColor = color;
        return this;
    }

    public MoveDataDialogFragment setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
        return this;
    }

    public MoveDataDialogFragment setOnDialogListener(OnDialogListener listener) {
        this.listener = listener;
        return this;
    }

    public void show(FragmentManager manager) {
        if (!isAdded()) {
            show(manager, "MoveDataDialogFragment");
        }
    }

    @Override
    public void dismiss() {
        // Ignores a second dismiss, e.g. from a listener after autoDismiss has already closed the
        // dialog. It allows state loss, so a late call does not throw.
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.dialog_move_data, container, false);
        TextView tvTitle = view.findViewById(R.id.tv_move_title);
        TextView tvSubTitle = view.findViewById(R.id.tv_move_sub_title);
        EditText etContent = view.findViewById(R.id.et_move_content);
        TextView tvCancel = view.findViewById(R.id.tv_move_cancel);
        TextView tvOk = view.findViewById(R.id.tv_move_ok);
        // The title is set even when it is null or empty, and it stays visible. Only the subtitle
        // is hidden when it is empty.
        tvTitle.setText(title);
        tvSubTitle.setText(subTitle);
        tvSubTitle.setVisibility(TextUtils.isEmpty(subTitle) ? View.GONE : View.VISIBLE);
        etContent.setInputType(inputType);
        etContent.setHint(hint);
        etContent.setText(content);
        // A null or empty label keeps the layout's text rather than showing a blank button.
        if (!TextUtils.isEmpty(ok)) {
            tvOk.setText(ok);
        }
        if (!TextUtils.isEmpty(cancel)) {
            tvCancel.setText(cancel);
        }
        if (okColor != 0) {
            tvOk.setTextColor(okColor);
        }
        if (cancelColor != 0) {
            tvCancel.setTextColor(cancelColor);
        }
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.tvCancelListener(v);
                }
            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When autoDismiss is true, the dialog starts closing before the listener runs.
                // etContent can still be read because this handler holds a reference to it.
                if (autoDismiss) {
                    dismiss();
                }
                if (listener != null) {
                    // Trimmed, so the input "  Bike " arrives as "Bike", and input of only spaces
                    // arrives as an empty string.
                    listener.tvSucceedListener(v, etContent.getText().toString().trim());
                }
            }
        });
        return view;
    }
}
