/*
 * Maps one set of video type codes onto another through a fixed switch.
 */
package com.brirevan.production.bigdata;

/**
 * 类摘要：内化数据的类型转换
 */
public class BigDataConvertUtil {

    /**
     * For example 1, 3 and 4 all give 2, while 2 and any unlisted value give 4.
     */
    public static int convertBigDataVideoType(int videoType) {
        switch (videoType) {
            case 1:
            case 3:
            case 4:
                return 2;
            case 2:
                return 4;
            case 5:
                return 3;
            case 1001:
                return 1;
            case 1002:
                return 5;
            default:
                return 4;
        }
    }
}
