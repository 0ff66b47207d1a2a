/*
 * Refreshes the preload queue whenever playback or the AI watch playlist changes around the
 * current video. Three triggers feed updatePreLoadVideos: a player ON_STARTED event, a refresh of
 * the current video's station, and a refresh of the current album video. Each trigger reads the
 * provider's next video. updatePreLoadVideos asks the playlist manager for following videos, using
 * a fresh PreLoadVideoFilter and a count of five, and hands them with the current video to
 * PreloadManager. The constructor registers all three triggers, and release removes the two
 * playlist manager listeners.
 */
package com.norlelor.video.app.player.aiwatchpresenter;

import com.norlelor.video.app.player.aiwatch.data.tree.AIWatchPlaylistManager;
import com.norlelor.video.app.player.preload.loader.PreloadManager;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.data.aiwatch.IAIWatchVideo;
import com.norlelor.video.lib.share.sdk.player.data.aiwatch.IStationRefreshData;
import com.norlelor.video.lib.share.sdk.player.util.ValueCallback;
import com.norlelor.video.share.player.framework.EventReceiver;
import com.norlelor.video.share.player.framework.IVideoProvider;
import com.norlelor.video.share.player.framework.OverlayContext;
import com.norlelor.video.share.player.framework.event.OnPlayerStateEvent;
import com.norlelor.video.share.player.framework.event.state.OnPlayState;

import java.util.List;

final class AiWatchTsPreloader {
    private static final String TAG = "AIWatchTSPreloader";
    private final IVideoProvider videoProvider;
    /**
     * Stations are compared by reference, so a refresh only counts if the playlist manager's
     * current video points to the very station object that was refreshed.
     */
    private ValueCallback<IStationRefreshData> stationRefreshListener = new ValueCallback<IStationRefreshData>() {
        @Override
        public void accept(IStationRefreshData iStationRefreshData) {
            LogUtils.d(AiWatchTsPreloader.TAG, "IStationRefreshData OnStationRefreshed station=", iStationRefreshData.getStation());
            IAIWatchVideo current = AIWatchPlaylistManager.getInstance().getCurrent();
            if (current != null && current.getParentStation() == iStationRefreshData.getStation()) {
                AiWatchTsPreloader aiWatchTsPreloader = AiWatchTsPreloader.this;
                // The provider's next video is cast to IAIWatchVideo, so a provider returning
                // another type would throw a ClassCastException here.
                aiWatchTsPreloader.updatePreLoadVideos((IAIWatchVideo) aiWatchTsPreloader.videoProvider.getNext());
            }
        }
    };
    private ValueCallback<IAIWatchVideo> albumRefreshListener = new ValueCallback<IAIWatchVideo>() {
        @Override
        public void accept(IAIWatchVideo iAIWatchVideo) {
            LogUtils.d(AiWatchTsPreloader.TAG, "OnAlbumVideoRefreshed video=", iAIWatchVideo);
            // Reacts only when the refreshed video is the same object the provider reports as
            // current; refreshes of other videos are ignored.
            if (iAIWatchVideo == AiWatchTsPreloader.this.videoProvider.getCurrent()) {
                AiWatchTsPreloader aiWatchTsPreloader = AiWatchTsPreloader.this;
                aiWatchTsPreloader.updatePreLoadVideos((IAIWatchVideo) aiWatchTsPreloader.videoProvider.getNext());
            }
        }
    };
    EventReceiver<OnPlayerStateEvent> playerStateReceiver = new EventReceiver<OnPlayerStateEvent>() {
        @Override
        public void onReceive(OnPlayerStateEvent onPlayerStateEvent) {
            // Every other play state is ignored, so this trigger rebuilds the preload set only
            // when playback starts.
            if (onPlayerStateEvent.getState() == OnPlayState.ON_STARTED) {
                AiWatchTsPreloader aiWatchTsPreloader = AiWatchTsPreloader.this;
                aiWatchTsPreloader.updatePreLoadVideos((IAIWatchVideo) aiWatchTsPreloader.videoProvider.getNext());
            }
        }
    };

    AiWatchTsPreloader(OverlayContext overlayContext) {
        this.videoProvider = overlayContext.getVideoProvider();
        overlayContext.registerReceiver(OnPlayerStateEvent.class, this.playerStateReceiver);
        AIWatchPlaylistManager.getInstance().registerStationRefreshListener(this.stationRefreshListener);
        AIWatchPlaylistManager.getInstance().registerAlbumVideoRefreshListener(this.albumRefreshListener);
    }

    private void updatePreLoadVideos(IAIWatchVideo iAIWatchVideo) {
        if (iAIWatchVideo != null) {
            // A new filter is built on each call because PreLoadVideoFilter changes its own state
            // as videos are tested, so one instance cannot be reused across scans.
            List<IAIWatchVideo> nextVideoList = AIWatchPlaylistManager.getInstance().getNextVideoList(new PreLoadVideoFilter(iAIWatchVideo), 5);
            if (ListUtils.getCount(nextVideoList) > 0) {
                PreloadManager.getInstance().setPreloadVideos(nextVideoList, AIWatchPlaylistManager.getInstance().getCurrent());
                return;
            }
            // On an empty result PreloadManager is not called, so whatever it queued before stays
            // in place.
            LogUtils.w(TAG, "updatePreLoadVideos getNextVideoList return empty");
            return;
        }
        LogUtils.w(TAG, "updatePreLoadVideos nextVideo is null");
    }

    void release() {
        AIWatchPlaylistManager.getInstance().unregisterStationRefreshListener(this.stationRefreshListener);
        AIWatchPlaylistManager.getInstance().unregisterAlbumVideoRefreshListener(this.albumRefreshListener);
    }
}
