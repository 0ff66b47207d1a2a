package com.norlelor.video.pugc;

import android.text.TextUtils;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.share.system.preference.AppPreference;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Helpers of the uploader pages: the uploader's videos as albums, counts and times as the cards show
 * them, and how often the follow guide has been shown (kept across pages and runs).
 */
public class PUGCUtils {
    private static final String PREF_NAME = "pugc_pref";
    private static final String KEY_GUIDE_SHOW_COUNT = "detail_guide_show_count";

    public static List<Album> toAlbums(List<EPGData> epgList) {
        List<Album> albums = new ArrayList<>();
        if (epgList == null) {
            return albums;
        }
        for (EPGData epg : epgList) {
            if (epg != null) {
                albums.add(epg.toAlbum());
            }
        }
        return albums;
    }

    /** 9999 as it is, 12345 as "1.2万", 123456789 as "1.2亿". */
    public static String formatPlayCount(long count) {
        if (count < 10000L) {
            return String.valueOf(Math.max(count, 0L));
        }
        if (count < 100000000L) {
            return oneDecimal(count / 10000.0) + "万";
        }
        return oneDecimal(count / 100000000.0) + "亿";
    }

    private static String oneDecimal(double value) {
        String text = String.format(Locale.US, "%.1f", Math.floor(value * 10) / 10);
        return text.endsWith(".0") ? text.substring(0, text.length() - 2) : text;
    }

    /** Played and whole length in seconds, as "01:05/03:20" (hours shown when the length has any). */
    public static String formatProgress(long playedSeconds, long durationSeconds) {
        boolean hours = durationSeconds >= 3600;
        return formatSeconds(Math.min(Math.max(playedSeconds, 0), Math.max(durationSeconds, 0)), hours)
                + "/" + formatSeconds(Math.max(durationSeconds, 0), hours);
    }

    private static String formatSeconds(long seconds, boolean hours) {
        if (hours) {
            return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * A publish time ("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", "yyyyMMdd" or milliseconds) as the time
     * since: "刚刚", "5分钟前", "3小时前", "2天前", else the date; "" when it can't be read.
     */
    public static String formatRelativeTime(String publishTime) {
        if (TextUtils.isEmpty(publishTime)) {
            return "";
        }
        Date date = parseTime(publishTime.trim());
        if (date == null) {
            return "";
        }
        long passed = System.currentTimeMillis() - date.getTime();
        if (passed < 60 * 1000L) {
            return "刚刚";
        }
        if (passed < 60 * 60 * 1000L) {
            return passed / (60 * 1000L) + "分钟前";
        }
        if (passed < 24 * 60 * 60 * 1000L) {
            return passed / (60 * 60 * 1000L) + "小时前";
        }
        if (passed < 7 * 24 * 60 * 60 * 1000L) {
            return passed / (24 * 60 * 60 * 1000L) + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    private static Date parseTime(String time) {
        if (time.matches("\\d{10,}")) {
            return new Date(Long.parseLong(time));
        }
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", "yyyyMMdd"}) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
                format.setLenient(false);
                return format.parse(time);
            } catch (ParseException e) {
                // the next form
            }
        }
        return null;
    }

    /** How many times the follow guide has been shown. */
    public static int getCount() {
        return new AppPreference(AppRuntimeEnv.get().getApplicationContext(), PREF_NAME).getInt(KEY_GUIDE_SHOW_COUNT, 0);
    }

    /** Counts one more showing of the follow guide. */
    public static void increment() {
        AppPreference preference = new AppPreference(AppRuntimeEnv.get().getApplicationContext(), PREF_NAME);
        preference.save(KEY_GUIDE_SHOW_COUNT, preference.getInt(KEY_GUIDE_SHOW_COUNT, 0) + 1);
    }
}
