/*
 * Maps numeric device type codes to drawable resources and display names. Codes come in pairs,
 * 51/70, 74/75, 76/77 and 78/79. The two codes in a pair share images, and the second gets the
 * same name with 4G appended.
 */
package com.normevik.modulebase.utils;

import android.content.Context;

import com.normevik.modulebase.R;

public class DeviceTypeUtils {

    /**
     * 获取设备绑定的图对应的资源
     */
    public static int getDeviceBindImage(int deviceType) {
        // Any code not listed returns 0, so callers must check for 0 before using the result as a
        // resource id.
        int resId = 0;
        switch (deviceType) {
            // 51 and 70 use the same picture here and in getDeviceMainImage; the other pairs use
            // the bind-specific type pictures.
            case 51:
            case 70:
                resId = R.mipmap.electric_scooter_type;
                break;
            case 74:
            case 75:
                resId = R.mipmap.morego_home_pic_type_2;
                break;

            case 76:
            case 77:
                resId = R.mipmap.morego_home_pic_type_3;
                break;
            case 78:
            case 79:
                resId = R.mipmap.morego_home_type_4;
                break;
        }
        return resId;
    }

    /**
     * 根据设备类型获取，获取对应的图
     */
    public static int getDeviceMainImage(int deviceType) {
        // Same pairs as getDeviceBindImage but with the main-screen pictures; unlisted codes give
        // 0.
        int resId = 0;
        switch (deviceType) {
            case 51:
            case 70:
                resId = R.mipmap.electric_scooter_type;
                break;
            case 74:
            case 75:
                resId = R.mipmap.morego_home_pic_2;
                break;

            case 76:
            case 77:
                resId = R.mipmap.morego_home_pic_3;
                break;
            case 78:
            case 79:
                resId = R.mipmap.morego_home_pic_4;
                break;
        }
        return resId;
    }

    /**
     * 获取设备绑定的名称
     */
    public static String getDeviceBindName(Context context, int deviceType) {
        String name = "";
        // A null context or an unlisted code gives an empty string; for example, 75 gives the
        // device_type_name_smart_bile string followed by 4G.
        if (context == null) {
            return name;
        }
        switch (deviceType) {
            case 51:
                name = context.getString(R.string.device_type_name_smart_scooter_ailink);
                break;
            case 70:
                name = context.getString(R.string.device_type_name_smart_scooter_ailink) + "4G";
                break;
            case 74:
               name = context.getString(R.string.device_type_name_smart_bile);
                break;
            case 75:
                name = context.getString(R.string.device_type_name_smart_bile) + "4G";
                break;
            case 76:
                name = context.getString(R.string.device_type_name_smart_electric);
                break;
            case 77:
                name = context.getString(R.string.device_type_name_smart_electric) + "4G";
                break;
            case 78:
                name = context.getString(R.string.device_type_name_smart_smooth);
                break;

            case 79:
                name = context.getString(R.string.device_type_name_smart_smooth) + "4G";
                break;
        }
        return name;
    }

}
