package com.norlelor.video.lib.share.sdk.player.playback;

import com.norlelor.sdk.player.IMediaPlayer;
import com.norlelor.sdk.player.ISdkError;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.data.PreviewInfo;

import base.dispatch.common.core.AINewsCategoryProvider;

/**
 * The player the app plays through (the player SDK's IMediaPlayer with its listener groups, each an
 * AINewsCategoryProvider that listeners are added to), its event listeners (PlayerEventListener) and
 * the preview (trial) info of the video.
 */
public interface ExtendedMediaPlayer extends IMediaPlayer {
    AINewsCategoryProvider<IMediaPlayer.OnBitStreamInfoListener> getBitStreamInfoListeners();
    AINewsCategoryProvider<IMediaPlayer.OnLanguageChangedListener> getLanguageChangedListeners();
    AINewsCategoryProvider<IMediaPlayer.OnInfoListener> getInfoListeners();
    AINewsCategoryProvider<IMediaPlayer.OnBufferChangedListener> getBufferChangedListeners();
    AINewsCategoryProvider<IMediaPlayer.OnMixViewSceneInfoListener> getMixViewSceneInfoListeners();
    AINewsCategoryProvider<IMediaPlayer.OnPlayRateSupportedListener> getPlayRateSupportedListeners();
    AINewsCategoryProvider<IMediaPlayer.OnHeaderTailerInfoListener> getHeaderTailerInfoListeners();
    AINewsCategoryProvider<IMediaPlayer.OnLevelBitStreamChangedListener> getLevelBitStreamChangedListeners();
    AINewsCategoryProvider<IMediaPlayer.OnLevelBitStreamInfoListener> getLevelBitStreamInfoListeners();
    AINewsCategoryProvider<IMediaPlayer.OnStarValuePointsInfoListener> getStarValuePointsInfoListeners();
    AINewsCategoryProvider<IMediaPlayer.OnVideoStartRenderingListener> getVideoStartRenderingListeners();
    AINewsCategoryProvider<IMediaPlayer.OnStarsCutPlaybackStateChangedListener> getStarsCutPlaybackStateListeners();
    AINewsCategoryProvider<IMediaPlayer.OnAdaptiveStreamListener> getAdaptiveStreamListeners();
    AINewsCategoryProvider<IMediaPlayer.OnAdInfoListener> getAdInfoListeners();
    AINewsCategoryProvider<IMediaPlayer.OnSeekChangedListener> getSeekChangedListeners();
    AINewsCategoryProvider<IMediaPlayer.OnSeekRangeUpdateListener> getSeekRangeUpdateListeners();
    AINewsCategoryProvider<IMediaPlayer.OnViewSceneChangedListener> getViewSceneChangedListeners();
    AINewsCategoryProvider<IMediaPlayer.OnStateReleasedListener> getStateReleasedListeners();
    AINewsCategoryProvider<IMediaPlayer.OnBitStreamChangedListener> getBitStreamChangedListeners();
    AINewsCategoryProvider<PlayerEventListener> getEventListeners();
    AINewsCategoryProvider<IMediaPlayer.OnPlayNextListener> getPlayNextListeners();
    PreviewInfo getPreviewInfo();
    /** True once the player has been released; it is not used again. */
    boolean isReleased();
    void onPlayerError(ExtendedMediaPlayer extendedMediaPlayer, IVideo iVideo, ISdkError iSdkError);
    AINewsCategoryProvider<IMediaPlayer.OnPreviewInfoListener> getPreviewInfoListeners();
    AINewsCategoryProvider<IMediaPlayer.OnPlayerNeedInfosListener> getPlayerNeedInfosListeners();
}
