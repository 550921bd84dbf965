/*
 * Base for big-data report entries: subclasses supply a function name and a data map, and callers
 * can add key-value pairs to an internal map that getMap returns as the same instance.
 * getFunctionMame prefixes the name, so "x" becomes "plip_x".
 */
package com.brirevan.common.base;

import java.util.HashMap;

public abstract class BaseBigDataEntity {
    /** vlog大数据上报功能名称前缀 */
    private static final String VLOG_FUNCTION_NAME_PREFIX = "plip_";

    private HashMap<String, String> mHashMap = new HashMap<>();

    public abstract String loadFunctionName();

    public abstract HashMap<String, String> getDataMap();

    public void putData(String key, String value) {
        mHashMap.put(key, value);
    }

    public HashMap<String, String> getMap() {
        return mHashMap;
    }

    /**
     * 获取功能名称
     */
    public String getFunctionMame() {
        return VLOG_FUNCTION_NAME_PREFIX + loadFunctionName();
    }

}
