/*
 * Shows per-day riding distance for the current device as a scrollable histogram, and the selected
 * day's trip records in a list. The device id is read once in initData, then getData pulls the
 * days from the database, loads each day's records into hashMap keyed by date string and builds
 * one ScrollBean per day with its summed distance. The histogram calls back into selected with a
 * bar index, which picks that day's records from hashMap for the adapter. Tapping a record in the
 * list opens the detail screen for that record id.
 */
package com.solretro.smartscooter.Fragment;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solretro.smartscooter.R;
import com.solretro.smartscooter.ScooterDetailDataActivity;
import com.solretro.smartscooter.Utils.SPScooter;
import com.solretro.smartscooter.Utils.ScooterUtils;
import com.solretro.smartscooter.View.AboutScrollHistogram;
import com.solretro.smartscooter.View.ScrollBean;
import com.normevik.greendaolib.bean.ElectricScooterData;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class HistoryFragment extends BaseFragment implements AboutScrollHistogram.onScrollListener, HistoryAdapter.OnItemClick {
    private RecyclerView recyclerView;
    private TextView tv_noData;
    private LinearLayout ll_data;
    private TextView tv_title;
    private AboutScrollHistogram slh;
    private List<ScrollBean> scrollBeanList;
    private List<ElectricScooterData> allDay;
    private float max;
    /**
     * Date string to that day's records, filled by getData and read by selected; it only holds
     * days that had at least one record.
     */
    private HashMap<String, List<ElectricScooterData>> hashMap;
    private HistoryAdapter historyAdapter;
    /**
     * User unit mode, refreshed on every getData and passed to the adapter so list rows use the
     * same unit as the bar labels.
     */
    private int unit = 0;
    private long deviceId;
    private Intent intent;

    public HistoryFragment() {
        LayoutId = R.layout.fragment_scooter_history;
    }

    @Override
    protected void findView(View view) {
        tv_noData = view.findViewById(R.id.tv_noData);
        ll_data = view.findViewById(R.id.ll_data);
        slh = view.findViewById(R.id.slh);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        tv_title = view.findViewById(R.id.tv_title);
        ScreenUtil.setMarginTop(tv_title);
    }

    @Override
    protected void initData() {
        // Read only here, so getData keeps querying the same device until initData runs again.
        deviceId = SP.getInstance().getCurrentDeviceId();
        getData();
    }

    /**
     * Public so callers outside the fragment can reload the chart; it returns early while the
     * context or the histogram view is not yet available.
     */
    public void getData() {
        if (getContext() == null || slh == null) {
            return;
        }
        unit = SPScooter.getInstance().getUnitMode();
        allDay = DBHelper.getDbElectricScooterHelper().getElectricScooterDataByDay(deviceId);
        if (allDay != null && allDay.size() > 0) {
            // The no-data text and the data layout are swapped together, and only when the current
            // state differs.
            if (tv_noData.getVisibility() == View.VISIBLE) {
                tv_noData.setVisibility(View.GONE);
                ll_data.setVisibility(View.VISIBLE);
            }
            // Reused across calls and cleared, so a reload never mixes in days from an earlier
            // load.
            if (hashMap == null) {
                hashMap = new HashMap<>();
            } else {
                hashMap.clear();
            }
            if (scrollBeanList == null) {
                scrollBeanList = new ArrayList<>();
            } else {
                scrollBeanList.clear();
            }
            // The bar index is the position in allDay, not in scrollBeanList, so a skipped empty
            // day still keeps later indices aligned with allDay for selected.
            for (int i = 0; i < allDay.size(); i++) {
                String timeAllDate = allDay.get(i).getTimeAllDate();
                List<ElectricScooterData> electricScooterData = DBHelper.getDbElectricScooterHelper().getElectricScooterData(deviceId, timeAllDate);
                if (electricScooterData != null && !electricScooterData.isEmpty()) {
                    hashMap.put(timeAllDate, electricScooterData);
                    float total = 0;
                    for (ElectricScooterData record : electricScooterData) {
                        // Each record's distance is passed through UnitChange with UNITMETRIC and
                        // its own distance unit, so records stored in different units add up on
                        // one scale.
                        total += ScooterUtils.UnitChange(ScooterUtils.UNITMETRIC, record.getDistanceUnit(), record.getDistance());
                    }
                    // max is the largest daily total seen and is not reset here, so it can carry
                    // over from an earlier call.
                    if (total >= max) {
                        max = total;
                    }
                    // The bar value stays in the metric scale, while the label converts the total
                    // with the user's unit mode and formats it to one decimal with a US locale,
                    // e.g. 3.25 becomes "3.3" rather than "3,3".
                    ScrollBean scrollBean = new ScrollBean(i, electricScooterData.get(0).getCreateTime(), total, timeAllDate, String.format(Locale.US, "%.1f", ScooterUtils.UnitChange(unit, ScooterUtils.UNITMETRIC, total)));
                    scrollBeanList.add(scrollBean);
                }
            }
            // With a largest day of 3.2 the first argument is 3.2 × 10 + 10 = 42, and the second
            // is 0.
            slh.setValueRange(max * 10 + 10, 0.0f);
            slh.setOnScrollListener(this);
            slh.setList(scrollBeanList);
        } else {
            if (tv_noData.getVisibility() == View.GONE) {
                tv_noData.setVisibility(View.VISIBLE);
                ll_data.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Called by the histogram with a bar index; the index is checked against allDay before the
     * date lookup. A day with no records is not in hashMap, so the list passed on is null in that
     * case.
     */
    @Override
    public void selected(int index) {
        if (index < allDay.size()) {
            List<ElectricScooterData> list = hashMap.get(allDay.get(index).getTimeAllDate());
            // The adapter is built on the first selection and then updated in place with the new
            // list and unit.
            if (historyAdapter == null) {
                historyAdapter = new HistoryAdapter(getContext(), list, unit, this);
                recyclerView.setAdapter(historyAdapter);
            } else {
                historyAdapter.setList(list, unit);
            }
        }
    }

    @Override
    public void onItem(long id) {
        // The record id is passed under the "id" extra.
        intent = new Intent(getContext(), ScooterDetailDataActivity.class);
        intent.putExtra("id", id);
        startActivity(intent);
    }

    @Override
    protected void OnclickEvent(int id) {

    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }

}
