/*
 * Lists nearby Bluetooth devices that can still be bound and hands the chosen one to the connect
 * screen. data() loads the bound devices and sets up the list and the wave animation. When the
 * Bluetooth service is ready, onServiceSuccess registers this activity as scan callback and filter
 * and posts a SCAN message; the handler runs the permission check, and onPermissionsOk starts the
 * scan. onFilter drops unsupported types and MACs that are already bound, and onScanning keeps one
 * entry per MAC, fetching display info before its row appears. Each scan timeout queues a fresh
 * scan five seconds later.
 */
package com.solretro.smartscooter.ScanDevice;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.net.aicare.modulecustomize.CustomizeInfoUtils;

import com.solretro.smartscooter.BaseBleActivity;
import com.solretro.smartscooter.R;
import com.solretro.smartscooter.ScanDevice.Adapter.ScanDeviceAdapter;
import com.solretro.smartscooter.ScanDevice.Adapter.ScanDevicesBean;
import com.solretro.smartscooter.ScooterMainActivity;
import com.normevik.bluetoothlib.bean.BleValueBean;
import com.normevik.bluetoothlib.config.BleConfig;
import com.normevik.bluetoothlib.listener.OnCallbackBle;
import com.normevik.bluetoothlib.listener.OnScanFilterListener;
import com.normevik.greendaolib.bean.CustomizeInfo;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.config.DeviceConfig;
import com.normevik.modulebase.dialog.HintDataDialog;
import com.normevik.modulebase.utils.DeviceTypeUtils;
import com.normevik.modulebase.utils.GlideShowImgUtil;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.ScreenUtil;
import com.normevik.modulebase.widget.WaterWaveView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScanDeviceActivity extends BaseBleActivity implements OnCallbackBle, OnScanFilterListener
{
    private ImageView iv_scan_anim;
    private RecyclerView rv_scan;
    /**
     * Rows shown by the adapter. A row is appended only when its customize-info lookup returns, so
     * rows follow the order in which lookups finish, not the order of discovery.
     */
    private List<ScanDevicesBean> scanDevicesBeanList;
    private ScanDeviceAdapter scanDeviceAdapter;
    private long appUserId;
    private String token;
    /**
     * Devices already bound for the configured types. onFilter hides any scan result whose MAC
     * matches one of them, ignoring letter case.
     */
    private List<Device> addedList;
    private ImageView iv_back;
    /**
     * Handler message code that leads to initPermissions and, from there, to a new scan.
     */
    private final int SCAN = 1;
    private WaterWaveView waterWaveView;
    /**
     * Request code for the connect screen. Any result for it, whatever its result code, restarts
     * scanning.
     */
    private static final int REQUEST_CONNECT = 100;
    /**
     * MACs already seen, created in onServiceSuccess. onScanning reads it, and scan callbacks are
     * registered in that same method. It is not cleared on rescans, so a device appears at most
     * once for each service connection.
     */
    private Map<String, BleValueBean> bleValueBeanMap;
    /**
     * Built on the first Bluetooth-off event and reused on later ones.
     */
    private  HintDataDialog bleOpenDialog;

    @Override
    protected int getLayout()
    {
        return R.layout.activity_scooter_scan_device;
    }

    @Override
    protected void findView()
    {
        iv_scan_anim = findViewById(R.id.iv_scan_anim);
        rv_scan = findViewById(R.id.rv_scan);
        iv_back = findViewById(R.id.iv_back);
        waterWaveView = findViewById(R.id.waterWaveView);

        rv_scan.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        ScreenUtil.setBlackStateBar(getWindow());
        ScreenUtil.setMarginTop(iv_back);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code and data are ignored. Scanning resumes with mTimeOut and without the service
        // UUID filter that onPermissionsOk passes.
        if (requestCode == REQUEST_CONNECT) {
            startScanBle(mTimeOut);
        }
    }

    @Override
    protected void viewAddListen()
    {
        iv_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(ScanDeviceActivity.this, ScooterMainActivity.class);
                // Returns to the main screen as a fresh task, clearing every activity below,
                // instead of just closing this one.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                if (waterWaveView != null){
                    waterWaveView.stop();
                }
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Same path as the back icon, so both exits land on a new main screen.
        Intent intent = new Intent(this, ScooterMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        if (waterWaveView != null){
            waterWaveView.stop();
        }
        finish();
    }

    @Override
    protected void data()
    {
        // 扫描之前 取所有有绑定过的设备，取出来的设备，过滤到搜索到的设备，过滤掉
        appUserId = SP.getInstance().getAppUserId();
        token = SP.getInstance().getToken();
        //指定设备类型绑定
        addedList = DBHelper.getInstance().findDeviceNew(DeviceConfig.getDeviceMap());
        // The adapter holds this same list, so beans added later appear after
        // notifyDataSetChanged.
        scanDevicesBeanList = new ArrayList<>();
        scanDeviceAdapter = new ScanDeviceAdapter(this, scanDevicesBeanList, new ScanDeviceAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(int position)
            {
                // The scan and all links are released before the connect screen takes over the
                // Bluetooth service; unbindServices here only stops the scan. A restart queued by a
                // scan timeout is dropped too; onActivityResult scans again.
                mHandler.removeMessages(SCAN);
                stopScanBle();
                mBluetoothService.disconnectAll();
                unbindServices();
                // The adapter is backed by scanDevicesBeanList, so the clicked position indexes
                // the same bean.
                ScanDevicesBean scanDevicesBean = scanDevicesBeanList.get(position);
                Intent intent = new Intent();
                intent.setClass(ScanDeviceActivity.this, ConnectDeviceActivity.class);
                // The whole bean, including any fetched icon URLs and name, goes to the connect
                // screen under the key Info.
                intent.putExtra("Info", scanDevicesBean);
                startActivityForResult(intent, REQUEST_CONNECT);
            }
        });
        rv_scan.setAdapter(scanDeviceAdapter);

        waterWaveView.setStyle(Paint.Style.FILL_AND_STROKE);
        waterWaveView.setDuration(3000);
        waterWaveView.setSpeed(800);
        waterWaveView.setMaxRadius(180);
        waterWaveView.setColor(getResources().getColor(R.color.lightGrayTextColor));
        waterWaveView.start();
    }

    @Override
    protected void uiHandlerMessage(Message msg)
    {
        // Only SCAN is handled here; the scan itself starts in onPermissionsOk.
        if (msg.what == SCAN)
        {
            initPermissions();
        }
    }

    @Override
    public void onServiceSuccess()
    {
        // A fresh map on each service connection, so a rebind forgets devices seen before.
        bleValueBeanMap = new HashMap<>();
        mBluetoothService.setOnCallback(this);
        mBluetoothService.setOnScanFilterListener(this);
        // Drops any links left over from earlier screens before scanning.
        mBluetoothService.disconnectAll();
        // The first scan starts 300 ms later, through the handler.
        mHandler.sendEmptyMessageDelayed(SCAN, 300);
    }

    @Override
    protected void onPermissionsOk()
    {
        if (null != mBluetoothService)
        {
            // Stopping first means each SCAN message starts the scan from a stopped state.
            stopScanBle();
            // Limited to devices advertising the AILink service UUID, with 30000 as the timeout.
            startScanBle(30000, BleConfig.UUID_SERVER_AILINK);
        }
    }

    @Override
    public void onServiceErr()
    {
    }

    @Override
    public void bleClose() {
        // Bluetooth was switched off, so the user is asked to turn it on. bleOpen then re-runs the
        // permission check and the scan.
        requestOpenBle();
    }

    @Override
    public void bleOpen() {
        initPermissions();
    }

    @Override
    public void unbindServices()
    {
        // Does nothing when the service never connected.
        if (mBluetoothService != null)
        {
            stopScanBle();
        }
    }

    @Override
    public boolean onFilter(BleValueBean bleValueBean)
    {
        // Returns true only for types DeviceConfig allows to add whose MAC matches no bound
        // device. A supported but already bound device returns false from inside the loop.
        if (DeviceConfig.isAllToAdd(bleValueBean.getCid()))
        {
            for (int i = 0; i < addedList.size(); i++)
            {
                if (bleValueBean.getMac().equalsIgnoreCase(addedList.get(i).getMac()))
                {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public void onScanning(BleValueBean bleValueBean)
    {
        // Keyed by MAC, so repeated advertisements of one device are ignored and the row keeps the
        // first RSSI seen.
        if (!bleValueBeanMap.containsKey(bleValueBean.getMac()))
        {
            bleValueBeanMap.put(bleValueBean.getMac(), bleValueBean);
            ScanDevicesBean scanDevicesBean = new ScanDevicesBean();
            // Local name from the cid, used as the default. A successful lookup replaces it; a
            // failed one keeps it.
            scanDevicesBean.setDeviceName(DeviceTypeUtils.getDeviceBindName(this, bleValueBean.getCid()));
            scanDevicesBean.setMac(bleValueBean.getMac());
            scanDevicesBean.setType(bleValueBean.getCid());
            scanDevicesBean.setPid(bleValueBean.getPid());
            scanDevicesBean.setVid(bleValueBean.getVid());
            scanDevicesBean.setBledb(bleValueBean.getRssi());
            // The bean is only added to the list from the lookup callbacks.
            getCustomizeInfo(scanDevicesBean);
        }
    }

    @Override
    public void onScanTimeOut()
    {
        // Waits five seconds, then SCAN restarts the scan, so scanning repeats until the user
        // leaves or picks a device.
        mHandler.sendEmptyMessageDelayed(SCAN, 5000);
    }

    //根据获取定制信息
    private void getCustomizeInfo(final ScanDevicesBean scanDevicesBean)
    {
        boolean infoNet = true;
        CustomizeInfoUtils.getInstance(this).getCustomizeInfo(appUserId, token, scanDevicesBean.getType(), scanDevicesBean.getVid(), scanDevicesBean.getPid(), infoNet, new CustomizeInfoUtils.onCustomizeInfoListener()
        {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onSuccess(CustomizeInfo customizeInfo)
            {
                scanDevicesBean.setIconurl(customizeInfo.getIcon());
                scanDevicesBean.setBigIconUrl(customizeInfo.getBindIcon());
                // The client-specific name built from the returned cid and name overrides the
                // default set in onScanning.
                String deviceName = CustomizeInfoUtils.getInstance(ScanDeviceActivity.this).getDeviceBindNameByClient(customizeInfo.getCid(), customizeInfo.getName());
                scanDevicesBean.setDeviceName(deviceName);
                scanDevicesBeanList.add(scanDevicesBean);
                GlideShowImgUtil.prestrain(ScanDeviceActivity.this, customizeInfo.getIcon());
                GlideShowImgUtil.prestrain(ScanDeviceActivity.this, customizeInfo.getBindIcon());
                if (scanDeviceAdapter != null)
                {
                    scanDeviceAdapter.notifyDataSetChanged();
                }
            }

            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onFailure()
            {
                // Failure still lists the device, with its default name and no icon URLs.
                scanDevicesBeanList.add(scanDevicesBean);
                scanDeviceAdapter.notifyDataSetChanged();
            }
        });
    }

    private void requestOpenBle() {
        // The dialog is built on the first call only; later calls reuse it.
        if (null == bleOpenDialog ){
            (bleOpenDialog = new HintDataDialog(this, null, getResources().getString(R.string.bluetooth_off_tips_txt), true
            , getResources().getString(R.string.cancel_bt), getResources().getString(R.string.turn_on_bt_txt),
            new HintDataDialog.DialogListener() {
                @Override
                public void tvSucceedListener(View view) {
                    // Sends the system request to enable Bluetooth. Once Bluetooth is on, bleOpen
                    // continues the scan.
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivity(enableBtIntent);
                }

                @Override
                public void tvCancelListener(View view) {

                }
            },getResources().getColor(R.color.lightGrayTextColor),getResources().getColor(R.color.public_white))).setBottom(true);
            bleOpenDialog.show();
        }
        bleOpenDialog.show();
    }
}
