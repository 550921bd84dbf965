package com.brirevan.production.util;

import com.brirevan.funlist.utils.FuncUtil;

public class HallUtil {

    /**
     * True only when the device function list reports hall support.
     */
    private static boolean isHallExist() {
        return FuncUtil.supportHall();
    }

    /**
     * Without hall support this is always false, and the hall sensor is not asked.
     */
    public static boolean isHallOpenByProp() {
        if (!isHallExist()) {
            return false;
        }
        return com.brirevan.utils.HallUtil.hallOpen();
    }
}
