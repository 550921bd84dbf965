/*
 * Derives the current locale from a context's resource configuration and answers language checks
 * from it. getLocale is the single source: a null context or a missing locale falls back to
 * English, so the checks never see null. Most checks compare only the language code, while isHK
 * compares the whole locale.
 */
package com.brirevan.utils.system;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

public class LocaleUtils {

    /**
     * 获取系统的语言环境信息
     *
     * @return 语言环境对象
     */
    public static Locale getLocale(Context context) {
        if (context == null) {
            // English is returned instead of null, so callers can call getLanguage without a null
            // check.
            return new Locale("en");
        }
        Locale locale;
        //7.0之系统语言获取
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From API 24 the configuration holds a locale list, and its first entry is the
            // primary locale.
            locale = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = context.getResources().getConfiguration().locale;
        }
        // Falls back to English when no locale came back, matching the null-context case.
        if (locale == null) {
            locale = new Locale("en");
        }
        return locale;
    }

    public static String getLanguage(Context context) {
        return getLocale(context).getLanguage();
    }

    /**
     * 是否系统语言设置为中文
     *
     * @param context
     * @return
     */
    public static boolean isChinese(Context context) {
        // Compares language codes only, so zh-CN, zh-TW and zh-HK all count as Chinese.
        return getLanguage(context).equals(new Locale("zh").getLanguage());
    }

    /**
     * 是否系统语言设置为中文 香港
     *
     * @param context
     * @return
     */
    public static boolean isHK(Context context) {
        // Unlike isChinese, this needs both language zh and country HK, so zh-TW or plain zh
        // returns false.
        return getLocale(context).equals(new Locale("zh", "HK"));
    }


    /**
     * 是否系统语言设置为英文
     *
     * @param context
     * @return
     */
    public static boolean isEn(Context context) {
        return getLanguage(context).equals(new Locale("en").getLanguage());
    }

    /*印尼语*/
    public static boolean isIn_ID(Context context) {
        return getLanguage(context).equals(new Locale("in").getLanguage());
    }

    /**
     * 泰文
     *
     * @param context
     * @return
     */
    public static boolean isTh(Context context) {
        return getLanguage(context).equals(new Locale("th").getLanguage());
    }

    /**
     * 马来文
     *
     * @param context
     * @return
     */
    public static boolean isMy(Context context) {
        return getLanguage(context).equals(new Locale("ms").getLanguage());
    }

    /**
     * 德语
     *
     * @param context
     * @return
     */
    private static boolean isDe(Context context) {
        return getLanguage(context).equals(new Locale("de").getLanguage());
    }

    /**
     * 西班牙语
     *
     * @param context
     * @return
     */
    private static boolean isEs(Context context) {
        return getLanguage(context).equals(new Locale("es").getLanguage());
    }
}
