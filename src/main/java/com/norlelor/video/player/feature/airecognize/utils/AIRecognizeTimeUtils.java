/*
 * Reads server time through DeviceUtils and checks whether a millisecond timestamp string falls on
 * the same calendar day as that server time, in the device's default time zone.
 */
package com.norlelor.video.player.feature.airecognize.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;

import java.util.Calendar;
import java.util.Date;

@SuppressLint({"LongLogTag"})
public class AIRecognizeTimeUtils {
    public static long getServerTime() {
        return DeviceUtils.getServerTimeMillis();
    }

    // An empty string returns false, and any parse failure is logged and also returns false.
    public static boolean isToday(String time) {
        if (TextUtils.isEmpty(time)) {
            LogUtils.i("Player/AIRecognizeTimeUtils", new Object[]{"isToday=", Boolean.valueOf(false)});
            return false;
        }
        Calendar today = Calendar.getInstance();
        today.setTime(new Date(DeviceUtils.getServerTimeMillis()));
        try {
            Date preTime = new Date(StringUtils.parseLong(time));
            Calendar c = Calendar.getInstance();
            c.setTime(preTime);
            // Fields 1 and 6 are Calendar.YEAR and DAY_OF_YEAR. Both must match, so the same date
            // a year apart gives false.
            if (c.get(1) == today.get(1) && c.get(6) - today.get(6) == 0) {
                LogUtils.i("Player/AIRecognizeTimeUtils", new Object[]{"isToday=", Boolean.valueOf(true)});
                return true;
            }
        } catch (Exception e) {
            LogUtils.i("Player/AIRecognizeTimeUtils", new Object[]{e, ""});
        }
        LogUtils.i("Player/AIRecognizeTimeUtils", new Object[]{"isToday=", Boolean.valueOf(false)});
        return false;
    }
}
