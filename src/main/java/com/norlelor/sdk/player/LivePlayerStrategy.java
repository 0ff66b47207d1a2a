package com.norlelor.sdk.player;

import android.view.Surface;
import android.widget.FrameLayout;

import com.norlelor.sdk.player.interact.InteractVideoEngine;

/**
 * The live strategy: the live player's calls go to the player it wraps.
 */
public class LivePlayerStrategy implements ILivePlayerStrategy {
    private final IMediaPlayer mPlayer;
    private LivePlayerSwitchVideoListener mSwitchVideoListener;

    public LivePlayerStrategy(IMediaPlayer player) {
        mPlayer = player;
    }

    @Override
    public void setLivePlayerSwitchVideoListener(LivePlayerSwitchVideoListener listener) {
        mSwitchVideoListener = listener;
    }

    @Override
    public void clearData() {
        mSwitchVideoListener = null;
    }

    @Override
    public void setOnBufferChangedListener(OnBufferChangedListener listener) {
        mPlayer.setOnBufferChangedListener(listener);
    }

    @Override
    public void setDisplay(Surface surface) {
        mPlayer.setDisplay(surface);
    }

    @Override
    public void setFrameLayout(FrameLayout frameLayout) {
        mPlayer.setFrameLayout(frameLayout);
    }

    @Override
    public void setDisplay(IVideoOverlay overlay) {
        mPlayer.setDisplay(overlay);
    }

    @Override
    public void setVideoRatio(int ratio) {
        mPlayer.setVideoRatio(ratio);
    }

    @Override
    public void setOnBufferChangedListener(OnBufferChangedInfoListener listener) {
        mPlayer.setOnBufferChangedListener(listener);
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        mPlayer.setOnVideoSizeChangedListener(listener);
    }

    @Override
    public void setOnBitStreamInfoListener(OnBitStreamInfoListener listener) {
        mPlayer.setOnBitStreamInfoListener(listener);
    }

    @Override
    public void prepareAsync() {
        mPlayer.prepareAsync();
    }

    @Override
    public void setDataSource(IMedia media) {
        mPlayer.setDataSource(media);
    }

    @Override
    public IMedia getDataSource() {
        return mPlayer.getDataSource();
    }

    @Override
    public void setOnPreviewInfoListener(OnPreviewInfoListener listener) {
        mPlayer.setOnPreviewInfoListener(listener);
    }

    @Override
    public void setOnAdInfoListener(OnAdInfoListener listener) {
        mPlayer.setOnAdInfoListener(listener);
    }

    @Override
    public void setOnStateChangedListener(OnStateChangedListener listener) {
        mPlayer.setOnStateChangedListener(listener);
    }

    @Override
    public void setOnVideoStartRenderingListener(OnVideoStartRenderingListener listener) {
        mPlayer.setOnVideoStartRenderingListener(listener);
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        mPlayer.setOnInfoListener(listener);
    }

    @Override
    public void setOnSeekChangedListener(OnSeekChangedListener listener) {
        mPlayer.setOnSeekChangedListener(listener);
    }

    @Override
    public void setOnPlayNextListener(OnPlayNextListener listener) {
        mPlayer.setOnPlayNextListener(listener);
    }

    @Override
    public void setOnSubtitleInfoListener(OnSubtitleInfoListener listener) {
        mPlayer.setOnSubtitleInfoListener(listener);
    }

    @Override
    public void setOnSubtitleUpdateListener(OnSubtitleUpdateListener listener) {
        mPlayer.setOnSubtitleUpdateListener(listener);
    }

    @Override
    public void switchSubtitle(ISubtitle subtitle) {
        mPlayer.switchSubtitle(subtitle);
    }

    @Override
    public void setEnableSubtitle(boolean enable) {
        mPlayer.setEnableSubtitle(enable);
    }

    @Override
    public void setSubTitleTextSize(float textSize) {
        mPlayer.setSubTitleTextSize(textSize);
    }

    @Override
    public void setOnAdaptiveStreamListener(OnAdaptiveStreamListener listener) {
        mPlayer.setOnAdaptiveStreamListener(listener);
    }

    @Override
    public void setOnPlayRateSupportedListener(OnPlayRateSupportedListener listener) {
        mPlayer.setOnPlayRateSupportedListener(listener);
    }

    @Override
    public void setOnStarValuePointsInfoListener(OnStarValuePointsInfoListener listener) {
        mPlayer.setOnStarValuePointsInfoListener(listener);
    }

    @Override
    public void setOnStarsCutPlaybackStateChangedListener(OnStarsCutPlaybackStateChangedListener listener) {
        mPlayer.setOnStarsCutPlaybackStateChangedListener(listener);
    }

    @Override
    public void setOnSeekPreviewListener(OnSeekPreviewListener listener) {
        mPlayer.setOnSeekPreviewListener(listener);
    }

    @Override
    public void setOnLiveInfoListener(OnLiveInfoListener listener) {
        mPlayer.setOnLiveInfoListener(listener);
    }

    @Override
    public void setOnInteractInfoListener(OnInteractInfoListener listener) {
        mPlayer.setOnInteractInfoListener(listener);
    }

    @Override
    public void setOnMixViewSceneInfoListener(OnMixViewSceneInfoListener listener) {
        mPlayer.setOnMixViewSceneInfoListener(listener);
    }

    @Override
    public void setOnViewSceneChangedListener(OnViewSceneChangedListener listener) {
        mPlayer.setOnViewSceneChangedListener(listener);
    }

    @Override
    public void setOnSeekRangeUpdateListener(OnSeekRangeUpdateListener listener) {
        mPlayer.setOnSeekRangeUpdateListener(listener);
    }

    @Override
    public void setOnLanguageChangedListener(OnLanguageChangedListener listener) {
        mPlayer.setOnLanguageChangedListener(listener);
    }

    @Override
    public void setOnStateReleasedListener(OnStateReleasedListener listener) {
        mPlayer.setOnStateReleasedListener(listener);
    }

    @Override
    public void setOnPlayerNeedInfosListener(OnPlayerNeedInfosListener listener) {
        mPlayer.setOnPlayerNeedInfosListener(listener);
    }

    @Override
    public void setExternalPlayUrlProvider(ExternalPlayUrlProvider urlProvider) {
        mPlayer.setExternalPlayUrlProvider(urlProvider);
    }

    @Override
    public String getMediaMetaData(int keyType) {
        return mPlayer.getMediaMetaData(keyType);
    }

    @Override
    public void setOnBitStreamChangedListener(OnBitStreamChangedListener listener) {
        mPlayer.setOnBitStreamChangedListener(listener);
    }

    @Override
    public void setOnLevelBitStreamChangedListener(OnLevelBitStreamChangedListener listener) {
        mPlayer.setOnLevelBitStreamChangedListener(listener);
    }

    @Override
    public void setOnLevelBitStreamInfoListener(OnLevelBitStreamInfoListener listener) {
        mPlayer.setOnLevelBitStreamInfoListener(listener);
    }

    @Override
    public ISwitchBitStreamInfo switchBitStream(BitStream bitStream) {
        return mPlayer.switchBitStream(bitStream);
    }

    @Override
    public ISwitchBitStreamInfo switchBitStream(int bitStream) {
        return mPlayer.switchBitStream(bitStream);
    }

    @Override
    public ISwitchBitStreamInfo switchLanguage(String language) {
        return mPlayer.switchLanguage(language);
    }

    @Override
    public ISwitchBitStreamInfo switchViewScene(int viewScene) {
        return mPlayer.switchViewScene(viewScene);
    }

    @Override
    public ISwitchBitStreamInfo switchViewSceneMix(boolean isMix) {
        return mPlayer.switchViewSceneMix(isMix);
    }

    @Override
    public int getPlayerType() {
        return mPlayer.getPlayerType();
    }

    @Override
    public void setSnapCapability(ISnapCapability snapCapability) {
        mPlayer.setSnapCapability(snapCapability);
    }

    @Override
    public void setJustCareStarId(String starId) {
        mPlayer.setJustCareStarId(starId);
    }

    @Override
    public void cancelBitStreamAutoDegrade() {
        mPlayer.cancelBitStreamAutoDegrade();
    }

    @Override
    public void setRightClickHintVisible(boolean isShow) {
        mPlayer.setRightClickHintVisible(isShow);
    }

    @Override
    public void setRightClickHintMarginProportion(float widthProportion, float heightProportion) {
        mPlayer.setRightClickHintMarginProportion(widthProportion, heightProportion);
    }

    @Override
    public void setOnHeaderTailerInfoListener(OnHeaderTailerInfoListener onHeaderTailerInfoListener) {
        mPlayer.setOnHeaderTailerInfoListener(onHeaderTailerInfoListener);
    }

    @Override
    public void setSkipHeadAndTail(boolean skip) {
        mPlayer.setSkipHeadAndTail(skip);
    }

    @Override
    public void start() {
        mPlayer.start();
    }

    @Override
    public void pause() {
        mPlayer.pause();
    }

    @Override
    public void stop() {
        mPlayer.stop();
    }

    @Override
    public void release() {
        mPlayer.release();
    }

    @Override
    public void setVolume(int volume) {
        mPlayer.setVolume(volume);
    }

    @Override
    public void sleep() {
        mPlayer.sleep();
    }

    @Override
    public void wakeUp() {
        mPlayer.wakeUp();
    }

    @Override
    public boolean isSleeping() {
        return mPlayer.isSleeping();
    }

    @Override
    public long getCurrentPosition() {
        return mPlayer.getCurrentPosition();
    }

    @Override
    public long getStoppedPosition() {
        return mPlayer.getStoppedPosition();
    }

    @Override
    public void seekTo(long positionMs) {
        mPlayer.seekTo(positionMs);
    }

    @Override
    public long getDuration() {
        return mPlayer.getDuration();
    }

    @Override
    public int getRate() {
        return mPlayer.getRate();
    }

    @Override
    public String getPlayerMode() {
        return mPlayer.getPlayerMode();
    }

    @Override
    public IPlayRateInfo setRate(int rate) {
        return mPlayer.setRate(rate);
    }

    @Override
    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    @Override
    public boolean isPaused() {
        return mPlayer.isPaused();
    }

    @Override
    public void invokeOperation(int type, Parameter parameter) {
        mPlayer.invokeOperation(type, parameter);
    }

    @Override
    public int getCachePercent() {
        return mPlayer.getCachePercent();
    }

    @Override
    public IAdController getAdController() {
        return mPlayer.getAdController();
    }

    @Override
    public boolean isAdPlaying() {
        return mPlayer.isAdPlaying();
    }

    @Override
    public int getAdCountDownTime() {
        return mPlayer.getAdCountDownTime();
    }

    @Override
    public void setNextDataSource(IMedia media) {
        mPlayer.setNextDataSource(media);
    }

    @Override
    public IMedia getNextDataSource() {
        return mPlayer.getNextDataSource();
    }

    @Override
    public InteractVideoEngine getInteractVideoEngine() {
        return mPlayer.getInteractVideoEngine();
    }
}
