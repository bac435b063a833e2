/*
 * Shows a non-cancelable message with a single confirm button. setTipContent stores the message
 * text and colour and writes them to tv_tip only when it exists. onViewCreated replays the stored
 * values, so a tip set before showing appears on first display, and a later call updates the
 * visible dialog. Confirm calls onOk if a listener is set, then dismisses.
 */
package com.solretro.smartscooter.Dialong;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solretro.smartscooter.R;

public class TipDialog extends BaseDialog {
    private TextView tv_ok;
    private TextView tv_tip;

    private String tipText;
    private int tipColor;
    private OnDialogListener onDialogListener;


    public TipDialog() {
        isCancelable = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_scooter_tip, container, false);
    }

    /**
     * A null text keeps the current text and a colour of 0 keeps the current colour, so a caller
     * that only wants a new message can pass 0.
     */
    public void setTipContent(String tip,int color) {
        this.tipText = tip;
        this.tipColor = color;
        if(tv_tip!=null) {
            if (tip != null) {
                tv_tip.setText(tip);
            }

            if(color!=0){
                tv_tip.setTextColor(color);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tv_ok = view.findViewById(R.id.tv_ok);
        tv_tip = view.findViewById(R.id.tv_tip);
        setTipContent(tipText,tipColor);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDialogListener != null) {
                    onDialogListener.onOk();
                }
                // Runs even with no listener, so the button always closes the dialog.
                dismiss();
            }
        });


    }

    public void setOnDialogListener(OnDialogListener onDialogListener) {
        this.onDialogListener = onDialogListener;
    }

    public interface OnDialogListener {
        public void onOk();

    }
}
