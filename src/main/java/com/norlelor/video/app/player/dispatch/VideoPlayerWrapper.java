/*
 * Wraps one SDK IMediaPlayer as an ExtendedMediaPlayer that many listeners can observe at the same
 * time. The constructor creates the SDK player and registers forwarding objects on it. Most of
 * these are ListenerGroup subclasses that loop over the listeners added through the matching
 * setOn* method and repeat each callback with the wrapper, not the SDK player, as the source.
 * Playback commands and queries go straight to the SDK player, with two wrapper-side flags,
 * released and stopped, layered on top. State callbacks also write preview data onto the current
 * IVideo. release() empties most groups before releasing the SDK player, while the state and
 * released groups are emptied only when the SDK reports the release.
 */
package com.norlelor.video.app.player.dispatch;

import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.widget.FrameLayout;

import com.norlelor.sdk.player.AudioStream;
import com.norlelor.sdk.player.BitStream;
import com.norlelor.sdk.player.IAdController;
import com.norlelor.sdk.player.ILevelBitStream;
import com.norlelor.sdk.player.IMedia;
import com.norlelor.sdk.player.IMediaPlayer;
import com.norlelor.sdk.player.IPlayRateInfo;
import com.norlelor.sdk.player.ISdkError;
import com.norlelor.sdk.player.ISnapCapability;
import com.norlelor.sdk.player.IStarValuePoint;
import com.norlelor.sdk.player.ISubtitle;
import com.norlelor.sdk.player.ISwitchBitStreamInfo;
import com.norlelor.sdk.player.IVideoOverlay;
import com.norlelor.sdk.player.Parameter;
import com.norlelor.sdk.player.VideoStream;
import com.norlelor.sdk.player.interact.InteractVideoEngine;
import com.norlelor.video.app.player.PlayerSdkManager;
import com.norlelor.video.app.player.data.provider.video.VideoUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.RunUtil;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.data.PreviewInfo;
import com.norlelor.video.lib.share.sdk.player.playback.ExtendedMediaPlayer;
import com.norlelor.video.lib.share.sdk.player.playback.PlayerEventListener;

import base.dispatch.common.core.ListenerGroup;
import com.norlelor.video.app.player.utils.StringUtils2;

import java.util.List;

public class VideoPlayerWrapper implements ExtendedMediaPlayer {
    /**
     * Log tag built from this object's hashCode in hex, so log lines from several wrapper
     * instances alive at once can be told apart.
     */
    private final String tag = "VideoPlayer@" + Integer.toHexString(hashCode());
    /**
     * The wrapper typed as ExtendedMediaPlayer. The forwarders pass this instead of the SDK's mp
     * argument, so listeners receive the wrapper, with its flags and listener groups, rather than
     * the raw SDK player.
     */
    private final ExtendedMediaPlayer self = this;
    /**
     * Created once in the constructor and never replaced, so the forwarders registered in
     * attachListeners stay on this one SDK instance for the wrapper's whole life.
     */
    private final IMediaPlayer player;
    /**
     * Set in onPreparing and reset to null by onStopping, onCompleted and onError; between those
     * callbacks it holds the video the SDK is preparing or playing.
     */
    private IVideo currentVideo = null;
    /**
     * Set once by release() and never cleared. It turns a second release() into a no-op, and it
     * makes the main-thread task in onPlayerError drop its error.
     */
    private boolean released = false;
    /**
     * True from stop() until the next prepareAsync(); while it is set, isSleeping() reports false
     * without asking the SDK.
     */
    private boolean stopped = false;
    /**
     * Backs getEventListeners() and is fed by stateChangedListener.
     * setOnStateChangedListener(null) and detachListeners empty it, but clearListeners does not.
     */
    private final PlayerStateDispatcher stateListeners = new PlayerStateDispatcher();
    private final BitStreamChangedListenerList bitStreamChangedList = new BitStreamChangedListenerList();
    private final BufferChangedListenerList bufferChangedList = new BufferChangedListenerList();
    private final VideoStartRenderingListenerList videoStartRenderingList = new VideoStartRenderingListenerList();
    private final PlayerNeedInfosListenerList playerNeedInfosList = new PlayerNeedInfosListenerList();
    private final AdInfoListenerList adInfoList = new AdInfoListenerList();
    private final PlayNextListenerList playNextList = new PlayNextListenerList();
    private final SeekChangedListenerList seekChangedList = new SeekChangedListenerList();
    private final SubtitleUpdateListenerList subtitleUpdateList = new SubtitleUpdateListenerList();
    private final VideoSizeChangedListenerList videoSizeChangedList = new VideoSizeChangedListenerList();
    private final PlayRateSupportedListenerList playRateSupportedList = new PlayRateSupportedListenerList();
    private final StarValuePointsListenerList starValuePointsList = new StarValuePointsListenerList();
    private final StarsCutPlaybackListenerList starsCutPlaybackList = new StarsCutPlaybackListenerList();
    private final AdaptiveStreamListenerList adaptiveStreamList = new AdaptiveStreamListenerList();
    private final HeaderTailerInfoListenerList headerTailerInfoList = new HeaderTailerInfoListenerList();
    private final PreviewInfoListenerList previewInfoList = new PreviewInfoListenerList();
    private final BitStreamInfoListenerList bitStreamInfoList = new BitStreamInfoListenerList();
    private final InfoListenerList infoList = new InfoListenerList();
    private final StateReleasedListenerList stateReleasedList = new StateReleasedListenerList();
    /**
     * These five dispatchers have their own classes. Here they are registered in attachListeners,
     * filled by the setOn* methods and emptied by clearListeners, the same as the nested groups.
     */
    private final LevelBitStreamInfoDispatcher levelBitStreamInfoList = new LevelBitStreamInfoDispatcher();
    private final LevelBitStreamChangedDispatcher levelBitStreamChangedList = new LevelBitStreamChangedDispatcher();
    private final LanguageChangedDispatcher languageChangedList = new LanguageChangedDispatcher();
    private final ViewSceneDispatcher viewSceneChangedList = new ViewSceneDispatcher();
    private final MixViewSceneInfoDispatcher mixViewSceneInfoList = new MixViewSceneInfoDispatcher();
    private final SeekRangeDispatcher seekRangeUpdateList = new SeekRangeDispatcher();

    // Forwards the SDK player's state callbacks to the registered event listeners, reporting this wrapper as the player
    private final IMediaPlayer.OnStateChangedListener stateChangedListener = new IMediaPlayer.OnStateChangedListener() {
        @Override
        public void onPreparing(IMediaPlayer mp, IMedia dataSource) {
            // The cast requires the data source to be an IVideo or null. currentVideo is stored
            // before notifying, so it is already set when the event listeners run.
            LogUtils.i(VideoPlayerWrapper.this.tag, ">>onPlayerState onPreparing ", VideoUtils.toDebugString((IVideo) dataSource));
            VideoPlayerWrapper.this.currentVideo = (IVideo) dataSource;
            VideoPlayerWrapper.this.stateListeners.onPreparing(VideoPlayerWrapper.this.self, VideoPlayerWrapper.this.currentVideo);
        }

        @Override
        public void onPrepared(IMediaPlayer mp, IMedia dataSource) {
            LogUtils.i(VideoPlayerWrapper.this.tag, ">>onPlayerState onPrepared");
            VideoPlayerWrapper.this.stateListeners.onPrepared(VideoPlayerWrapper.this.self, (IVideo) dataSource);
        }

        @Override
        public void onStopping(IMediaPlayer mp, IMedia dataSource) {
            LogUtils.i(VideoPlayerWrapper.this.tag, ">>onPlayerState onStopping ", VideoUtils.toDebugString((IVideo) dataSource));
            // Cleared before listeners run, as in onCompleted and onError, so a listener reacting
            // to the stop finds no current video.
            VideoPlayerWrapper.this.currentVideo = null;
            VideoPlayerWrapper.this.stateListeners.onStopping(VideoPlayerWrapper.this.self, (IVideo) dataSource);
        }

        @Override
        public void onSleeped(IMediaPlayer mp, IMedia dataSource) {
            LogUtils.i(VideoPlayerWrapper.this.tag, ">>onPlayerState onSleeped");
            VideoPlayerWrapper.this.stateListeners.onSleeped(VideoPlayerWrapper.this.self, (IVideo) dataSource);
        }

        @Override
        public void onWakeuped(IMediaPlayer mp, IMedia dataSource) {
            LogUtils.i(VideoPlayerWrapper.this.tag, ">>onPlayerState onWakeuped");
            VideoPlayerWrapper.this.stateListeners.onWakeuped(VideoPlayerWrapper.this.self, (IVideo) dataSource);
        }

        @Override
        public void onStarted(IMediaPlayer mp, IMedia dataSource, boolean isSmooth) {
            LogUtils.i(VideoPlayerWrapper.this.tag, ">>onPlayerState onStarted");
            // Only IVideo sources get preview fields. Copying them from the SDK metadata lets
            // onStarted listeners read the preview state from the video itself.
            if (dataSource instanceof IVideo) {
                boolean isPreview;
                IVideo video = (IVideo) dataSource;
                int previewType = VideoPlayerWrapper.this.getPreviewInfo().getPreviewType();
                // A preview type of 2 or 3 marks the video as a preview; any other value marks it
                // as not a preview.
                if (previewType == 2 || previewType == 3) {
                    isPreview = true;
                } else {
                    isPreview = false;
                }
                video.setIsPreview(isPreview);
                // getPreviewInfo() builds a new PreviewInfo on every call, so this second call
                // reads and parses the metadata again.
                video.setPreviewTime(VideoPlayerWrapper.this.getPreviewInfo().getPreviewTime());
                video.setPreviewType(previewType);
                LogUtils.e(VideoPlayerWrapper.this.tag, " isPreview=", Boolean.valueOf(isPreview), " previewType=", Integer.valueOf(previewType));
            }
            // A non-IVideo source passes the check above unannotated and then reaches this cast.
            // An IVideo is forwarded as the same object that was just annotated.
            VideoPlayerWrapper.this.stateListeners.onStarted(VideoPlayerWrapper.this.self, (IVideo) dataSource, isSmooth);
        }

        @Override
        public void onStopped(IMediaPlayer mp, IMedia dataSource) {
            // The callback is only logged. Event listeners learn of a stop through onStopping, so
            // nothing is dispatched to stateListeners here.
            LogUtils.i(VideoPlayerWrapper.this.tag, ">>onPlayerState onStopped ");
        }

        @Override
        public void onPaused(IMediaPlayer mp, IMedia dataSource) {
            LogUtils.i(VideoPlayerWrapper.this.tag, ">>onPlayerState onPaused");
            VideoPlayerWrapper.this.stateListeners.onPaused(VideoPlayerWrapper.this.self, (IVideo) dataSource);
        }

        @Override
        public void onCompleted(IMediaPlayer mp, IMedia dataSource) {
            LogUtils.i(VideoPlayerWrapper.this.tag, ">>onPlayerState onCompleted ", VideoUtils.toDebugString((IVideo) dataSource));
            VideoPlayerWrapper.this.currentVideo = null;
            VideoPlayerWrapper.this.stateListeners.onCompleted(VideoPlayerWrapper.this.self, (IVideo) dataSource);
        }

        @Override
        public void onAdStarted(IMediaPlayer mp, IMedia dataSource, int index, boolean isMediaAd) {
            LogUtils.i(VideoPlayerWrapper.this.tag, ">>onPlayerState onAdStarted");
            VideoPlayerWrapper.this.stateListeners.onAdStarted(VideoPlayerWrapper.this.self, (IVideo) dataSource, index, isMediaAd);
        }

        @Override
        public void onAdEnd(IMediaPlayer mp, IMedia dataSource, int type) {
            LogUtils.i(VideoPlayerWrapper.this.tag, ">>onPlayerState onAdEnd");
            VideoPlayerWrapper.this.stateListeners.onAdEnd(VideoPlayerWrapper.this.self, (IVideo) dataSource, type);
        }

        @Override
        public void onAdPaused(IMediaPlayer mp, IMedia dataSource) {
            LogUtils.i(VideoPlayerWrapper.this.tag, ">>onPlayerState onAdPaused");
            VideoPlayerWrapper.this.stateListeners.onAdPaused(VideoPlayerWrapper.this.self, (IVideo) dataSource);
        }

        @Override
        public void onAdResumed(IMediaPlayer mp, IMedia dataSource) {
            LogUtils.i(VideoPlayerWrapper.this.tag, ">>onPlayerState onAdResumed");
            VideoPlayerWrapper.this.stateListeners.onAdResumed(VideoPlayerWrapper.this.self, (IVideo) dataSource);
        }

        @Override
        public boolean onError(IMediaPlayer mp, IMedia dataSource, ISdkError sdkError) {
            LogUtils.w(VideoPlayerWrapper.this.tag, ">>onPlayerState onError video=", dataSource, ", sdkError=", sdkError);
            VideoPlayerWrapper.this.currentVideo = null;
            // The dispatcher's result goes back to the SDK, so the registered event listeners
            // decide whether the error counts as handled. currentVideo is cleared first.
            return VideoPlayerWrapper.this.stateListeners.onErrorHandled(VideoPlayerWrapper.this.self, (IVideo) dataSource, sdkError);
        }
    };

    /**
     * The nested groups below follow one pattern. Each is registered once on the SDK player, loops
     * over the listeners added through its setOn* method and repeats the callback with self as the
     * player. A few also update the IVideo or log before the loop.
     */
    private class InfoListenerList extends ListenerGroup<IMediaPlayer.OnInfoListener> implements IMediaPlayer.OnInfoListener {
        InfoListenerList() {
        }

        @Override
        public void onInfo(IMediaPlayer mp, IMedia dataSource, int what, Object extra) {
            for (IMediaPlayer.OnInfoListener l : getListeners()) {
                // what and extra are passed through untouched; their meaning is left to each
                // listener.
                l.onInfo(VideoPlayerWrapper.this.self, dataSource, what, extra);
            }
        }
    }

    private class StateReleasedListenerList extends ListenerGroup<IMediaPlayer.OnStateReleasedListener> implements IMediaPlayer.OnStateReleasedListener {
        StateReleasedListenerList() {
        }

        @Override
        public void onReleased(IMediaPlayer mp) {
            for (IMediaPlayer.OnStateReleasedListener l : getListeners()) {
                l.onReleased(VideoPlayerWrapper.this.self);
            }
            // Listeners are told first and only then detached, so each released listener still
            // receives this callback, with the wrapper as source, before detachListeners empties
            // this group and the state group.
            VideoPlayerWrapper.this.detachListeners(mp);
        }
    }

    private class BitStreamInfoListenerList extends ListenerGroup<IMediaPlayer.OnBitStreamInfoListener> implements IMediaPlayer.OnBitStreamInfoListener {
        BitStreamInfoListenerList() {
        }

        /**
         * Stream selection and the updated video and audio stream lists reach listeners as the
         * same list objects the SDK passed in.
         */
        @Override
        public void onBitStreamSelected(IMediaPlayer mp, IMedia dataSource, BitStream bitStream) {
            for (IMediaPlayer.OnBitStreamInfoListener l : getListeners()) {
                l.onBitStreamSelected(VideoPlayerWrapper.this.self, dataSource, bitStream);
            }
        }

        @Override
        public void onVideoStreamListUpdated(IMediaPlayer mp, IMedia dataSource, List<VideoStream> videoStreamList) {
            for (IMediaPlayer.OnBitStreamInfoListener l : getListeners()) {
                l.onVideoStreamListUpdated(VideoPlayerWrapper.this.self, dataSource, videoStreamList);
            }
        }

        @Override
        public void onAudioStreamListUpdated(IMediaPlayer mp, IMedia dataSource, List<AudioStream> audioStreamList) {
            for (IMediaPlayer.OnBitStreamInfoListener l : getListeners()) {
                l.onAudioStreamListUpdated(VideoPlayerWrapper.this.self, dataSource, audioStreamList);
            }
        }
    }

    private class PreviewInfoListenerList extends ListenerGroup<IMediaPlayer.OnPreviewInfoListener> implements IMediaPlayer.OnPreviewInfoListener {
        PreviewInfoListenerList() {
        }

        @Override
        public void onPreviewInfoReady(IMediaPlayer mp, IMedia dataSource, int previewTime, int previewType, int realPreviewLength) {
            // The IVideo's preview fields are written before the loop, so listeners reading the
            // video already see them. A non-IVideo source is forwarded without any update.
            if (dataSource instanceof IVideo) {
                boolean isPreview;
                IVideo video = (IVideo) dataSource;
                if (previewTime == 2 || previewTime == 3) {
                    isPreview = true;
                } else {
                    isPreview = false;
                }
                video.setIsPreview(isPreview);
                video.setPreviewTime(previewType);
                video.setPreviewType(previewTime);
            }
            for (IMediaPlayer.OnPreviewInfoListener l : getListeners()) {
                l.onPreviewInfoReady(VideoPlayerWrapper.this.self, dataSource, previewTime, previewType, realPreviewLength);
            }
        }
    }

    private class HeaderTailerInfoListenerList extends ListenerGroup<IMediaPlayer.OnHeaderTailerInfoListener> implements IMediaPlayer.OnHeaderTailerInfoListener {
        HeaderTailerInfoListenerList() {
        }

        @Override
        public void onHeaderTailerInfoReady(IMediaPlayer mp, IMedia dataSource, int headerTime, int tailTime) {
            // Casting null succeeds, so a null source skips the update but is still forwarded.
            // Header and tail times are stored on the video before listeners are told.
            IVideo video = (IVideo) dataSource;
            if (video != null) {
                video.setHeaderTime(headerTime);
                video.setTailTime(tailTime);
            }
            for (IMediaPlayer.OnHeaderTailerInfoListener l : getListeners()) {
                l.onHeaderTailerInfoReady(VideoPlayerWrapper.this.self, dataSource, headerTime, tailTime);
            }
        }
    }

    private class AdaptiveStreamListenerList extends ListenerGroup<IMediaPlayer.OnAdaptiveStreamListener> implements IMediaPlayer.OnAdaptiveStreamListener {
        AdaptiveStreamListenerList() {
        }

        @Override
        public void onAdaptiveStreamSupported(IMediaPlayer mp, boolean supported) {
            for (IMediaPlayer.OnAdaptiveStreamListener l : getListeners()) {
                l.onAdaptiveStreamSupported(VideoPlayerWrapper.this.self, supported);
            }
        }

        /**
         * There are two overloads, one for BitStream and one for ILevelBitStream. Each forwards to
         * the same-typed overload on the listeners.
         */
        @Override
        public void onAdaptiveStreamSwitch(IMediaPlayer mp, BitStream newBitStream) {
            for (IMediaPlayer.OnAdaptiveStreamListener l : getListeners()) {
                l.onAdaptiveStreamSwitch(VideoPlayerWrapper.this.self, newBitStream);
            }
        }

        @Override
        public void onAdaptiveStreamSwitch(IMediaPlayer mp, ILevelBitStream levelBitStream) {
            for (IMediaPlayer.OnAdaptiveStreamListener l : getListeners()) {
                l.onAdaptiveStreamSwitch(VideoPlayerWrapper.this.self, levelBitStream);
            }
        }
    }

    private class StarsCutPlaybackListenerList extends ListenerGroup<IMediaPlayer.OnStarsCutPlaybackStateChangedListener> implements IMediaPlayer.OnStarsCutPlaybackStateChangedListener {
        StarsCutPlaybackListenerList() {
        }

        /**
         * The star id and position are passed on unchanged for start, completion and stop alike.
         */
        @Override
        public void onStarted(IMediaPlayer mp, IMedia dataSource, String id, long currentPosition) {
            for (IMediaPlayer.OnStarsCutPlaybackStateChangedListener l : getListeners()) {
                l.onStarted(VideoPlayerWrapper.this.self, dataSource, id, currentPosition);
            }
        }

        @Override
        public void onCompleted(IMediaPlayer mp, IMedia dataSource, String id, long currentPosition) {
            for (IMediaPlayer.OnStarsCutPlaybackStateChangedListener l : getListeners()) {
                l.onCompleted(VideoPlayerWrapper.this.self, dataSource, id, currentPosition);
            }
        }

        @Override
        public void onStopped(IMediaPlayer mp, IMedia dataSource, String id, long currentPosition) {
            for (IMediaPlayer.OnStarsCutPlaybackStateChangedListener l : getListeners()) {
                l.onStopped(VideoPlayerWrapper.this.self, dataSource, id, currentPosition);
            }
        }
    }

    private class StarValuePointsListenerList extends ListenerGroup<IMediaPlayer.OnStarValuePointsInfoListener> implements IMediaPlayer.OnStarValuePointsInfoListener {
        StarValuePointsListenerList() {
        }

        @Override
        public void onStarValuePointsInfoReady(IMediaPlayer mp, IMedia dataSource, List<IStarValuePoint> starValuePoints) {
            for (IMediaPlayer.OnStarValuePointsInfoListener l : getListeners()) {
                l.onStarValuePointsInfoReady(VideoPlayerWrapper.this.self, dataSource, starValuePoints);
            }
        }
    }

    private class PlayRateSupportedListenerList extends ListenerGroup<IMediaPlayer.OnPlayRateSupportedListener> implements IMediaPlayer.OnPlayRateSupportedListener {
        PlayRateSupportedListenerList() {
        }

        @Override
        public void onPlayRateSupported(IMediaPlayer mp, boolean supported) {
            for (IMediaPlayer.OnPlayRateSupportedListener l : getListeners()) {
                l.onPlayRateSupported(VideoPlayerWrapper.this.self, supported);
            }
        }
    }

    private class VideoSizeChangedListenerList extends ListenerGroup<IMediaPlayer.OnVideoSizeChangedListener> implements IMediaPlayer.OnVideoSizeChangedListener {
        VideoSizeChangedListenerList() {
        }

        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, IMedia dataSource, int width, int height) {
            for (IMediaPlayer.OnVideoSizeChangedListener l : getListeners()) {
                l.onVideoSizeChanged(VideoPlayerWrapper.this.self, dataSource, width, height);
            }
        }
    }

    private class SubtitleUpdateListenerList extends ListenerGroup<IMediaPlayer.OnSubtitleUpdateListener> implements IMediaPlayer.OnSubtitleUpdateListener {
        SubtitleUpdateListenerList() {
        }

        @Override
        public void onSubtitleUpdate(IMediaPlayer mp, IMedia dataSource, String subtitle) {
            for (IMediaPlayer.OnSubtitleUpdateListener l : getListeners()) {
                l.onSubtitleUpdate(VideoPlayerWrapper.this.self, dataSource, subtitle);
            }
        }
    }

    /**
     * Seek start carries the requested time and seek completion the reached position, and both are
     * passed on as given.
     */
    private class SeekChangedListenerList extends ListenerGroup<IMediaPlayer.OnSeekChangedListener> implements IMediaPlayer.OnSeekChangedListener {
        SeekChangedListenerList() {
        }

        @Override
        public void onSeekStarted(IMediaPlayer mp, IMedia dataSource, int seekTime) {
            for (IMediaPlayer.OnSeekChangedListener l : getListeners()) {
                l.onSeekStarted(VideoPlayerWrapper.this.self, dataSource, seekTime);
            }
        }

        @Override
        public void onSeekCompleted(IMediaPlayer mp, IMedia dataSource, int currentPosition) {
            for (IMediaPlayer.OnSeekChangedListener l : getListeners()) {
                l.onSeekCompleted(VideoPlayerWrapper.this.self, dataSource, currentPosition);
            }
        }
    }

    private class PlayNextListenerList extends ListenerGroup<IMediaPlayer.OnPlayNextListener> implements IMediaPlayer.OnPlayNextListener {
        PlayNextListenerList() {
        }

        @Override
        public void onPlayNext(IMediaPlayer mp, IMedia dataSource) {
            for (IMediaPlayer.OnPlayNextListener l : getListeners()) {
                l.onPlayNext(VideoPlayerWrapper.this.self, dataSource);
            }
        }
    }

    /**
     * This is the one group that returns a value, so it needs a rule for combining several
     * listeners; getAdInfo keeps the first usable answer.
     */
    private class AdInfoListenerList extends ListenerGroup<IMediaPlayer.OnAdInfoListener> implements IMediaPlayer.OnAdInfoListener {
        AdInfoListenerList() {
        }

        @Override
        public String getAdInfo(IMediaPlayer mp, int key, Object param) {
            for (IMediaPlayer.OnAdInfoListener l : getListeners()) {
                String info = l.getAdInfo(VideoPlayerWrapper.this.self, key, param);
                if (!StringUtils2.isEmpty(info)) {
                    return info;
                }
            }
            return null;
        }

        @Override
        public void onAdInfo(IMediaPlayer mp, int key, Object param) {
            for (IMediaPlayer.OnAdInfoListener l : getListeners()) {
                l.onAdInfo(VideoPlayerWrapper.this.self, key, param);
            }
        }
    }

    private class PlayerNeedInfosListenerList extends ListenerGroup<IMediaPlayer.OnPlayerNeedInfosListener> implements IMediaPlayer.OnPlayerNeedInfosListener {
        PlayerNeedInfosListenerList() {
        }

        @Override
        public void onPreparingNeedInfo(IMediaPlayer mp, IMedia dataSource) {
            for (IMediaPlayer.OnPlayerNeedInfosListener l : getListeners()) {
                l.onPreparingNeedInfo(VideoPlayerWrapper.this.self, dataSource);
            }
        }

        @Override
        public void onPlayNextNeedInfo(IMediaPlayer mp, IMedia dataSource) {
            // Uses a fixed tag rather than the per-instance one, so these lines do not show which
            // wrapper logged them.
            LogUtils.d("VideoPlayer", "onPlayNextNeedInfo iMedia=" + dataSource);
            for (IMediaPlayer.OnPlayerNeedInfosListener l : getListeners()) {
                l.onPlayNextNeedInfo(VideoPlayerWrapper.this.self, dataSource);
            }
        }
    }

    private class VideoStartRenderingListenerList extends ListenerGroup<IMediaPlayer.OnVideoStartRenderingListener> implements IMediaPlayer.OnVideoStartRenderingListener {
        VideoStartRenderingListenerList() {
        }

        @Override
        public void onVideoStartRendering(IMediaPlayer mp, IMedia dataSource) {
            LogUtils.d(VideoPlayerWrapper.this.tag, "onVideoStartRendering ", dataSource);
            for (IMediaPlayer.OnVideoStartRenderingListener l : getListeners()) {
                l.onVideoStartRendering(VideoPlayerWrapper.this.self, dataSource);
            }
        }
    }

    private class BufferChangedListenerList extends ListenerGroup<IMediaPlayer.OnBufferChangedListener> implements IMediaPlayer.OnBufferChangedListener {
        BufferChangedListenerList() {
        }

        @Override
        public void onBufferStarted(IMediaPlayer mp, IMedia dataSource) {
            for (IMediaPlayer.OnBufferChangedListener l : getListeners()) {
                l.onBufferStarted(VideoPlayerWrapper.this.self, dataSource);
            }
        }

        @Override
        public void onBufferEnd(IMediaPlayer mp, IMedia dataSource) {
            for (IMediaPlayer.OnBufferChangedListener l : getListeners()) {
                l.onBufferEnd(VideoPlayerWrapper.this.self, dataSource);
            }
        }
    }

    private class BitStreamChangedListenerList extends ListenerGroup<IMediaPlayer.OnBitStreamChangedListener> implements IMediaPlayer.OnBitStreamChangedListener {
        BitStreamChangedListenerList() {
        }

        @Override
        public void OnBitStreamChanging(IMediaPlayer mp, IMedia dataSource, BitStream fromBitStream, BitStream toBitStream, int duration) {
            for (IMediaPlayer.OnBitStreamChangedListener l : getListeners()) {
                l.OnBitStreamChanging(VideoPlayerWrapper.this.self, dataSource, fromBitStream, toBitStream, duration);
            }
        }

        @Override
        public void OnBitStreamChanged(IMediaPlayer mp, IMedia dataSource, BitStream bitStream, int code) {
            for (IMediaPlayer.OnBitStreamChangedListener l : getListeners()) {
                l.OnBitStreamChanged(VideoPlayerWrapper.this.self, dataSource, bitStream, code);
            }
        }
    }

    /**
     * Runs from the released group's onReleased, after its listeners are told, so that the SDK
     * stops feeding the state forwarder and the groups below.
     */
    private void detachListeners(IMediaPlayer mp) {
        LogUtils.d(this.tag, "clearAllObservableListeners");
        // These are the two groups that clearListeners leaves out. Once both release() and this
        // method have run, every group held here is empty.
        this.stateReleasedList.clear();
        this.stateListeners.clear();
        // Only seven SDK callbacks are unset here. The rest stay registered, and when release()
        // has already run, their groups are empty, so those events reach no one.
        mp.setOnStateChangedListener(null);
        mp.setOnAdaptiveStreamListener(null);
        mp.setOnAdInfoListener(null);
        mp.setOnBitStreamChangedListener(null);
        mp.setOnPlayerNeedInfosListener(null);
        mp.setOnPlayNextListener(null);
        mp.setOnHeaderTailerInfoListener(null);
    }

    /**
     * Empties the wrapper-side groups without touching the SDK registrations, so the SDK keeps
     * calling the same objects and they have no one to notify. stateListeners and
     * stateReleasedList are skipped so the release notification can still reach its listeners;
     * detachListeners empties them later.
     */
    private void clearListeners() {
        this.bitStreamChangedList.clear();
        this.bufferChangedList.clear();
        this.videoStartRenderingList.clear();
        this.playerNeedInfosList.clear();
        this.adInfoList.clear();
        this.playNextList.clear();
        this.seekChangedList.clear();
        this.subtitleUpdateList.clear();
        this.videoSizeChangedList.clear();
        this.playRateSupportedList.clear();
        this.starValuePointsList.clear();
        this.starsCutPlaybackList.clear();
        this.adaptiveStreamList.clear();
        this.headerTailerInfoList.clear();
        this.previewInfoList.clear();
        this.bitStreamInfoList.clear();
        this.infoList.clear();
        this.seekRangeUpdateList.clear();
        this.viewSceneChangedList.clear();
        this.mixViewSceneInfoList.clear();
        this.levelBitStreamInfoList.clear();
        this.levelBitStreamChangedList.clear();
        this.languageChangedList.clear();
    }

    /**
     * Registers the state forwarder and each group on the SDK player. The group objects are final
     * and stay registered, so listeners added later through setOn* take effect without any new SDK
     * call. It is called only from the constructor.
     */
    private void attachListeners(IMediaPlayer mp) {
        mp.setOnStateChangedListener(this.stateChangedListener);
        mp.setOnBitStreamChangedListener(this.bitStreamChangedList);
        mp.setOnBufferChangedListener(this.bufferChangedList);
        mp.setOnVideoStartRenderingListener(this.videoStartRenderingList);
        mp.setOnPlayerNeedInfosListener(this.playerNeedInfosList);
        mp.setOnAdInfoListener(this.adInfoList);
        mp.setOnPlayNextListener(this.playNextList);
        mp.setOnSeekChangedListener(this.seekChangedList);
        mp.setOnSubtitleUpdateListener(this.subtitleUpdateList);
        mp.setOnVideoSizeChangedListener(this.videoSizeChangedList);
        mp.setOnPlayRateSupportedListener(this.playRateSupportedList);
        mp.setOnStarValuePointsInfoListener(this.starValuePointsList);
        mp.setOnStarsCutPlaybackStateChangedListener(this.starsCutPlaybackList);
        mp.setOnAdaptiveStreamListener(this.adaptiveStreamList);
        mp.setOnHeaderTailerInfoListener(this.headerTailerInfoList);
        mp.setOnPreviewInfoListener(this.previewInfoList);
        mp.setOnBitStreamInfoListener(this.bitStreamInfoList);
        mp.setOnInfoListener(this.infoList);
        mp.setOnStateReleasedListener(this.stateReleasedList);
        mp.setOnLevelBitStreamInfoListener(this.levelBitStreamInfoList);
        mp.setOnLevelBitStreamChangedListener(this.levelBitStreamChangedList);
        mp.setOnLanguageChangedListener(this.languageChangedList);
        mp.setOnViewSceneChangedListener(this.viewSceneChangedList);
        mp.setOnMixViewSceneInfoListener(this.mixViewSceneInfoList);
        mp.setOnSeekRangeUpdateListener(this.seekRangeUpdateList);
    }

    /**
     * Creates the SDK player through the PlayerSdkManager singleton and attaches the forwarders
     * before the constructor returns, so the wrapper is never handed out without them.
     */
    public VideoPlayerWrapper(Parameter parameter) {
        this.player = PlayerSdkManager.getInstance().createPlayer(parameter);
        attachListeners(this.player);
    }

    /**
     * Returns the live group, the same one that setOn* fills and release() empties, so callers and
     * the wrapper always share one listener set.
     */
    @Override
    public ListenerGroup<IMediaPlayer.OnBufferChangedListener> getBufferChangedListeners() {
        return this.bufferChangedList;
    }

    @Override
    public ListenerGroup<IMediaPlayer.OnPlayRateSupportedListener> getPlayRateSupportedListeners() {
        return this.playRateSupportedList;
    }

    /**
     * Casts the SDK's data source back to IVideo, so whatever was given to setDataSource must be
     * an IVideo or null for this to succeed.
     */
    @Override
    public IVideo getDataSource() {
        return (IVideo) this.player.getDataSource();
    }

    @Override
    public IVideo getNextDataSource() {
        return (IVideo) this.player.getNextDataSource();
    }

    @Override
    public ListenerGroup<IMediaPlayer.OnBitStreamInfoListener> getBitStreamInfoListeners() {
        return this.bitStreamInfoList;
    }

    @Override
    public void cancelBitStreamAutoDegrade() {
        this.player.cancelBitStreamAutoDegrade();
    }

    @Override
    public ListenerGroup<IMediaPlayer.OnAdaptiveStreamListener> getAdaptiveStreamListeners() {
        return this.adaptiveStreamList;
    }

    @Override
    public ListenerGroup<IMediaPlayer.OnLevelBitStreamChangedListener> getLevelBitStreamChangedListeners() {
        return this.levelBitStreamChangedList;
    }

    @Override
    public ListenerGroup<IMediaPlayer.OnLevelBitStreamInfoListener> getLevelBitStreamInfoListeners() {
        return this.levelBitStreamInfoList;
    }

    @Override
    public ListenerGroup<IMediaPlayer.OnStarValuePointsInfoListener> getStarValuePointsInfoListeners() {
        return this.starValuePointsList;
    }

    @Override
    public IAdController getAdController() {
        return this.player.getAdController();
    }

    @Override
    public int getAdCountDownTime() {
        return this.player.getAdCountDownTime();
    }

    @Override
    public int getCachePercent() {
        return this.player.getCachePercent();
    }

    /**
     * Queries like this one read the SDK player directly and do not check the released flag.
     */
    @Override
    public long getCurrentPosition() {
        return this.player.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return this.player.getDuration();
    }

    @Override
    public InteractVideoEngine getInteractVideoEngine() {
        return this.player.getInteractVideoEngine();
    }

    @Override
    public String getMediaMetaData(int key) {
        return this.player.getMediaMetaData(key);
    }

    @Override
    public String getPlayerMode() {
        return this.player.getPlayerMode();
    }

    @Override
    public int getPlayerType() {
        return this.player.getPlayerType();
    }

    /**
     * Builds a new PreviewInfo from the SDK metadata under key 0 on each call. When StringUtils2
     * reports that string as empty, the PreviewInfo is returned without parse being run.
     */
    @Override
    public PreviewInfo getPreviewInfo() {
        PreviewInfo info = new PreviewInfo();
        String previewStr = getMediaMetaData(0);
        if (StringUtils2.isEmpty(previewStr)) {
            LogUtils.d(this.tag, "previewStr is empty");
        } else {
            LogUtils.d(this.tag, "previewStr = ", previewStr);
            info.parse(previewStr);
        }
        return info;
    }

    @Override
    public int getRate() {
        return this.player.getRate();
    }

    @Override
    public long getStoppedPosition() {
        return this.player.getStoppedPosition();
    }

    @Override
    public ListenerGroup<IMediaPlayer.OnHeaderTailerInfoListener> getHeaderTailerInfoListeners() {
        return this.headerTailerInfoList;
    }

    @Override
    public ListenerGroup<IMediaPlayer.OnVideoStartRenderingListener> getVideoStartRenderingListeners() {
        return this.videoStartRenderingList;
    }

    /**
     * Commands pass through unchanged; release() uses this same route to send its final parameter.
     */
    @Override
    public void invokeOperation(int command, Parameter parameter) {
        this.player.invokeOperation(command, parameter);
    }

    @Override
    public boolean isAdPlaying() {
        return this.player.isAdPlaying();
    }

    @Override
    public boolean isPaused() {
        return this.player.isPaused();
    }

    @Override
    public boolean isPlaying() {
        return this.player.isPlaying();
    }

    @Override
    public boolean isReleased() {
        // Answers from the wrapper's own flag, set by release(), rather than asking the SDK.
        return this.released;
    }

    @Override
    public boolean isSleeping() {
        // Between stop() and the next prepareAsync() this returns false whatever the SDK reports.
        // For example, sleep() followed by stop() makes isSleeping() give false.
        if (this.stopped) {
            return false;
        }
        return this.player.isSleeping();
    }

    @Override
    public void onPlayerError(final ExtendedMediaPlayer mp, final IVideo video, final ISdkError sdkError) {
        LogUtils.w(this.tag, "sendError video=", video, " sdkError=", sdkError);
        // On the UI thread the error is dispatched at once, and the handled result from
        // onErrorHandled is discarded.
        if (RunUtil.isUiThread()) {
            this.stateListeners.onErrorHandled(mp, video, sdkError);
            return;
        }
        LogUtils.i(this.tag, "sendError post send");
        // Off the UI thread the dispatch is posted to the main looper, and the task checks
        // released again when it runs. An error posted just before release() is therefore dropped
        // instead of reaching cleared listeners.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                LogUtils.w(VideoPlayerWrapper.this.tag, "sendError isReleased=", Boolean.valueOf(VideoPlayerWrapper.this.isReleased()), " ", sdkError, ", ", video);
                if (!VideoPlayerWrapper.this.isReleased()) {
                    VideoPlayerWrapper.this.stateListeners.onErrorHandled(mp, video, sdkError);
                }
            }
        });
    }

    @Override
    public ListenerGroup<IMediaPlayer.OnSeekChangedListener> getSeekChangedListeners() {
        return this.seekChangedList;
    }

    @Override
    public ListenerGroup<IMediaPlayer.OnBitStreamChangedListener> getBitStreamChangedListeners() {
        return this.bitStreamChangedList;
    }

    @Override
    public ListenerGroup<IMediaPlayer.OnStateReleasedListener> getStateReleasedListeners() {
        return this.stateReleasedList;
    }

    @Override
    public ListenerGroup<PlayerEventListener> getEventListeners() {
        return this.stateListeners;
    }

    @Override
    public ListenerGroup<IMediaPlayer.OnPlayNextListener> getPlayNextListeners() {
        return this.playNextList;
    }

    @Override
    public void pause() {
        this.player.pause();
    }

    @Override
    public void prepareAsync() {
        // Clears the stopped flag before preparing, so isSleeping() consults the SDK again for the
        // new playback.
        this.stopped = false;
        this.player.prepareAsync();
    }

    @Override
    public ListenerGroup<IMediaPlayer.OnAdInfoListener> getAdInfoListeners() {
        return this.adInfoList;
    }

    @Override
    public void release() {
        LogUtils.i(this.tag, "release");
        // The flag is set before any other work, so a repeated call, or one made from a listener
        // during release, returns at once.
        if (!this.released) {
            this.released = true;
            clearListeners();
            // The boolean parameter is sent through invokeOperation before player.release(), while
            // the SDK player still exists.
            Parameter param = Parameter.createInstance();
            param.setBoolean("b_delay_notify_start_rending", false);
            this.player.invokeOperation(77, param);
            this.player.release();
        }
    }

    @Override
    public ListenerGroup<IMediaPlayer.OnPlayerNeedInfosListener> getPlayerNeedInfosListeners() {
        return this.playerNeedInfosList;
    }

    @Override
    public void seekTo(long msec) {
        this.player.seekTo(msec);
    }

    @Override
    public void setDataSource(IMedia dataSource) {
        this.player.setDataSource(dataSource);
    }

    @Override
    public void setDisplay(IVideoOverlay display) {
        this.player.setDisplay(display);
    }

    @Override
    public void setEnableSubtitle(boolean enable) {
        this.player.setEnableSubtitle(enable);
    }

    @Override
    public void setExternalPlayUrlProvider(IMediaPlayer.ExternalPlayUrlProvider provider) {
        this.player.setExternalPlayUrlProvider(provider);
    }

    @Override
    public void setFrameLayout(FrameLayout layout) {
        this.player.setFrameLayout(layout);
    }

    @Override
    public void setJustCareStarId(String starId) {
        this.player.setJustCareStarId(starId);
    }

    @Override
    public void setOnLiveInfoListener(IMediaPlayer.OnLiveInfoListener l) {
    }

    @Override
    public void setNextDataSource(IMedia dataSource) {
        this.player.setNextDataSource(dataSource);
    }

    @Override
    public void setOnAdInfoListener(IMediaPlayer.OnAdInfoListener l) {
        // Calls routed to a group add the listener instead of replacing one, so earlier listeners
        // keep receiving callbacks after a later setOn* call.
        this.adInfoList.addListener(l);
    }

    @Override
    public void setOnAdaptiveStreamListener(IMediaPlayer.OnAdaptiveStreamListener l) {
        this.adaptiveStreamList.addListener(l);
    }

    @Override
    public void setOnBitStreamChangedListener(IMediaPlayer.OnBitStreamChangedListener l) {
        this.bitStreamChangedList.addListener(l);
    }

    @Override
    public void setOnBitStreamInfoListener(IMediaPlayer.OnBitStreamInfoListener l) {
        this.bitStreamInfoList.addListener(l);
    }

    @Override
    public void setOnBufferChangedListener(IMediaPlayer.OnBufferChangedListener l) {
        this.bufferChangedList.addListener(l);
    }

    @Override
    public void setOnBufferChangedListener(IMediaPlayer.OnBufferChangedInfoListener l) {
    }

    @Override
    public void setOnHeaderTailerInfoListener(IMediaPlayer.OnHeaderTailerInfoListener l) {
        this.headerTailerInfoList.addListener(l);
    }

    @Override
    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
        this.infoList.addListener(l);
    }

    @Override
    public void setOnInteractInfoListener(IMediaPlayer.OnInteractInfoListener l) {
        // This goes straight to the SDK player instead of to a group. No forwarder sits between
        // them, so self is not substituted in these callbacks and the wrapper keeps no reference
        // to the listener.
        this.player.setOnInteractInfoListener(l);
    }

    @Override
    public void setOnLanguageChangedListener(IMediaPlayer.OnLanguageChangedListener l) {
        this.languageChangedList.addListener(l);
    }

    @Override
    public void setOnLevelBitStreamChangedListener(IMediaPlayer.OnLevelBitStreamChangedListener l) {
        this.levelBitStreamChangedList.addListener(l);
    }

    @Override
    public void setOnLevelBitStreamInfoListener(IMediaPlayer.OnLevelBitStreamInfoListener l) {
        this.levelBitStreamInfoList.addListener(l);
    }

    @Override
    public void setOnMixViewSceneInfoListener(IMediaPlayer.OnMixViewSceneInfoListener l) {
        this.mixViewSceneInfoList.addListener(l);
    }

    @Override
    public void setOnPlayNextListener(IMediaPlayer.OnPlayNextListener l) {
        this.playNextList.addListener(l);
    }

    @Override
    public void setOnPlayRateSupportedListener(IMediaPlayer.OnPlayRateSupportedListener l) {
        this.playRateSupportedList.addListener(l);
    }

    @Override
    public void setOnPlayerNeedInfosListener(IMediaPlayer.OnPlayerNeedInfosListener l) {
        this.playerNeedInfosList.addListener(l);
    }

    @Override
    public void setOnPreviewInfoListener(IMediaPlayer.OnPreviewInfoListener l) {
        this.previewInfoList.addListener(l);
    }

    @Override
    public void setOnSeekChangedListener(IMediaPlayer.OnSeekChangedListener l) {
        this.seekChangedList.addListener(l);
    }

    @Override
    public void setOnSeekPreviewListener(IMediaPlayer.OnSeekPreviewListener l) {
        // Like setOnInteractInfoListener, this is handed straight to the SDK player without a
        // wrapper group.
        this.player.setOnSeekPreviewListener(l);
    }

    @Override
    public void setOnSeekRangeUpdateListener(IMediaPlayer.OnSeekRangeUpdateListener l) {
        this.seekRangeUpdateList.addListener(l);
    }

    @Override
    public void setOnStarValuePointsInfoListener(IMediaPlayer.OnStarValuePointsInfoListener l) {
        this.starValuePointsList.addListener(l);
    }

    @Override
    public void setOnStarsCutPlaybackStateChangedListener(IMediaPlayer.OnStarsCutPlaybackStateChangedListener l) {
        this.starsCutPlaybackList.addListener(l);
    }

    @Override
    public void setOnStateChangedListener(IMediaPlayer.OnStateChangedListener l) {
        // A non-null listener is wrapped in StateChangedListenerAdapter and added beside the
        // existing ones.
        if (l != null) {
            this.stateListeners.addListener(new StateChangedListenerAdapter(l));
            return;
        }
        // Null empties all event listeners and unhooks stateChangedListener from the SDK player.
        // attachListeners runs only in the constructor, so state events stop reaching this wrapper
        // from then on, even for listeners added later.
        LogUtils.i(this.tag, "setOnStateChangedListener(null)");
        this.stateListeners.clear();
        this.player.setOnStateChangedListener(null);
    }

    @Override
    public void setOnStateReleasedListener(IMediaPlayer.OnStateReleasedListener l) {
        this.stateReleasedList.addListener(l);
    }

    @Override
    public void setOnSubtitleInfoListener(IMediaPlayer.OnSubtitleInfoListener l) {
    }

    @Override
    public void setOnSubtitleUpdateListener(IMediaPlayer.OnSubtitleUpdateListener l) {
        this.subtitleUpdateList.addListener(l);
    }

    @Override
    public void setOnVideoSizeChangedListener(IMediaPlayer.OnVideoSizeChangedListener l) {
        this.videoSizeChangedList.addListener(l);
    }

    @Override
    public void setOnVideoStartRenderingListener(IMediaPlayer.OnVideoStartRenderingListener l) {
        this.videoStartRenderingList.addListener(l);
    }

    @Override
    public void setOnViewSceneChangedListener(IMediaPlayer.OnViewSceneChangedListener l) {
        this.viewSceneChangedList.addListener(l);
    }

    @Override
    public IPlayRateInfo setRate(int rate) {
        return this.player.setRate(rate);
    }

    @Override
    public void setRightClickHintMarginProportion(float widthOffset, float heightOffset) {
        this.player.setRightClickHintMarginProportion(widthOffset, heightOffset);
    }

    @Override
    public void setRightClickHintVisible(boolean visible) {
        this.player.setRightClickHintVisible(visible);
    }

    @Override
    public void setSkipHeadAndTail(boolean skipHeader) {
        this.player.setSkipHeadAndTail(skipHeader);
    }

    @Override
    public void setSnapCapability(ISnapCapability snapCapability) {
        this.player.setSnapCapability(snapCapability);
    }

    @Override
    public void setSubTitleTextSize(float sp) {
        this.player.setSubTitleTextSize(sp);
    }

    @Override
    public void setVideoRatio(int ratio) {
        this.player.setVideoRatio(ratio);
    }

    @Override
    public void setVolume(int volume) {
    }

    @Override
    public void sleep() {
        // This does not touch the stopped flag; isSleeping() follows the SDK only until stop() is
        // called.
        this.player.sleep();
    }

    @Override
    public void start() {
        this.player.start();
    }

    @Override
    public void stop() {
        LogUtils.i(this.tag, "stop");
        // Set before calling the SDK, so isSleeping() already reports false if the SDK calls back
        // during stop; prepareAsync() clears it.
        this.stopped = true;
        this.player.stop();
    }

    @Override
    public ISwitchBitStreamInfo switchBitStream(BitStream bitStream) {
        // The SDK's ISwitchBitStreamInfo is returned untouched; the int overload at the end of the
        // class does the same for a plain value.
        return this.player.switchBitStream(bitStream);
    }

    @Override
    public ISwitchBitStreamInfo switchLanguage(String language) {
        return this.player.switchLanguage(language);
    }

    @Override
    public void switchSubtitle(ISubtitle subtitle) {
        this.player.switchSubtitle(subtitle);
    }

    @Override
    public ISwitchBitStreamInfo switchViewScene(int viewScene) {
        return this.player.switchViewScene(viewScene);
    }

    @Override
    public ISwitchBitStreamInfo switchViewSceneMix(boolean openMix) {
        return this.player.switchViewSceneMix(openMix);
    }

    @Override
    public ListenerGroup<IMediaPlayer.OnPreviewInfoListener> getPreviewInfoListeners() {
        return this.previewInfoList;
    }

    @Override
    public ListenerGroup<IMediaPlayer.OnInfoListener> getInfoListeners() {
        return this.infoList;
    }

    @Override
    public ListenerGroup<IMediaPlayer.OnStarsCutPlaybackStateChangedListener> getStarsCutPlaybackStateListeners() {
        return this.starsCutPlaybackList;
    }

    @Override
    public ListenerGroup<IMediaPlayer.OnLanguageChangedListener> getLanguageChangedListeners() {
        return this.languageChangedList;
    }

    @Override
    public void wakeUp() {
        this.player.wakeUp();
    }

    @Override
    public ListenerGroup<IMediaPlayer.OnSeekRangeUpdateListener> getSeekRangeUpdateListeners() {
        return this.seekRangeUpdateList;
    }

    @Override
    public ListenerGroup<IMediaPlayer.OnViewSceneChangedListener> getViewSceneChangedListeners() {
        return this.viewSceneChangedList;
    }

    @Override
    public ListenerGroup<IMediaPlayer.OnMixViewSceneInfoListener> getMixViewSceneInfoListeners() {
        return this.mixViewSceneInfoList;
    }

    @Override
    public void setDisplay(Surface surface) {
        // Overload of setDisplay(IVideoOverlay). Both delegate unchanged, so which display target
        // is in use is left to the SDK player.
        this.player.setDisplay(surface);
    }

    @Override
    public ISwitchBitStreamInfo switchBitStream(int liveBs) {
        return this.player.switchBitStream(liveBs);
    }
}
