/*
 * Groups int codes for the time format (24-hour is 0, 12-hour is 1) and for a switch's closed and
 * open states.
 */
package com.brirevan.system.account.constant;

public interface OtherConstants {
    interface TimeAspect{
        int ASPECT24 = 0;
        int ASPECT12 = 1;
    }

    interface WatchSwitch{
        /**
         * 0 关闭
         * 1 开启
         */
        int CLOSE = 0;
        int OPEN = 1;
    }
}
