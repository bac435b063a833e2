/*
 * Converts the app's stored language choice into a web language tag, an in-app index, or a Context
 * whose resources use the matching Locale. In setDefaultLanguage the stored value means 0 follow
 * system, 1 simplified Chinese, 2 traditional Chinese, 3 English and 4 Spanish. The
 * AppSupportLanguageType constants number languages from 0 with no system entry, so
 * getCurrentLanguage shifts between the two schemes.
 */
package com.normevik.modulebase.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.util.DisplayMetrics;

import java.util.Locale;

public class LanguageUtils {
    public static final int AppSupportLanguageType_zh_Hans = 0;
    public static final int AppSupportLanguageType_zh_Hant = 1;
    public static final int AppSupportLanguageType_en = 2;

    public static String getWebLanguage(int currLanguageTyp) {

        String language;
        switch (currLanguageTyp) {
            case 0://跟随系统
                // System locale strings look like zh_CN or zh_TW. A zh prefix counts as Chinese,
                // and only a zh_CN prefix counts as simplified, so zh_TW or zh_HK give zh-Hant and
                // any other language gives en.
                String mLanguage = Resources.getSystem().getConfiguration().locale.toString();
                if (mLanguage.startsWith(Locale.CHINESE.toString())) {//中文
                    if (mLanguage.startsWith(Locale.SIMPLIFIED_CHINESE.toString())) {//中文简体
                        return "zh-Hans";
                    }
                    return "zh-Hant";
                }
                return "en";

            case 1://简体
                return "zh-Hans";

            case 2://繁体
                return "zh-Hant";

            default:
                // Types 3 and 4 and any unknown value land here.
                language = "en";
                break;

        }
        return language;
    }

    /**
     * 设置默认系统语言
     *
     * @param currLanguageTyp
     */
    public static Context setDefaultLanguage(Context mContext, int currLanguageTyp) {

        Locale locale;
        switch (currLanguageTyp) {
            case 0://跟随系统
                // Type 0 takes the system locale from Resources.getSystem, not from the app's own
                // configuration.
                locale = Resources.getSystem().getConfiguration().locale;
                break;

            case 1:
                locale = Locale.SIMPLIFIED_CHINESE;
                break;

            case 2:
                locale = Locale.TRADITIONAL_CHINESE;
                break;

            case 3:
                locale = Locale.ENGLISH;
                break;
            case 4:
                locale = new Locale("es");
                break;
            default:
                locale = Locale.ENGLISH;
                break;

        }
        return wrap(mContext, locale);
    }

    /**
     * Sets the locale on the current Configuration, and also as a one-item LocaleList on API 24
     * and above. It then pushes the Configuration into the existing Resources and returns a new
     * Context built from it; callers must use the returned Context for the change to reach
     * resources created from it.
     */
    private static Context wrap(Context context, Locale locale) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocale(locale);
            LocaleList localeList = new LocaleList(locale);
            configuration.setLocales(localeList);
        } else {
            configuration.setLocale(locale);
        }
        resources.updateConfiguration(configuration, dm);
        context = context.createConfigurationContext(configuration);
        // The JVM default Locale is then set to US whatever locale was chosen, so Locale-dependent
        // formatting follows US rules while resources use the chosen language.
        Locale.setDefault(Locale.US);
        return context;

    }

    /**
     * 获取当前语言
     *
     * @param currLanguageTyp
     * @return
     */
    public static int getCurrentLanguage(int currLanguageTyp) {
        int language;
        if (currLanguageTyp == 0) {
            String mLanguage = Resources.getSystem().getConfiguration().locale.toString();
            // Any system Chinese locale, traditional included, gives zh_Hans.
            if (mLanguage.startsWith(Locale.CHINESE.toString())) {//中文
                language = AppSupportLanguageType_zh_Hans;
            } else if (mLanguage.startsWith(Locale.ENGLISH.toString())) {//英文
                language = AppSupportLanguageType_en;
            } else {//英文
                language = AppSupportLanguageType_en;
            }
        } else {
            // Shifts the stored value down by one: 1 gives zh_Hans, 2 zh_Hant, and 3 or more en.
            switch (currLanguageTyp - 1) {
                case 0://中文
                    language = AppSupportLanguageType_zh_Hans;
                    break;

                case 1://繁体
                    language = AppSupportLanguageType_zh_Hant;
                    break;

                case 2://英文
                default:
                    language = AppSupportLanguageType_en;
                    break;

            }
        }


        return language;
    }

}
