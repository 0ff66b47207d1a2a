/*
 * Turns a channel's playback and delay flags into booleans. Each flag has three known codes: yes,
 * no, and -1, which hands the decision to the live data provider from LiveComponentProvider; any
 * other value is logged as invalid and treated as false.
 */
package com.norlelor.video.app.opr.live.util;

import android.text.TextUtils;

import com.norlelor.video.app.opr.live.player.LiveComponentProvider;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;

public class LiveChannelModelUtils {
    /**
     * 判断频道是否支持回放。
     *
     * @param channelModel 目标频道
     * @return 支持回放 true，不支持回放 false
     */
    public static boolean isPlayBackEnabled(LiveChannelModel channelModel) {
        String canReplay = channelModel.getIsCanPlayBack();

        // TextUtils.equals accepts null, so a missing flag falls through to the invalid branch and
        // yields false instead of throwing.
        if (TextUtils.equals("1", canReplay)) {     // 频道支持回放
            return true;

        } else if (TextUtils.equals("-1", canReplay)) {     // 交由直播数据管理器判断频道是否支持回放
            return LiveComponentProvider.getLiveDataProvider().isPlaybackAllowed(channelModel);

        } else if (TextUtils.equals("0", canReplay)) {
            return false;

        } else {     // Invalid data
            LogUtils.e("LiveChannelModelUtils", "isCanPlayBack: Invalid data. isCanReplay=", canReplay);
            return false;
        }
    }

    /**
     * 判断频道是否存在延时功能。
     *
     * @param channelModel 目标频道
     * @return 支持延时 true，不支持延时 false
     */
    public static boolean isDelayEnabled(LiveChannelModel channelModel) {
        int hasDelay = channelModel.getHasDelay();

        //  - -1: 交由直播数据管理器判断频道是否支持延时
        //  -  0: 不支持延时，直接返回 false
        //  -  1: 支持延时，直接返回 true
        if (hasDelay == -1) {
            // Both -1 cases call the provider's isPlaybackAllowed with the same channel.
            return LiveComponentProvider.getLiveDataProvider().isPlaybackAllowed(channelModel);

        } else if (hasDelay == 0) {
            return false;

        } else if (hasDelay == 1) {
            return true;

        } else {
            LogUtils.e("LiveChannelModelUtils", "isHasDelay: Invalid data. isHasDelay=", hasDelay);
            return false;
        }
    }
}
