/*
 * Shows scanned devices in a RecyclerView, one row per ScanDevicesBean with name, MAC, a
 * type-based icon and a signal bar. onCreateViewHolder inflates a row and hands the click listener
 * to each ScanDeviceViewHolder, which reports taps back by position. onBindViewHolder fills the
 * row and turns the raw signal value into a bar level through getdb. The list is kept by
 * reference, so whoever changes it must notify the adapter.
 */
package com.solretro.smartscooter.ScanDevice.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solretro.smartscooter.R;
import com.normevik.modulebase.utils.DeviceTypeUtils;
import com.normevik.modulebase.utils.GlideShowImgUtil;
import com.normevik.modulebase.widget.SignalProgressBar;

import java.util.List;

public class ScanDeviceAdapter extends RecyclerView.Adapter<ScanDeviceAdapter.ScanDeviceViewHolder> {

    private Context context;
    private List<ScanDevicesBean> mList;
    private OnItemClickListener onItemClickListener;

    public ScanDeviceAdapter(Context context, List<ScanDevicesBean> list, OnItemClickListener onItemClickListener) {
        this.context=context;
        this.onItemClickListener=onItemClickListener;
        mList=list;
    }

    @Override
    public ScanDeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_scooter_scan_device, parent,false);
        return new ScanDeviceViewHolder(view,onItemClickListener);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    @Override
    public void onBindViewHolder(ScanDeviceViewHolder holder, int position) {
        ScanDevicesBean bean = mList.get(position);
        holder.name.setText(bean.getDeviceName());
        holder.mac.setText(bean.getMac());
        GlideShowImgUtil.showDefaultImg(context, DeviceTypeUtils.getDeviceBindImage(bean.getType()),bean.getIconurl(),holder.img_icon);
        // getBledb returns an Integer that is unboxed into getdb's int parameter, so every bean
        // bound here must have a signal value set.
        holder.signalProgressBar.setValue(getdb(bean.getBledb()));
    }

    /**
     * Maps a signal value to a level from 5 for the smallest magnitude down to 1, in steps of 18
     * on the absolute value: below 48 gives 5, below 66 gives 4, below 84 gives 3, below 102 gives
     * 2, anything else 1. For example -70 has absolute value 70, fails the first two tests and
     * passes the third, giving 3. The sign is ignored, so 70 and -70 map alike.
     */
    private int getdb(int db) {
        int num = Math.abs(db) < 48?5:
                Math.abs(db)<66?4:
                        Math.abs(db)<84?3:
                                Math.abs(db)<102?2:1;
        return num;
    }

    @Override
    public int getItemCount() {
        // A null list shows an empty RecyclerView instead of failing.
        return mList == null?0:mList.size();
    }

    class ScanDeviceViewHolder extends RecyclerView.ViewHolder{
        ImageView img_icon;
        TextView name;
        TextView mac;
        SignalProgressBar signalProgressBar;

        public ScanDeviceViewHolder(View itemView ,OnItemClickListener listener) {
            super(itemView);
            // A tap passes the row's current layout position to the listener. The null check lets
            // the adapter be built without a listener.
            itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(getLayoutPosition());
                }
            });
            img_icon = itemView.findViewById(R.id.item_device_icon);
            name = itemView.findViewById(R.id.item_device_name);
            mac = itemView.findViewById(R.id.item_device_mac);
            signalProgressBar = itemView.findViewById(R.id.itme_device_db);
        }
    }
}
