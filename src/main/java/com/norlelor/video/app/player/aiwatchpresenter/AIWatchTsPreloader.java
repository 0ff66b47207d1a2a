package com.norlelor.video.app.player.aiwatchpresenter;

import com.norlelor.sdk.player.IMediaPreloader;
import com.norlelor.video.app.player.PlayerSdkManager;
import com.norlelor.video.app.player.prefs.PlayerSettingConfig;
import com.norlelor.video.app.player.preload.InteractCapability;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.share.player.framework.EventReceiver;
import com.norlelor.video.share.player.framework.OverlayContext;
import com.norlelor.video.share.player.framework.event.OnPlayerStateEvent;
import com.norlelor.video.share.player.framework.event.state.OnPlayState;

/**
 * Preloads the next program of the AI-watch playlist while the current one plays: when a video
 * starts, the SDK's media preloader takes the playlist's next video (the playing player stays: the
 * media preload manager's preload would release it as the page's old player); release stops it.
 */
public class AIWatchTsPreloader {
    private final String logTag = "Player/AIWatchTsPreloader@" + Integer.toHexString(hashCode());
    private final OverlayContext overlayContext;
    private IMediaPreloader preloader;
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
            stopPreload();
            boolean skip = PlayerSettingConfig.getSkipVideoHeaderAndTail();
            preloader = PlayerSdkManager.getInstance().createMediaPreloader(next.getTvId(), skip ? -1 : 0,
                    InteractCapability.createParameter(next.getAlbum()), skip);
            preloader.start();
        }
    }

    private void stopPreload() {
        if (preloader != null) {
            preloader.stop();
            preloader = null;
        }
    }

    public void release() {
        this.overlayContext.unregisterReceiver(OnPlayerStateEvent.class, this.stateReceiver);
        stopPreload();
    }
}
