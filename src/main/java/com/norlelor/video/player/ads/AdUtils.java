/*
 * Helpers for ad layout: converts a dimension resource to whole pixels and parses a date-time
 * string in a given time zone into epoch milliseconds.
 */
package com.norlelor.video.player.ads;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.SimpleTimeZone;

public class AdUtils {

    public static int getPixelSize(Context context, int pixelId) {
        return context.getResources().getDimensionPixelSize(pixelId);
    }

    /**
     * Parse failures are caught and logged, so callers receive -1 rather than an exception and
     * must treat -1 as "no valid time".
     */
    public static long parseTimeMillis(String date, String timezoneId) {

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d = null;
        try {
            format.setTimeZone(SimpleTimeZone.getTimeZone(timezoneId));
            d = format.parse(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (d != null) {
            return d.getTime();
        }

        return -1L;
    }
}
