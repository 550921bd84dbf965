/*
 * Greatest common divisor by Euclid's remainder loop.
 */
package com.brirevan.common.util;

public class MathUtil {
    // 欧几里得求最大公约数
    public static int Euclid(int num1, int num2) {

        // num2 must not be 0, since the modulo would throw. Euclid(1080, 1920) runs through
        // remainders 1080, 840, 240, 120 and 0 and returns 120.
        int remainder = num1 % num2;
        while (remainder != 0) {
            num1 = num2;
            num2 = remainder;
            remainder = num1 % num2;
        }
        // 返回最大公约数
        return num2;
    }
}
