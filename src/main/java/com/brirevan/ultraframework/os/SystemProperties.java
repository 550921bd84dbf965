/*
 * Gives static access to the platform's system property store, so callers use this class instead
 * of android.os.SystemProperties. Numeric and boolean setters write the value as text with
 * String.valueOf, so setInt(key, 5) stores "5" and getInt(key, 0) later returns 5, while
 * setBoolean stores "true" or "false". Each getter returns its default when the key is unset.
 */
package com.brirevan.ultraframework.os;

public class SystemProperties {

    private SystemProperties() {
    }

    public static String get(String propertyName, String defaultValue) {
        return android.os.SystemProperties.get(propertyName, defaultValue);
    }

    public static void set(String propertyName, String value) {
        android.os.SystemProperties.set(propertyName, value);
    }

    public static int getInt(String key, int def) {
        return android.os.SystemProperties.getInt(key, def);
    }

    public static void setInt(String key, int value) {
        android.os.SystemProperties.set(key, String.valueOf(value));
    }

    public static long getLong(String key, long def) {
        return android.os.SystemProperties.getLong(key, def);
    }

    public static void setLong(String key, long value) {
        android.os.SystemProperties.set(key, String.valueOf(value));
    }

    public static boolean getBoolean(String key, boolean def) {
        return android.os.SystemProperties.getBoolean(key, def);
    }

    public static void setBoolean(String key, boolean value) {
        android.os.SystemProperties.set(key, String.valueOf(value));
    }

    /**
     * 绑定状态的 key
     */
    public static final String KEY_BIND_STATUS = "persist.sys.bindstatus";
}
