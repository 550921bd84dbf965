/*
 * Holds flavor name constants for screen density and API level, and tests a flavor string against
 * the API ones.
 */
package com.brirevan.utils.system;

/**
 * 产品渠道
 *
 */
public final class Flavor {

    /**
     * 分辨率
     **/
    public static final class Dpi {

        public static final String _hdpi = "hdpi";
        public static final String _xhdpi = "xhdpi";
    }

    /**
     * sdk版本
     **/
    public static final class Api {

        public static final String _19 = "api19";
        public static final String _25 = "api25";
    }

    /**
     * A null flavor returns false, since equals is called on the constant.
     */
    public static boolean isApi25(String flavor) {
        return Api._25.equals(flavor);
    }

    public static boolean isApi19(String flavor) {
        return Api._19.equals(flavor);
    }
}
