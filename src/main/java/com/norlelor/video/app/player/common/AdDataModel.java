package com.norlelor.video.app.player.common;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.share.player.framework.DataModel;
import com.norlelor.video.share.player.framework.EventReceiver;
import com.norlelor.video.share.player.framework.OverlayContext;
import com.norlelor.video.share.player.framework.event.OnPlayerStateEvent;

/**
 * The ad that plays in one player now, from the player's ad start/end events (VodPresenter adds
 * it; OverlayUtils reads it for the overlays and seek bars).
 */
public class AdDataModel implements DataModel {
    private static final String TAG = "Player/AdDataModel";
    /** Ad type 10: the brief ad (the types the ad views report in getShownAdType). */
    private static final int AD_TYPE_BRIEF = 10;
    /** Ad type 1001: the original paster in the middle of the video. */
    private static final int AD_TYPE_MIDDLE_ORIGIN_PASTER = 1001;
    /** The bubble ad shown over the playing video; no file gives its type, a value of its own. */
    private static final int AD_TYPE_QI_BUBBLE = 1002;
    private static final int NO_AD = -1;

    private final OverlayContext overlayContext;
    private int playingAdType = NO_AD;

    private final EventReceiver<OnPlayerStateEvent> stateReceiver = new EventReceiver<OnPlayerStateEvent>() {
        @Override
        public void onReceive(OnPlayerStateEvent event) {
            switch (event.getState()) {
                case ON_AD_STARTED:
                    playingAdType = event.getAdType();
                    LogUtils.d(TAG, "ad started type=", playingAdType);
                    break;
                case ON_AD_END:
                    if (event.getAdType() == playingAdType) {
                        playingAdType = NO_AD;
                    }
                    break;
                case ON_STOPPED:
                case ON_ERROR:
                case ON_COMPLETED:
                    playingAdType = NO_AD;
                    break;
                default:
                    break;
            }
        }
    };

    public AdDataModel(OverlayContext overlayContext) {
        this.overlayContext = overlayContext;
        overlayContext.registerReceiver(OnPlayerStateEvent.class, stateReceiver);
    }

    public boolean isBrief() {
        return playingAdType == AD_TYPE_BRIEF;
    }

    public boolean isMiddleOriginPasterPlaying() {
        return playingAdType == AD_TYPE_MIDDLE_ORIGIN_PASTER;
    }

    public boolean isQiBubbleAdPlaying() {
        return playingAdType == AD_TYPE_QI_BUBBLE;
    }

    @Override
    public void onDestroy() {
        overlayContext.unregisterReceiver(OnPlayerStateEvent.class, stateReceiver);
        playingAdType = NO_AD;
    }
}
