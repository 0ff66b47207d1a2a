package com.norlelor.video.share.player.framework;

import android.support.annotation.NonNull;

import com.norlelor.sdk.player.ILevelBitStream;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.share.player.module.aiwatch.OnAIProgramChangeListener;

import java.util.List;
import java.util.Map;

/**
 * Pingback管理接口
 */

public interface IPingbackManager {

    /**
     * 视频切换原因
     */
    public interface ISwitchVideoReason {
        /**
         * These codes are sent as the switch reason through setSwitchVideoReason. Keep them
         * exactly as they are, because the receiving side matches them as strings.
         */
        String SWITCHED_FROM_VIP_TO_HIGHLIGHT = "56_1_3";
        String SWITCHED_FROM_VIP_TO_FORECAST = "56_1_2";
        String SWITCHED_FROM_HIGHLIGHT_TO_FEATURE = "56_1_1";
        /**
         * The empty string clears the switch reason, so a later play report carries no reason.
         */
        String SWITCHED_NONE = ""; // 重置
    }

    /**
     * get common data play pingback parameters
     * @param key e.g bid
     * @return null or value
     */
    String getCommonPlayParams(String key);

    /**
     * replace PlayParams
     * @param params Map<String, String> paramsMap
     */
    void setBIExt1PingbckList(Map<String, String> params);

    /**
     * append PlayParams
     * @param params Map<String, String> paramsMap
     */
    void appendBIExt1PingbckList(Map<String, String> params);

    /**
     * 设置下次VV为强制自动播放下一部
     */
    void setNextVVForceAutoPlayNext();

    /**
     * send video stream info
     * @param streams bitstreams
     */
    void sendVideoStreamInfo(List<ILevelBitStream> streams);

    /**
     * send player page show pingback
     */
    void sendPlayerPageShowPingback();

    /**
     * send player page stay pingback
     */
    void sendPlayerPageStayPingback();

    /**
     * merge BI recom params ext1
     */
    void mergeBIRecomParamsExt1(@NonNull String params);

    /**
     * restore original BI recom params ext1
     */
    void restoreOriginalBIRecomParamsExt1();

    /**
     * set player required params for play pingback
     * @param key Map key
     * @param value Map value
     */
    void setPlayerRequiredParams(@NonNull String key, String value);

    /**
     * set Tvs2 code
     *
     * @param tvs2 源头tvs2
     */
    void setTVs2(@NonNull String tvs2);

    /**
     * AI陪看翻页埋点
     * @param type 翻页类型
     */
    void notifyAIWatchProgramChange(OnAIProgramChangeListener.Type type);

    /**
     * 修正启动视频的pingback参数
     */
    void fixStartupVideoPingbackParams(IVideo video);

    /**
     * 获取播放器当前event_id
     * @return player event id
     */
    String getPlayerEventId();

    /**
     * 设置视频切换原因
     * @param reason reason {@link ISwitchVideoReason}
     */
    void setSwitchVideoReason(String reason);
}
