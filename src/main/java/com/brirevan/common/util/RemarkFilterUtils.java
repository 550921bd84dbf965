/*
 * Cleans user-typed remarks. stringFilter deletes each punctuation or symbol character listed in
 * PATTERN. getMaxLengthString cuts a string to at most 10 width units, counting full-width
 * characters as 2 and all others as 1.
 */
package com.brirevan.common.util;

import android.text.TextUtils;

import com.brirevan.log.LogUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Des: 过滤方法
 */
public class RemarkFilterUtils {

    /**
     * A single character class, so each match is one character; the repeated dots and dashes
     * inside it add nothing.
     */
    private static final String PATTERN = "[，。？！、：；“”~— —.......‘’（）\\[\\]《》【】{}「」〔〕¥,!@:?\"/...=\\+\\-\\*\\#&^;%()$<>|▪'\\{\\}~_]";

    /**
     * Des:
     * 过滤#s等特殊字符
     *
     * @param str 源字符串
     * @return 输入字符串，如果包含特殊字符串，则返回值过滤返回
     */
    public static String stringFilter(String str)
    {
        Pattern pattern = null;
        Matcher matcher = null;
        try {
            // The pattern is compiled again on each call. If compiling failed, matcher stays null
            // and the method returns null. A null str throws NullPointerException from matcher(),
            // which is not caught.
            pattern = Pattern.compile(PATTERN);
            matcher = pattern.matcher(str);
        } catch (PatternSyntaxException e) {
            LogUtil.e(RemarkFilterUtils.class.getSimpleName(), e);
            e.printStackTrace();
        }
        if (matcher != null) {
         return   matcher.replaceAll("");
        }

        return null;

    }

    public static String getMaxLengthString(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        int len = 0;//放了几个字节
        String tempSt;//这次放进去的字符
        for (int i = 0; i < str.length(); i++) {
            tempSt = str.substring(i, i + 1);
            // Characters from U+0391 to U+FFE5 count as 2. That range covers CJK, Greek, Cyrillic
            // and full-width forms; everything else counts as 1.
            if (tempSt.matches("[\u0391-\uFFE5]")) {//中文
                len = len + 2;
            } else {//英文
                len = len + 1;
            }
            // The first character that pushes the total past 10 ends the loop. So "中文字体测试" keeps
            // its first five characters (10 units), and "abcdefghijk" keeps ten.
            if (len <= 10) {
                sb.append(tempSt);
            } else {
                break;
            }
        }
        return sb.toString();
    }


}
