/*
 * Turns the player's preview-disable flag on or off according to whether highlights are enabled
 * for the video now ready or about to play. It is driven from three places: the history-ready
 * hook, the next-video-ready event and the player-started event. In each case it asks
 * HighlightSwitchDataModel for a decision and passes it to the player manager. The history hook
 * also starts HighlightDataModel's highlight request and takes the video off the custom disable
 * list. When a highlight video starts, it sends a history record for the feature episode behind
 * it. release() sets the flag back to false and clears HighlightDataModel's stored state.
 */
package com.norlelor.video.app.player.highlight;

import com.norlelor.sdk.player.Parameter;
import com.norlelor.video.app.player.common.HistoryRecorderInfo;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.PlayerStatus;
import com.norlelor.video.lib.share.sdk.player.VideoSource;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.share.player.framework.EventReceiver;
import com.norlelor.video.share.player.framework.OverlayContext;
import com.norlelor.video.share.player.framework.PlayerHooks;
import com.norlelor.video.share.player.framework.event.OnNextVideoReadyEvent;
import com.norlelor.video.share.player.framework.event.OnPlayerStateEvent;

public class HighlightController {
    /**
     * The identity hash in the tag tells apart the logs of several controller instances.
     */
    private final String TAG = "HighlightController@" + Integer.toHexString(this.hashCode());

    private final OverlayContext overlayContext;

    /**
     * Field initializers run before this body, so both receiver fields are already set when they
     * are registered here.
     */
    public HighlightController(OverlayContext context) {
        overlayContext = context;
        overlayContext.addPlayerHooks(new HistoryHooks());
        overlayContext.registerReceiver(OnNextVideoReadyEvent.class, nextVideoReadyReceiver);
        overlayContext.registerReceiver(OnPlayerStateEvent.class, playerStateReceiver);
    }

    private class HistoryHooks extends PlayerHooks {
        @Override
        public void afterHistoryReady(IVideo video) {
            super.afterHistoryReady(video);
            // Highlight videos are skipped, so only feature videos decide the flag and trigger a
            // highlight request.
            if (video.getVideoSource() != VideoSource.HIGHLIGHT) {
                HighlightSwitchDataModel dataModel = overlayContext.getDataModel(HighlightSwitchDataModel.class);
                boolean enable = dataModel.isHighlightEnable(video);
                LogUtils.i(TAG, "afterHistoryReady() enable:", enable);
                applyPreviewDisabled(enable);
                overlayContext.getDataModel(HighlightDataModel.class).afterHistoryReady(video);
                // Removal happens after the enable check, so a video on the disable list is
                // reported as disabled this time and is evaluated normally on later checks.
                dataModel.removeFromDisableList(video);
            }
        }
    }

    private final EventReceiver<OnNextVideoReadyEvent> nextVideoReadyReceiver = new EventReceiver<OnNextVideoReadyEvent>() {
        @Override
        public void onReceive(OnNextVideoReadyEvent event) {
            PlayerStatus status = overlayContext.getPlayerManager().getStatus();
            LogUtils.d(TAG, "onReceive() OnNextVideoReadyEvent PlayerStatus:", status, "; next:", event.getVideo());
            // The flag is updated only while the player is actually playing and the next video is
            // a feature, not a highlight.
            if (event.getVideo() != null && event.getVideo().getVideoSource() != VideoSource.HIGHLIGHT && status == PlayerStatus.PLAYING) {
                boolean enable = overlayContext.getDataModel(HighlightSwitchDataModel.class).isHighlightEnable(event.getVideo());
                LogUtils.i(TAG, "onReceive() OnNextVideoReadyEvent enable:", enable);
                applyPreviewDisabled(enable);
            }
        }
    };

    private final EventReceiver<OnPlayerStateEvent> playerStateReceiver = new EventReceiver<OnPlayerStateEvent>() {
        @Override
        public void onReceive(OnPlayerStateEvent event) {
            LogUtils.d(TAG, "onReceive() OnPlayerStateEvent ", event);
            switch (event.getState()) {
                case ON_STARTED:
                    // This assumes the started event always carries a non-null video.
                    if (event.getVideo().getVideoSource() == VideoSource.HIGHLIGHT) {
                        // record history for the feature episode behind the highlight
                        HistoryRecorderInfo historyInfo = new HistoryRecorderInfo(event.getVideo().getFeatureEpisodeVideoData(),
                                1);
                        overlayContext.notifyPlayerEvent(15, historyInfo);
                    }
                    // After any start, the flag is set from the upcoming video, so the setting for
                    // the current video is replaced by the one for what plays next.
                    IVideo next = overlayContext.getVideoProvider().getNext();
                    if (next != null) {
                        boolean enable = overlayContext.getDataModel(HighlightSwitchDataModel.class).isHighlightEnable(next);
                        LogUtils.i(TAG, "onReceive() OnPlayerStateEvent next enable:", enable);
                        applyPreviewDisabled(enable);
                    }
                    break;
            }
        }
    };

    /**
     * The flag is set to the enable value itself, so enabled highlights mean previews are
     * disabled. A new Parameter is built and sent with operation 80 on every call.
     */
    private void applyPreviewDisabled(boolean enable) {
        LogUtils.d(TAG, "invokeParam enable:", enable);
        Parameter parameter = Parameter.createInstance();
        parameter.setBoolean("b_disable_play_preview", enable);
        overlayContext.getPlayerManager().invokeOperation(80, parameter);
    }

    /**
     * Resetting the flag to false first keeps previews from staying disabled after this controller
     * is released.
     */
    public void release() {
        LogUtils.d(TAG, "release()");
        applyPreviewDisabled(false);
        overlayContext.getDataModel(HighlightDataModel.class).release();
    }
}
