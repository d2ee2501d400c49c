package com.lanvofen.android.ued.lib.libued.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time formatting.
 */
public class DatetimeUtils {

    public static final String DATETIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    public static final String CHINESE_DATETIME_PATTERN = "yyyy年MM月dd日 HH:mm";

    /** text parsed with pattern, or null when it does not match */
    public static Date getDatetime(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /** ms as "yyyy-MM-dd HH:mm:ss" */
    public static String getDatetime(long ms) {
        return getDate(ms, DATETIME_PATTERN);
    }

    public static String getDate(long ms, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(ms));
    }

    /** text (in pattern) as "yyyy年MM月dd日 HH:mm"; text itself when it does not match */
    public static String getChineseDatetime(String text, String pattern) {
        Date date = getDatetime(text, pattern);
        if (date == null) {
            return text;
        }
        return new SimpleDateFormat(CHINESE_DATETIME_PATTERN, Locale.CHINA).format(date);
    }

    /** seconds as {days, hours, minutes, seconds} */
    public static long[] getInterval(long seconds) {
        return new long[]{seconds / 86400, seconds % 86400 / 3600, seconds % 3600 / 60, seconds % 60};
    }
}
