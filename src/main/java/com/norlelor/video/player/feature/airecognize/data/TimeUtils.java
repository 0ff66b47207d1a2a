/*
 * Converts a clock string of hours, minutes, seconds and optional milliseconds into milliseconds
 * since midnight, returning 0 for empty or unparsable input.
 */
package com.norlelor.video.player.feature.airecognize.data;

import android.text.TextUtils;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class TimeUtils {

    /**
     * 解析字符串时间到毫秒
     * @param time 时间字符串
     * @return 毫秒数
     */
    public static int parseTimeToMillis(String time) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }

        // 时间格式为 "小时:分钟:秒.毫秒"，可能没有“毫秒”
        StringBuilder sb = new StringBuilder();
        // Both times are parsed on the same fixed day and then subtracted, so the day and
        // time-zone offset cancel out.
        sb.append("2019-05-20").append(" ").append(time);
        // Without a fractional part, ".000" is added so the SSS field of the pattern has something
        // to match.
        if (!time.contains(".")) {
            sb.append(".").append("000");
        }

        int value = 0;
        try {
            // The pattern uses HH (0-23), so "12:00:01" gives 43201000.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());

            int date = (int) sdf.parse("2019-05-20 00:00:00.000").getTime();
            int result = (int) sdf.parse(sb.toString()).getTime();

            // 只要时分秒
            value = result - date;
        } catch (Exception e) {
            // Parse errors are only logged, leaving value at 0.
            Log.i("TestUser", "" + e);
        }
        return value;
    }
}
