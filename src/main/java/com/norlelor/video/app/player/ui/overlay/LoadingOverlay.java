package com.norlelor.video.app.player.ui.overlay;

import android.os.Bundle;

import com.norlelor.video.app.player.common.LoadingInfo;
import com.norlelor.video.app.player.ui.widget.GalaPlayerView;
import com.norlelor.video.app.player.ui.widget.views.LoadingView;
import com.norlelor.video.app.player.utils.EpisodeUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.player.annotation.OverlayTag;
import com.norlelor.video.share.player.framework.EventReceiver;
import com.norlelor.video.share.player.framework.Overlay;
import com.norlelor.video.share.player.framework.OverlayContext;
import com.norlelor.video.share.player.framework.event.OnPlayerLoadingEvent;
import com.norlelor.video.share.player.framework.event.OnPlayerStateEvent;
import com.norlelor.video.share.player.framework.event.OnScreenModeChangeEvent;
import com.norlelor.video.share.player.framework.event.state.NormalState;
import com.norlelor.video.share.player.framework.event.state.OnPlayState;
import com.norlelor.sdk.player.ScreenMode;

/**
 * The on-demand player's loading screen (the player view's LoadingView): shown with the video's
 * title while the current video loads, hidden when it starts, fails or ends loading. The start-up
 * loading (StartupLoadingController) shows the same view for the first video.
 */
@OverlayTag(key = 31, priority = Integer.MAX_VALUE, regions = {91, 92, 93, 94, 95, 96, 97, 98, 99})
public class LoadingOverlay extends Overlay {
    private final String logTag = "LoadingOverlay@" + Integer.toHexString(hashCode());
    private final GalaPlayerView playerView;
    private LoadingView loadingView;

    private final EventReceiver<OnPlayerLoadingEvent> loadingReceiver = new EventReceiver<OnPlayerLoadingEvent>() {
        @Override
        public void onReceive(OnPlayerLoadingEvent event) {
            if (!isCurrent(event.getVideo())) {
                return;
            }
            if (event.getState() == NormalState.BEGIN) {
                showLoading(event.getVideo());
            } else {
                hide();
            }
        }
    };

    private final EventReceiver<OnPlayerStateEvent> stateReceiver = new EventReceiver<OnPlayerStateEvent>() {
        @Override
        public void onReceive(OnPlayerStateEvent event) {
            OnPlayState state = event.getState();
            if (state == OnPlayState.ON_STARTED || state == OnPlayState.ON_AD_STARTED) {
                hide();
            } else if (state == OnPlayState.ON_ERROR) {
                if (loadingView != null) {
                    loadingView.onError();
                }
                hide();
            }
        }
    };

    private final EventReceiver<OnScreenModeChangeEvent> screenModeReceiver = new EventReceiver<OnScreenModeChangeEvent>() {
        @Override
        public void onReceive(OnScreenModeChangeEvent event) {
            if (loadingView != null) {
                loadingView.switchScreen(event.getMode(), event.getMode() == ScreenMode.FULLSCREEN, event.getZoomRatio());
            }
        }
    };

    public LoadingOverlay(GalaPlayerView playerView, OverlayContext overlayContext) {
        super(overlayContext);
        this.playerView = playerView;
        overlayContext.register(this);
        overlayContext.registerReceiver(OnPlayerLoadingEvent.class, loadingReceiver);
        overlayContext.registerReceiver(OnPlayerStateEvent.class, stateReceiver);
        overlayContext.registerStickyReceiver(OnScreenModeChangeEvent.class, screenModeReceiver);
    }

    private boolean isCurrent(IVideo video) {
        IVideo current = overlayContext.getVideoProvider().getCurrent();
        return current != null && current.equalVideo(video);
    }

    private void showLoading(IVideo video) {
        if (playerView == null) {
            return;
        }
        loadingView = playerView.getLoadingView();
        LoadingInfo info = EpisodeUtils.createLoadingInfo(video, overlayContext.getVideoProvider());
        LogUtils.d(logTag, "showLoading ", info.getTitle());
        loadingView.setSourceType(overlayContext.getVideoProvider().getSourceType());
        loadingView.show(info.getTitle(), video != null && video.isVip());
        loadingView.setAlbumId(info.getAlbumId());
    }

    @Override
    protected void onShow2(int overlayId, Bundle extra) {
        showLoading(overlayContext.getVideoProvider().getCurrent());
    }

    @Override
    protected void onHide2(int overlayId) {
        LogUtils.d(logTag, "onHide ", overlayId);
        LoadingView view = playerView != null ? playerView.getLoadingView() : null;
        if (view != null) {
            view.hide();
        }
    }
}
