package com.jalrofen.onnled.jcmes.utils;

/**
 * Date labels of the search dialogs, where an unset time shows as empty text.
 */
public class TimeUtils {

    /** "yyyy-MM-dd", or "" for a null or non-positive time. */
    public static String formatDate(Long time) {
        if (time == null || time <= 0) return "";
        return CommonUtils.formatDate(time);
    }
}
