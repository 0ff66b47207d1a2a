package com.norlelor.tvapi.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formats of the TV API, one SimpleDateFormat per thread each, since the class is not
 * thread-safe. YH: "yyyy-MM-dd HH:mm:ss", Y1: "yyyy-MM-dd", Y2: "yyyy.MM.dd".
 */
public class DateLocalThread {
    private static final ThreadLocal<SimpleDateFormat> YH = format("yyyy-MM-dd HH:mm:ss");
    private static final ThreadLocal<SimpleDateFormat> Y1 = format("yyyy-MM-dd");
    private static final ThreadLocal<SimpleDateFormat> Y2 = format("yyyy.MM.dd");

    private static ThreadLocal<SimpleDateFormat> format(final String pattern) {
        return new ThreadLocal<SimpleDateFormat>() {
            @Override
            protected SimpleDateFormat initialValue() {
                return new SimpleDateFormat(pattern, Locale.CHINA);
            }
        };
    }

    public static Date parseYH(String text) throws ParseException {
        return YH.get().parse(text);
    }

    /** Milliseconds of a "yyyy-MM-dd HH:mm:ss" time. */
    public static long getTime(String text) throws ParseException {
        return parseYH(text).getTime();
    }

    public static String formatY1(Date date) {
        return Y1.get().format(date);
    }

    public static String formatY2(Date date) {
        return Y2.get().format(date);
    }
}
