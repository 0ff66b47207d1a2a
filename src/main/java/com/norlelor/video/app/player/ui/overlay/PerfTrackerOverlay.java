/*
 * Feeds the performance tracker with player details for debug display. The bit-stream list,
 * selection, change and preview receivers all end in updateVideoStream2, which hands the stream
 * and tvId to the tracker, shows it and refreshes the settings activity; each of them also records
 * the player mode. Ad start and end toggle the tracker's ad display, stop and completion hide it,
 * and two player-info codes store string extras. The constructor initialises the tracker with the
 * activity context before it registers any receiver, and release hides and then releases the
 * tracker.
 */
package com.norlelor.video.app.player.ui.overlay;

import com.norlelor.sdk.player.ILevelBitStream;
import com.norlelor.video.app.player.PlayerAdapterSettingActivity;
import com.norlelor.video.app.player.perftracker.PerfTracker;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.share.player.framework.EventReceiver;
import com.norlelor.video.share.player.framework.OverlayContext;
import com.norlelor.video.share.player.framework.event.OnLevelBitStreamChangedEvent;
import com.norlelor.video.share.player.framework.event.OnLevelBitStreamListUpdatedEvent;
import com.norlelor.video.share.player.framework.event.OnLevelBitStreamSelectedEvent;
import com.norlelor.video.share.player.framework.event.OnPlayerInfoEvent;
import com.norlelor.video.share.player.framework.event.OnPlayerStateEvent;
import com.norlelor.video.share.player.framework.event.OnPreviewInfoEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PerfTrackerOverlay {
    private final OverlayContext overlayContext;
    /**
     * Final and set once from PerfTracker.getInstance(); the constructor calls init on it without
     * a null check, while later uses check it for null.
     */
    private final PerfTracker perfTracker;

    private class LevelBitStreamListUpdatedListener implements EventReceiver<OnLevelBitStreamListUpdatedEvent> {
        private LevelBitStreamListUpdatedListener() {
        }

        public void onReceive(OnLevelBitStreamListUpdatedEvent event) {
            IVideo video = event.getVideo();
            ILevelBitStream bitStream = PerfTrackerOverlay.this.overlayContext.getPlayerManager().getCurrentLevelBitStream();
            // Nothing is recorded while the player has no current level bit stream. The list comes
            // from the event here, while the selected and changed handlers read it from the player
            // manager.
            if (bitStream != null) {
                // Here the mode is recorded before the stream update; the other handlers record it
                // after.
                PerfTrackerOverlay.this.putPerfInfo("player_mode", PerfTrackerOverlay.this.getPlayerMode2());
                PerfTrackerOverlay.this.updateVideoStream2(event.getLevelBitStreamList(), bitStream, video.getTvId());
            }
        }
    }

    private class LevelBitStreamSelectedListener implements EventReceiver<OnLevelBitStreamSelectedEvent> {
        private LevelBitStreamSelectedListener() {
        }

        public void onReceive(OnLevelBitStreamSelectedEvent event) {
            PerfTrackerOverlay.this.updateVideoStream2(PerfTrackerOverlay.this.overlayContext.getPlayerManager().getLevelBitStreamList(), event.getLevelBitStream(), event.getVideo().getTvId());
            PerfTrackerOverlay.this.putPerfInfo("player_mode", PerfTrackerOverlay.this.getPlayerMode2());
        }
    }

    private class LevelBitStreamChangedListener implements EventReceiver<OnLevelBitStreamChangedEvent> {
        private LevelBitStreamChangedListener() {
        }

        public void onReceive(OnLevelBitStreamChangedEvent event) {
            PerfTrackerOverlay.this.updateVideoStream2(PerfTrackerOverlay.this.overlayContext.getPlayerManager().getLevelBitStreamList(), event.getBitStream(), event.getVideo().getTvId());
            PerfTrackerOverlay.this.putPerfInfo("player_mode", PerfTrackerOverlay.this.getPlayerMode2());
        }
    }

    private class PlayerStateListener implements EventReceiver<OnPlayerStateEvent> {
        private PlayerStateListener() {
        }

        public void onReceive(OnPlayerStateEvent event) {
            switch (event.getState()) {
                // Ad start and end only toggle the tracker's ad display and never hide the tracker
                // itself.
                case ON_AD_END:
                    if (PerfTrackerOverlay.this.perfTracker != null) {
                        PerfTrackerOverlay.this.perfTracker.hideAd();
                        return;
                    }
                    return;
                case ON_AD_STARTED:
                    if (PerfTrackerOverlay.this.perfTracker != null) {
                        PerfTrackerOverlay.this.perfTracker.showAd();
                        return;
                    }
                    return;
                case ON_STOPPED:
                case ON_COMPLETED:
                    // Stop and completion hide the tracker and refresh the settings activity's
                    // perf info; ON_ERROR falls to the default and changes nothing.
                    if (PerfTrackerOverlay.this.perfTracker != null) {
                        PerfTrackerOverlay.this.perfTracker.hide();
                        PlayerAdapterSettingActivity.refreshPerfInfo();
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    private class PreviewInfoListener implements EventReceiver<OnPreviewInfoEvent> {
        private PreviewInfoListener() {
        }

        public void onReceive(OnPreviewInfoEvent event) {
            // Only preview videos update the tracker here, and the stream passed is the player
            // manager's current one, which may be null.
            if (event.getVideo().isPreview()) {
                PerfTrackerOverlay.this.updateVideoStream2(PerfTrackerOverlay.this.overlayContext.getPlayerManager().getLevelBitStreamList(), PerfTrackerOverlay.this.overlayContext.getPlayerManager().getCurrentLevelBitStream(), event.getVideo().getTvId());
                PerfTrackerOverlay.this.putPerfInfo("player_mode", PerfTrackerOverlay.this.getPlayerMode2());
            }
        }
    }

    private class PlayerInfoListener implements EventReceiver<OnPlayerInfoEvent> {
        private PlayerInfoListener() {
        }

        public void onReceive(OnPlayerInfoEvent event) {
            // Code 2710 is stored as extra_info and 2712 as ad_cache_info. The extra is cast to
            // String, so these codes must carry a String or a ClassCastException is thrown. Other
            // codes are ignored.
            if (event.getWhat() == 2710) {
                PerfTrackerOverlay.this.putPerfInfo("extra_info", (String) event.getExtra());
            } else if (event.getWhat() == 2712) {
                PerfTrackerOverlay.this.putPerfInfo("ad_cache_info", (String) event.getExtra());
            }
        }
    }

    public PerfTrackerOverlay(OverlayContext overlayContext) {
        this.overlayContext = overlayContext;
        this.perfTracker = PerfTracker.getInstance();
        // init runs before any receiver is registered, so every handler sees a tracker that has
        // been initialised.
        this.perfTracker.init(this.overlayContext.getActivityContext());
        overlayContext.registerReceiver(OnPlayerStateEvent.class, new PlayerStateListener());
        overlayContext.registerReceiver(OnLevelBitStreamListUpdatedEvent.class, new LevelBitStreamListUpdatedListener());
        overlayContext.registerReceiver(OnLevelBitStreamSelectedEvent.class, new LevelBitStreamSelectedListener());
        overlayContext.registerReceiver(OnPlayerInfoEvent.class, new PlayerInfoListener());
        overlayContext.registerReceiver(OnPreviewInfoEvent.class, new PreviewInfoListener());
        overlayContext.registerReceiver(OnLevelBitStreamChangedEvent.class, new LevelBitStreamChangedListener());
    }

    private String getPlayerMode2() {
        return this.overlayContext.getPlayerManager().getPlayerMode();
    }

    private void putPerfInfo(String key, String value) {
        // A fresh one-entry map is sent on each call, so the tracker receives each key separately
        // rather than a combined snapshot.
        Map<String, String> infoMap = new HashMap();
        infoMap.put(key, value);
        if (this.perfTracker != null) {
            this.perfTracker.setDebugInfo(infoMap);
        }
    }

    private void updateVideoStream2(List<ILevelBitStream> list, ILevelBitStream bitStream, String tvId) {
        // The list is only logged; the tracker receives just the given stream and tvId.
        LogUtils.d("DebugFloatingOverlay", new Object[]{"updateVideoStream(", bitStream, ", list ", list, ")"});
        if (this.perfTracker != null) {
            this.perfTracker.setBitStream(bitStream, tvId);
            this.perfTracker.show();
            // Static refresh of the settings activity, run after the tracker already holds the new
            // stream.
            PlayerAdapterSettingActivity.refreshPerfInfo();
        }
    }

    public void release() {
        if (this.perfTracker != null) {
            this.perfTracker.hide();
            this.perfTracker.release();
        }
    }
}
