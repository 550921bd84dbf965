package com.brirevan.utils.system;

import android.content.Context;

/**
 * The system language as the gateway expects it, such as "zh_CN" or "th_TH".
 */
public class SystemLanguageUtils {

    public static String getLocalLanguage(Context context) {
        return LocaleUtils.getLocale(context).toString();
    }
}
