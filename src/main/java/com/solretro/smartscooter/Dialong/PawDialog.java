/*
 * Asks the user to type a password-style entry in a non-cancelable dialog with confirm and cancel
 * buttons. An optional tip line is stored by setTipContent and written to tv_tip once the view
 * exists. onViewCreated replays it, so the tip can be set before showing or updated while the
 * dialog is visible. Confirm passes the trimmed input to onOk, and cancel calls onCancel. Both
 * then dismiss, whether or not a listener is set.
 */
package com.solretro.smartscooter.Dialong;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.solretro.smartscooter.R;

/**
 * 输入密码框
 */
public class PawDialog extends BaseDialog {
    private TextView tv_ok;
    private TextView tv_cancel;
    private EditText editText;
    private TextView tv_tip;

    private String tipText;
    private int tipColor;
    private OnDialogListener onDialogListener;


    public PawDialog() {
        isCancelable = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_scooter_paw, container, false);
    }

    /**
     * A null tip keeps the current text, and a colour of 0 keeps the current colour, so
     * setTipContent(null, 0) changes nothing on screen.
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

    /**
     * Before the view is created this does nothing, and nothing is stored to replay later.
     */
    public void clearInput(){
        if(editText!=null)
        editText.setText("");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tv_ok = view.findViewById(R.id.tv_ok);
        tv_cancel = view.findViewById(R.id.tv_cancel);
        editText = view.findViewById(R.id.et_input);
        tv_tip = view.findViewById(R.id.tv_tip);
        setTipContent(tipText,tipColor);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDialogListener != null) {
                    // Surrounding spaces are removed, so "  1234 " arrives as "1234" and blank
                    // input arrives as an empty string.
                    onDialogListener.onOk(editText.getText().toString().trim());
                }
                dismiss();
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDialogListener != null) {
                    onDialogListener.onCancel();
                }
                dismiss();
            }
        });

    }

    public void setOnDialogListener(OnDialogListener onDialogListener) {
        this.onDialogListener = onDialogListener;
    }

    public interface OnDialogListener {
        public void onOk(String data);

        public void onCancel();
    }
}
