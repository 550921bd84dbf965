/*
 * Declares the module codes a protocol callback can receive as a source-only IntDef annotation.
 * The annotation is discarded after compilation, while the int constants stay usable at run time.
 */
package com.brirevan.ultraframework.health.protocol;

import android.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * TYPE_NONE (0x63, decimal 99) is the catch-all for any code outside 0 to 4.
 */
@IntDef({
        ProtocolDataType.TYPE_MODULE_GPS,
        ProtocolDataType.TYPE_MODULE_SPORT_HEALTH,
        ProtocolDataType.TYPE_MODULE_SMART_TRACK,
        ProtocolDataType.TYPE_MODULE_UTILS,
        ProtocolDataType.TYPE_MODULE_CRASH_NOTIFY,
        ProtocolDataType.TYPE_NONE}
)
@Retention(RetentionPolicy.SOURCE)
public @interface ProtocolDataType {
        /**
         * 是定位的Module
         */
        int TYPE_MODULE_GPS = 0x00;
       /**
        * 是运动健康的Module
        */
        int TYPE_MODULE_SPORT_HEALTH = 0x01;
       /**
        * 是智能追踪的Module
        */
        int TYPE_MODULE_SMART_TRACK = 0x02;
       /**
        * 是辅助的Module
        */
        int TYPE_MODULE_UTILS = 0x03;
       /**
        * 是上报异常置的Module
        */
        int TYPE_MODULE_CRASH_NOTIFY = 0x04;
       /**
        * 没有对应的Module
        */
       int TYPE_NONE = 0x63;
}
