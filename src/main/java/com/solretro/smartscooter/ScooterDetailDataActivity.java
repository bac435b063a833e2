/*
 * Shows one stored ride record. The record id comes from the "id" intent extra and the record is
 * read from the local database. Its location, time, distance, speeds and riding time are then
 * written into text views using a bundled font.
 */
package com.solretro.smartscooter;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solretro.smartscooter.Utils.ScooterUtils;
import com.normevik.greendaolib.bean.ElectricScooterData;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.BaseLanguageActivity;
import com.normevik.modulebase.utils.ScreenUtil;
import com.normevik.modulebase.utils.TimeUtils;

import java.util.List;
import java.util.Locale;

public class ScooterDetailDataActivity extends BaseLanguageActivity {

    private ImageView iv_back;
    private TextView tv_time, tv_value, tv_unit, tv_local, tv_run_time_value, tv_avg_speed_value, tv_max_speed_value_unit, tv_max_speed_value, tv_avg_speed_value_unit;
    private Typeface typeface;
    private long recordId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The font is loaded from assets on each creation and applied only to the numeric views,
        // and only when a record is found.
        typeface = Typeface.createFromAsset(getAssets(), "Oswald-Light-TTF.sfd.ttf");
        setContentView(R.layout.activity_scooter_detail);
        iv_back = findViewById(R.id.iv_back);
        tv_time = findViewById(R.id.tv_time);
        tv_value = findViewById(R.id.tv_value);
        tv_unit = findViewById(R.id.tv_unit);
        tv_local = findViewById(R.id.tv_local);
        tv_run_time_value = findViewById(R.id.tv_run_time_value);
        tv_avg_speed_value = findViewById(R.id.tv_avg_speed_value);
        tv_avg_speed_value_unit = findViewById(R.id.tv_avg_speed_value_unit);
        tv_max_speed_value_unit = findViewById(R.id.tv_max_speed_value_unit);
        tv_max_speed_value = findViewById(R.id.tv_max_speed_value);
        // A missing extra gives id 0.
        recordId = getIntent().getLongExtra("id", 0l);
        List<ElectricScooterData> electricScooterDataList = DBHelper.getDbElectricScooterHelper().getElectricScooterData(recordId);
        // With a null or empty result the views keep their layout defaults; when several records
        // come back, only the first is shown.
        if (electricScooterDataList != null && electricScooterDataList.size() > 0) {
            tv_value.setTypeface(typeface);
            tv_avg_speed_value.setTypeface(typeface);
            tv_max_speed_value.setTypeface(typeface);
            tv_run_time_value.setTypeface(typeface);
            ElectricScooterData electricScooterData = electricScooterDataList.get(0);
            // When there is no track point name, the location line is hidden rather than left
            // blank.
            if (electricScooterData.getTrackPointsName() != null) {
                tv_local.setText(electricScooterData.getTrackPointsName());
            } else {
                tv_local.setVisibility(View.GONE);
            }
            tv_time.setText(TimeUtils.getTimeMinuteAll(electricScooterData.getCreateTime()));
            // Distance is shown in its raw string form without rounding, while the speeds below
            // use one decimal.
            tv_value.setText(electricScooterData.getDistance() + "");
            tv_unit.setText(ScooterUtils.getUnitStr(electricScooterData.getDistanceUnit()));
            // The speed unit label is derived from the distance unit and shared by the average and
            // max speed views.
            String unitStr = ScooterUtils.getUnitSpeedStr(electricScooterData.getDistanceUnit());
            tv_avg_speed_value_unit.setText(unitStr);
            tv_max_speed_value_unit.setText(unitStr);
            // Locale.US keeps a dot as the decimal separator, so 12.34 shows as "12.3" whatever
            // the device language.
            tv_avg_speed_value.setText(String.format(Locale.US, "%.1f", electricScooterData.getAvgSpeed()));
            tv_max_speed_value.setText(String.format(Locale.US, "%.1f", electricScooterData.getMaxSpeed()));
            tv_run_time_value.setText(TimeUtils.getTimeHMS(electricScooterData.getRidingTime()));
        }
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The status bar is adjusted after the layout is set, and the back button gets a top
        // margin.
        ScreenUtil.hideStateBar(getWindow());
        ScreenUtil.setBlackStateBar(getWindow());
        ScreenUtil.setMarginTop(iv_back);
    }

}
