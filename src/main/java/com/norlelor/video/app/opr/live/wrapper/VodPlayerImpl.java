/*
 * Adapts an SDK IMediaPlayer, created for the OPR_AI_NEWS source, to the MediaPlayer-style
 * IBasePlayer interface. A stream is named by a tvId string: setDataSource builds a VOD media from
 * it and records it, and prepared and first-frame callbacks are acted on only when their media
 * carries that same tvId. SDK callbacks are turned into the MediaPlayer listeners the caller
 * registers, always with a null MediaPlayer argument. Two flags, renderingStarted and playing, are
 * cleared by stop, reset and release. start notifies the PlayStateListener at once only if a frame
 * has already rendered; otherwise the rendering listener does it on the first frame.
 */
package com.norlelor.video.app.opr.live.wrapper;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;

import com.norlelor.sdk.player.IMedia;
import com.norlelor.sdk.player.IMediaPlayer;
import com.norlelor.sdk.player.IPlayerCapability;
import com.norlelor.sdk.player.ISdkError;
import com.norlelor.sdk.player.ISnapCapability;
import com.norlelor.sdk.player.IVideoOverlay;
import com.norlelor.sdk.player.Parameter;
import com.norlelor.sdk.player.SnapCapability;
import com.norlelor.video.app.opr.live.data.model.PlayAddressModel;
import com.norlelor.video.app.opr.live.data.model.PlayAddressType;
import com.norlelor.video.app.opr.live.player.LivePlayer;
import com.norlelor.video.app.opr.live.player.PlayerState;
import com.norlelor.video.app.opr.live.util.LiveUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.sdk.player.SourceType;

import java.util.HashMap;

public class VodPlayerImpl implements IBasePlayer {

    private IMediaPlayer player;
    private PlayerState playerState;

    private MediaPlayer.OnPreparedListener preparedListener;
    private MediaPlayer.OnErrorListener errorListener;
    private PlayStateListener stateListener;
    private MediaPlayer.OnCompletionListener completionListener;
    private MediaPlayer.OnInfoListener infoListener;
    private MediaPlayer.OnSeekCompleteListener seekCompleteListener;
    private MediaPlayer.OnVideoSizeChangedListener videoSizeListener;
    /**
     * The path last passed to setDataSource, compared with each callback's IMedia tvId. It is null
     * until the first setDataSource and is not cleared by reset or stop.
     */
    private String tvId;
    /**
     * Volatile so isReleased reads the value written inside release's lock from any thread. Once
     * true it never returns to false.
     */
    private volatile boolean released;

    /**
     * True after the first frame of the current tvId has rendered. pause leaves it set, so a later
     * start can notify right away.
     */
    private boolean renderingStarted = false;

    /**
     * Whether start was called with no pause, stop, reset or release since. isPlaying needs both
     * this flag and the SDK's answer.
     */
    private boolean playing = false;

    /**
     * Installed by setDisplayOverlay and setDisplay (the surface the AI news window plays on).
     * Until it is installed, renderingStarted never becomes true and the state listener is never
     * notified.
     */
    private IMediaPlayer.OnVideoStartRenderingListener renderingListener =
            new IMediaPlayer.OnVideoStartRenderingListener() {
                @Override
                public void onVideoStartRendering(IMediaPlayer mediaPlayer, IMedia iMedia) {
                    LogUtils.i("Live/VodPlayerImpl", "onVideoStartRendering ,tvId=", extractTvId(iMedia));
                    // Only the first frame after a stop, reset or release counts; later frames are
                    // ignored until the flag is cleared.
                    if (!renderingStarted) {
                        // Example: after setDataSource("A"), a frame reported for media with tvId
                        // "B" is logged and skipped, and renderingStarted stays false.
                        // TextUtils.equals treats two nulls as equal, so with no data source set a
                        // null IMedia still matches.
                        if (isCurrentTvId(iMedia)) {
                            renderingStarted = true;
                            notifyStateChanged();
                        } else {
                            LogUtils.e("Live/VodPlayerImpl", "onVideoStartRendering failed ,not current tvId");
                        }
                    }
                }
            };

    /**
     * Null-tolerant, so log lines and the tvId check still work when the SDK passes no media.
     */
    private String extractTvId(IMedia iMedia) {
        if (iMedia == null) {
            return null;
        }
        return iMedia.getTvId();
    }

    private boolean isCurrentTvId(IMedia iMedia) {
        return TextUtils.equals(tvId, extractTvId(iMedia));
    }

    /**
     * Needs setPlayerState to have been called once a listener is set, because playerState is
     * dereferenced without a check.
     */
    private void notifyStateChanged() {
        if (stateListener != null) {
            if (playerState.isPaused()) {
                stateListener.onResume();
            } else {
                stateListener.onStart();
            }
        }
    }

    /**
     * Initializes the shared player provider only if it is not ready yet. It then creates one SDK
     * player and registers the state bridge. Every listener field is read when its callback fires,
     * so setters may be called after construction.
     */
    public VodPlayerImpl(Context context) {
        LogUtils.d("Live/VodPlayerImpl", "isPlayerAlready=", GetInterfaceTools.getPlayerProvider().isPlayerAlready());
        if (!GetInterfaceTools.getPlayerProvider().isPlayerAlready()) {
            GetInterfaceTools.getPlayerProvider().initialize(context);
        }
        player = GetInterfaceTools.getPlayerSdkProvider().createMediaPlayer(null, SourceType.OPR_AI_NEWS, null);
        player.setOnStateChangedListener(new IMediaPlayer.OnStateChangedListener() {
            @Override
            public void onStarted(IMediaPlayer iMediaPlayer, IMedia iMedia, boolean b) {
                LogUtils.d("Live/VodPlayerImpl", "onStarted");
            }

            @Override
            public void onCompleted(IMediaPlayer iMediaPlayer, IMedia iMedia) {
                LogUtils.d("Live/VodPlayerImpl", "onCompleted");

                // Of the state callbacks, only completion, error and prepared reach the caller's
                // listeners; the rest are logged or ignored.
                if (completionListener != null) {
                    LogUtils.d("Live/VodPlayerImpl", "onCompletion");
                    completionListener.onCompletion(null);
                }
            }

            @Override
            public void onSleeped(IMediaPlayer iMediaPlayer, IMedia iMedia) {

            }

            @Override
            public void onWakeuped(IMediaPlayer iMediaPlayer, IMedia iMedia) {

            }

            @Override
            public void onStopped(IMediaPlayer iMediaPlayer, IMedia iMedia) {

            }

            @Override
            public void onStopping(IMediaPlayer iMediaPlayer, IMedia iMedia) {

            }

            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, IMedia iMedia, ISdkError iSdkError) {
                LogUtils.e("Live/VodPlayerImpl", "onError: ", LiveUtils.formatSdkError(iSdkError));
                if (errorListener != null) {
                    // The SDK error code becomes the what argument, and extra is always 0.
                    errorListener.onError(null, iSdkError.getCode(), 0);
                }
                return false;
            }

            @Override
            public void onAdStarted(IMediaPlayer iMediaPlayer, IMedia iMedia, int i, boolean b) {

            }

            @Override
            public void onAdPaused(IMediaPlayer iMediaPlayer, IMedia iMedia) {

            }

            @Override
            public void onAdResumed(IMediaPlayer iMediaPlayer, IMedia iMedia) {

            }

            @Override
            public void onAdEnd(IMediaPlayer iMediaPlayer, IMedia iMedia, int i) {

            }

            @Override
            public void onPreparing(IMediaPlayer iMediaPlayer, IMedia iMedia) {
                LogUtils.d("Live/VodPlayerImpl", "onPreparing");
            }

            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer, IMedia iMedia) {
                LogUtils.d("Live/VodPlayerImpl", "onPrepared ,tvId=", extractTvId(iMedia));
                // Prepared is forwarded only for the current tvId, so a late prepare from a
                // replaced source does not reach the caller. The else branch also runs when no
                // listener is set.
                if (preparedListener != null && isCurrentTvId(iMedia)) {
                    preparedListener.onPrepared(null);
                }
                else {
                    LogUtils.e("Live/VodPlayerImpl", "onPrepared failed ,not current tvId");
                }
            }

            @Override
            public void onPaused(IMediaPlayer iMediaPlayer, IMedia iMedia) {

            }
        });
    }

    /**
     * Synchronized with release so the two cannot interleave. After release it returns without
     * touching the SDK player. Clearing both the current and next data source leaves nothing
     * queued, and clearing the flags makes the next start wait for a new first frame.
     */
    private synchronized void resetPlayer() {
        LogUtils.i("Live/VodPlayerImpl", "resetPlayer begin!");
        if (isReleased()) {
            LogUtils.d("Live/VodPlayerImpl", "player released return");
            return;
        }
        player.stop();
        player.setDataSource(null);
        player.setNextDataSource(null);
        renderingStarted = false;
        playing = false;
        LogUtils.d("Live/VodPlayerImpl", "resetPlayer end!");
    }

    public boolean isReleased() {
        return released;
    }

    /**
     * Installs the rendering listener before attaching the display. Unlike setDisplay, the overlay
     * is not checked for null or validity.
     */
    public void setDisplayOverlay(IVideoOverlay overlay) {
        LogUtils.d("Live/VodPlayerImpl", "setDisplay IVideoOverlay");
        player.setOnVideoStartRenderingListener(renderingListener);
        player.setDisplay(overlay);
    }

    @Override
    public void setOverlayContainer(FrameLayout parentLayout) {

    }

    @Override
    public void setLayoutParams(FrameLayout.LayoutParams layoutParams) {

    }

    @Override
    public void setMuteMode(int streamType) {

    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        // The SDK position is a long narrowed to int, so values above Integer.MAX_VALUE wrap;
        // getDuration narrows the same way.
        return (int) player.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return (int) player.getDuration();
    }

    /**
     * Fixed zeros, like getWidth and getAudioSessionId. Video dimensions reach callers only
     * through setOnVideoSizeChangedListener.
     */
    @Override
    public int getHeight() {
        return 0;
    }

    @Override
    public PlayerType getType() {
        return PlayerType.VOD_PLAYER;
    }

    @Override
    public void setPlayerState(PlayerState playerState) {
        this.playerState = playerState;
    }

    @Override
    public void setPlayerListener(LivePlayer.PlayerListener playerListener) {

    }

    @Override
    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {

    }

    @Override
    public int getWidth() {
        return 0;
    }

    @Override
    public boolean isPlaying() {
        // Example: after pause, playing is false, so this returns false even if the SDK still
        // reports playing. Before any start it is also false.
        return player.isPlaying() && playing;
    }

    @Override
    public void setDataSource(Context context, String a_sPath) {
        LogUtils.d("Live/VodPlayerImpl", "setDataSource ,tvId=", a_sPath);
        // The pingback map tags this playback with playmode tvAILive. The same Parameter object is
        // passed with two invokeParams codes before the media is built.
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("playmode", "tvAILive");
        Parameter parameter = Parameter.createInstance();
        parameter.setGroupParams("m_pingback_map", paramsMap);
        GetInterfaceTools.getPlayerSdkProvider().invokeParams(16, parameter);


        GetInterfaceTools.getPlayerSdkProvider().invokeParams(43, parameter);
        // A fresh snap capability is set on the player before each new data source.
        ISnapCapability capability = new SnapCapability();
        capability.setCapability(2,
                IPlayerCapability.CapabilityFeature.sAvc1080P25Sdr, -1);
        player.setSnapCapability(capability);
        // The path is used as a tvId for a VOD media, not as a URL.
        IMedia media = GetInterfaceTools.getPlayerSdkProvider().createVodMedia(a_sPath, false);
        player.setDataSource(media);
        // Updated only after the SDK has the new media, so any callback raised in between is
        // matched against the previous id.
        tvId = a_sPath;
    }

    @Override
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        this.completionListener = listener;
    }

    @Override
    public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
        infoListener = listener;
        // Each call installs new SDK listeners. SDK info codes pass through unchanged with extra
        // 0. Buffer start and end map to MEDIA_INFO_BUFFERING_START and MEDIA_INFO_BUFFERING_END,
        // so callers see one info stream.
        player.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public void onInfo(IMediaPlayer iMediaPlayer, IMedia iMedia, int i, Object o) {
                LogUtils.d("Live/VodPlayerImpl", "onInfo ,i=", i);
                if (infoListener != null) {
                    infoListener.onInfo(null, i, 0);
                }
            }
        });

        player.setOnBufferChangedListener(new IMediaPlayer.OnBufferChangedListener() {
            @Override
            public void onBufferStarted(IMediaPlayer iMediaPlayer, IMedia iMedia) {
                LogUtils.d("Live/VodPlayerImpl", "onBufferStarted");
                if (infoListener != null) {
                    infoListener.onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
                }
            }

            @Override
            public void onBufferEnd(IMediaPlayer iMediaPlayer, IMedia iMedia) {
                LogUtils.d("Live/VodPlayerImpl", "onBufferEnd");
                if (infoListener != null) {
                    infoListener.onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
                }
            }
        });
    }

    @Override
    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener) {
        this.seekCompleteListener = listener;
        // Only seek completion is forwarded; seek start is ignored.
        player.setOnSeekChangedListener(new IMediaPlayer.OnSeekChangedListener() {
            @Override
            public void onSeekStarted(IMediaPlayer iMediaPlayer, IMedia iMedia, int i) {

            }

            @Override
            public void onSeekCompleted(IMediaPlayer iMediaPlayer, IMedia iMedia, int i) {
                LogUtils.d("Live/VodPlayerImpl", "onSeekCompleted");
                if (seekCompleteListener != null) {
                    seekCompleteListener.onSeekComplete(null);
                }
            }
        });
    }

    @Override
    public void pause() {
        player.pause();
        // renderingStarted is kept, so the next start notifies immediately.
        playing = false;
    }

    @Override
    public void prepareAsync() {
        LogUtils.d("Live/VodPlayerImpl", "prepareAsync");
        player.prepareAsync();
    }

    @Override
    public boolean supportsAddressType(PlayAddressType addressType) {
        // Accepts only TYPE_TVID, matching setDataSource's use of the path as a tvId.
        return PlayAddressType.TYPE_TVID == addressType;
    }

    @Override
    public void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener listener) {
        videoSizeListener = listener;
        player.setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, IMedia iMedia, int width, int height) {
                LogUtils.d("Live/VodPlayerImpl", "onVideoSizeChanged");
                if (videoSizeListener != null) {
                    videoSizeListener.onVideoSizeChanged(null, width, height);
                }
            }
        });
    }

    @Override
    public void setPlayAddress(PlayAddressModel aliveUrl) {

    }

    @Override
    public void setPlayerExtra(PlayerExtra playerExtra) {


    }

    @Override
    public synchronized void release() {
        // A second call returns before touching the already released SDK player.
        if(released) {
            return;
        }
        released = true;
        player.release();
        renderingStarted = false;
        playing = false;
    }

    @Override
    public void reset() {
        resetPlayer();
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    @Override
    public void seekTo(long position) {
        player.seekTo(position);
    }

    @Override
    public void start() {
        LogUtils.d("Live/VodPlayerImpl", "start");

        // A missing data source is only logged; start is still sent to the SDK player.
        Object ds = player.getDataSource();
        if (ds == null) {
            LogUtils.e("Live/VodPlayerImpl", "getDataSource is null ,start fail");
        }
        player.start();
        playing = true;

        // Example: the first start after setDataSource finds renderingStarted false and stays
        // silent until the first frame. A start after pause finds it true and notifies at once, as
        // onResume if the shared state is paused.
        if (renderingStarted) {
            notifyStateChanged();
        }
    }

    @Override
    public void stop() {
        LogUtils.d("Live/VodPlayerImpl", "stop");
        player.stop();
        // Clearing renderingStarted makes the next start wait for a fresh first frame before
        // notifying.
        renderingStarted = false;
        playing = false;
    }

    @Override
    public String getVersion() {
        return "vod";
    }

    @Override
    public void setMute(boolean muted) {

    }

    @Override
    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        errorListener = listener;
    }

    @Override
    public void setVolumeGain(int i) {

    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        // A null holder or an invalid surface is ignored without installing the rendering
        // listener. No start notification can come until a valid surface or overlay is set.
        if (holder == null) {
            LogUtils.d("Live/VodPlayerImpl", "setDisplay is null");
            return;
        }
        if (!holder.getSurface().isValid()) {
            LogUtils.d("Live/VodPlayerImpl", "setDisplay(holder not valid)");
            return;
        }
        LogUtils.d("Live/VodPlayerImpl", "setDisplay SurfaceHolder=", holder);
        player.setOnVideoStartRenderingListener(renderingListener);
        player.setDisplay(holder.getSurface());
    }

    @Override
    public void setPlayStateListener(PlayStateListener listener) {
        this.stateListener = listener;
    }
}
