/*
 * Static helpers for the live module: a server-aligned clock, date formatting and date lists,
 * conversions between program models and playback data, Roman-numeral digit replacement, text and
 * view measuring, and cache deletion. The clock state is two static fields: updateServerTime
 * stores a server timestamp together with the elapsedRealtime at that moment, and getCurrentDate
 * adds the time elapsed since then to the stored server time. isYesterday, getTimeHoursAgo,
 * getRecentPlayDates and getLastEightDays read the time through getCurrentDate, so they follow the
 * server clock once it is set and the device clock before that. Every formatter getter returns a
 * new SimpleDateFormat in the default locale.
 */
package com.norlelor.video.app.opr.live.util;

import android.graphics.Paint;
import android.os.SystemClock;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.norlelor.sdk.player.ISdkError;
import com.norlelor.video.app.opr.live.data.model.LivePlayDate;
import com.norlelor.video.app.opr.live.data.model.PlaybackData;
import com.norlelor.video.app.opr.live.data.model.PlaybackTask;
import com.norlelor.video.app.opr.live.player.LiveComponentProvider;
import com.norlelor.video.app.opr.log.LiveLog;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.network.check.INetWorkManager;
import com.norlelor.video.lib.framework.core.network.check.NetWorkManager;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.NetworkUtils;
import com.norlelor.video.lib.share.common.widget.QToast;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.OprLiveScreenMode;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.model.LiveAINewsProgramModel;
import com.norlelor.video.lib.share.utils.NetworkPromptUtils;
import com.norlelor.video.lib.share.utils.ResourceUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 直播模块工具类
 *
 */
public class LiveUtils {
    private static final String TAG = "Live/LiveUtils";

    // 服务器的时间戳
    //
    // UNIT: millis
    private static long serverTimeBase;

    // 当前 elapsed 时的时间戳
    // UNIT: millis
    private static long elapsedTimeBase;

    /**
     * 测量视图的宽度，约束最大值为系统最大值。
     *
     * @param view 测量的目标视图
     * @return 测量结果
     */
    public static int measureViewWidth(View view) {
        // An AT_MOST spec with a very large size lets the view report its preferred width without
        // a practical limit; the same spec is used for height, and the measured width is read
        // after measure returns.
        int max = View.MeasureSpec.makeMeasureSpec((1 << 29) - 1, View.MeasureSpec.AT_MOST);
        view.measure(max, max);
        return view.getMeasuredWidth();
    }

    /**
        * 检验是否尚未获取到服务器时间。
        *
        * @return 未获取到服务器时间 true，已获取到服务器时间 false
        */
    private static boolean isServerTimeUnset() {
        // Zero marks the unset state, so updateServerTime(0) also leaves the clock on device time.
        return serverTimeBase == 0;
    }

    /**
     * 判断给定时间是否为昨天。基于当前时间。
     *
     * @param time 目标时间，UNIX 时间戳 (ms)
     * @return 该时间为昨天 true，否则 false
     */
    public static boolean isYesterday(long time) {
        Calendar targetTime = Calendar.getInstance();
        targetTime.setTimeInMillis(time);
        Calendar currentTime = Calendar.getInstance();
        currentTime.setTimeInMillis(getCurrentTimeMillis());

        // The current time is moved back one day, so yesterday is matched by year and day of year,
        // also across a year change.
        currentTime.add(Calendar.DAY_OF_YEAR, -1);
        return targetTime.get(Calendar.YEAR) == currentTime.get(Calendar.YEAR)
                && targetTime.get(Calendar.DAY_OF_YEAR) == currentTime.get(Calendar.DAY_OF_YEAR);
    }


    /**
     * 罗马字转阿拉伯数字
     *
     * @param roman 罗马字
     * @return 阿拉伯数字，无法识别时为 -1
     */
    private static int romanToInt(String roman) {
        // The list is rebuilt on every call; a character's position plus one is its value, so Ⅰ at
        // index 0 gives 1 and Ⅻ at index 11 gives 12.
        List<String> alphabet = new ArrayList<>(10);
        alphabet.add("Ⅰ");
        alphabet.add("Ⅱ");
        alphabet.add("Ⅲ");
        alphabet.add("Ⅳ");
        alphabet.add("Ⅴ");
        alphabet.add("Ⅵ");
        alphabet.add("Ⅶ");
        alphabet.add("Ⅷ");
        alphabet.add("Ⅸ");
        alphabet.add("Ⅹ");
        alphabet.add("Ⅺ");
        alphabet.add("Ⅻ");

        // Upper-casing lets lower-case Roman numeral characters map onto the same entries;
        // anything not in the list returns -1.
        String uppercase = roman.toUpperCase();
        if (alphabet.contains(uppercase)) {
            return alphabet.indexOf((uppercase)) + 1;
        }

        return -1;
    }

    /**
     * 依据网络状态显示不同内容的 Toast 提示。
     *
     * @param promptResId 网络可用时提示语的资源 ID；网络不可用时显示无网络提示
     */
    public static void showNetworkToast(final int promptResId) {
        NetWorkManager.getInstance().checkNetWork(new INetWorkManager.StateCallback() {
            @Override
            public void getStateResult(int i) {
                // The state code passed to the callback is not read; availability is taken from
                // NetworkUtils at the moment the callback runs.
                boolean isConnectedToNetwork = NetworkUtils.isNetworkAvaliable();
                LogUtils.d(TAG, "checkNetWork = ", isConnectedToNetwork);

                int promptMessageResId = isConnectedToNetwork ? promptResId : NetworkPromptUtils.getNoNetworkPromptResId();

                // The toast is shown for 4000 ms with the application context from ResourceUtil.
                QToast.makeTextAndShow(ResourceUtil.getContext(), promptMessageResId, 4000);
            }
        });
    }

    /**
     * 更新服务器时间基准，并记录此时系统启动后经过的时间。
     *
     * @param time 服务器的响应包里携带的时间戳
     */
    public static void updateServerTime(long time) {
        // The server time and elapsedRealtime are stored together; elapsedRealtime keeps counting
        // through sleep and is not moved by changes to the device clock, so getCurrentDate can
        // advance the server time by the real elapsed interval.
        serverTimeBase = time;
        elapsedTimeBase = SystemClock.elapsedRealtime();
        LiveLog.debugLog(TAG, " update server time server time : ", time, " elapsed time = ", elapsedTimeBase);
    }

    public static String formatSdkError(ISdkError error) {
        StringBuilder sb = new StringBuilder();
        // A null error appends the text null and no field block; a non-null error is followed by
        // its fields after an opening brace.
        sb.append(error);
        if (error != null) {
            sb.append("{")
                    .append("mode=").append(error.getModule()).append(", ")
                    .append("code=").append(error.getCode()).append(", ")
                    .append("message=").append(error.getMessage()).append(", ")
                    .append("httpcode=").append(error.getHttpCode()).append(", ")
                    .append("httpmessage=").append(error.getHttpMessage()).append(", ")
                    .append("servercode=").append(error.getServerCode()).append(", ")
                    .append("servermessage=").append(error.getServerMessage());
        }
        return sb.toString();
    }

    public static boolean toBoolean(Object o) {
        // Only a Boolean holding true yields true; null and any other type yield false.
        return o instanceof Boolean && (Boolean) o;
    }

    public static <T> T requireNonNull(T obj) {
        if (obj == null) {
            throw new NullPointerException();
        }
        return obj;
    }

    /**
     * 清理直播数据缓存目录。
     */
    public static void clearLiveDataCache() {
        // The cache directory is live_data under the app's internal files directory, and
        // deleteRecursively removes it together with its contents.
        String cacheDir = AppRuntimeEnv.get().getApplicationContext().getFilesDir() +
            File.separator + "live_data" + File.separator;
        deleteRecursively(new File(cacheDir));
    }

    /**
     * 格式化时间戳为格式 "yyyy-MM-dd HH:mm:ss" 的字符串。
     *
     * @param timeStamp 时间戳
     * @return 格式化后的时间字符串
     */
    public static String formatDateTime(long timeStamp) {
        // A zero timestamp gives an empty string instead of the formatted epoch.
        if (timeStamp == 0L) {
            return "";
        }

        SimpleDateFormat sdf = getDateTimeFormat();
        return sdf.format(new Date(timeStamp));
    }

    /**
     * 将字符串 "yyyy-MM-dd HH:mm:ss" 格式化为 "yyyy-MM-dd" 格式。
     * @param dateTime "yyyy-MM-dd HH:mm:ss" 格式的字符串。
     * @return "yyyy-MM-dd" 格式的字符串，解析失败为 null
     */
    public static String reformatDate(String dateTime) {
        try {
            // A null or unparsable input throws inside the try, and the method returns null after
            // printing the stack trace.
            Date currentDateTime = getDateTimeFormat().parse(dateTime);
            return getDateFormat().format(currentDateTime);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 将格式为 "yyyy-MM-dd HH:mm:ss" 的时间字符串转换更毫秒为单位的时间戳。
     *
     * @param datetime "yyyy-MM-dd HH:mm:ss" 格式的时间字符串
     * @return 时间毫秒戳，转换失败为 0L
     */
    public static Long parseDateTimeToMillis(String datetime) {
        // Null input and any parse failure both give 0L, so callers cannot tell a failure from the
        // epoch.
        if (datetime == null) {
            return 0L;
        }

        try {
            return getDateTimeFormat().parse(datetime).getTime();
        } catch (Exception e) {
            e.printStackTrace();
            return 0L;
        }
    }

    // ########################################
    // - Converters for model types
    // ########################################

    public static PlaybackData toPlaybackData(LiveAINewsProgramModel programModel) {
        // Copies the seven shared fields one to one; toProgramModel does the reverse with the same
        // fields.
        PlaybackData playbackData = new PlaybackData();
        playbackData.setCategoryId(programModel.getCategoryId());
        playbackData.setTvid(programModel.getTvid());
        playbackData.setProgramId(programModel.getProgramId());
        playbackData.setBeginTime(programModel.getBeginTime());
        playbackData.setEndTime(programModel.getEndTime());
        playbackData.setProgramName(programModel.getProgramName());
        playbackData.setLiveChannelModel(programModel.getChannelModel());

        return playbackData;
    }

    public static List<PlaybackData> toPlaybackDataList(List<LiveAINewsProgramModel> programmeList) {
        List<PlaybackData> playbacks = new ArrayList<>();
        // Output order matches the input list, so an index into the program list is also valid for
        // the returned list; createPlaybackTask passes playIndex alongside it.
        for (int i = 0; i < programmeList.size(); i ++) {
            playbacks.add(toPlaybackData(programmeList.get(i)));
        }

        return playbacks;
    }

    public static LiveAINewsProgramModel toProgramModel(PlaybackData playbackData) {
        LiveAINewsProgramModel programModel = new LiveAINewsProgramModel();
        programModel.setCategoryId(playbackData.getCategoryId());
        programModel.setTvid(playbackData.getTvid());
        programModel.setProgramId(playbackData.getProgramId());
        programModel.setBeginTime(playbackData.getBeginTime());
        programModel.setEndTime(playbackData.getEndTime());
        programModel.setProgramName(playbackData.getProgramName());
        programModel.setChannelModel(playbackData.getLiveChannelModel());

        return programModel;
    }

    /**
     * 将字符串中的罗马数字字符逐个转换成阿拉伯数字，无法识别的罗马数字字符被移除
     *  e.g. 2ⅣHD => 24HD
     *
     * @param originStr 原始字符串
     * @return 转换后的字符串
     */
    public static String convertRomanNumeralsToDigits(String originStr) {
        if (TextUtils.isEmpty(originStr)) {
            Log.e(TAG,"covertRomanToIntStr: originStr is empty");
            return "";
        }

        String regex = "[\u2160-\u216b\u2170-\u2179]";
        // The matcher keeps scanning the original string even after originStr is reassigned.
        // String.replace swaps every occurrence of a matched character, so a repeat is already
        // gone when it is found again: ⅡxⅡ becomes 2x2 on the first match, and the second replace
        // changes nothing.
        Matcher matcher = Pattern.compile(regex).matcher(originStr);
        while (matcher.find()) {
            String romanNumerals = matcher.group();
            int number = romanToInt(romanNumerals);
            // Matched characters outside the twelve listed entries get -1 from romanToInt and are
            // removed.
            if (number > 0) {
                originStr = originStr.replace(romanNumerals, String.valueOf(number));
            } else {
                originStr = originStr.replace(romanNumerals, "");
            }
        }

        return originStr;
    }

    public static void deleteRecursively(final File fileOrDir) {
        if (fileOrDir == null) {
            return;
        }
        // Children are deleted first because File.delete fails on a non-empty directory; each
        // delete result is only logged, not returned.
        if (fileOrDir.isDirectory()) {
            final File[] childFiles = fileOrDir.listFiles();
            for (final File child : childFiles) {
                deleteRecursively(child);
            }
        }
        final boolean deleteResult = fileOrDir.delete();
        LogUtils.d(TAG, "delete child dir= ",fileOrDir , ",ret = ", deleteResult);
    }

    public static SimpleDateFormat getDateFormat() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    }

    public static SimpleDateFormat getDateTimeFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    }

    // ########################################
    // - Time-related checkers
    // ########################################

    /**
     * 获取指定时间戳的当天的的结束时间戳
     * @param timeMillis 指定时间戳
     * @return 目标日期结束时间
     */
    public static long endOfDay(long timeMillis) {
        Calendar dayEnd = Calendar.getInstance();
        dayEnd.setTimeInMillis(timeMillis);
        // Hour, minute and second are set, but the millisecond field keeps the input value, so a
        // time with 250 ms gives 23:59:59.250 of the same local day.
        dayEnd.set(Calendar.HOUR_OF_DAY, 23);
        dayEnd.set(Calendar.MINUTE, 59);
        dayEnd.set(Calendar.SECOND, 59);
        return dayEnd.getTimeInMillis();
    }

    public static String truncateWithEllipsis(String str, int maxLen) {
        // Null, empty and short-enough strings come back unchanged; longer ones are cut to maxLen
        // characters plus three dots, e.g. abcdef with 3 gives abc...
        if (TextUtils.isEmpty(str) || str.length() <= maxLen) {
            return str;
        }

        return str.substring(0, maxLen) + "...";
    }

    /**
     * 获取往前 N 个小时前的时间
     *
     * @return "yyyy-MM-dd HH:mm:ss" 格式的时间
     */
    public static String getTimeHoursAgo(int n) {
        Date currentDateTime = LiveUtils.getCurrentDate();
        Calendar startCal = Calendar.getInstance();
        startCal.setTime(currentDateTime);
        // Subtracting hours through Calendar rolls over days and months, e.g. 01:00 minus 3 hours
        // gives 22:00 of the previous day; a negative n moves forward.
        startCal.add(Calendar.HOUR_OF_DAY, -n);
        return getDateTimeFormat().format(startCal.getTime());
    }

    /**
     * 获取从明天起往前 7 天的日期
     * @return 日期表，从前到后倒序
     */
    public static List<LivePlayDate> getRecentPlayDates() {
        Date currentDateTime = LiveUtils.getCurrentDate();

        Calendar startCal = Calendar.getInstance();
        startCal.setTime(currentDateTime);
        // Starting one day ahead gives seven entries, from tomorrow down to five days ago, each at
        // the current time of day.
        startCal.add(Calendar.DAY_OF_MONTH, 1);

        List<LivePlayDate> previousDays = new ArrayList<>();
        for (int day = 0; day < 7; day ++) {
            previousDays.add(new LivePlayDate(startCal.getTimeInMillis()));
            startCal.add(Calendar.DAY_OF_MONTH, -1);
        }

        return previousDays;
    }

    public static SimpleDateFormat getTimeFormat() {
        return new SimpleDateFormat("HH:mm", Locale.getDefault());
    }

    public static SimpleDateFormat getMonthDayFormat() {
        return new SimpleDateFormat("MM-dd", Locale.getDefault());
    }

    /**
     * 获取最近 8 天的日期
     */
    public static List<LivePlayDate> getLastEightDays() {
        Date currentDateTime = LiveUtils.getCurrentDate();
        Calendar startCal = Calendar.getInstance();
        startCal.setTime(currentDateTime);

        List<LivePlayDate> previousEightDays = new ArrayList<>();
        // Eight entries from today back to seven days ago, newest first, each keeping the current
        // time of day.
        for (int day = 0; day < 8; day ++) {
            previousEightDays.add(new LivePlayDate(startCal.getTimeInMillis()));
            startCal.add(Calendar.DAY_OF_MONTH, -1);
        }

        return previousEightDays;
    }

    public static PlaybackTask createPlaybackTask(List<LiveAINewsProgramModel> programmeList, int playIndex) {
        PlaybackTask playbackTask = new PlaybackTask(playIndex, toPlaybackDataList(programmeList));
        // The task always starts in windowed screen mode.
        playbackTask.setScreenMode(OprLiveScreenMode.WINDOWED);
        return playbackTask;
    }

    /**
     * Get current date based on the server time.
     *
     * @return the server-based current date, or the system date if no server time is known
     */
    public static Date getCurrentDate() {
        // Worked example: if updateServerTime stored 1,000,000 ms when elapsedRealtime was 5,000,
        // a call at elapsed 8,000 returns 1,003,000.
        long currentElapsedTime = SystemClock.elapsedRealtime();

        // If not get server time, use current system time.
        long baseTime = isServerTimeUnset()
            ? System.currentTimeMillis()
            : serverTimeBase + currentElapsedTime - elapsedTimeBase;

        Date currentTime = new Date(baseTime);

        // Request the server time again
        if (isServerTimeUnset()) {
            // While no server time is stored, each call clears the live repository state, so every
            // time read has this side effect until updateServerTime runs.
            LiveComponentProvider.createLiveRepository().clearState();
            LiveLog.infoLog(TAG, "Not get server time,update live time again");
        }

        return currentTime;
    }

    public static long getCurrentTimeMillis() {
        return getCurrentDate().getTime();
    }

    public static int measureTextWidth(String text, float textSize) {
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        // A fresh anti-aliased TextPaint with only the text size set, so the typeface is the
        // default and may differ from a view's paint; the width is truncated to an int.
        return (int) paint.measureText(text);
    }

    /**
     * 获取给定时间后一天的结束时间
     *
     * @return 后一天 23:59:59 的时间戳
     */
    public static long getEndOfTomorrow(long currentTime) {
        Calendar startCal = Calendar.getInstance();
        startCal.setTimeInMillis(currentTime);
        // One day is added before endOfDay, so the result is 23:59:59 of the next local day,
        // keeping the input's milliseconds.
        startCal.add(Calendar.DAY_OF_MONTH, 1);
        return endOfDay(startCal.getTime().getTime());
    }
}
