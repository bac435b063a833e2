/*
 * Builds a plain Dialog from the dialog_hint_data layout and fills its title, message and two
 * buttons through the static bind method. HintDataDialogFragment calls the same bind with its own
 * dismiss action. The shorter constructors take the cancel and OK labels from string resources and
 * pass colours of 0. Each button click runs the dismiss Runnable before the listener, so the
 * listener is called while the dialog is already closing.
 */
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

    /**
     * Only tvSucceedListener has to be implemented, because the cancel callback has an empty
     * default.
     */
    public interface DialogListener {
        void tvSucceedListener(View view);

        default void tvCancelListener(View view) {
        }
    }

    public HintDataDialog(Context context, String title, String content, DialogListener listener) {
        // Cancelable, with both colours 0, so both buttons keep the layout's text colours.
        this(context, title, content, true, listener, 0, 0);
    }

    public HintDataDialog(Context context, String title, String content, boolean cancelable, DialogListener listener, int cancelColor, int okColor) {
        // Both labels come from resources here, so the cancel button always shows. Only the full
        // constructor can hide it, by passing null.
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
        // A transparent window background lets the layout's own shape show in place of the default
        // window background.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Title and content colours are passed as 0, so they keep the layout's colours. The
        // Runnable lets bind close either a Dialog or a DialogFragment.
        bind(getWindow().getDecorView(), title, 0, content, 0, cancelText, cancelColor, okText, okColor, listener, new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
    }

    /**
     * Fills the dialog_hint_data views: a null title or cancel text hides it, colour 0 keeps the
     * layout's. A button click closes the dialog, then reaches the listener.
     */
    static void bind(View root, String title, int titleColor, CharSequence content, int contentColor, String cancelText, int cancelColor,
                     String okText, int okColor, DialogListener listener, Runnable dismiss) {
        setText(root.findViewById(R.id.tv_hint_title), title, titleColor);
        setText(root.findViewById(R.id.tv_hint_content), content, contentColor);
        setText(root.findViewById(R.id.tv_hint_cancel), cancelText, cancelColor);
        setText(root.findViewById(R.id.tv_hint_ok), okText, okColor);
        root.findViewById(R.id.tv_hint_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss.run();
                // A null listener is allowed; the click then only closes the dialog.
                if (listener != null) {
                    listener.tvCancelListener(v);
                }
            }
        });
        root.findViewById(R.id.tv_hint_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss.run();
                if (listener != null) {
                    listener.tvSucceedListener(v);
                }
            }
        });
    }

    private static void setText(TextView view, CharSequence text, int color) {
        view.setText(text);
        // GONE rather than INVISIBLE, so a missing title or cancel button takes no room. An empty
        // string still counts as text and stays visible.
        view.setVisibility(text == null ? View.GONE : View.VISIBLE);
        if (color != 0) {
            view.setTextColor(color);
        }
    }

    /** Shows the dialog at the bottom of the screen rather than in the middle. */
    public HintDataDialog setBottom(boolean bottom) {
        // Replaces any earlier gravity and returns this for chaining, e.g. new
        // HintDataDialog(...).setBottom(true).show().
        getWindow().setGravity(bottom ? Gravity.BOTTOM : Gravity.CENTER);
        return this;
    }
}
