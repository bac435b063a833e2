package com.normevik.modulebase.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.normevik.modulebase.R;

/**
 * A message with one or two buttons: the cancel (left) button reaches tvCancelListener, the OK
 * (right) one tvSucceedListener; both close the dialog.
 */
public class HintDataDialog extends Dialog {

    public interface DialogListener {
        void tvSucceedListener(View view);

        default void tvCancelListener(View view) {
        }
    }

    public HintDataDialog(Context context, String title, String content, DialogListener listener) {
        this(context, title, content, true, listener, 0, 0);
    }

    public HintDataDialog(Context context, String title, String content, boolean cancelable, DialogListener listener, int cancelColor, int okColor) {
        this(context, title, content, cancelable, context.getString(R.string.cancel_bt), context.getString(R.string.ok_bt), listener, cancelColor, okColor);
    }

    /**
     * @param cancelText no cancel button when null
     * @param cancelColor the cancel button's text colour, 0 for the default
     * @param okColor the OK button's text colour, 0 for the default
     */
    public HintDataDialog(Context context, String title, CharSequence content, boolean cancelable, String cancelText, String okText,
                          DialogListener listener, int cancelColor, int okColor) {
        super(context);
        setContentView(R.layout.dialog_hint_data);
        setCancelable(cancelable);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tvTitle = findViewById(R.id.tv_hint_title);
        TextView tvContent = findViewById(R.id.tv_hint_content);
        TextView tvCancel = findViewById(R.id.tv_hint_cancel);
        TextView tvOk = findViewById(R.id.tv_hint_ok);
        tvTitle.setText(title);
        tvTitle.setVisibility(title == null ? View.GONE : View.VISIBLE);
        tvContent.setText(content);
        tvCancel.setText(cancelText);
        tvCancel.setVisibility(cancelText == null ? View.GONE : View.VISIBLE);
        tvOk.setText(okText);
        if (cancelColor != 0) {
            tvCancel.setTextColor(cancelColor);
        }
        if (okColor != 0) {
            tvOk.setTextColor(okColor);
        }
        tvCancel.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.tvCancelListener(v);
            }
        });
        tvOk.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.tvSucceedListener(v);
            }
        });
    }

    /** Shows the dialog at the bottom of the screen rather than in the middle. */
    public HintDataDialog setBottom(boolean bottom) {
        getWindow().setGravity(bottom ? Gravity.BOTTOM : Gravity.CENTER);
        return this;
    }
}
