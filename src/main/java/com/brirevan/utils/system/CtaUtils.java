/*
 * Reads two system properties once, at class load, and answers build-variant and consent queries
 * from them. The variant checks compare the cached auth string with fixed tags, while the consent
 * flag lives in a static field that setCtaPermission updates along with its persisted property.
 */
package com.brirevan.utils.system;

import com.brirevan.ultraframework.os.SystemProperties;

public class CtaUtils {
    /**
     * An absent property yields the empty string, so every variant check then returns false.
     */
    private static final String VERSION_AUT = SystemProperties.get("ro.build.version.auth", "");
    private static boolean cta_permission = SystemProperties.getBoolean("persist.sys.cta.permission", false);

    public static boolean isCurrentVersionCta() {
        return "cta".equals(VERSION_AUT);
    }

    /**
     * 是否是移动版本
     *
     * @return
     */
    public static boolean isCurrentVersionCmcc() {
        return "cmcc".equals(VERSION_AUT);
    }

    /**
     * 是否是联通版本
     *
     * @return
     */
    public static boolean isCurrentVersionCu() {
        return "cu".equals(VERSION_AUT);
    }

    /**
     * 是否是电信
     *
     * @return
     */
    public static boolean isCurrentVersionCt() {
        return "ct".equals(VERSION_AUT);
    }


    /**
     * 获取是否同意cta结果
     *
     * @return true 同意，false 不同意
     */
    public static boolean getCtaPermission() {
        return cta_permission;
    }


    /**
     * 保存cta结果
     *
     * @param cta
     */
    public static void setCtaPermission(boolean cta) {
        // The static field is updated first because the property is never reread in this process.
        cta_permission = cta;
        SystemProperties.setBoolean("persist.sys.cta.permission", cta);
    }
}
