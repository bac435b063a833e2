/*
 * Reuses the dialog_scooter_fail layout as a non-cancelable notice, but replaces the textView5
 * message with the electric_scooter_not_support string each time the view is created. The button
 * text uses a store-then-apply flow: setOkStr saves the value and writes it only once tv_ok
 * exists, and onViewCreated calls it again. The button notifies the listener and then dismisses
 * the dialog.
 */
package com.solretro.smartscooter.Dialong;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solretro.smartscooter.R;

public class NotSupportDialog extends BaseDialog {
    private TextView tv_ok;
    private OnDialogListener onDialogListener;
    private String okStr;
    private TextView textView5;

    public NotSupportDialog() {
        isCancelable = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_scooter_fail, container, false);
    }

    /**
     * Null keeps the layout's label, and a call made before the view exists is replayed in
     * onViewCreated.
     */
    public void setOkStr(String okStr) {
        this.okStr = okStr;
        if (tv_ok != null) {
            if (this.okStr != null) {
                tv_ok.setText(this.okStr);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tv_ok = view.findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDialogListener != null) {
                    onDialogListener.onDismiss();
                }
                dismiss();
            }
        });
        textView5 = view.findViewById(R.id.textView5);
        // This overwrites the shared layout's message on every view creation, so this dialog shows
        // its own wording rather than the layout's.
        textView5.setText(getString(R.string.electric_scooter_not_support));
        setOkStr(okStr);
    }

    public void setOnDialogListener(OnDialogListener onDialogListener) {
        this.onDialogListener = onDialogListener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public interface OnDialogListener {
        void onDismiss();
    }
}
