/*
 * Checks for a blank string: null, or a string that trims to nothing, counts as empty.
 */
package com.example.ane.util;

public class StringUtils {

    /**
     * 判断字符串是否为空（null或去掉空格后长度为0）
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }
}
