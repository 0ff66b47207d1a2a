package com.norlelor.video.lib.share.sdk.player.playback;

import com.norlelor.sdk.player.IMediaPlayer;
import com.norlelor.sdk.player.ISdkError;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.data.PreviewInfo;

import base.dispatch.common.core.ListenerGroup;

/**
 * The player the app plays through (the player SDK's IMediaPlayer with its listener groups, each an
 * ListenerGroup that listeners are added to), its event listeners (PlayerEventListener) and
 * the preview (trial) info of the video.
 */
public interface ExtendedMediaPlayer extends IMediaPlayer {
    ListenerGroup<IMediaPlayer.OnBitStreamInfoListener> getBitStreamInfoListeners();
    ListenerGroup<IMediaPlayer.OnLanguageChangedListener> getLanguageChangedListeners();
    ListenerGroup<IMediaPlayer.OnInfoListener> getInfoListeners();
    ListenerGroup<IMediaPlayer.OnBufferChangedListener> getBufferChangedListeners();
    ListenerGroup<IMediaPlayer.OnMixViewSceneInfoListener> getMixViewSceneInfoListeners();
    ListenerGroup<IMediaPlayer.OnPlayRateSupportedListener> getPlayRateSupportedListeners();
    ListenerGroup<IMediaPlayer.OnHeaderTailerInfoListener> getHeaderTailerInfoListeners();
    ListenerGroup<IMediaPlayer.OnLevelBitStreamChangedListener> getLevelBitStreamChangedListeners();
    ListenerGroup<IMediaPlayer.OnLevelBitStreamInfoListener> getLevelBitStreamInfoListeners();
    ListenerGroup<IMediaPlayer.OnStarValuePointsInfoListener> getStarValuePointsInfoListeners();
    ListenerGroup<IMediaPlayer.OnVideoStartRenderingListener> getVideoStartRenderingListeners();
    ListenerGroup<IMediaPlayer.OnStarsCutPlaybackStateChangedListener> getStarsCutPlaybackStateListeners();
    ListenerGroup<IMediaPlayer.OnAdaptiveStreamListener> getAdaptiveStreamListeners();
    ListenerGroup<IMediaPlayer.OnAdInfoListener> getAdInfoListeners();
    ListenerGroup<IMediaPlayer.OnSeekChangedListener> getSeekChangedListeners();
    ListenerGroup<IMediaPlayer.OnSeekRangeUpdateListener> getSeekRangeUpdateListeners();
    ListenerGroup<IMediaPlayer.OnViewSceneChangedListener> getViewSceneChangedListeners();
    ListenerGroup<IMediaPlayer.OnStateReleasedListener> getStateReleasedListeners();
    ListenerGroup<IMediaPlayer.OnBitStreamChangedListener> getBitStreamChangedListeners();
    ListenerGroup<PlayerEventListener> getEventListeners();
    ListenerGroup<IMediaPlayer.OnPlayNextListener> getPlayNextListeners();
    PreviewInfo getPreviewInfo();
    /** True once the player has been released; it is not used again. */
    boolean isReleased();
    void onPlayerError(ExtendedMediaPlayer extendedMediaPlayer, IVideo iVideo, ISdkError iSdkError);
    ListenerGroup<IMediaPlayer.OnPreviewInfoListener> getPreviewInfoListeners();
    ListenerGroup<IMediaPlayer.OnPlayerNeedInfosListener> getPlayerNeedInfosListeners();
}
