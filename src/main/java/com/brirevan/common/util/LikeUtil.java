/*
 * Formats like counts for display and moves them up or down by one.
 */
package com.brirevan.common.util;

import java.text.DecimalFormat;

/**
 * 点赞功能实现类
 */

public class LikeUtil {

    /**
     * Counts under 1000 print as is. Under 10000 they print as thousands with one decimal plus k,
     * so 2345 gives "2.3k". Under 100000 they print as ten-thousands plus w, so 45678 gives
     * "4.6w". Anything higher prints as "10w+".
     */
    public static String convertToShowCount(int likeCount) {
        if (likeCount < 1000) {
            return String.valueOf(likeCount);
        } else if (likeCount < 10000) {
            return division(likeCount, 1000) + "k";
        } else if (likeCount < 100000) {
            return division(likeCount, 10000) + "w";
        } else {
            return "10w+";
        }
    }

    /**
     * Divides the first argument by the second in float and keeps one decimal place.
     */
    public static String division (int divisor, int dividend) {
        DecimalFormat df = new DecimalFormat("0.0");
        return df.format((float)divisor / dividend); // float强转
    }

    /**
     * Never goes below zero: 0 and negative inputs give 0.
     */
    public static int decreaseNum(int likeCount) {
        return Math.max((likeCount-1), 0);
    }

    public static int increaseNum(int likeCount) {
        // Integer.MAX_VALUE wraps to Integer.MIN_VALUE.
        return ++likeCount;
    }
}
