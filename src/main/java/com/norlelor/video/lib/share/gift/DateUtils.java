package com.norlelor.video.lib.share.gift;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Dates of the gift activity: the day a number of days after a time, as the top bar tells it.
 */
public class DateUtils {
    /** The date offsetDays days after timeMillis, as "MM-dd". */
    public static String formatDateWithOffset(long timeMillis, int offsetDays) {
        long time = timeMillis + TimeUnit.DAYS.toMillis(offsetDays);
        return new SimpleDateFormat("MM-dd", Locale.getDefault()).format(new Date(time));
    }
}
