/*
 * Lists stored ride records in a RecyclerView, one row per ElectricScooterData, showing start
 * time, distance, average speed, riding time and an optional place name. Distance and speed are
 * converted from the unit each record was saved in to the adapter's display unit through
 * ScooterUtils.UnitChange, so records saved in different units display alike. Tapping a row passes
 * that record's create time to the OnItemClick callback. setList swaps both the records and the
 * unit and redraws every row.
 */
package com.solretro.smartscooter.Fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.solretro.smartscooter.R;
import com.solretro.smartscooter.Utils.ScooterUtils;
import com.normevik.greendaolib.bean.ElectricScooterData;
import com.normevik.modulebase.utils.TimeUtils;

import java.util.List;
import java.util.Locale;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {
    private List<ElectricScooterData> list;
    private Context context;
    private Typeface typeface;
    /**
     * The display unit code, used both for conversion and for the unit labels.
     */
    private int unit;
    private OnItemClick onItemClick;

    /**
     * Receives the create time of the tapped record, which identifies that record to the caller.
     */
    public interface OnItemClick{
        void onItem(long create_time);
    }
    public HistoryAdapter(Context context, List<ElectricScooterData> list,int unit,OnItemClick onItemClick) {
        this.context = context;
        this.list = list;
        this.unit = unit;
        this.onItemClick=onItemClick;
        // Loaded once per adapter and applied to each holder's distance text.
        typeface= Typeface.createFromAsset(context.getAssets(), "Oswald-Regular.ttf");

    }

    @NonNull
    @Override
    public HistoryAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_scooter_history, parent, false);
        return new HistoryAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HistoryAdapter.ViewHolder holder, int position) {

        ElectricScooterData scooterData = list.get(position);
        // A record without a place name hides that text, so a recycled row does not keep another
        // record's name.
        if(scooterData.getTrackPointsName()!=null){
            holder.tv_local.setVisibility(View.VISIBLE);
            holder.tv_local.setText(scooterData.getTrackPointsName());
        }else {
            holder.tv_local.setVisibility(View.GONE);
        }
        holder.tv_time.setText(TimeUtils.getTimeMin(scooterData.getCreateTime(), ":"));
        // Locale.US keeps a decimal point whatever the device language. With one decimal place,
        // 3.46 shows as 3.5.
        holder.tv_distance.setText(String.format(Locale.US, "%.1f", ScooterUtils.UnitChange(unit, scooterData.getDistanceUnit(), scooterData.getDistance())));
        holder.tv_distance_unit.setText(ScooterUtils.getUnitStr(unit));
        holder.tv_avg.setText(String.format(Locale.US, "%.1f %s", ScooterUtils.UnitChange(unit, scooterData.getDistanceUnit(), scooterData.getAvgSpeed()),ScooterUtils.getUnitSpeedStr(unit)));
        holder.tv_run_time.setText(TimeUtils.getTimeHMS(scooterData.getRidingTime()));

    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    public List<ElectricScooterData> getList() {
        return list;
    }

    /**
     * The list is kept as given, not copied. List and unit change together, so every row is
     * redrawn in the new unit.
     */
    public void setList(List<ElectricScooterData> list, int unit) {
        this.list = list;
        this.unit = unit;
        notifyDataSetChanged();
    }


    /**
     * Not static, so it uses the adapter's typeface, list and callback.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_time, tv_distance, tv_avg, tv_run_time,tv_local,tv_distance_unit;
        private ConstraintLayout cl;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_time=itemView.findViewById(R.id.tv_time);
            tv_distance=itemView.findViewById(R.id.tv_distance);
            tv_distance.setTypeface(typeface);
            tv_local=itemView.findViewById(R.id.tv_local);
            tv_distance_unit=itemView.findViewById(R.id.tv_distance_unit);
            tv_run_time=itemView.findViewById(R.id.tv_run_time);
            tv_avg=itemView.findViewById(R.id.tv_avg);
            cl=itemView.findViewById(R.id.cl);
            cl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getLayoutPosition is read at tap time and indexes the current list, so after
                    // setList a tap maps to the new records.
                    onItemClick.onItem(list.get(getLayoutPosition()).getCreateTime());
                }
            });
        }
    }


}
