/*
 * A password-entry dialog on the dialog_scooter_paw_two layout, with confirm and back buttons.
 * setTipContent saves the tip text and colour, writes them only once tv_tip exists, and
 * onViewCreated replays the saved values. This lets a tip set before showing appear on first
 * display. Confirm hands the trimmed input to onOk, and back calls onBack. This dialog has no
 * method to clear the typed input.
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
public class PawTwoDialog extends BaseDialog {
    private TextView tv_ok;
    private TextView tv_cancel;
    private EditText editText;
    private TextView tv_tip;

    private String tipText;
    private int tipColor;
    private OnDialogListener onDialogListener;


    public PawTwoDialog() {
        isCancelable = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_scooter_paw_two, container, false);
    }

    /**
     * A colour of 0 leaves the current colour unchanged. Because 0 is also the ARGB value for
     * fully transparent, transparent text cannot be requested this way. A null tip likewise keeps
     * the existing text.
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
        editText = view.findViewById(R.id.et_input);
        tv_tip = view.findViewById(R.id.tv_tip);
        tv_cancel = view.findViewById(R.id.tv_cancel);
        // Runs after tv_tip is found, so a tip stored earlier by setTipContent reaches the screen
        // here.
        setTipContent(tipText,tipColor);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDialogListener != null) {
                    // Input is trimmed before delivery, so a value of only spaces reaches onOk as
                    // an empty string.
                    onDialogListener.onOk(editText.getText().toString().trim());
                    dismiss();
                }

            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDialogListener != null) {
                    onDialogListener.onBack();
                    dismiss();
                }

            }
        });

    }

    public void setOnDialogListener(OnDialogListener onDialogListener) {
        this.onDialogListener = onDialogListener;
    }

    public interface OnDialogListener {
        public void onOk(String data);
        public void onBack();
    }
}
