/*
 * Sets the TVs2 pingback value for VOD playback from two sources. A player notification with code
 * 5 carries a ts2 string that is applied directly. A prepare need-info event for a video that
 * differs from the source video and comes from single-video recommendation sets a fixed playlist
 * value. The detailPlaylistS2 flag links the two: after a notified ts2 containing detail_card, the
 * next such prepare keeps that value instead of overwriting it, and clears the flag. Both
 * receivers are registered in the constructor.
 */
package com.norlelor.video.app.player.common;

import com.norlelor.sdk.player.IMedia;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.sdk.player.VideoSource;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.share.player.framework.EventReceiver;
import com.norlelor.video.share.player.framework.OnPlayerNotifyEventListener;
import com.norlelor.video.share.player.framework.OverlayContext;
import com.norlelor.video.share.player.framework.event.OnPlayerNeedInfoEvent;

/**
 * @ClassName VodPingbackController
 * @Description: 点播播放器pingback处理控制类
 */
public class VodPingbackController {

    private final String logTag = "VodPingbackController@" + Integer.toHexString(this.hashCode());
    private final OverlayContext overlayContext;
    /**
     * True while the last notified ts2 contained detail_card and no recommended-video prepare has
     * used it yet.
     */
    private boolean detailPlaylistS2 = false;

    public VodPingbackController(OverlayContext overlayContext) {
        this.overlayContext = overlayContext;
        // Field initializers run before this body, so needInfoReceiver and notifyListener are
        // already set even though they are declared below.
        overlayContext.registerReceiver(OnPlayerNeedInfoEvent.class, this.needInfoReceiver);
        this.overlayContext.registerOnNotifyPlayerListener(this.notifyListener);
    }

    private final EventReceiver<OnPlayerNeedInfoEvent> needInfoReceiver = new EventReceiver<OnPlayerNeedInfoEvent>() {

        @Override
        public void onReceive(OnPlayerNeedInfoEvent event) {
            // Only the prepare and play-next states are handled; other states are ignored.
            switch (event.getState()) {
                case ON_PREPARE_NEEDINFO:
                    onPreparingNeedInfo(event.getVideo());
                    break;

                case ON_PLAYNEXT_NEEDINFO:
                    onPlayNextNeedInfo(event.getVideo());
                    break;
            }
        }
    };

    /**
     * 设置TVs2，值中含有detail_card时记录为详情卡片来源
     */
    private void applyTvs(String ts2) {
        // The value is passed on even when it is null or empty; the flag then becomes false.
        overlayContext.getPingbackManager().setTVs2(ts2);

        // The flag is only ever set here. A later ts2 without detail_card clears it.
        detailPlaylistS2 = !StringUtils.isEmpty(ts2) && ts2.contains("detail_card");
    }


    private final OnPlayerNotifyEventListener notifyListener = new OnPlayerNotifyEventListener() {

        @Override
        public void onPlayerNotifyEvent(int eventInfo, Object extInfo) {
            LogUtils.d(logTag, "OnNotifyPlayerListener: ", eventInfo, "; value =", extInfo);
            String value = null;

            switch (eventInfo) {
                // Only notification code 5 is handled, and for it extInfo must be a String or null
                // for the cast.
                case 5:
                    // 用通知带回的值更新ts2
                    value = (String) extInfo;

                    applyTvs(value);
                    break;
            }
        }
    };

    //根據onNeedInfo事件更新TVS2
    public void onPreparingNeedInfo(IMedia media) {
        LogUtils.d(logTag, "onPreparingNeedInfo isDetailPlaylistS2:", detailPlaylistS2, "; iMedia：", media);
        if (media instanceof IVideo) {
            IVideo src = overlayContext.getVideoProvider().getSourceVideo();
            IVideo dst = (IVideo) media;

            //当前视频不是原始视频且来自单片推荐时，认为是播放列表中的视频。
            if (!src.equalVideo(dst) && dst.getVideoSource() == VideoSource.SIGNLE_RECOMMEND) {
                // The detail-card value survives one such prepare: that prepare clears the flag,
                // and later ones set the playlist value.
                if (!detailPlaylistS2) {
                    overlayContext.getPingbackManager().setTVs2("player_biCard_播放列表");
                } else {
                    detailPlaylistS2 = false;
                }
            }
        }
    }

    /**
     * Only logs; play-next does not change TVs2.
     */
    public void onPlayNextNeedInfo(IMedia media) {
        LogUtils.i(logTag, "onPlayNextNeedInfo");
    }
}
