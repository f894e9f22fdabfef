// Stand-in for the ImageSelector library's StringUtils: the two string checks the project calls.
package com.donkingliang.imageselector.utils;

public class StringUtils {

    private StringUtils() {
    }

    /** True for null or "". */
    public static boolean isEmptyString(String str) {
        return str == null || str.length() == 0;
    }

    /** True unless null or "". */
    public static boolean isNotEmptyString(String str) {
        return !isEmptyString(str);
    }
}
