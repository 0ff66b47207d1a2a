package com.norlelor.video.lib.share.sdk.player.time;

import java.util.Calendar;

/**
 * Day arithmetic of the player's play-time records (device time zone) and the preview-time text of its tips.
 */
public final class TimeUtils {

    private TimeUtils() {
    }

    /**
     * Whether both times fall on the same calendar day.
     */
    public static boolean isSameDay(long time1, long time2) {
        return getDayStartTimeStamp2(time1) == getDayStartTimeStamp2(time2);
    }

    /**
     * Midnight of the day that holds time.
     */
    public static long getDayStartTimeStamp2(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * A preview time in whole minutes, as the other preview tips count it; "" when there is none.
     */
    public static String formatMillis(long millis) {
        long minutes = millis / 60000;
        return minutes > 0 ? String.valueOf(minutes) : "";
    }
}
