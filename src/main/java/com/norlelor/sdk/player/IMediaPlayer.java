package com.norlelor.sdk.player;

import android.view.Surface;
import android.widget.FrameLayout;

import com.norlelor.sdk.player.interact.InteractVideoEngine;

import java.util.List;

/**
 * A player the app drives: its data source, surface and controls, with a listener for each kind
 * of event it reports.
 */
public interface IMediaPlayer {
    void setOnBufferChangedListener(OnBufferChangedListener listener);

    void setDisplay(Surface surface);

    void setFrameLayout(FrameLayout frameLayout);

    void setDisplay(IVideoOverlay overlay);

    void setVideoRatio(int ratio);

    void setOnBufferChangedListener(OnBufferChangedInfoListener listener);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    void setOnBitStreamInfoListener(OnBitStreamInfoListener listener);

    void prepareAsync();

    void setDataSource(IMedia media);

    IMedia getDataSource();

    void setOnPreviewInfoListener(OnPreviewInfoListener listener);

    void setOnAdInfoListener(OnAdInfoListener listener);

    void setOnStateChangedListener(OnStateChangedListener listener);

    /**
     * Players that report no rendering start (the live player) leave this as it is.
     */
    default void setOnVideoStartRenderingListener(OnVideoStartRenderingListener listener) {
    }

    void setOnInfoListener(OnInfoListener listener);

    void setOnSeekChangedListener(OnSeekChangedListener listener);

    void setOnPlayNextListener(OnPlayNextListener listener);

    void setOnSubtitleInfoListener(OnSubtitleInfoListener listener);

    void setOnSubtitleUpdateListener(OnSubtitleUpdateListener listener);

    void switchSubtitle(ISubtitle subtitle);

    void setEnableSubtitle(boolean enable);

    void setSubTitleTextSize(float textSize);

    void setOnAdaptiveStreamListener(OnAdaptiveStreamListener listener);

    void setOnPlayRateSupportedListener(OnPlayRateSupportedListener listener);

    void setOnStarValuePointsInfoListener(OnStarValuePointsInfoListener listener);

    void setOnStarsCutPlaybackStateChangedListener(OnStarsCutPlaybackStateChangedListener listener);

    void setOnSeekPreviewListener(OnSeekPreviewListener listener);

    void setOnLiveInfoListener(OnLiveInfoListener listener);

    void setOnInteractInfoListener(OnInteractInfoListener listener);

    void setOnMixViewSceneInfoListener(OnMixViewSceneInfoListener listener);

    void setOnViewSceneChangedListener(OnViewSceneChangedListener listener);

    void setOnSeekRangeUpdateListener(OnSeekRangeUpdateListener listener);

    void setOnLanguageChangedListener(OnLanguageChangedListener listener);

    void setOnStateReleasedListener(OnStateReleasedListener listener);

    void setOnPlayerNeedInfosListener(OnPlayerNeedInfosListener listener);

    void setExternalPlayUrlProvider(ExternalPlayUrlProvider urlProvider);

    String getMediaMetaData(int keyType);

    void setOnBitStreamChangedListener(OnBitStreamChangedListener listener);

    void setOnLevelBitStreamChangedListener(OnLevelBitStreamChangedListener listener);

    void setOnLevelBitStreamInfoListener(OnLevelBitStreamInfoListener listener);

    ISwitchBitStreamInfo switchBitStream(BitStream bitStream);

    ISwitchBitStreamInfo switchBitStream(int bitStream);

    ISwitchBitStreamInfo switchLanguage(String language);

    ISwitchBitStreamInfo switchViewScene(int viewScene);

    ISwitchBitStreamInfo switchViewSceneMix(boolean isMix);

    int getPlayerType();

    void setSnapCapability(ISnapCapability snapCapability);

    void setJustCareStarId(String starId);

    void cancelBitStreamAutoDegrade();

    void setRightClickHintVisible(boolean isShow);

    void setRightClickHintMarginProportion(float widthProportion, float heightProportion);

    void setOnHeaderTailerInfoListener(OnHeaderTailerInfoListener onHeaderTailerInfoListener);

    void setSkipHeadAndTail(boolean skip);

    void start();

    void pause();

    void stop();

    void release();

    void setVolume(int volume);

    void sleep();

    void wakeUp();

    boolean isSleeping();

    long getCurrentPosition();

    long getStoppedPosition();

    void seekTo(long positionMs);

    long getDuration();

    int getRate();

    String getPlayerMode();

    IPlayRateInfo setRate(int rate);

    boolean isPlaying();

    boolean isPaused();

    void invokeOperation(int type, Parameter parameter);

    int getCachePercent();

    IAdController getAdController();

    boolean isAdPlaying();

    int getAdCountDownTime();

    void setNextDataSource(IMedia media);

    IMedia getNextDataSource();

    InteractVideoEngine getInteractVideoEngine();

    interface OnStateChangedListener {
        void onPreparing(IMediaPlayer player, IMedia media);

        void onPrepared(IMediaPlayer player, IMedia media);

        void onAdStarted(IMediaPlayer player, IMedia media, int index, boolean isMediaAd);

        void onAdEnd(IMediaPlayer player, IMedia media, int type);

        void onAdPaused(IMediaPlayer player, IMedia media);

        void onAdResumed(IMediaPlayer player, IMedia media);

        void onStarted(IMediaPlayer player, IMedia media, boolean isFirstStart);

        void onPaused(IMediaPlayer player, IMedia media);

        void onSleeped(IMediaPlayer player, IMedia media);

        void onWakeuped(IMediaPlayer player, IMedia media);

        void onCompleted(IMediaPlayer player, IMedia media);

        void onStopping(IMediaPlayer player, IMedia media);

        void onStopped(IMediaPlayer player, IMedia media);

        boolean onError(IMediaPlayer player, IMedia media, ISdkError error);
    }

    interface OnStateReleasedListener {
        void onReleased(IMediaPlayer player);
    }

    interface OnBitStreamInfoListener {
        void onVideoStreamListUpdated(IMediaPlayer player, IMedia media, List<VideoStream> videoStreams);

        void onAudioStreamListUpdated(IMediaPlayer player, IMedia media, List<AudioStream> audioStreams);

        void onBitStreamSelected(IMediaPlayer player, IMedia media, BitStream bitStream);
    }

    interface OnBitStreamChangedListener {
        void OnBitStreamChanging(IMediaPlayer player, IMedia media, BitStream from, BitStream to, int duration);

        void OnBitStreamChanged(IMediaPlayer player, IMedia media, BitStream bitStream, int code);
    }

    interface OnLevelBitStreamInfoListener {
        void onLevelBitStreamListUpdated(IMediaPlayer player, IMedia media, List<ILevelBitStream> levelBitStreams);

        void onLevelBitStreamSelected(IMediaPlayer player, IMedia media, ILevelBitStream levelBitStream);

        void onLanguageListUpdated(IMediaPlayer player, IMedia media, List<ILanguage> languages);

        void onLanguageSelected(IMediaPlayer player, IMedia media, ILanguage language);

        void onViewSceneSelected(IMediaPlayer player, IMedia media, IViewScene viewScene, boolean isMixViewScene);
    }

    interface OnLevelBitStreamChangedListener {
        void onLevelBitStreamChanging(IMediaPlayer player, IMedia media, ILevelBitStream from, ILevelBitStream to, int type);

        void onLevelBitStreamChanged(IMediaPlayer player, IMedia media, ILevelBitStream bitStream, int type);
    }

    interface OnLanguageChangedListener {
        void onLanguageChanging(IMediaPlayer player, IMedia media, ILanguage from, ILanguage to, int type);

        void onLanguageChanged(IMediaPlayer player, IMedia media, ILanguage language, int type);
    }

    interface OnViewSceneChangedListener {
        void onViewSceneChanging(IMediaPlayer player, IMedia media, IViewScene from, IViewScene to, int type);

        void onViewSceneChanged(IMediaPlayer player, IMedia media, IViewScene viewScene, int type);

        void onViewSceneMixChanging(IMediaPlayer player, IMedia media, boolean fromMix, boolean toMix, int type);

        void onViewSceneMixChanged(IMediaPlayer player, IMedia media, boolean isMix, int type);
    }

    interface OnMixViewSceneInfoListener {
        void onMixViewSceneInfo(IMediaPlayer player, IMedia media, IMixViewSceneInfo mixViewSceneInfo);
    }

    interface OnAdaptiveStreamListener {
        void onAdaptiveStreamSupported(IMediaPlayer player, boolean supported);

        void onAdaptiveStreamSwitch(IMediaPlayer player, BitStream bitStream);

        void onAdaptiveStreamSwitch(IMediaPlayer player, ILevelBitStream levelBitStream);
    }

    interface OnSeekChangedListener {
        void onSeekStarted(IMediaPlayer player, IMedia media, int seekTime);

        void onSeekCompleted(IMediaPlayer player, IMedia media, int position);
    }

    interface OnSeekRangeUpdateListener {
        void onSeekRangeUpdate(int startSecond, int endSecond, boolean isAbsoluteSeekRange, boolean isSupportSeekTime);
    }

    interface OnSeekPreviewListener {
        void onSeekPreviewInfoFetched(String info);
    }

    interface OnAdInfoListener {
        void onAdInfo(IMediaPlayer player, int what, Object extra);

        String getAdInfo(IMediaPlayer player, int what, Object extra);
    }

    interface OnInfoListener {
        void onInfo(IMediaPlayer player, IMedia media, int what, Object extra);
    }

    interface OnBufferChangedListener {
        void onBufferStarted(IMediaPlayer player, IMedia media);

        void onBufferEnd(IMediaPlayer player, IMedia media);
    }

    interface OnBufferChangedInfoListener {
        void onBufferStarted(IMediaPlayer player, IMedia media);

        void onBufferEnd(IMediaPlayer player, IMedia media, BufferInfo bufferInfo);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(IMediaPlayer player, IMedia media, int width, int height);
    }

    interface OnVideoStartRenderingListener {
        void onVideoStartRendering(IMediaPlayer player, IMedia media);
    }

    interface OnPreviewInfoListener {
        void onPreviewInfoReady(IMediaPlayer player, IMedia media, int previewTime, int previewType, int realPreviewLength);
    }

    interface OnHeaderTailerInfoListener {
        void onHeaderTailerInfoReady(IMediaPlayer player, IMedia media, int headerTime, int tailTime);
    }

    interface OnPlayNextListener {
        void onPlayNext(IMediaPlayer player, IMedia media);
    }

    interface OnPlayerNeedInfosListener {
        void onPreparingNeedInfo(IMediaPlayer player, IMedia media);

        void onPlayNextNeedInfo(IMediaPlayer player, IMedia media);
    }

    interface OnPlayRateSupportedListener {
        void onPlayRateSupported(IMediaPlayer player, boolean supported);
    }

    interface OnStarValuePointsInfoListener {
        void onStarValuePointsInfoReady(IMediaPlayer player, IMedia media, List<IStarValuePoint> starValuePoints);
    }

    interface OnStarsCutPlaybackStateChangedListener {
        void onStarted(IMediaPlayer player, IMedia media, String starId, long position);

        void onStopped(IMediaPlayer player, IMedia media, String starId, long position);

        void onCompleted(IMediaPlayer player, IMedia media, String starId, long position);
    }

    interface OnSubtitleInfoListener {
        void onSubtitleListUpdated(IMediaPlayer player, List<ISubtitle> subtitles);

        void onSubtitleSelected(IMediaPlayer player, ISubtitle subtitle);

        void onSubtitleSwitching(IMediaPlayer player, ISubtitle from, ISubtitle to);

        void onSubtitleSwitched(IMediaPlayer player, ISubtitle subtitle);

        void onShowSubtitle(IMediaPlayer player, String subtitle, int duration);
    }

    interface OnSubtitleUpdateListener {
        void onSubtitleUpdate(IMediaPlayer player, IMedia media, String subtitle);
    }

    interface OnInteractInfoListener {
        void onInteractInfo(IMediaPlayer player, IMedia media, InteractInfo interactInfo);
    }

    interface OnLiveInfoListener {
        void OnLiveEndTime(IMediaPlayer player, String endTime);
    }

    interface ExternalPlayUrlProvider {
        String getExternalPlayUrl(IMediaPlayer player, IMedia media, String url);
    }
}
