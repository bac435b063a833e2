/*
 * Shows details of the current scooter: meter and controller versions with update markers, MAC,
 * battery percentage and live battery readings. onCreate registers the activity as
 * SkateboardDevice's data listener and requests controller readings and a support check. onResume
 * loads cached values from SPScooter and the device record from DBHelper. Results arrive later in
 * onDeviceDetail and onDeviceSupportInfo. finish clears the listener, and a successful return from
 * the OTA screen also closes this one.
 */
package com.solretro.smartscooter.Setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solretro.smartscooter.Ota.OtaHeaderActivity;
import com.solretro.smartscooter.R;
import com.solretro.smartscooter.Utils.SPScooter;
import com.solretro.smartscooter.ble.SkateboardDevice;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.BaseLanguageActivity;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.ScreenUtil;

import java.util.Locale;

public class AboutDeviceActivity extends BaseLanguageActivity implements SkateboardDevice.onNotifyDataDevice, View.OnClickListener {

    private TextView tv_device_version_value, tv_device_version;
    private ImageView iv_back;
    private TextView tv_mac_value,tv_device_version_tip;
    private TextView tv_remaining_percentage_value;
    private TextView tv_remaining_percentage;
    private TextView tv_mac;
    private TextView tv_body_temp_value;
    private TextView tv_remaining_power_value;
    private TextView tv_voltage_value;
    private TextView tv_current_value;
    private TextView tv_wattage_value;
    private TextView tv_temperature_value;
    private TextView tv_battery_serial_no_value;
    private Device mDevice;
    private TextView tv_controller_version;
    private TextView tv_controller_version_tip;
    private TextView tv_controller_version_value;
    private TextView tv_total_capacity_value;
    /**
     * Version strings show "--" until onResume replaces them with cached values.
     */
    String versionS ="--";
    String controllerVersion ="--";
    private TextView tv_body_temp;
    private TextView tv_remaining_power;
    private TextView tv_voltage;
    private TextView tv_current;
    private TextView tv_wattage;
    private TextView tv_temperature;
    private TextView tv_battery_serial_no;
    private TextView tv_total_capacity;
    private TextView tv_battery;
    /**
     * Battery percentage cached by onResume. It scales capacity in onDeviceDetail and gates the
     * battery section in onDeviceSupportInfo, and it stays 0 until onResume has run.
     */
    private int battery;
    /**
     * Counts taps on the MAC label. Five taps show the device ids and reset the count.
     */
    private int clickNum=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scooter_about_device);
        tv_device_version_value = findViewById(R.id.tv_device_version_value);
        tv_device_version = findViewById(R.id.tv_device_version);
        tv_remaining_percentage_value = findViewById(R.id.tv_remaining_percentage_value);
        tv_mac_value = findViewById(R.id.tv_mac_value);
        tv_mac = findViewById(R.id.tv_mac);
        tv_body_temp_value = findViewById(R.id.tv_body_temp_value);
        tv_remaining_power_value = findViewById(R.id.tv_remaining_power_value);
        tv_voltage_value = findViewById(R.id.tv_voltage_value);
        tv_current_value = findViewById(R.id.tv_current_value);
        tv_wattage_value = findViewById(R.id.tv_wattage_value);
        tv_temperature_value = findViewById(R.id.tv_temperature_value);
        tv_battery_serial_no_value = findViewById(R.id.tv_battery_serial_no_value);
        iv_back = findViewById(R.id.iv_back);
        tv_device_version_tip = findViewById(R.id.tv_device_version_tip);
        tv_controller_version_value = findViewById(R.id.tv_controller_version_value);
        tv_controller_version = findViewById(R.id.tv_controller_version);
        tv_controller_version_tip = findViewById(R.id.tv_controller_version_tip);
        tv_total_capacity_value = findViewById(R.id.tv_total_capacity_value);
        tv_body_temp = findViewById(R.id.tv_body_temp);
        tv_remaining_power = findViewById(R.id.tv_remaining_power);
        tv_voltage = findViewById(R.id.tv_voltage);
        tv_current = findViewById(R.id.tv_current);
        tv_wattage = findViewById(R.id.tv_wattage);
        tv_temperature = findViewById(R.id.tv_temperature);
        tv_battery_serial_no = findViewById(R.id.tv_battery_serial_no);
        tv_remaining_percentage = findViewById(R.id.tv_remaining_percentage);
        tv_total_capacity = findViewById(R.id.tv_total_capacity);
        tv_battery = findViewById(R.id.battery);

        // The listener is set before the two requests so their replies are delivered to this
        // activity. The values come back through the callbacks, not from these calls.
        SkateboardDevice.getInstance().setOnNotifyDataDevice(this);
        SkateboardDevice.getInstance().readControllerVoltage();
        SkateboardDevice.getInstance().checkDeviceSupport();
        ScreenUtil.hideStateBar(getWindow());
        ScreenUtil.setBlackStateBar(getWindow());
        ScreenUtil.setMarginTop(iv_back);
        iv_back.setOnClickListener(this);
        tv_device_version_value.setOnClickListener(this);
        tv_device_version.setOnClickListener(this);
        tv_controller_version.setOnClickListener(this);
        tv_mac.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without the SPScooter instance there are no cached values to show, so the screen closes
        // and skips the rest of onResume.
        if (SPScooter.getInstance() == null) {
            finish();
            return;
        }
        // The device record is looked up by the current device id on every resume, so the MAC and
        // ids follow the selected device.
        mDevice = DBHelper.getInstance().findDevice(SP.getInstance().getCurrentDeviceId());
        versionS =SPScooter.getInstance().getCurrentMeterVersion();
        battery =SPScooter.getInstance().getBattery();
        controllerVersion = SPScooter.getInstance().getControllerVersion();
        // A red dot on the right of the tip label marks a pending meter update. Passing 0 for
        // every side removes it, which matters because onResume runs again after returning from
        // the OTA screen.
        if (SPScooter.getInstance().getUpdateStatus("meter")){
            //如果有升级
            tv_device_version_tip.setCompoundDrawablesWithIntrinsicBounds( 0,  0,  R.drawable.scooter_bg_cir_red,  0);
        }else {
            tv_device_version_tip.setCompoundDrawablesWithIntrinsicBounds( 0,  0,  0,  0);
        }
        tv_device_version_value.setText(versionS);

        // Same marker logic for the controller, keyed by "controller".
        if (SPScooter.getInstance().getUpdateStatus("controller")){
            //如果有升级
            tv_controller_version_tip.setCompoundDrawablesWithIntrinsicBounds( 0,  0,  R.drawable.scooter_bg_cir_red,  0);
        }else {
            tv_controller_version_tip.setCompoundDrawablesWithIntrinsicBounds( 0,  0,  0,  0);
        }
        tv_controller_version_value.setText(controllerVersion);
        tv_mac_value.setText(mDevice.getMac());
        tv_remaining_percentage_value.setText(battery +"%");
        // The body temperature row is hidden on every resume, whatever the device supports.
        tv_body_temp.setVisibility(View.GONE);
        tv_body_temp_value.setVisibility(View.GONE);
    }

    @Override
    public void onDeviceDetail(int temperature, float current, float voltage, float capacity, int soft_ver) {
        tv_remaining_power_value.setText(String.format(Locale.US,"%.1f%s",battery*capacity/100.0f,"mAh"));
        tv_voltage_value.setText(voltage+"V");
        tv_current_value.setText(current+"A");
        tv_temperature_value.setText(temperature+"℃");
        tv_total_capacity_value.setText(capacity+"mAh");
        tv_wattage_value.setText(String.format(Locale.US,"%.1f%s",current*voltage,"w"));
    }

    @Override
    public void onDeviceSupportInfo(boolean isSupportBattery, boolean isSupportController, boolean isScooterOnline, boolean isControllerOnline, boolean isValidBmsSerial) {
        if (isSupportBattery&&battery>0){
            tv_remaining_power_value.setVisibility(View.VISIBLE);
            tv_voltage_value.setVisibility(View.VISIBLE);
            tv_current_value.setVisibility(View.VISIBLE);
            tv_temperature_value.setVisibility(View.VISIBLE);
            tv_total_capacity_value.setVisibility(View.VISIBLE);
            tv_wattage_value.setVisibility(View.VISIBLE);

            tv_remaining_power.setVisibility(View.VISIBLE);
            tv_voltage.setVisibility(View.VISIBLE);
            tv_current.setVisibility(View.VISIBLE);
            tv_temperature.setVisibility(View.VISIBLE);
            tv_total_capacity.setVisibility(View.VISIBLE);
            tv_wattage.setVisibility(View.VISIBLE);
        }else {
            tv_remaining_power_value.setVisibility(View.GONE);
            tv_voltage_value.setVisibility(View.GONE);
            tv_current_value.setVisibility(View.GONE);
            tv_temperature_value.setVisibility(View.GONE);
            tv_total_capacity_value.setVisibility(View.GONE);
            tv_wattage_value.setVisibility(View.GONE);
            tv_battery_serial_no_value.setVisibility(View.GONE);


            tv_remaining_power.setVisibility(View.GONE);
            tv_voltage.setVisibility(View.GONE);
            tv_current.setVisibility(View.GONE);
            tv_temperature.setVisibility(View.GONE);
            tv_total_capacity.setVisibility(View.GONE);
            tv_wattage.setVisibility(View.GONE);
            tv_battery_serial_no.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Tapping either device-version view opens OtaHeaderActivity with
        // request code 10086, which onActivityResult checks.
        if (R.id.iv_back == v.getId()) {
            finish();
        } else if (R.id.tv_device_version_value == v.getId()  || R.id.tv_device_version == v.getId()) {
            startActivityForResult(new Intent(this,OtaHeaderActivity.class),10086);
        } else if (R.id.tv_controller_version_value == v.getId()  || R.id.tv_controller_version == v.getId()) {

        }else if (R.id.tv_mac == v.getId()){
            // On the fifth tap the counter resets and a toast shows vid, type (labelled cid) and
            // pid from the device record.
            clickNum++;
            if (clickNum>=5){
                clickNum=0;
                MyToast.makeText(this,"vid="+mDevice.getVid()+
                        " cid="+mDevice.getType()
                        +" pid="+mDevice.getPid(),Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        SkateboardDevice.getInstance().setOnNotifyDataDevice(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @androidx.annotation.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK from the OTA screen closes this activity too. Any other result leaves it open,
        // and onResume refreshes the values.
        if(requestCode == 10086 && resultCode == RESULT_OK ){
            finish();
        }
    }
}
