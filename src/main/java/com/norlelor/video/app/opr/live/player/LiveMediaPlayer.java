/*
 * Drives a MediaPlayerWrapper for live channels and records its progress in one PlayerState, which
 * the wrapper also receives. init() checks the PlayPolicy, creates or resets the wrapper, sets the
 * policy's current address and starts an async prepare. onPrepared then marks PREPARED and reports
 * the video size, start() starts the wrapper, and the wrapper's onStart callback marks PLAYING and
 * starts the policy. Errors from init and from the wrapper both end in handleError, which sets
 * ERROR and updates the policy. Stage durations are pushed to PlayStageTimePingBack using
 * timestamps kept in fields.
 */
package com.norlelor.video.app.opr.live.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.norlelor.video.app.opr.live.errorcode.DvbPlayerErrorCode;
import com.norlelor.video.app.opr.live.player.controller.address.PlayPolicy;
import com.norlelor.video.app.opr.live.pingback.PlayStageTimePingBack;
import com.norlelor.video.app.opr.live.wrapper.IBasePlayer;
import com.norlelor.video.app.opr.live.wrapper.MediaPlayerWrapper;
import com.norlelor.video.app.opr.log.LiveLog;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifimpl.logrecord.utils.LogRecordUtils;

import java.io.IOException;

public abstract class LiveMediaPlayer implements LivePlayer, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnPreparedListener {
    /**
     * Returned by getDuration whenever the player is not in playback state.
     */
    private static final int INVALID_VALUE = -1;
    private final Context appContext;
    private String logTag;
    /**
     * Seek target in ms, applied once playback can start; -1 means none. Because seekTo ignores
     * negative values, start() with -1 performs no seek.
     */
    private int pendingSeekPosition;
    protected PlayPolicy playPolicy;
    private LivePlayer.PlayerListener playerListener;
    protected PlayerState playerState;
    /**
     * Audio session id of the first wrapper created. It is 0 until captured; later wrappers
     * receive it through setMuteMode.
     */
    private int sessionId;
    protected MediaPlayerWrapper player;
    /**
     * SystemClock.elapsedRealtime stamps. playStartTime is set in onStart and used for render
     * time. prepareStartTime is set in prepareAsync and used for prepare time. preparedTime is set
     * in onPrepared and used for start time.
     */
    private long playStartTime;
    private long prepareStartTime;
    private long preparedTime;
    protected String dataSource;

    private MediaPlayer.OnCompletionListener completionListener;
    private MediaPlayer.OnErrorListener errorListener;
    private IBasePlayer.PlayerExtra basePlayerListener;
    private MediaPlayer.OnInfoListener infoListener;
    private MediaPlayer.OnBufferingUpdateListener bufferingListener;
    private IBasePlayer.PlayStateListener playbackStateListener;

    public LiveMediaPlayer(Context appContext) {
        this.pendingSeekPosition = -1;
        this.player = null;
        // Sets both current and target to PLAYBACK_COMPLETED. The player therefore stays in
        // playback state, and initPlayer stops the wrapper before reusing it.
        this.completionListener = new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playerState.setCurrentState(PlayerState.STATE_PLAYBACK_COMPLETED);
                playerState.setTargetState(PlayerState.STATE_PLAYBACK_COMPLETED);
                if (playerListener != null) {
                    playerListener.onSeekComplete();
                }
            }
        };
        // Passes the error to handleError with no message; the result is always true.
        this.errorListener = new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                LiveLog.logMediaPlayerInfo("onError:", "what=", what, " ,extra=", extra);
                return handleError(what, extra, null);
            }
        };
        this.basePlayerListener = new IBasePlayer.PlayerExtra() {
        };
        // Render time is the current time minus playStartTime. For example, onStart at 10,000 ms
        // and a rendering-start event at 10,450 ms record 450. Every event is forwarded to the
        // listener and reported as handled.
        this.infoListener = new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                LiveLog.logMediaPlayerInfo("onInfo:", "what=", what, " ,extra=", extra);
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    PlayStageTimePingBack.setRenderTime(SystemClock.elapsedRealtime() - LiveMediaPlayer.this.playStartTime);
                }
                if (LiveMediaPlayer.this.playerListener != null) {
                    LiveMediaPlayer.this.playerListener.onInfo(what, extra);
                }
                return true;
            }
        };
        this.bufferingListener = new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                LiveLog.logMediaPlayerDebug("onBufferingUpdate:", "percent=", percent);
                if (LiveMediaPlayer.this.playerListener != null) {
                    LiveMediaPlayer.this.playerListener.onProgress(percent);
                }
            }
        };
        // The wrapper calls these methods. PLAYING is set only while isInPlaybackState holds, so a
        // callback that arrives after a stop, error or release only logs.
        this.playbackStateListener = new IBasePlayer.PlayStateListener() {
            @Override
            public void onStart() {
                LogUtils.d(LiveMediaPlayer.this.logTag, "onStart");
                // This is stored before the state check, so the render-time measurement in
                // infoListener has a base even when the check fails.
                LiveMediaPlayer.this.playStartTime = SystemClock.elapsedRealtime();
                LiveMediaPlayer.this.prepare();
                LiveTimeManager.logPreparedToStart();
                LiveTimeManager.logStartToOnStart();
                // Start time is measured from preparedTime, which onPrepared sets.
                PlayStageTimePingBack.setStartTime(SystemClock.elapsedRealtime() - LiveMediaPlayer.this.preparedTime);
                PlayStageTimePingBack.setTotalTime(PlayStageTimePingBack.getElapsedTime());
                if (LiveMediaPlayer.this.isInPlaybackState()) {
                    LiveMediaPlayer.this.playerState.setCurrentState(PlayerState.STATE_PLAYING);
                    if (LiveMediaPlayer.this.playerListener != null) {
                        LiveMediaPlayer.this.playerListener.onStart();
                    } else {
                        LogUtils.e(LiveMediaPlayer.this.logTag, "onStartListener-->onStart(): playerListener is null");
                    }
                    if (LiveMediaPlayer.this.playPolicy != null) {
                        LiveMediaPlayer.this.playPolicy.startWrapper();
                    } else {
                        LogUtils.e(LiveMediaPlayer.this.logTag, "onStartListener-->onStart(): playPolicy is null");
                    }
                } else {
                    LogUtils.i(LiveMediaPlayer.this.logTag, "onStart, current state error");
                }
            }

            @Override
            public void onResume() {
                LogUtils.d(LiveMediaPlayer.this.logTag, "onResume");
                LiveMediaPlayer.this.prepare();
                if (LiveMediaPlayer.this.isInPlaybackState()) {
                    LiveMediaPlayer.this.playerState.setCurrentState(PlayerState.STATE_PLAYING);
                    if (LiveMediaPlayer.this.playerListener != null) {
                        LiveMediaPlayer.this.playerListener.onResume();
                    } else {
                        LogUtils.e(LiveMediaPlayer.this.logTag, "onStartListener-->onResume(): playerListener is null");
                    }
                } else {
                    LogUtils.i(LiveMediaPlayer.this.logTag, "onResume, current state error");
                }
            }
        };
        this.logTag = LogRecordUtils.buildLogTag(this, "Live/LiveMediaPlayer");
        // The application context is kept rather than the given one; it is also used for all
        // AudioManager calls.
        this.appContext = appContext.getApplicationContext();
        // A new state starts with both current and target set to IDLE.
        this.playerState = new PlayerState();
    }

    /**
     * Shared error path for wrapper errors and init exceptions. release() runs first when extra is
     * not a player error, and it leaves current at IDLE. ERROR is set after it, so the final state
     * is ERROR. The policy receives what via setIndex before applyMulticast, the listener is told
     * last, and the method always returns true.
     */
    private boolean handleError(int what, int extra, String errorMsg) {
        LiveLog.logMediaPlayerInfo("onErrorCallback:", "what=", what, " ,extra=", extra, " ,msg=", errorMsg);
        String msg = "Can not play this video.";
        if (MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK == what) {
            msg = "This video is not valid for streaming to this device.";
        }
        LiveLog.errorLog(logTag, "onError: ", msg);
        if (DvbPlayerErrorCode.isNotPlayerError(extra)) {
            release();
        }
        playerState.setCurrentState(PlayerState.STATE_ERROR);
        playerState.setTargetState(PlayerState.STATE_ERROR);
        if (playPolicy != null) {
            playPolicy.setIndex(what);
            playPolicy.applyMulticast();
        }
        if (playerListener != null) {
            playerListener.onError(what, extra, errorMsg);
        }
        return true;
    }

    /**
     * Marks ERROR, then reports MEDIA_ERROR_UNKNOWN with extra 0 through handleError.
     */
    private void handleInitException(Exception exception) {
        LogUtils.e(logTag, "initPlayer: catch Exception: ", exception);
        playerState.setCurrentState(PlayerState.STATE_ERROR);
        playerState.setTargetState(PlayerState.STATE_ERROR);
        handleError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0, null);
    }

    private String formatTime(int time) {
        return StringUtils.stringForTime(time);
    }

    protected boolean isTargetPlaying() {
        return playerState != null ? playerState.isTargetPlaying() : false;
    }

    /**
     * Needs a wrapper and a policy, which initPlayer and isPlayPolicyValid provide within init.
     * Current becomes PREPARING before the call so that onPrepared accepts the result.
     */
    protected void prepareAsync() throws IOException {
        applyDataSource();
        LiveLog.logSwitchChannelSpendTime("prepareAsync");
        prepareStartTime = SystemClock.elapsedRealtime();
        playerState.setCurrentState(PlayerState.STATE_PREPARING);
        player.prepareAsync();
    }

    /**
     * Stops, resets and releases the wrapper, then drops it so that isInPlaybackState turns false.
     * clearState decides whether target is also reset to IDLE; release() passes false and so keeps
     * the target. With no wrapper, only the elapsed time is logged.
     */
    public void releasePlayer(boolean clearState) {
        long startTime = SystemClock.elapsedRealtime();
        MediaPlayerWrapper player = this.player;
        if (player != null) {
            this.player.stop();
            PlayStageTimePingBack.stopTiming();
            this.player.reset();
            this.player.release();
            this.player = null;
            playerState.setCurrentState(PlayerState.STATE_IDLE);
            if (clearState) {
                playerState.setTargetState(PlayerState.STATE_IDLE);
            }
            ((AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(null);
        }
        LiveLog.logLiveTime("release MediaPlayer spend time=", SystemClock.elapsedRealtime() - startTime);
    }

    /**
     * With an empty address, only an error is logged and no data source reaches the wrapper;
     * prepareAsync continues afterwards in either case.
     */
    protected void applyDataSource() throws IOException {
        LiveLog.logSwitchChannelSpendTime("setDataSource");
        this.dataSource = playPolicy.getCurrentPlayAddress();
        if (TextUtils.isEmpty(this.dataSource)) {
            LogUtils.e(logTag, "setDataSource: address is empty, playPolicy=", playPolicy);
        } else {
            LogUtils.d(logTag, "setDataSource: address =", this.dataSource, ", isMulticas=", playPolicy.isMulticast(), ", channelName=", playPolicy.getChannelName());
            this.player.setDataSource(this.appContext, this.dataSource, playPolicy.isMulticast());
        }
    }

    @Override
    public void setPlayerListener(LivePlayer.PlayerListener listener) {
        playerListener = listener;
    }

    // Stores the position to seek to once playback starts.
    @Override
    public void setDisplayMode(int position) {
        pendingSeekPosition = position;
    }

    @Override
    public void setUrl(String address, boolean isMulticast) {
        if (player != null) {
            player.setDvbDataSource(address,isMulticast);
        }
    }

    @Override
    public int getCurrentPosition() {
        // Outside playback state the result is 0. A position past the duration is logged and
        // reported as 0; for example, position 5000 with duration 0 gives 0.
        int pos = 0;
        if (isInPlaybackState()) {
            pos = player.getCurrentPosition();
            if (pos > getDuration()) {
                LiveLog.errorLog(logTag, "getCurrentPosition: ", 0, ", getDuration: ", getDuration());
                pos = 0;
            }
        }
        return pos;
    }

    @Override
    public int getDuration() {
        // The wrapper's duration is used only in playback state; otherwise the result is -1.
        if (isInPlaybackState()) {
            return player.getDuration();
        }
        return INVALID_VALUE;
    }

    @Override
    public void setLayoutParams(FrameLayout.LayoutParams layout) {

    }

    @Override
    public void setPlayerConfig(PlayPolicy playPolicy) {
        this.playPolicy = playPolicy;
    }

    @Override
    public void init() {
        LiveLog.logSwitchChannelSpendTime("init");
        long beginTime = SystemClock.elapsedRealtime();
        // An invalid policy skips every step without setting an error state. Any exception from
        // initPlayer or prepareAsync goes to handleInitException, so the player ends in ERROR.
        try {
            if (isPlayPolicyValid()) {
                initPlayer();
                prepareAsync();
                PlayStageTimePingBack.setInitTime(SystemClock.elapsedRealtime() - beginTime);
                LiveLog.logLiveTime("initPlayer spend time=", SystemClock.elapsedRealtime() - beginTime);
            }
        } catch (Exception e) {
            handleInitException(e);
        } finally {
            LiveLog.infoLog(logTag, "init live player finish!");
        }
    }

    @Override
    public boolean isInPlaybackState() {
        // True only while a wrapper exists and current is PREPARED, PLAYING, PAUSED,
        // PLAYBACK_COMPLETED or any code that PlayerState.isActive does not exclude.
        return player != null && playerState.isActive();
    }

    @Override
    public boolean isCompleted() {
        return false;
    }

    @Override
    public boolean isPaused() {
        // Reads the target state, so this is true after pause() even when nothing was playing.
        return this.playerState.isPaused();
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && player.isPlaying();
    }

    @Override
    public String getVideoUrl() {
        return this.dataSource;
    }

    /**
     * Only logs the target and current state names; it changes nothing.
     */
    @Override
    public void prepare() {
        LogUtils.d(logTag, "mTargetState=", playerState.getTargetStateName(), ",mCurrentState=", playerState.getCurrentStateName());
    }

    @Override
    public boolean isInitialized() {
        // True only while preparing; it turns false once PREPARED is reached.
        return playerState.isPreparing();
    }

    /**
     * Stops playback and passes isKeepFrame to stopPlayback. A wrapper in PREPARING is not in
     * playback state, so it is not stopped, but onCompletion still fires and both states become
     * STOPPED. For example, from PREPARING, isStopped is false and both the policy and the
     * listener receive false. Without a wrapper, the states are left unchanged but the policy and
     * listener are still notified.
     */
    @Override
    public void setMuted(boolean isKeepFrame) {
        LogUtils.i(logTag, "stopPlay，isInPlaybackState=", isInPlaybackState(), ", isKeepFrame=", isKeepFrame);
        prepare();
        long beginTime = SystemClock.elapsedRealtime();
        boolean isStopped = false;
        if (player != null) {
            if (isInPlaybackState()) {
                player.stopPlayback(isKeepFrame);
                isStopped = true;
                PlayStageTimePingBack.stopTiming();
            }
            if (playerState.isPreparingOrPrepared() && playerListener != null) {
                playerListener.onCompletion();
            }
            playerState.setCurrentState(PlayerState.STATE_STOPPED);
            playerState.setTargetState(PlayerState.STATE_STOPPED);
            ((AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(null);
        }
        if (playPolicy != null) {
            playPolicy.notifyPlayState(isStopped);
        }
        if (playerListener != null) {
            playerListener.onLoadingChanged(isStopped);
        }
        LiveLog.logLiveTime("stopPlay spend time=", SystemClock.elapsedRealtime() - beginTime);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The result is ignored unless current is still PREPARING, so a prepare that finishes
        // after a stop, error or re-init is only logged.
        if (playerState.isPreparing()) {
            LiveLog.logSwitchChannelSpendTime("onPrepared");
            PlayStageTimePingBack.setPrepareTime(SystemClock.elapsedRealtime() - prepareStartTime);
            preparedTime = SystemClock.elapsedRealtime();
            LiveTimeManager.markPrepared();
            LiveLog.logLiveTime("prepareAsync-->onPrepared spend time=", SystemClock.elapsedRealtime() - prepareStartTime);
            if (player != null) {
                LogUtils.d(logTag, "onPrepare duration=", player.getDuration(), ";width =", player.getWidth(), ";height=", player.getHeight());
            }
            playerState.setCurrentState(PlayerState.STATE_PREPARED);
            // The size comes from the MediaPlayer argument when one is given, otherwise from the
            // wrapper, which must then exist.
            int width = mp == null ? player.getWidth() : mp.getVideoWidth();
            int height = mp == null ? player.getHeight() : mp.getVideoHeight();
            if (playerListener != null) {
                playerListener.onPrepared(width, height);
                return;
            }
            return;
        }
        LogUtils.e(logTag, "onPrepared: player state changed: current state: ", playerState.getCurrentStateName());
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        // Reads the position from the wrapper, so a wrapper must exist when this callback runs.
        LogUtils.d(logTag, "onSeekComplete getCurrentPosition : ", formatTime(player.getCurrentPosition()));
        if (playerListener != null) {
            playerListener.onBuffering();
        }
    }

    @Override
    public void pause() {
        LiveLog.infoLog(logTag, "LiveMediaPlayer: pause");
        prepare();
        // Only a playing wrapper is paused and marked PAUSED. Target becomes PAUSED in every case,
        // and the listener's onPause is always called.
        if (isInPlaybackState() && player.isPlaying()) {
            player.pause();
            if (playerState.isPreparingOrPrepared() && playerListener != null) {
                playerListener.onCompletion();
            }
            playerState.setCurrentState(PlayerState.STATE_PAUSED);
        }
        playerState.setTargetState(PlayerState.STATE_PAUSED);
        if (playerListener != null) {
            playerListener.onPause();
        }
    }

    @Override
    public void release() {
        LogUtils.i(logTag, "release");
        releasePlayer(false);
    }

    @Override
    public void seekTo(int msec) {
        // Negative positions are ignored. In playback state the seek happens at once and the
        // pending position is cleared; otherwise the position is kept for start().
        if (msec < 0) {
            return;
        }
        if (isInPlaybackState()) {
            LogUtils.d(logTag, "seekTo, seekTo = ", formatTime(msec));
            player.seekTo(msec);
            pendingSeekPosition = -1;
            if (playerListener != null) {
                playerListener.onRetry();
                return;
            }
            return;
        }
        pendingSeekPosition = msec;
    }

    @Override
    public void start() {
        LiveLog.infoLog(logTag, "start: mCurrentState = ", playerState.getCurrentStateName());
        // Returns early if the wrapper is already playing. In playback state, any pending seek is
        // applied and then the wrapper starts; current becomes PLAYING only later, in onStart.
        // Target becomes PLAYING even when the wrapper cannot start yet.
        if (isPlaying()) {
            LiveLog.infoLog(logTag, "start: isPlaying return");
            return;
        }
        if (isInPlaybackState()) {
            seekTo(pendingSeekPosition);
            LiveTimeManager.markStart();
            player.start();
            LiveTimeManager.logPlayerStart();
        } else {
            LiveLog.infoLog(logTag, "not playback state");
        }
        playerState.setTargetState(PlayerState.STATE_PLAYING);
    }

    @Override
    public void stopPlay() {
        // Stops playback without keeping the last frame.
        setMuted(false);
    }

    /**
     * Requests audio focus with the music stream and full-gain constants, and builds a wrapper for
     * the policy's address type. It attaches this object's listeners and starts the wrapper muted.
     * The same playerListener and PlayerState instance go to the wrapper, so both sides read and
     * write one state.
     */
    protected void createPlayer() {
        ((AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE)).requestAudioFocus(null, 3, 1);
        player = new MediaPlayerWrapper(appContext, this.playPolicy.getPlayAddressType());
        PlayStageTimePingBack.setDvbpv(player.getVersion());
        LogUtils.d(logTag, "create new player, type=", player.getType(), ", isMulticast=", playPolicy.isMulticast());
        // The first wrapper records its session id, and later wrappers receive that id.
        if (sessionId != 0) {
            player.setMuteMode(sessionId);
        } else {
            sessionId = player.getAudioSessionId();
        }
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(completionListener);
        player.setOnErrorListener(errorListener);
        player.setPlayerExtra(basePlayerListener);
        player.setOnInfoListener(infoListener);
        player.setOnBufferingUpdateListener(bufferingListener);
        player.setOnSeekCompleteListener(this);
        player.setPlayStateListener(playbackStateListener);
        player.setVolumeGain(3);
        player.setMute(true);
        player.setPlayerListener(playerListener);
        player.setPlayerState(playerState);

    }

    /**
     * Maps the wrapper type to a label; SYSTEM_PLAYER and DVB_PLAYER share "system". Any other
     * type gives an empty string and an error log. A wrapper must exist.
     */
    public String getPingBackType(){
        String mPingBackType = "";
        switch (player.getType()) {
            case COOPER_LIVE:
                mPingBackType = "cooper";
                break;
            case SYSTEM_PLAYER:
            case DVB_PLAYER:
                mPingBackType = "system";
                break;
            case VOD_PLAYER:
                mPingBackType = "vod";
                break;
            default:
                break;
        }
        if(TextUtils.isEmpty(mPingBackType)){
            LogUtils.e(logTag, "getPlayerPingBackType playerType is empty" );
        }
        return mPingBackType;
    }

    /**
     * Creates a wrapper on first use. An existing wrapper that supports the new address type is
     * reused: it is stopped only if playing, paused or completed, then reset. Otherwise it is
     * stopped, released and replaced. Afterwards the listener receives the type label and the
     * policy.
     */
    protected void initPlayer() {
        LiveLog.logSwitchChannelSpendTime("initPlayer");
        if (player == null) {
            createPlayer();
        } else {
            LogUtils.d(logTag, "isPlaying=", player.isPlaying());
            prepare();
            if (player.supportsAddressType(playPolicy.getPlayAddressType())) {
                LogUtils.d(logTag, "initPlayer: use same player, type=", player.getType(), ", isMulticast=", playPolicy.isMulticast());
                if (player.isPlaying() || isPaused() || playerState.isPlaybackCompleted()) {
                    player.stop();
                }
                player.reset();
            } else {
                player.stop();
                player.release();
                createPlayer();
            }
        }
        // IDLE is set on both paths, so prepareAsync() starts from a clean current state.
        playerState.setCurrentState(PlayerState.STATE_IDLE);
        if(playerListener != null){
            playerListener.onVideoInfo(getPingBackType(), playPolicy);
        }
    }


    protected boolean isPlayPolicyValid() {
        // Both the policy and its address type must be non-null, because createPlayer and
        // initPlayer build and match wrappers by that type.
        if (playPolicy == null || playPolicy.getPlayAddressType() == null) {
            LogUtils.e(logTag, "init: invalid play address, playPolicy=", playPolicy);
            return false;
        }
        return true;
    }

}
