package com.norlelor.video.app.player.common;

import com.norlelor.video.app.player.prefs.PlayerSettingConfig;
import com.norlelor.video.share.player.framework.DataModel;
import com.norlelor.video.share.player.framework.EventReceiver;
import com.norlelor.video.share.player.framework.OverlayContext;
import com.norlelor.video.share.player.framework.event.OnAdaptiveLevelBitStreamSwitchEvent;
import com.norlelor.video.share.player.framework.event.OnAdaptiveStreamSupportedEvent;
import com.norlelor.video.share.player.framework.event.OnLevelBitStreamChangingEvent;

/**
 * The adaptive bit-stream (ABS) state of this player: whether the video supports it (the player's
 * supported event), whether the user turned it on (the play setting), and whether the switch under
 * way is the player's own adaptive one (from its switch event until the next requested change).
 */
public class AdaptiveStreamDataModel implements DataModel {
    private boolean supported;
    private boolean absChanging;

    public AdaptiveStreamDataModel(OverlayContext overlayContext) {
        overlayContext.registerReceiver(OnAdaptiveStreamSupportedEvent.class, new EventReceiver<OnAdaptiveStreamSupportedEvent>() {
            @Override
            public void onReceive(OnAdaptiveStreamSupportedEvent event) {
                supported = event.isSupport();
            }
        });
        overlayContext.registerReceiver(OnAdaptiveLevelBitStreamSwitchEvent.class, new EventReceiver<OnAdaptiveLevelBitStreamSwitchEvent>() {
            @Override
            public void onReceive(OnAdaptiveLevelBitStreamSwitchEvent event) {
                absChanging = true;
            }
        });
        overlayContext.registerReceiver(OnLevelBitStreamChangingEvent.class, new EventReceiver<OnLevelBitStreamChangingEvent>() {
            @Override
            public void onReceive(OnLevelBitStreamChangingEvent event) {
                absChanging = false;
            }
        });
    }

    public boolean isSupported() {
        return supported;
    }

    public boolean isOpened() {
        return PlayerSettingConfig.isAdaptiveStreamOn();
    }

    public boolean isAbsChanging() {
        return absChanging;
    }

    @Override
    public void onDestroy() {
        absChanging = false;
    }
}
