package com.norlelor.video.app.player.aiwatchpresenter;

import com.norlelor.video.app.player.preload.EventBusHelper;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.share.player.framework.EventReceiver;
import com.norlelor.video.share.player.framework.OverlayContext;
import com.norlelor.video.share.player.framework.event.OnPlayerStateEvent;
import com.norlelor.video.share.player.framework.event.state.OnPlayState;

/**
 * Preloads the next program of the AI-watch playlist while the current one plays: when a video
 * starts, the playlist's next video is handed to the media preload manager; release stops it.
 */
public class AIWatchTsPreloader {
    private final String logTag = "Player/AIWatchTsPreloader@" + Integer.toHexString(hashCode());
    private final OverlayContext overlayContext;
    private final EventReceiver<OnPlayerStateEvent> stateReceiver = new EventReceiver<OnPlayerStateEvent>() {
        @Override
        public void onReceive(OnPlayerStateEvent event) {
            if (event.getState() == OnPlayState.ON_STARTED) {
                preloadNext();
            }
        }
    };

    public AIWatchTsPreloader(OverlayContext overlayContext) {
        this.overlayContext = overlayContext;
        overlayContext.registerReceiver(OnPlayerStateEvent.class, this.stateReceiver);
    }

    private void preloadNext() {
        IVideo next = this.overlayContext.getVideoProvider() == null ? null : this.overlayContext.getVideoProvider().getNext();
        LogUtils.d(this.logTag, "preloadNext ", next);
        if (next != null && next.getAlbum() != null) {
            EventBusHelper.getInstance().preload(next.getAlbum());
        }
    }

    public void release() {
        this.overlayContext.unregisterReceiver(OnPlayerStateEvent.class, this.stateReceiver);
        EventBusHelper.getInstance().stopPreload();
    }
}
