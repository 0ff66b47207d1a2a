/*
 * Persists live-channel settings through AppPreference and keeps an in-memory list of recently
 * saved channels. Values live in three preference files: region_check for the region results,
 * live_ai_news for the guide counter, and live_history for the last channel. Saving a channel also
 * pushes it into a two-slot queue, so getLastChannelModel returns the older of the two most recent
 * saves in this process. That queue is not persisted and is empty after a restart.
 */
package com.norlelor.video.app.opr.live.util;

import android.content.Context;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;
import com.norlelor.video.lib.share.system.preference.AppPreference;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * EPG 直播功能数据存储。
 *
 */
public class LiveUtilsPreference {

    /**
     * Capacity two: the queue holds at most the previous and the current channel, and
     * addToRecentQueue evicts the head before adding when it is full.
     */
    private static BlockingQueue<LiveChannelModel> liveChannelQueue = new ArrayBlockingQueue<>(2);

    /**
     * Get the oldest channel in the recent channel queue of this session.
     *
     * @return channel model at the head of the queue
     */
    public static LiveChannelModel getLastChannelModel() {
        // peek leaves the queue unchanged and returns null when nothing has been saved yet. After
        // saving A, B and C the queue holds B and C, so B is returned; after a single save that
        // channel is returned.
        return liveChannelQueue.peek();
    }

    /**
     * 读取 地区检测结果 存储值
     *
     * @param context context
     * @return preference save value
     */
    public static int getIpCheckResult(Context context) {
        AppPreference pref = new AppPreference(context, "region_check");
        // Defaults to 1 when no result has been saved.
        int ipCheckResult = pref.getInt("ip_check_result", 1);

        LogUtils.d("Live/LiveUtilsPreference", "ipCheckResult =", ipCheckResult);
        return ipCheckResult;
    }

    /**
     * 获取保存的AI Channel Switch guide show times
     *
     * @param context context
     * @return show times
     */
    public static int getChannelSwitchGuideShowTimes(Context context) {
        AppPreference appLifeCyclePreference = new AppPreference(context, "live_ai_news");
        // Defaults to 9 when the counter has never been saved.
        int showTimes = appLifeCyclePreference.getInt("channel_switch_guide_show_times", 9);

        LogUtils.d("Live/LiveUtilsPreference", "updateTime =", showTimes);
        return showTimes;
    }

    /**
     * 读取 地区检测结果 存储值
     *
     * @param context context
     * @return preference save value
     */
    public static boolean isInsideRegion(Context context) {
        AppPreference pref = new AppPreference(context, "region_check");
        // Defaults to true before any region check has been stored.
        boolean isInsideRegion = pref.getBoolean("is_inside_region", true);

        LogUtils.d("Live/LiveUtilsPreference", "isInsideRegion =", isInsideRegion);
        return isInsideRegion;
    }

    /**
     * 从历史中读取 LiveChannelModel
     */
    public static LiveChannelModel readChannelModelFromHistory(Context context) {
        AppPreference channelPreference = new AppPreference(context, "live_history");

        // A new model is always returned, never null; with no history it carries an empty id,
        // name, number and charge type, false flags and type 0.
        LiveChannelModel channelModel = new LiveChannelModel();
        channelModel.setId(channelPreference.get("live_channel_id", ""));
        channelModel.setName(channelPreference.get("live_channel_name", ""));
        channelModel.setNumber(channelPreference.get("live_channel_no", ""));
        channelModel.setCanPlayBack(channelPreference.getBoolean("live_channel_can_playback", false));
        channelModel.setHasDelay(channelPreference.getBoolean("live_channel_has_delay", false));
        channelModel.setChannelType(channelPreference.getInt("live_channel_type", 0));
        channelModel.setChargeType(channelPreference.get("live_channel_charge_type", ""));

        LogUtils.d("Live/LiveUtilsPreference", "readChannelModelToHistory: LiveChannelModel=", channelModel);
        return channelModel;
    }

    /**
     * 保存历史 LiveChannelModel
     */
    public static void saveChannelModelToHistory(Context context, LiveChannelModel channelModel) {
        if (channelModel == null) {
            return;
        }

        addToRecentQueue(channelModel);         // Update in-memory recently played channel queue

        AppPreference channelPreference = new AppPreference(context, "live_history");
        channelPreference.save("live_channel_id", channelModel.getId());
        channelPreference.save("live_channel_name", channelModel.getName());
        channelPreference.save("live_channel_no", channelModel.getNumber());
        // The playback and delay flags are resolved to booleans before saving, so a -1 code is
        // decided by the live data provider at save time and read back as a plain boolean.
        channelPreference.save("live_channel_can_playback", LiveChannelModelUtils.isPlayBackEnabled(channelModel));
        channelPreference.save("live_channel_has_delay", LiveChannelModelUtils.isDelayEnabled(channelModel));
        channelPreference.save("live_channel_type", channelModel.getChannelType());
        channelPreference.save("live_channel_charge_type", channelModel.getChargeType());

        LogUtils.d("Live/LiveUtilsPreference", "saveChannelModelToHistory: LiveChannelModel=", channelModel);
    }

    /**
     * 保存 地区检测结果 到 存储
     *
     * @param context     context
     * @param ipCheckResult result
     */
    public static void saveIpCheckResult(Context context, int ipCheckResult) {
        AppPreference pref = new AppPreference(context, "region_check");
        pref.save("ip_check_result", ipCheckResult);
    }

    /**
     * 保存 地区检测结果 到 存储
     *
     * @param context     context
     * @param isInsideRegion result
     */
    public static void saveInsideRegion(Context context, boolean isInsideRegion) {
        AppPreference pref = new AppPreference(context, "region_check");
        pref.save("is_inside_region", isInsideRegion);
    }

    /**
     * 保存AI Channel Switch guide
     *
     * @param context        context
     * @param num times num
     */
    public static void saveChannelSwitchGuideShowTimes(Context context, int num) {
        AppPreference appLifeCyclePreference = new AppPreference(context, "live_ai_news");
        appLifeCyclePreference.save("channel_switch_guide_show_times", num);
    }

    /**
     * 将频道加入最近频道队列尾部。如果队列已满则先移除队首频道。
     *
     * @param channel 新频道
     */
    private static void addToRecentQueue(LiveChannelModel channel) {
        if (channel == null) {
            return;
        }

        // ArrayBlockingQueue.add throws when the queue is full, so the head is removed first; with
        // capacity two this keeps the two most recent channels.
        if (liveChannelQueue.remainingCapacity() <= 0) {
            liveChannelQueue.remove();
        }
        liveChannelQueue.add(channel);
    }
}
