/*
 * Lists stored Device records for the user to choose from, each row with a type-based icon, a
 * title combining name and MAC, and a selection marker. Rows are bound from deviceList. A tap
 * looks up the Device at the row's layout position and passes it to OnItemClickListener.onItem.
 */
package com.solretro.smartscooter.ScanDevice.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solretro.smartscooter.R;
import com.normevik.greendaolib.bean.Device;
import com.normevik.modulebase.utils.DeviceTypeUtils;
import com.normevik.modulebase.utils.GlideShowImgUtil;
import com.normevik.modulebase.utils.TextUtils;

import java.util.List;

public class SelectDeviceAdapter extends RecyclerView.Adapter<SelectDeviceAdapter.ViewHolder> {

    private Context context;
    private List<Device> deviceList;
    private OnItemClickListener onItemClickListener;

    public SelectDeviceAdapter(Context context, List<Device> deviceList,  OnItemClickListener onItemClickListener) {
        this.context = context;
        this.deviceList = deviceList;
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Receives the Device object itself rather than a position.
     */
    public interface OnItemClickListener {
        void onItem(Device device);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_scooter_select_device, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Only the first row shows the selection marker. Other rows use INVISIBLE, which keeps the
        // marker's space so row contents stay aligned. Visibility is set on every bind because
        // holders are recycled between positions.
        if (position == 0){
            holder.iv_select.setVisibility(View.VISIBLE);
            holder.iv_select.setImageResource(R.mipmap.elink_go_select_device_on_bt);
        }else {
            holder.iv_select.setVisibility(View.INVISIBLE);
        }
        // A null icon URL is replaced by an empty string before it reaches GlideShowImgUtil.
        String iconUrl = deviceList.get(position).getIconUrl() != null ? deviceList.get(position).getIconUrl() : "";
        GlideShowImgUtil.showDefaultImg(context, DeviceTypeUtils.getDeviceBindImage(deviceList.get(position).getType()), iconUrl,holder.iv_icon);
        // The title is built from the device name and MAC, with size 18.
        CharSequence text = TextUtils.setTitleText(context, deviceList.get(position).getDeviceName(), context.getResources().getColor(R.color.blackTextColor), 18,deviceList.get(position).getMac(), false, true);
        holder.tv_name.setText(text);
    }

    @Override
    public int getItemCount() {
        // There is no null guard here, so the constructor must receive a list.
        return deviceList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        private ImageView iv_icon;
        private TextView tv_name;
        private ImageView iv_select;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            iv_select = itemView.findViewById(R.id.iv_select);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Calls the adapter's onItemClickListener without a null check, so the adapter
                    // must be given a listener. The Device is read from deviceList at click time,
                    // so it reflects the list's current contents.
                    onItemClickListener.onItem(deviceList.get(getLayoutPosition()));
                }
            });
        }
    }
}
