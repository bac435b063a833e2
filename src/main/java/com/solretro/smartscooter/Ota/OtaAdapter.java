/*
 * Binds OtaBean rows to two layouts on the firmware upgrade screen, chosen by each bean's type.
 * Type 0 rows show a title, right-hand text, a tip and an arrow image. Any other type is a step
 * row whose title is built from its position and whose right side shows nothing, a progress bar or
 * an icon depending on the step status.
 */
package com.solretro.smartscooter.Ota;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solretro.smartscooter.R;

import java.util.List;

public class OtaAdapter extends RecyclerView.Adapter<OtaAdapter.ViewHolder> {
    private Context context;
    private List<OtaBean> list;

    public OtaAdapter(Context context, List<OtaBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // View type comes straight from OtaBean.getType, so 0 picks the info layout and every
        // other value the step layout.
        if (viewType == 0) {
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_scooter_ota, viewGroup, false));
        } else {
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_scooter_ota_step, viewGroup, false));
        }
    }

    @Override
    public int getItemViewType(int position) {
        return list.get(position).getType();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        OtaBean otaBean = list.get(position);
        if (otaBean.getType() == 0) {
            holder.tv_title.setText(otaBean.getTitle());
            holder.tv_right.setText(otaBean.getRight());
            holder.tv_tip.setText(otaBean.getTip());
            holder.iv_arrow.setImageResource(otaBean.getArrow());
            // getRight and getTip must be non-null for type 0 rows, since isEmpty is called on
            // them; the colours are only applied when the text is non-empty.
            if (!otaBean.getRight().isEmpty()) {
                holder.tv_right.setTextColor(otaBean.getRightColor());
            }
            if (!otaBean.getTip().isEmpty()) {
                holder.tv_tip.setTextColor(otaBean.getTipColor());
            }
        } else {
            // The number is the adapter position, not a separate step counter, so a step row below
            // one info row at position 1 reads "1" followed by the package string.
            holder.tv_title.setText(String.format("%01d%2$s", position, context.getString(R.string.electric_scooter_upgrade_package)));
            // Status 0 hides both the icon and the progress bar, 1 shows only the progress bar,
            // and any other value shows only the icon.
            if (otaBean.getStepStatus() == 0) {
                holder.iv_right.setVisibility(View.GONE);
                holder.pb_right.setVisibility(View.GONE);
            } else if (otaBean.getStepStatus() == 1) {
                holder.iv_right.setVisibility(View.GONE);
                holder.pb_right.setVisibility(View.VISIBLE);
            } else {
                holder.iv_right.setVisibility(View.VISIBLE);
                holder.pb_right.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up all six views in either layout; the info rows use title, right, tip and arrow, the
     * step rows use title, icon and progress bar.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_title;
        private TextView tv_right;
        private TextView tv_tip;
        private ImageView iv_arrow;
        private ImageView iv_right;
        private ProgressBar pb_right;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_right = itemView.findViewById(R.id.tv_right);
            tv_tip = itemView.findViewById(R.id.tv_tip);
            iv_arrow = itemView.findViewById(R.id.iv_arrow);
            iv_right = itemView.findViewById(R.id.iv_right);
            pb_right = itemView.findViewById(R.id.pb_right);
        }
    }
}
