/*
 * Keeps one shared BehaviorConfig in a static field, created lazily with defaults by the getter
 * and replaced by the setter.
 */
package com.brirevan.bigdata.collector.config;

import com.brirevan.log.LogUtil;

public class ConfigAgent {

    private static final String TAG = ConfigAgent.class.getName();
    private static BehaviorConfig mConfig;


    public static void setBehaviorConfig(BehaviorConfig config) {
        // A null config is logged and ignored, so the previous config stays in place.
        if (null == config) {
            LogUtil.w(TAG, "02010605");
            return;
        }
        mConfig = config;
        saveConfig();
    }

    public static BehaviorConfig getBehaviorConfig() {
        if (null == mConfig) {
            mConfig = new BehaviorConfig();
        }
        return mConfig;
    }

    private ConfigAgent() {

    }

    public static void saveConfig() {

    }

}
