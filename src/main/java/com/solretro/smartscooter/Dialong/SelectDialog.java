/*
 * A non-cancelable two-option picker. The caller supplies a title, two row labels, the currently
 * selected value, the two values the rows stand for, and a mode tag, and is told which value was
 * picked. showContent stores everything and updates whatever views exist, and onViewCreated calls
 * it again with the stored values, so it works before or after showing. A row tap reports the mode
 * and that row's value to the listener given in the constructor. Every click, including the close
 * icon, dismisses the dialog.
 */
package com.solretro.smartscooter.Dialong;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solretro.smartscooter.R;

public class SelectDialog extends BaseDialog implements View.OnClickListener{
    public static final int SPEED = 1;
    public static final int UNIT = 2;
    private TextView tv_title;

    private TextView tv_gears_1;

    private TextView tv_gears_2;

    private ImageView iv_close;

    private OnClickListener clickListener;

    public interface OnClickListener {
        void OnItemClick(int mode, int data);
    }

    private String title;
    private String subStr1;
    private String subStr2;
    private int select = 0;
    /**
     * Index 0 holds the value of the first row and index 1 the value of the second. The array must
     * be non-null with at least two entries once the view exists.
     */
    private int[] selectType;
    private int mode;

    public void showContent(String title, String str1, String str2, int select, int[] selectType, int mode) {
        this.title = title;
        subStr1 = str1;
        subStr2 = str2;
        this.select = select;
        this.selectType = selectType;
        this.mode = mode;
        if (title != null) {
            if (tv_title != null) {
                tv_title.setText(title);
            }
        }
        if (str1 != null) {
            if (tv_gears_1 != null) {
                tv_gears_1.setText(str1);
            }
        }
        if (str2 != null) {
            if (tv_gears_2 != null) {
                tv_gears_2.setText(str2);
            }
        }

        // Both markers are reset to off before one is switched on, so repeated calls never leave
        // two rows marked. Example: select 2 with selectType {1, 2} turns on only the second row,
        // while select 3 turns on neither.
        if (tv_gears_1 != null && tv_gears_2 != null) {
            tv_gears_1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.electric_scooter_setting_startup_off, 0);
            tv_gears_2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.electric_scooter_setting_startup_off, 0);
            // If both entries are equal, only the first row is marked.
            if (select == selectType[0]) {
                tv_gears_1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.electric_scooter_setting_startup_on, 0);
            } else if (select == selectType[1]) {
                tv_gears_2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.electric_scooter_setting_startup_on, 0);
            }
        }

    }

    public SelectDialog(OnClickListener clickListener) {
        isCancelable = false;
        this.clickListener = clickListener;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_scooter_select, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tv_title = view.findViewById(R.id.tv_title);
        tv_gears_1 = view.findViewById(R.id.tv_gears_1);
        tv_gears_2 = view.findViewById(R.id.tv_gears_2);
        iv_close= view.findViewById(R.id.iv_close);

        tv_gears_1.setOnClickListener(this);
        tv_gears_2.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        // Replays values given to showContent before the view existed, since those calls could
        // only store them.
        showContent(title, subStr1, subStr2, select, selectType, mode);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_gears_1) {
            if (clickListener != null) {
                // mode is passed back unchanged, so one listener can tell which setting the pick
                // belongs to.
                clickListener.OnItemClick(mode, selectType[0]);
            }
        } else if (v.getId() == R.id.tv_gears_2) {
            if (clickListener != null) {
                clickListener.OnItemClick(mode, selectType[1]);
            }
        }
        dismiss();

    }
}
