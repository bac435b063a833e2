/*
 * Shows a non-cancelable failure notice with one confirm button, using the dialog_scooter_fail
 * layout. Callers may set the button text and a dismiss listener before or after the view exists.
 * setOkStr stores the text, and onViewCreated re-applies it once tv_ok is found. Tapping the
 * button notifies the listener first and then dismisses the dialog.
 */
package com.solretro.smartscooter.Dialong;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solretro.smartscooter.R;

public class FailDialog extends BaseDialog {
    private TextView tv_ok;
    private OnDialogListener onDialogListener;
    private String okStr;

    public FailDialog() {
        isCancelable = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_scooter_fail, container, false);
    }

    /**
     * A null text is stored but never written, so the layout's own button label stays.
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
                // Runs whether or not a listener was set, so the button always closes the dialog.
                dismiss();
            }
        });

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
