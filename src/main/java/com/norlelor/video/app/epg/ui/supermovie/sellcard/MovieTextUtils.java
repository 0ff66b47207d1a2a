/*
 * Turns movie fields into display text for the sell card. It trims line breaks, joins
 * comma-separated tags, renders epoch-millisecond times with a fixed pattern, turns seconds into a
 * second or minute label, and groups subscriber counts with commas. buildInfoLine joins year,
 * length and tags with " | ". Unit labels come from string resources.
 */
package com.norlelor.video.app.epg.ui.supermovie.sellcard;

import android.text.TextUtils;

import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 文本工具类
 */
public class MovieTextUtils {

    /**
     * Formats in the device's default time zone, so the same timestamp can render differently
     * across zones.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");

    public static String formatTopTags(String tag) {
        if (!StringUtils.isEmpty(tag)) {
            // 只取前3个标签
            return joinTags(tag, 3);
        }
        return "";
    }

    /**
     * 去掉首尾空白，并删除所有 \n 和 \r
     *
     * @param s 输入
     * @return 输出
     */
    public static String trimLineBreaks(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        // replaceAll takes a regex here and removes every carriage return and newline, inner ones
        // too; for example " a\nb " becomes "ab".
        return s.trim().replaceAll("\r|\n", "");
    }

    /**
     * The string is read as milliseconds since the epoch; empty input, or a parse that throws
     * NumberFormatException, gives "".
     */
    public static String formatTime(String time) {

        if (TextUtils.isEmpty(time)) {
            return "";
        }

        try {
            long pmTime = StringUtils.parseLong(time);
            time = dateFormat.format(new Date(pmTime));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return "";
        }
        return time;
    }

    /**
     * Each non-empty part gets a " | " separator only when text already precedes it. Example: year
     * "2019-05", length "7200" and tag "a_Action,b_Drama" give "2019 | 120" plus the minute label,
     * then " | Action Drama".
     */
    public static String buildInfoLine(String year, String playLen, String tag) {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(year)) {
            if (builder.length() > 0) {
                builder.append(" | ");
            }
            builder.append(trimToYear(year));
        }
        if (!TextUtils.isEmpty(playLen)) {
            if (builder.length() > 0) {
                builder.append(" | ");
            }
            builder.append(formatPlayDuration(playLen));
        }
        if (!TextUtils.isEmpty(tag)) {
            if (builder.length() > 0) {
                builder.append(" | ");
            }
            builder.append(formatTopTags(tag));
        }
        return builder.toString();
    }

    /**
     * Keeps the first four characters, so "2019-05-01" becomes "2019"; text with fewer than four
     * characters after trimming becomes "".
     */
    public static String trimToYear(String year) {
        if (TextUtils.isEmpty(year) || year.trim().length() < 4) {
            year = "";
        } else if (year.length() > 4) {
            year = year.substring(0, 4);
        }
        return year;
    }

    private static String getStringRes(int resource){
        return ResourceUtil.getResource().getString(resource);
    }

    /**
     * 格式化订阅人数
     *
     * @param subscribeCount 订阅人数
     * @return 格式化之后
     */
    public static String formatSubscribeCount(int subscribeCount){
        String input = String.valueOf(subscribeCount);
        StringBuilder rev = new StringBuilder();
        int count1 = 0;
        // Digits are collected in reverse with a comma after every third one, except after the
        // leading digit, and the result is reversed back. For example, 1234567 gives "765,432,1",
        // which reverses to "1,234,567", followed by the people label.
        for (int i = input.length() - 1; i >= 0; i--) {
            rev.append(input.charAt(i));
            count1++;
            if (count1 == 3 && i != 0) {
                rev.append(",");
                count1 = 0;
            }
        }
        return rev.reverse().append(getStringRes(R.string.epg_subscribe_people)).toString();
    }
    /**
     * The input is in seconds. 45 gives 45 plus the second label. 150 gives 2 plus the minute
     * label, because integer division drops the remainder. A negative parse result gives "".
     */
    public static String formatPlayDuration(String playLen) {
        StringBuilder builder = new StringBuilder();
        if (!StringUtils.isEmpty(playLen)) {
            int duration = StringUtils.parse(playLen, 0);

            if (duration >= 0) {
                if (duration < 60) {
                    builder.append(duration).append(getStringRes(R.string.offlight_play_second));
                } else {
                    builder.append(StringUtils.parse(playLen, 0) / 60)
                            .append(getStringRes(R.string.offlight_play_minite));
                }
            }
        }
        return builder.toString();
    }

    /**
     * 将逗号分隔的标签用空格拼接
     *
     * @param tag 标签字符串
     * @return 结果
     */
    public static String joinTags(String tag, int... limit) {
        if (StringUtils.isEmpty(tag)) {
            return "";
        }
        // Only the first limit value counts; for example, limit 3 turns "x_A,y_B,z_C,w_D" into "A
        // B C". With no limit, every tag is kept.
        String[] tags = tag.split(",");
        int count = tags.length;
        if (limit != null && limit.length > 0 && count > limit[0]) {
            count = limit[0];
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            String one = extractSuffix(tags[i]);
            sb.append(one);
            if (i < count - 1) {
                sb.append(" ");
            }
        }
        return sb.toString();
    }

    /**
     * Keeps the part after the underscore only when the tag splits into exactly two pieces:
     * "a_Action" becomes "Action", while "a_b_c" and "Action" stay unchanged.
     */
    private static String extractSuffix(String tag) {
        if (!TextUtils.isEmpty(tag)) {
            if (tag.contains("_")) {
                String[] split = tag.split("_");
                if (split.length == 2) {
                    return split[1];
                }
            }
        }
        return tag;
    }
}
