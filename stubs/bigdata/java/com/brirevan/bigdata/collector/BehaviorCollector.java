/*
 * Stand-in for the watch's big-data collector, which uploads through a service only a real watch
 * has: it uploads nothing and only logs the events it is given (through android.util.Log).
 */
package com.brirevan.bigdata.collector;

import android.content.Context;
import android.util.Log;

import com.brirevan.bigdata.common.utils.ContextUtils;

public final class BehaviorCollector {

    private static final String TAG = "BehaviorCollector";

    private static volatile BehaviorCollector sInstance;

    private final String hostAppId;

    private final String deviceType;

    private BehaviorCollector(Builder builder) {
        this.hostAppId = builder.hostAppId;
        this.deviceType = builder.deviceType;
    }

    /**
     * The collector last built; before any build, an unconfigured one, so a crash reported that
     * early is still logged.
     */
    public static BehaviorCollector getInstance() {
        BehaviorCollector instance = sInstance;
        if (instance == null) {
            synchronized (BehaviorCollector.class) {
                if (sInstance == null) {
                    sInstance = new BehaviorCollector(new Builder(null));
                }
                instance = sInstance;
            }
        }
        return instance;
    }

    /**
     * Logs the crash the real collector would upload.
     */
    public void onCrash(Throwable ex) {
        Log.e(TAG, "onCrash hostAppId=" + hostAppId + " deviceType=" + deviceType, ex);
    }

    public static final class Builder {

        private String hostAppId;

        private String deviceType;

        private boolean activityDurationTrack;

        private boolean debugMode;

        public Builder(Context context) {
            if (context != null) {
                ContextUtils.setContext(context);
            }
        }

        public Builder setHostAppId(String hostAppId) {
            this.hostAppId = hostAppId;
            return this;
        }

        public Builder setDeviceType(String deviceType) {
            this.deviceType = deviceType;
            return this;
        }

        /**
         * Only logged here; the stand-in tracks no activity.
         */
        public Builder openActivityDurationTrack(boolean open) {
            this.activityDurationTrack = open;
            return this;
        }

        public Builder setDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        /**
         * Builds the collector and makes it the one {@link #getInstance()} returns.
         */
        public BehaviorCollector build() {
            BehaviorCollector collector = new BehaviorCollector(this);
            synchronized (BehaviorCollector.class) {
                sInstance = collector;
            }
            Log.i(TAG, "build hostAppId=" + hostAppId + " deviceType=" + deviceType
                    + " activityDurationTrack=" + activityDurationTrack + " debugMode=" + debugMode);
            return collector;
        }
    }
}
