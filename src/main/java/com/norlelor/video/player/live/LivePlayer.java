/*
 * Turns a UniPlayer into a live-stream player by wrapping it in a LivePlayerStrategy and passing
 * IMediaPlayer calls on to that strategy. The constructor builds the UniPlayer first, hands it to
 * the strategy, then registers a switch-video listener on the strategy. After that, forwarding
 * methods talk only to the strategy and never to the raw player. Each forwarding method checks the
 * strategy for null first; getters then fall back to null, 0 or false. invokeOperation also
 * records every call in two index-aligned lists before forwarding it.
 */
package com.norlelor.video.player.live;

import android.content.Context;
import android.view.Surface;
import android.widget.FrameLayout;

import com.norlelor.sdk.player.BitStream;
import com.norlelor.sdk.player.IAdController;
import com.norlelor.sdk.player.ILivePlayerStrategy;
import com.norlelor.sdk.player.IMedia;
import com.norlelor.sdk.player.IMediaPlayer;
import com.norlelor.sdk.player.IPlayRateInfo;
import com.norlelor.sdk.player.ISnapCapability;
import com.norlelor.sdk.player.ISubtitle;
import com.norlelor.sdk.player.ISwitchBitStreamInfo;
import com.norlelor.sdk.player.IVideoOverlay;
import com.norlelor.sdk.player.LivePlayerStrategy;
import com.norlelor.sdk.player.Parameter;
import com.norlelor.sdk.player.interact.InteractVideoEngine;
import com.norlelor.sdk.player.utils.LogUtils;
import com.norlelor.video.player.player.UniPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 代理LivePlayer的真实播放器
 */
public class LivePlayer implements IMediaPlayer {
	/**
	 * The UniPlayer made in the constructor; it is used only to build the strategy, which then
	 * drives it.
	 */
	private IMediaPlayer player;
	/**
	 * Target of every forwarding call; assigned once in the constructor, so the null guards below
	 * only change the outcome if it is set to null elsewhere.
	 */
	private ILivePlayerStrategy strategy;

	/**
	 * Adds the identity hash in hex so log lines from separate LivePlayer instances can be told
	 * apart.
	 */
	private final String tag = "LivePlayer/LivePlayer@" + Integer.toHexString(hashCode());

	//记录所有通过接口传入的操作
	private List<Integer> operationTypes = new ArrayList<Integer>();
	/**
	 * Parallel to operationTypes: entry i here is the parameter for entry i there, so both must
	 * always be appended together.
	 */
	private List<Parameter> operationParameters = new ArrayList<Parameter>();

	/**
	 * One of two setOnBufferChangedListener overloads; this one takes OnBufferChangedListener, the
	 * other OnBufferChangedInfoListener, and both go to the strategy.
	 */
	@Override
	public void setOnBufferChangedListener(OnBufferChangedListener listener) {
		if (this.strategy != null) {
			this.strategy.setOnBufferChangedListener(listener);
		}
	}

	/**
	 * Anonymous listener that overrides nothing; the constructor registers it on the strategy.
	 */
	private ILivePlayerStrategy.LivePlayerSwitchVideoListener switchVideoListener = new ILivePlayerStrategy.LivePlayerSwitchVideoListener() {

	};

	/**
	 * The order matters: the strategy needs the player in its constructor, and the listener can
	 * only be set once the strategy exists.
	 */
	public LivePlayer(Context context, Parameter p) {
		player = new UniPlayer(context, p);
		strategy = new LivePlayerStrategy(player);
		strategy.setLivePlayerSwitchVideoListener(switchVideoListener);
		LogUtils.d(tag, "create LivePlayer player");
	}

	@Override
	public void setDisplay(Surface surface) {

	}

	@Override
	public void setFrameLayout(FrameLayout frameLayout) {

	}

	/**
	 * Only the IVideoOverlay overload of setDisplay reaches the strategy.
	 */
	@Override
	public void setDisplay(IVideoOverlay overlay) {
		if (this.strategy != null) {
			this.strategy.setDisplay(overlay);
		}
	}

	/**
	 * The ratio value goes to the strategy as given; its meaning is decided there.
	 */
	@Override
	public void setVideoRatio(int ratio) {
		if (this.strategy != null) {
			this.strategy.setVideoRatio(ratio);
		}
	}

	@Override
	public void setOnBufferChangedListener(OnBufferChangedInfoListener listener) {
		if (this.strategy != null) {
			this.strategy.setOnBufferChangedListener(listener);
		}
	}

	@Override
	public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
		if (this.strategy != null) {
			this.strategy.setOnVideoSizeChangedListener(listener);
		}
	}

	@Override
	public void setOnBitStreamInfoListener(OnBitStreamInfoListener listener) {
		if (this.strategy != null) {
			this.strategy.setOnBitStreamInfoListener(listener);
		}
	}

	/**
	 * Forwarded only when a strategy exists; with none the call is silently dropped.
	 */
	@Override
	public void prepareAsync() {
		if (this.strategy != null) {
			this.strategy.prepareAsync();
		}
	}

	/**
	 * The media is stored by the strategy, which is also where getDataSource reads it back.
	 */
	@Override
	public void setDataSource(IMedia media) {
		if (this.strategy != null) {
			this.strategy.setDataSource(media);
		}
	}

	/**
	 * Returns null with no strategy, the same value a caller would see before any setDataSource.
	 */
	@Override
	public IMedia getDataSource() {
		return this.strategy == null ? null : this.strategy.getDataSource();
	}

	@Override
	public void setOnPreviewInfoListener(OnPreviewInfoListener listener) {
		if (this.strategy != null) {
			this.strategy.setOnPreviewInfoListener(listener);
		}
	}

	@Override
	public void setOnAdInfoListener(OnAdInfoListener listener) {
		if (this.strategy != null) {
			this.strategy.setOnAdInfoListener(listener);
		}
	}

	@Override
	public void setOnStateChangedListener(OnStateChangedListener listener) {
		if (this.strategy != null) {
			this.strategy.setOnStateChangedListener(listener);
		}
	}

	@Override
	public void setOnInfoListener(OnInfoListener listener) {
		if (this.strategy != null) {
			this.strategy.setOnInfoListener(listener);
		}
	}

	@Override
	public void setOnSeekChangedListener(OnSeekChangedListener listener) {
		if (this.strategy != null) {
			this.strategy.setOnSeekChangedListener(listener);
		}
	}

	@Override
	public void setOnPlayNextListener(OnPlayNextListener listener) {
		if (this.strategy != null) {
			this.strategy.setOnPlayNextListener(listener);
		}
	}

	@Override
	public void setOnSubtitleInfoListener(OnSubtitleInfoListener listener) {
		if (this.strategy != null) {
			this.strategy.setOnSubtitleInfoListener(listener);
		}
	}

	@Override
	public void setOnSubtitleUpdateListener(OnSubtitleUpdateListener listener) {
		if (this.strategy != null) {
			this.strategy.setOnSubtitleUpdateListener(listener);
		}
	}

	@Override
	public void switchSubtitle(ISubtitle subtitle) {
		if (this.strategy != null) {
			this.strategy.switchSubtitle(subtitle);
		}
	}

	@Override
	public void setEnableSubtitle(boolean enable) {
		if (this.strategy != null) {
			this.strategy.setEnableSubtitle(enable);
		}
	}

	@Override
	public void setSubTitleTextSize(float textSize) {
		if (this.strategy != null) {
			this.strategy.setSubTitleTextSize(textSize);
		}
	}

	@Override
	public void setOnAdaptiveStreamListener(OnAdaptiveStreamListener listener) {
		if (this.strategy != null) {
			this.strategy.setOnAdaptiveStreamListener(listener);
		}
	}

	@Override
	public void setOnPlayRateSupportedListener(OnPlayRateSupportedListener listener) {
		if (this.strategy != null) {
			this.strategy.setOnPlayRateSupportedListener(listener);
		}
	}

	@Override
	public void setOnStarValuePointsInfoListener(OnStarValuePointsInfoListener listener) {
		if (this.strategy != null) {
			this.strategy.setOnStarValuePointsInfoListener(listener);
		}
	}

	@Override
	public void setOnStarsCutPlaybackStateChangedListener(OnStarsCutPlaybackStateChangedListener listener) {
		if (this.strategy != null) {
			this.strategy.setOnStarsCutPlaybackStateChangedListener(listener);
		}
	}

	@Override
	public void setOnSeekPreviewListener(OnSeekPreviewListener listener) {
		if (this.strategy != null) {
			this.strategy.setOnSeekPreviewListener(listener);
		}
	}

	@Override
	public void setOnLiveInfoListener(OnLiveInfoListener listener) {
		if (this.strategy != null) {
			this.strategy.setOnLiveInfoListener(listener);
		}
	}

	@Override
	public void setOnInteractInfoListener(OnInteractInfoListener listener) {
		if (this.strategy != null) {
			this.strategy.setOnInteractInfoListener(listener);
		}
	}

	@Override
	public void setOnMixViewSceneInfoListener(OnMixViewSceneInfoListener listener) {

	}

	@Override
	public void setOnViewSceneChangedListener(OnViewSceneChangedListener listener) {

	}

	@Override
	public void setOnSeekRangeUpdateListener(OnSeekRangeUpdateListener listener) {

	}

	@Override
	public void setOnLanguageChangedListener(OnLanguageChangedListener listener) {

	}

	@Override
	public void setOnStateReleasedListener(OnStateReleasedListener listener) {
		if (this.strategy != null) {
			this.strategy.setOnStateReleasedListener(listener);
		}
	}

	@Override
	public void setOnPlayerNeedInfosListener(OnPlayerNeedInfosListener listener) {
		if (this.strategy != null) {
			this.strategy.setOnPlayerNeedInfosListener(listener);
		}
	}

	@Override
	public void setExternalPlayUrlProvider(ExternalPlayUrlProvider urlProvider) {

	}

	/**
	 * keyType is passed through unchanged; the result is null when there is no strategy.
	 */
	@Override
	public String getMediaMetaData(int keyType) {
		return this.strategy == null ? null : this.strategy.getMediaMetaData(keyType);
	}

	@Override
	public void setOnBitStreamChangedListener(OnBitStreamChangedListener listener) {
		if (this.strategy != null) {
			this.strategy.setOnBitStreamChangedListener(listener);
		}
	}

	@Override
	public void setOnLevelBitStreamChangedListener(OnLevelBitStreamChangedListener listener) {

	}

	@Override
	public void setOnLevelBitStreamInfoListener(OnLevelBitStreamInfoListener listener) {

	}

	/**
	 * Only this BitStream overload reaches the strategy; the result is null when there is no
	 * strategy.
	 */
	@Override
	public ISwitchBitStreamInfo switchBitStream(BitStream bitStream) {
		return this.strategy == null ? null : this.strategy.switchBitStream(bitStream);
	}

	@Override
	public ISwitchBitStreamInfo switchBitStream(int bitStream) {
		return null;
	}

	@Override
	public ISwitchBitStreamInfo switchLanguage(String language) {
		return null;
	}

	@Override
	public ISwitchBitStreamInfo switchViewScene(int viewScene) {
		return null;
	}

	@Override
	public ISwitchBitStreamInfo switchViewSceneMix(boolean isMix) {
		return null;
	}

	/**
	 * Falls back to 0 when there is no strategy.
	 */
	@Override
	public int getPlayerType() {
		return this.strategy == null ? 0 : this.strategy.getPlayerType();
	}

	/**
	 * The snap capability is passed to the strategy as given.
	 */
	@Override
	public void setSnapCapability(ISnapCapability snapCapability) {
		if (this.strategy != null) {
			this.strategy.setSnapCapability(snapCapability);
		}
	}

	@Override
	public void setJustCareStarId(String starId) {
		if (this.strategy != null) {
			this.strategy.setJustCareStarId(starId);
		}
	}

	/**
	 * Forwarded to the strategy, which holds the bit-stream switching logic.
	 */
	@Override
	public void cancelBitStreamAutoDegrade() {
		if (this.strategy != null) {
			this.strategy.cancelBitStreamAutoDegrade();
		}
	}

	@Override
	public void setRightClickHintVisible(boolean isShow) {
		if (this.strategy != null) {
			this.strategy.setRightClickHintVisible(isShow);
		}
	}

	/**
	 * Both values are proportions of width and height, passed unchanged to the strategy.
	 */
	@Override
	public void setRightClickHintMarginProportion(float widthProportion, float heightProportion) {
		if (this.strategy != null) {
			this.strategy.setRightClickHintMarginProportion(widthProportion, heightProportion);
		}
	}

	@Override
	public void setOnHeaderTailerInfoListener(
			OnHeaderTailerInfoListener onHeaderTailerInfoListener) {
		this.strategy.setOnHeaderTailerInfoListener(onHeaderTailerInfoListener);
	}

	@Override
	public void setSkipHeadAndTail(boolean skip) {
		if (this.strategy != null) {
			this.strategy.setSkipHeadAndTail(skip);
		}
	}

	@Override
	public void start() {
		if (this.strategy != null) {
			this.strategy.start();
		}
	}

	@Override
	public void pause() {
		if (this.strategy != null) {
			this.strategy.pause();
		}
	}

	@Override
	public void stop() {
		if (this.strategy != null) {
			this.strategy.stop();
		}
	}

	/**
	 * Releases playback through the strategy before clearing its data; the strategy reference is
	 * kept, so later calls still reach the same strategy.
	 */
	@Override
	public void release() {
		if (this.strategy != null) {
			this.strategy.release();
			this.strategy.clearData();
		}
	}

	@Override
	public void setVolume(int volume) {
		if (this.strategy != null) {
			this.strategy.setVolume(volume);
		}
	}

	/**
	 * sleep, wakeUp and isSleeping all go to the strategy, so its state decides what isSleeping
	 * reports.
	 */
	@Override
	public void sleep() {
		if (this.strategy != null) {
			this.strategy.sleep();
		}
	}

	@Override
	public void wakeUp() {
		if (this.strategy != null) {
			this.strategy.wakeUp();
		}
	}

	/**
	 * Reports false when there is no strategy.
	 */
	@Override
	public boolean isSleeping() {
		return this.strategy == null ? false : this.strategy.isSleeping();
	}

	/**
	 * Falls back to 0 when there is no strategy; getStoppedPosition below does the same.
	 */
	@Override
	public long getCurrentPosition() {
		return this.strategy == null ? 0 : this.strategy.getCurrentPosition();
	}

	@Override
	public long getStoppedPosition() {
		return this.strategy == null ? 0 : this.strategy.getStoppedPosition();
	}

	/**
	 * positionMs is in milliseconds and is passed to the strategy unchanged.
	 */
	@Override
	public void seekTo(long positionMs) {
		if (this.strategy != null) {
			this.strategy.seekTo(positionMs);
		}
	}

	/**
	 * Falls back to 0 when there is no strategy, the same as getRate below.
	 */
	@Override
	public long getDuration() {
		return this.strategy == null ? 0 : this.strategy.getDuration();
	}

	@Override
	public int getRate() {
		return this.strategy == null ? 0 : this.strategy.getRate();
	}

	@Override
	public String getPlayerMode() {
		return this.strategy == null ? null : this.strategy.getPlayerMode();
	}

	/**
	 * Returns the strategy's IPlayRateInfo for the requested rate, or null with no strategy.
	 */
	@Override
	public IPlayRateInfo setRate(int rate) {
		return this.strategy == null ? null : this.strategy.setRate(rate);
	}

	/**
	 * isPlaying and isPaused both report false with no strategy, so a caller cannot tell that case
	 * from a stopped player.
	 */
	@Override
	public boolean isPlaying() {
		return this.strategy == null ? false : this.strategy.isPlaying();
	}

	@Override
	public boolean isPaused() {
		return this.strategy == null ? false : this.strategy.isPaused();
	}

	/**
	 * The call is recorded before the null check, so it is logged even when it is not forwarded;
	 * for example, two calls with type 5 and parameter p leave operationTypes as [5, 5] and
	 * operationParameters as [p, p].
	 */
	@Override
	public void invokeOperation(int type, Parameter parameter) {
		//缓存
		operationTypes.add(type);
		// Appended right after the type so that both lists keep the same length and matching
		// indices.
		operationParameters.add(parameter);
		if (this.strategy != null) {
			this.strategy.invokeOperation(type, parameter);
		}
	}

	/**
	 * Falls back to 0 when there is no strategy.
	 */
	@Override
	public int getCachePercent() {
		return this.strategy == null ? 0 : this.strategy.getCachePercent();
	}

	/**
	 * The ad controller comes from the strategy; null with no strategy, the same fallback as
	 * isAdPlaying (false) and getAdCountDownTime (0) below.
	 */
	@Override
	public IAdController getAdController() {
		return this.strategy == null ? null : this.strategy.getAdController();
	}

	@Override
	public boolean isAdPlaying() {
		return this.strategy == null ? false : this.strategy.isAdPlaying();
	}

	@Override
	public int getAdCountDownTime() {
		return this.strategy == null ? 0 : this.strategy.getAdCountDownTime();
	}

	/**
	 * The next media is held by the strategy; getNextDataSource reads it back from there.
	 */
	@Override
	public void setNextDataSource(IMedia media) {
		if (this.strategy != null) {
			this.strategy.setNextDataSource(media);
		}
	}

	@Override
	public IMedia getNextDataSource() {
		return this.strategy == null ? null : this.strategy.getNextDataSource();
	}

	/**
	 * Returns the strategy's interactive video engine, or null with no strategy.
	 */
	@Override
	public InteractVideoEngine getInteractVideoEngine() {
		return this.strategy == null ? null : this.strategy.getInteractVideoEngine();
	}

}
