/*
 * Returns the index of the short-long tab in a tab list, or -1, for two back-navigation checks
 * that act as exit retention. Both checks need A/B value 1, dynamic exit-path switch "1", the
 * targeted-population flag and an unbrowsed short-long page. They then consult isInLimitTimes for
 * per-process, per-day, total and play-time caps. Those caps only tighten as recordExitPathShow
 * advances the counters.
 */
package com.norlelor.video.lib.share.shortlong;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.framework.core.pingback.PingBackUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.TabModel;
import com.norlelor.video.lib.share.msgdata.ProcessDaoHelper;
import com.norlelor.video.lib.share.pingback.PingBackParams;
import com.norlelor.video.storage.PreferencesFactory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ShortLongManager {    // 短长双切

    /**
     * The holder class defers creating the singleton until getInstance first touches it, and class
     * initialization makes that happen once.
     */
    private static class SingletonHolder {
        private static ShortLongManager INSTANCE = new ShortLongManager();
    }

    public static ShortLongManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private ShortLongManager() {
    }



    /**
     * Requests one search-back check; getSearchBackValidPosition clears it on use.
     */
    public boolean pendingSearchBackCheck = false;
    public boolean isSLPageBrowseAlready = false;
    public boolean isExitPathPageBrowseAlready = false;
    public boolean isTabBrowseDone = false;
    public boolean isBackHandled = false;
    public boolean isTargetedPopulation = false;    // 退出挽留投放人群标志位
    /**
     * Counts shows in this process only. recordExitPathShow increments it, and it is not persisted
     * here, so it restarts at 0.
     */
    public int startupShowTimes = 0;



    /**
     * Formats today's date as yyyyMMdd in the default time zone, which is the key part of the
     * daily record.
     */
    private String getTodayDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        return sdf.format(new Date());
    }

    /**
     * Both counters live in the preferences store named exit_path_sp, which is reached by name
     * without the context.
     */
    private SharedPreferences getExitPathPrefs(Context context) {
        return PreferencesFactory.getPreferences("exit_path_sp");
    }

    /**
     * Passes only when all four limits pass. Each threshold defaults to 0, which fails its check,
     * so a missing or unparsable config blocks retention.
     */
    private boolean isInLimitTimes(Context context) {
        String exitPathFre = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getExitPathFre();

        // 从动态接口获取退出挽留投放次数限制
        int startupTimesThreshold = 0;
        int todayTimesThreshold = 0;
        int totalTimesThreshold = 0;
        int playTimeThreshold = 0;
        // Keys a, b, c and d give the per-process, per-day and total show caps and the play-time
        // cap.
        if (!TextUtils.isEmpty(exitPathFre)) {
            try {
                JSONObject config = (JSONObject) JSON.parse(exitPathFre);
                if (config != null) {
                    startupTimesThreshold = config.getIntValue("a");
                    todayTimesThreshold = config.getIntValue("b");
                    totalTimesThreshold = config.getIntValue("c");
                    playTimeThreshold = config.getIntValue("d");
                }
            } catch (Exception e) {
                LogUtils.e("ShortLongManager", "parse exitPathFre exception");
            }
        }

        // 当次生效限制
        boolean startupValid = startupShowTimes >= 0 && startupShowTimes < startupTimesThreshold;

        // 当天生效限制
        boolean todayValid = false;
        String exitPathFreToday = getExitPathPrefs(context).getString("exit_path_fre_today", "");
        try {
            String[] elements = exitPathFreToday.split(";");
            // Example: with b at 3, today's record with count 2 passes and count 3 fails, and an
            // unparsable count for today fails. An empty record or one from another day passes
            // whenever b is above 0.
            if (elements.length == 2 && getTodayDate().equals(elements[0])) {
                int todayShowTimes = StringUtils.parse(elements[1], -1);
                if (todayShowTimes >= 0 && todayShowTimes < todayTimesThreshold) {
                    todayValid = true;
                }
            } else {    // 不是今天的缓存
                if (todayTimesThreshold > 0) {
                    todayValid = true;
                }
            }
        } catch (Exception e) {
            if (todayTimesThreshold > 0) {
                todayValid = true;
            }
            LogUtils.e("ShortLongManager", "parse exitPathFreRecord exception");
        }

        // 全局累计生效限制
        int exitPathFreTotal = getExitPathPrefs(context).getInt("exit_path_fre_total", 0);
        boolean totalValid = exitPathFreTotal >= 0 && exitPathFreTotal < totalTimesThreshold;

        // 当天累计影音时长限制
        long playTime = GetInterfaceTools.getPlayerProvider().getSingleDayPlayTimeRecorder().getPlayTime();
        boolean playTimeValid = playTimeThreshold > 0 && playTime < playTimeThreshold * 1000;

        LogUtils.i("ShortLongManager", "isInLimitTimes, exitPathFre=", exitPathFre, ", startupShowTimes=", startupShowTimes, ", exitPathFreToday=", exitPathFreToday, ", exitPathFreTotal=", exitPathFreTotal, ", playTime=", playTime);
        return startupValid && todayValid && totalValid && playTimeValid;
    }

    /**
     * One-shot: the pending flag is cleared on entry whether or not the jump is allowed, so later
     * calls return -1 until it is set again. Returns the first short-long tab index, or -1 when a
     * condition fails or there is no such tab.
     */
    public int getSearchBackValidPosition(Context context, List<TabModel> dataList) {
        if (pendingSearchBackCheck) {
            pendingSearchBackCheck = false;
            int abTest = ProcessDaoHelper.getInstance().getShortLongABTest(context, 0);
            String exitPathSwitch = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getExitPathSwitch();
            LogUtils.i("ShortLongManager", "getSearchBackValidPosition, abTest=", abTest, ", exitPathSwitch=", exitPathSwitch, ", isTargetedPopulation=", isTargetedPopulation, ", isSLPageBrowseAlready=", isSLPageBrowseAlready);
            // isInLimitTimes comes last, so its preference reads and config parse run only when
            // the cheaper checks pass.
            if (abTest == 1 && "1".equals(exitPathSwitch) && isTargetedPopulation && !isSLPageBrowseAlready && isInLimitTimes(context)) {
                for (int i = 0; i < dataList.size(); i++) {
                    TabModel info = dataList.get(i);
                    if (info.isShortLongTab()) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Unlike the search variant, this check is not consumed and needs the exit-path page already
     * browsed. currentTopTab must be non-null because it is read for logging before any check.
     */
    public int getTabBackValidPosition(Context context, List<TabModel> dataList, TabModel currentTopTab) {
        int abTest = ProcessDaoHelper.getInstance().getShortLongABTest(context, 0);
        String exitPathSwitch = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getExitPathSwitch();
        LogUtils.i("ShortLongManager", "getTabBackValidPosition, abTest=", abTest, ", exitPathSwitch=", exitPathSwitch, ", isTargetedPopulation=", isTargetedPopulation, ", isExitPathPageBrowseAlready=", isExitPathPageBrowseAlready, ", isSLPageBrowseAlready=", isSLPageBrowseAlready, ", isMyTab=", currentTopTab.isMyTab(), ", isShortLongTab=", currentTopTab.isShortLongTab());
        // The jump is refused while the top tab is the my tab or already the short-long tab.
        if (abTest == 1 && "1".equals(exitPathSwitch) && isTargetedPopulation &&
            isExitPathPageBrowseAlready && !isSLPageBrowseAlready &&
            !currentTopTab.isMyTab() && !currentTopTab.isShortLongTab() && isInLimitTimes(context)) {    // 当前顶tab特殊情况不能包含
            for (int i = 0; i < dataList.size(); i++) {
                TabModel info = dataList.get(i);
                if (info.isShortLongTab()) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * startTime must come from SystemClock.elapsedRealtime. Stays under 500 ms send nothing;
     * longer stays send the length in ms as tm.
     */
    public void sendRetentionTipsPingback(long startTime) {
        long timeCost = SystemClock.elapsedRealtime() - startTime;
        if (timeCost < 500) {
            return;
        }

        PingBack.getInstance().postQYPingbackToMirror(new PingBackParams()
                .add("t", "30")
                .add("rpage", "retentiontips")
                .add("tm", String.valueOf(timeCost))    // 停留时长
                .add("ce", PingBackUtils.createEventId())
                .build());
    }

    /**
     * Advances all three counters. Example: a stored record for today with count 2 becomes count
     * 3, while an empty record, one from another day or one whose count does not parse restarts at
     * today;1.
     */
    public void recordExitPathShow(Context context) {
        startupShowTimes++;
        String today = getTodayDate();
        int todayShowTimes = 1;
        String exitPathFreToday = getExitPathPrefs(context).getString("exit_path_fre_today", "");
        String newRecord = today + ";" + todayShowTimes;
        try {
            String[] elements = exitPathFreToday.split(";");
            if (elements.length == 2 && today.equals(elements[0])) {
                todayShowTimes = StringUtils.parse(elements[1], -1);
                if (todayShowTimes < 0) {
                    todayShowTimes = 1;
                } else {
                    todayShowTimes++;
                }
                newRecord = today + ";" + todayShowTimes;
            }
        } catch (Exception e) {
            LogUtils.e("ShortLongManager", "parse exitPathFreRecord exception");
        } finally {
            // Written in finally, so the daily record is stored even if parsing threw.
            getExitPathPrefs(context).edit().putString("exit_path_fre_today", newRecord).apply();
        }

        int exitPathFreTotal = getExitPathPrefs(context).getInt("exit_path_fre_total", 0);
        // A negative stored total restarts at 1; otherwise it grows by one.
        if (exitPathFreTotal < 0) {
            exitPathFreTotal = 1;
        } else {
            exitPathFreTotal++;
        }
        getExitPathPrefs(context).edit().putInt("exit_path_fre_total", exitPathFreTotal).apply();
    }
}
