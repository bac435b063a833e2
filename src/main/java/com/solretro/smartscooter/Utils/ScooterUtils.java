/*
 * Maps the integer setting codes stored by SPScooter to string resources and unit labels, converts
 * distances between kilometres and miles with one decimal place, and formats a numeric string for
 * display. All members are static and hold no state; the mode codes declared at the top are the
 * values SPScooter returns as defaults and the ones these helpers compare against.
 */
package com.solretro.smartscooter.Utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;

import com.solretro.smartscooter.R;
import com.normevik.modulebase.utils.LeafUtil;

public class ScooterUtils {

    //启动模式
    public static int ZEARSPEED = 0, UNZEARSPEED = 1;
    //单位
    public static int UNITMETRIC = 0, UNITBRITISH = 1;
    //巡航
    public static int CRUISE_OFF = 0, CRUISE_ON = 1;
    //夜间模式
    public static int Night_start_close = 0;
    public static int Night_start_auto = 1;
    public static int Night_start_time = 2;
    public static int Night_start_now = 3;


    //获取启动模式
    public static int getStartUpModeStr(int startUpMode) {
        if (ZEARSPEED == startUpMode) {
            // Any code other than ZEARSPEED, including out-of-range values, falls into the
            // nonzero-speed branch; the unit and label helpers below treat codes other than
            // UNITMETRIC the same way.
            return R.string.electric_scooter_zero_speed;
        } else {
            return R.string.electric_scooter_nonzero_speed;
        }
    }

    //获取 公英制
    public static int getUnitModeStr(int unitMode) {
        if (UNITMETRIC == unitMode) {
            return R.string.electric_scooter_metric;
        } else {
            return R.string.electric_scooter_imperial;
        }
    }

    //获取夜间模式
    public static int getNightMode(int mode) {
        if (Night_start_auto == mode) {
            return R.string.electric_scooter_auto_open;
        } else if (Night_start_time == mode) {
            return R.string.electric_scooter_timeed_on;
        } else if (Night_start_now == mode) {
            return R.string.electric_scooter_open_now;
        } else {
            // Night_start_close and any unknown code both map to the closed label.
            return R.string.electric_scooter_close;
        }
    }

    public static String getUnitStr(int unit) {
        if (UNITMETRIC == unit) {
            return "Km";
        } else {
            return "Mile";
        }
    }

    public static String getUnitSpeedStr(int unit) {
        if (UNITMETRIC == unit) {
            return "Km/h";
        } else {
            return "MPH";
        }
    }

    /**
     * 将千米为单位的float转成英里
     *
     * @param distanceStr
     * @return
     */
    public static float UnitConversion(String unit, float distanceStr) {
        // The comparison is exact and case-sensitive, so only the "Mile" label from getUnitStr
        // converts; any other label returns the value unchanged.
        if (unit.equals("Mile")) {
            float unitDistance = distanceStr * 0.6213712f;
            // Rounds to one decimal: 10 km gives 6.213712, times 10 is 62.13712, rounded to 62,
            // then 6.2.
            unitDistance = Math.round(unitDistance * 10) / 10f;
            return unitDistance;
        } else {
            return distanceStr;
        }
    }

    /**
     * 将千米为单位的Float转成Mile
     *
     * @return
     */

    public static float UnitConversion(int unit, Float distance) {
        if (distance == null) {
            // A null distance is treated as zero instead of throwing on unboxing.
            distance = 0f;
        }
        if (unit == ScooterUtils.UNITBRITISH) {
            float unitDistance = distance * 0.6213712f;
            unitDistance = Math.round(unitDistance * 10) / 10f;
            return unitDistance;
        } else {
            return distance;
        }
    }

    /**
     * 将当时的单位距离 转成相应当前选择的单位
     *
     * @param unit         当前单位
     * @param distanceUnit 距离单位 公制还是英制
     * @return
     */
    public static float UnitChange(int unit, int distanceUnit, Float distance) {
        if (distance == null) {
            // A null distance returns 0 in every unit, without conversion.
            return 0f;
        }
        if (distanceUnit == ScooterUtils.UNITBRITISH) {//英里
            if (unit == ScooterUtils.UNITBRITISH) {
                return distance;
            } else {
                double unitDistance = distance;
                unitDistance = unitDistance * 1609.344;
                //四舍五入保留一位小数
                unitDistance = Math.round(unitDistance / 1000 * 10) / 10f;
                return (float) unitDistance;
            }
        } else {//公里
            if (unit == ScooterUtils.UNITBRITISH) {
                float unitDistance = distance * 0.6213712f;
                //四舍五入保留一位小数
                unitDistance = Math.round(unitDistance * 10) / 10f;
                return unitDistance;
            } else {
                return distance;
            }
        }
    }


    /**
     * 将16机制倒序
     *
     * @return 返回16进制需要传递的值
     */
    public static String getPawHex(String paw) {
        // Only reverses the character order, so "1234" becomes "4321"; no hex conversion happens
        // here, and a null argument throws.
        char[] pawChars = paw.toCharArray();
        StringBuilder builder = new StringBuilder();
        for (int i = pawChars.length - 1; i >= 0; i--) {
            builder.append(pawChars[i]);
        }
        return builder.toString();

    }

    //设置整数大小,小数部分小
    public static SpannableString setValueText(Context context, String valueText) {
        SpannableString valueStr = new SpannableString(valueText);
        // The dot must be escaped because split takes a regular expression; split also drops a
        // trailing empty piece, so "12." yields one element.
        String[] valueStrings = valueText.split("\\.");
        if (valueStrings.length == 2) {
            // Only the integer part is enlarged to 43dp: "12.5" gets a span over indexes 0 to 2,
            // and the fraction keeps the view's own size.
            valueStr.setSpan(new AbsoluteSizeSpan((int) LeafUtil.dp2px(context, 43)),
                    0, valueStrings[0].length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        } else if (valueStrings.length == 1) {
            // With no dot the whole string is enlarged; text with more than one dot splits into
            // three or more pieces and gets no span at all.
            valueStr.setSpan(new AbsoluteSizeSpan((int) LeafUtil.dp2px(context, 43)),
                    0, valueStrings[0].length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return valueStr;
    }
}
