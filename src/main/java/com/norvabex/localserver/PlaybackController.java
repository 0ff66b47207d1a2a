/*
 * Couples a stream data source with a handler-driven media player and keeps both in step through
 * one shared state holder that also serves as the lock for most state changes. Raw player
 * callbacks enter through a callback object that drops them while a reset or release is under way
 * and forwards the rest to an internal listener. That listener moves the media, user and stuck
 * states and reports numbered events, tagged with the session id, to the owner's listener. Stream
 * events from the data source arrive through a second listener and are mostly relayed as events
 * too. A periodic checkPlayback call detects playback start, start timeouts and stalls, and
 * restarts playback after a buffering pause, while pause, resume, reset and release are issued by
 * the owner.
 */
package com.norvabex.localserver;

import android.media.MediaPlayer;
import android.os.Build;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.norvabex.abs.inner.DataState;
import com.norvabex.abs.inner.InnerErrorState;
import com.norvabex.abs.inner.PlayMode;
import com.norvabex.abs.inner.PlayerCallback;
import com.norvabex.abs.inner.PlayerListener;
import com.norvabex.abs.inner.PlayerState;
import com.norvabex.abs.inner.PlayerStateHolder;
import com.norvabex.abs.inner.SeekMode;
import com.norvabex.abs.inner.StreamListener;
import com.norvabex.abs.inner.StuckState;
import com.norvabex.abs.inner.UserState;
import com.norvabex.base.ChunkData;
import com.norvabex.base.utils.Logger2;
import com.norvabex.base.utils.TimeUtils;
import com.norvabex.localserver.lserver.TrustAllSsl;
import com.norvabex.player.mediaplayer.HandlerPlayer;
import com.norvabex.player.mediaplayer.PlayTimeTracker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Control stream and play state of player.
 */
public class PlaybackController {
    /**
     * Milliseconds of buffered content: in shouldReselect an error with flag 1 is not counted as a
     * reason to change play mode while the buffer is below this and the data source can still
     * retry.
     */
    public static final int MIN_BUFFER_LENGTH = 2000;
    /**
     * Bounds the error history: once it holds twice this value, 10 entries, it is cleared before
     * the next entry is added.
     */
    public static final int MAX_ERROR_RETRY = 5;

    /**
     * Shared with the data source, the player and the stats singleton, and used as the monitor for
     * every synchronized block and for notify in resume.
     */
    private final PlayerStateHolder mediaState = new PlayerStateHolder();
    /**
     * Each error passed through shouldReselect past its early exits is appended here with its time
     * and play mode; the capacity argument is only an initial size.
     */
    private final List<InnerErrorState> errorHistory = new ArrayList<>(3);

    /**
     * Volatile so a mode written by setDisplay or setSurface is seen by whichever thread later
     * reads it in onReady or reset.
     */
    private volatile int displayMode = 0;   // 0 -> unknown, 1 -> holder, 2 -> surface
    /**
     * Holds whatever the last setDisplay or setSurface call passed, null included; checkPlayback
     * only opens a source while this is non-null, and reset(true) clears it.
     */
    private volatile Object display = null; // surfaceHolder or suface, use in displayMode
    /**
     * Sent with every event so the owner can tell which session it belongs to; it stays 0 until
     * setSessionId is called.
     */
    private volatile int sessionId;


    /**
     * Also used as the resetPlayer argument that clears a SurfaceHolder, and MODE_SURFACE as the
     * one that clears a Surface.
     */
    private static final int MODE_HOLDER = 1;
    private static final int MODE_SURFACE = 2;
    private static final int MODE_UNUSED = 3;

    /**
     * True from Android 6.0, where the platform offers playback speed control; onSetSpeedError
     * turns it off for the rest of this controller's life, after which setSpeed returns false.
     */
    private boolean speedSupported =
            android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M;

    // manage multi streams
    private final DData dataSource;
    /**
     * Receives every numbered event; codes sent here include 1, 2, 3, 4, 5, 6, 7, 11, 22 and 111,
     * with the payload depending on the code.
     */
    private final StateChangeListener callback;
    // actual media player
    private final HandlerPlayer player;

    /**
     * Handed to the data source in the constructor; each method turns a stream event into an event
     * for the owner or into an action on the player.
     */
    private final StreamListener streamListener = new StreamListener() {
        @Override
        public void notifyDRMReady(StreamState info) {
            callback.stateChange(111, info, sessionId);
        }

        @Override
        public void notifyReady(StreamState info) {
            callback.stateChange(1, info, sessionId);
        }

        @Override
        public void notifyOnStop() {
            // A stop reported by the stream goes through the same onStop handling as a player
            // stop, so the expected-stop, stream-switch and error cases are decided in one place.
            playerListener.onStop();
        }

        @Override
        public void notifyStart(StreamState info) {

            callback.stateChange(2, info, sessionId);
        }

        @Override
        public void notifyReset() {
            // Argument 0 resets the player but keeps the current display attached.
            resetPlayer(0);
        }

        @Override
        public void notifySpliceFailed(StreamState[] info) {
            callback.stateChange(5, info, sessionId);
        }

        @Override
        public void notifyStreamError(StreamState info, int errCode) {
            // The payload holds the current stream, the stream that failed and the seek info, in
            // that order.
            Object[] ret = new Object[] {
                    dataSource.getCurrentStreamOrEmpty(), info, dataSource.buildSeekInfo() };
            // Error type is 1000, or 1001 when errCode is -2.
            int errType = 1000;
            if (errCode == -2) {
                errType = 1001;
            }
            // The detail is chosen by priority: stream version 5, then version 3, then errCode -5,
            // else empty. For example, version 3 with errCode -5 gives the version 3 detail, not
            // BUFF_STUCK.
            String error = "";
            if (info.version == 5) {
                error = DecoderError.Detail.CHINA_DRM;
            } else if (info.version == 3) {
                error = DecoderError.Detail.INTERTRUST_DRM;
            } else if (errCode == -5) {
                error = DecoderError.Detail.BUFF_STUCK;
            }
            // The first argument here is Integer.MAX_VALUE, while errors built by the player
            // listener pass 2147483646, one less, so the two sources differ in that field.
            DecoderError decoderError = new DecoderError(Integer.MAX_VALUE, errType, 0, error,
                    "", ret);
            callback.stateChange(7, decoderError, sessionId);
        }

        @Override
        public void onError() {
            // The record is built only when stats are on; it is registered with addErrorCheck
            // first and its fields are filled in afterwards.
            if (PlaybackStats.getInstance().statsEnabled) {
                JSONObject record = new JSONObject();
                PlaybackStats.getInstance().addErrorCheck(record);
                try {
                    record.put("type", "localServer error");
                    record.put("sysTime", System.currentTimeMillis());
                    record.put("detail", "init error");
                } catch (Exception e) {
                }
            }
            // Code -6 is neither -2 nor -5, so the reported type is 1000 and the detail depends
            // only on the stream version.
            notifyStreamError(dataSource.getCurrentStreamOrEmpty(), -6);
        }
    };

    /**
     * Internal handlers called by the raw player callbacks, by the stream listener and by
     * checkPlayback.
     */
    private final PlayerListener playerListener = new PlayerListener() {
        @Override
        public void onError(int what, int extra, String detail) {
            // The whole handler runs under the lock so the state checks and the transitions to an
            // error-wait state cannot interleave with pause, resume or other callbacks.
            synchronized (mediaState) {
                Logger2.info("what: " + what + ", state: " + mediaState.getStateInfo());
                // While the user state is BUSY, every handler in this listener returns early.
                if (mediaState.getUserState() == UserState.BUSY) {
                    return;
                }
                // Errors are ignored at or before RESETED and at or after STOPPED, except when
                // what is 1, which passes in any state; checkPlayback's start timeout and
                // MediaPlayer's unknown error both use 1.
                if ((mediaState.getMediaState().ordinal() <= PlayerState.RESETED.ordinal()
                        || mediaState.getMediaState().ordinal() >= PlayerState.STOPPED.ordinal()) &&
                        what != 1) {
                    return;
                }
                // Below stage 4 the player is torn down and recreated instead of reporting error
                // event 7; only event 3 is sent.
                if (mediaState.getStage() < 4) {
                    Logger2.warn("not push data, maybe error");
                    if (callback != null) {
                        callback.stateChange(3, "", sessionId);
                    }
                    releasePlayer();
                    return;
                }

                // Smooth switching is turned off in the shared config once an error happens with
                // more than one stream.
                if (DecoderConfig.getInstance().smoothSwitchEnabled
                        && dataSource.hasMultipleStreams()) {
                    DecoderConfig.getInstance().setSmoothSwitch(false);
                }

                DecoderError ret;
                // shouldReselect also records this error in the history, so it must run exactly
                // once per reported error.
                boolean needReSelect = shouldReselect(what);
                // The payload holds the current stream twice, followed by the seek info.
                Object[] retObj = new Object[]{ dataSource.getCurrentStreamOrEmpty(),
                        dataSource.getCurrentStreamOrEmpty(), dataSource.buildSeekInfo() };
                // On reselect the mode advances once and that value goes to the config. If the new
                // mode is neither alt nor url, error 1001 is reported and the mode advances again;
                // for example, mode A goes to B and then to C. Otherwise 1002 is reported with the
                // mode left at B.
                if (needReSelect) {
                    mediaState.setMediaState(PlayerState.ERROR_WAIT_RENEW);
                    mediaState.setPlayMode(mediaState.getPlayMode().next());
                    DecoderConfig.getInstance().setPlayMode(mediaState.getPlayMode().getValue(),
                            System.currentTimeMillis());
                    if (mediaState.getPlayMode().isAltMode() || mediaState.getPlayMode().isUrlMode()) {
                        ret = new DecoderError(2147483646, 1002, 0,
                                detail, String.valueOf(what), retObj);
                    } else {
                        ret = new DecoderError(2147483646, 1001, 0,
                                detail, String.valueOf(what), retObj);
                        mediaState.setPlayMode(mediaState.getPlayMode().next());
                    }
                } else {
                    // Without reselect the play mode stays as it is and the state waits for a
                    // reset; error 1002 is reported.
                    mediaState.setMediaState(PlayerState.ERROR_WAIT_RESET);
                    ret = new DecoderError(2147483646, 1002, 0,
                            detail, String.valueOf(what), retObj);
                }

                // Event 3 is always sent before event 7 carrying the error.
                if (callback != null) {
                    callback.stateChange(3, "", sessionId);
                    callback.stateChange(7, ret, sessionId);
                }
            }
        }

        @Override
        public void onStart() {
            synchronized (mediaState) {
                Logger2.info("state: " + mediaState.getStateInfo());
                if (mediaState.getUserState() == UserState.BUSY) {
                    return;
                }
                // Only PREPARED moves to STARTED; checkPlayback calls this once the clock has
                // moved or rendering has begun.
                if (mediaState.getMediaState() == PlayerState.PREPARED) {
                    mediaState.setMediaState(PlayerState.STARTED);
                } else {
                    Logger2.warn("onStart");
                }
            }
        }

        @Override
        public void onStop() {
            // Event 6 is sent after the lock is released, so the owner's code runs without the
            // lock held.
            boolean notifyToUser = false;
            synchronized (mediaState) {
                // Stops are ignored while busy, right after a reset, or once the state is already
                // STOPPED or later.
                if (mediaState.getUserState() == UserState.BUSY
                        || mediaState.getMediaState() == PlayerState.RESETED
                        || mediaState.getMediaState().ordinal() >= PlayerState.STOPPED.ordinal()) {
                    return;
                }
                if (PlaybackStats.getInstance().statsEnabled) {
                    PlaybackStats.getInstance().keyTimes.put("STOP_"
                            + System.currentTimeMillis() + "_"
                            + PlayTimeTracker.getInstance().getPosition());
                }
                // The flag set by play() marks this as an expected stop: the player is paused and
                // the owner is told with event 6.
                if (mediaState.isPlayStopped()) {
                    Logger2.info("state: " + mediaState.getStateInfo());
                    player.pause();
                    mediaState.setMediaState(PlayerState.STOPPED);
                    notifyToUser = true;
                } else if (dataSource.getState().ordinal() >= DataState.EOS_WAIT_RESET.ordinal()) {
                    mediaState.setMediaState(PlayerState.STOPPED);
                    Logger2.info("EOS cause of stream switch");
                } else {
                    Logger2.error("onStop error");
                    if (PlaybackStats.getInstance().statsEnabled) {
                        JSONObject record = new JSONObject();
                        PlaybackStats.getInstance().addErrorCheck(record);
                        try {
                            record.put("type", "ONSTOP_ERROR");
                            record.put("sysTime", System.currentTimeMillis());
                            record.put("playTime", PlayTimeTracker.getInstance().getPosition());
                            record.put("mediaState", mediaState.getMediaState().toString());
                        } catch (Exception e) {
                        }
                    }
                    // Any other stop is reported as error what 2; the lock is reentrant, so
                    // calling onError while holding it does not block.
                    onError(2, 0, DecoderError.Detail.EOS_ERROR);
                }
            }

            if (notifyToUser) {
                callback.stateChange(6, getStreamInfo(), sessionId);
            }
        }

        // The argument is the data server state from checkPlayback. Only the RESETED state
        // proceeds, and it moves to INITING before the player is set up, so a second call returns
        // early.
        @Override
        public void onReady(Object url) {
            synchronized (mediaState) {
                PlayerState state = mediaState.getMediaState();
                Logger2.info("state: " + state + ", url: " + url);

                if (url == null || state != PlayerState.RESETED) {
                    return;
                }
                mediaState.setMediaState(PlayerState.INITING);

                // Only url play modes open a source here; any other mode is logged and left in
                // INITING.
                if (mediaState.getPlayMode().isUrlMode()) {
                    if (mediaState.getPlayMode() == PlayMode.L_HTTPS
                            && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        TrustAllSsl.installTrustAll();
                    }
                    // In url modes the argument is expected to be a String, so this cast throws if
                    // anything else arrives.
                    player.setDataSource((String) url);
                    // The stored display is attached before prepare only when its surface is
                    // valid; otherwise it can still be attached later by setDisplay or setSurface
                    // once the state is past PREPARING.
                    if (displayMode == MODE_HOLDER) {
                        SurfaceHolder holdersurface = (SurfaceHolder) display;
                        if (holdersurface != null && holdersurface.getSurface() != null
                                && holdersurface.getSurface().isValid()) {
                            Logger2.debug("invoke hPlayer setDisplay  :" + holdersurface);
                            player.setDisplay(holdersurface);
                        }
                    } else if (displayMode == MODE_SURFACE) {
                        Surface suface = (Surface) display;
                        if (suface != null && suface.isValid()) {
                            Logger2.debug("invoke hPlayer setSurface  :" + suface);
                            player.setSurface(suface);
                        }
                    }
                    // The asynchronous prepare completes through onPrepared and onPrepare, which
                    // only advance if the state is PREPARING by then.
                    player.prepareAsync();
                } else {
                    Logger2.warn("not supported playMode: " + mediaState.getPlayMode());
                }
            }
        }

        @Override
        public void onPrepare() {
            if (mediaState.getMediaState() != PlayerState.PREPARING) {
                Logger2.error("ERROR state: " + mediaState.getMediaState());
            }
            boolean prepareSuccess = false;
            synchronized (mediaState) {
                Logger2.info("state: " + mediaState.getStateInfo());
                if (mediaState.getUserState() == UserState.BUSY) {
                    return;
                }
                // On PREPARING the state becomes PREPARED. If the user has paused, start is
                // skipped and resume starts the player later from PREPARED.
                if (mediaState.getMediaState() == PlayerState.PREPARING) {
                    mediaState.setMediaState(PlayerState.PREPARED);
                    if (mediaState.getUserState() == UserState.PAUSE_START) {
                        Logger2.warn("user pause");
                    } else {
                        player.start();
                        prepareSuccess = true;
                        Logger2.info("onPrepared success");
                    }
                } else {
                    Logger2.warn("onPrepared in wrong state");
                }
            }
            // Event 22 is sent only when the player was actually started, and only after the lock
            // is released.
            if (prepareSuccess) {
                callback.stateChange(22, null, sessionId);
            }
        }

        // Called on a buffering-start info once stage 4 is reached, and by checkPlayback to follow
        // up an early stall.
        @Override
        public void onBuffering() {
            boolean needNotify = false;
            synchronized (mediaState) {
                Logger2.info("state: " + mediaState.getStateInfo() + ", buffLen: " + getBufferLength());
                if (mediaState.getUserState() == UserState.BUSY) {
                    return;
                }
                if (PlaybackStats.getInstance().statsEnabled) {
                    PlaybackStats.getInstance().addStuckCheck("701", System.currentTimeMillis(),
                            PlayTimeTracker.getInstance().getPosition(),
                            dataSource.getDataServerBufferMs());
                }
                // Acts only while STARTED or PAUSED and not already stuck, so repeated buffering
                // starts during one stall are counted once.
                if (mediaState.getMediaState() == PlayerState.STARTED
                        || mediaState.getMediaState() == PlayerState.PAUSED) {
                    if (mediaState.getStuckState() != StuckState.STUCK_WAIT
                            && mediaState.getStuckState() != StuckState.STUCK_PAUSE) {
                        // A first stall within 1500 ms of position is only marked, with its time
                        // and no event. After 500 ms, checkPlayback sets the early state to 2 and
                        // calls back in, and the next branch then runs.
                        if (PlayTimeTracker.getInstance().getPosition() <= 1500
                                && mediaState.earlyStuckState == 0) {
                            mediaState.earlyStuckState = 1;
                            mediaState.earlyStuckTime = System.currentTimeMillis();
                        } else if (mediaState.earlyStuckState != 1) {
                            // cache is not enough
                            if (dataSource.getStreamBufferMs() < 5000
                                    && dataSource.getDataServerValue() < 5000
                                    && !dataSource.isDataServerReady()
                                    && DecoderConfig.getInstance().decoderMode != 0) {
                                // This controller pauses the player only when all four hold:
                                // stream buffer below 5000 ms, data server value below 5000, data
                                // server not ready, and a nonzero decoder mode. That sets
                                // STUCK_PAUSE, which checkPlayback ends; otherwise STUCK_WAIT is
                                // set, and offBuffering ends it.
                                player.pause();
                                mediaState.setMediaState(PlayerState.PAUSED);
                                mediaState.setStuckState(StuckState.STUCK_PAUSE);
                            } else {
                                mediaState.setStuckState(StuckState.STUCK_WAIT);
                            }

                            // Stalls within the first 3000 ms are counted; checkPlayback reads
                            // this count at 3000 ms. The log shows the current starting cache
                            // time, which is not changed here.
                            if (PlayTimeTracker.getInstance().getPosition() <= 3000
                                    && DecoderConfig.getInstance().decoderMode != 0) {
                                mediaState.startingStuckCount += 1;
                                Logger2.info("increase starting cache to: "
                                        + DecoderConfig.getInstance().startingCacheTime);
                            }
                            needNotify = true;
                            Logger2.info("buff stuck: " + getBufferLength());
                        }
                    }
                }
            }
            // Event 3 is sent after the lock is released.
            if (needNotify) {
                callback.stateChange(3, "", sessionId);
            }
        }

        @Override
        public void onSetSpeedError() {
            // A playSpeed of -1 means there is no speed for checkPlayback to reapply, and clearing
            // speedSupported makes later setSpeed calls return false.
            mediaState.playSpeed = -1f;
            speedSupported = false;
        }

        @Override
        public void onSizeChange(int width, int height) {
            // Event 11 carries the new size as a two-element array of width then height.
            int[] values = new int[] { width, height };
            callback.stateChange(11, values, sessionId);
        }

        @Override
        public void offBuffering() {
            boolean needNotify = false;
            synchronized (mediaState) {
                Logger2.info("state: " + mediaState.getStateInfo() + ", buffLen: " + getBufferLength());
                if (mediaState.getUserState() == UserState.BUSY) {
                    return;
                }
                if (PlaybackStats.getInstance().statsEnabled) {
                    PlaybackStats.getInstance().addStuckCheck("702", System.currentTimeMillis(),
                            PlayTimeTracker.getInstance().getPosition(),
                            dataSource.getDataServerBufferMs());
                }
                if (mediaState.getMediaState() == PlayerState.STARTED
                        || mediaState.getMediaState() == PlayerState.PAUSED) {
                    // Any end of buffering clears the early-stall mark and its time.
                    if (mediaState.earlyStuckState > 0) {
                        mediaState.earlyStuckState = 0;
                        mediaState.earlyStuckTime = 0;
                    }
                    // Only STUCK_WAIT ends here. STUCK_PAUSE is ended by checkPlayback, because
                    // that case needs the player restarted.
                    if (mediaState.getStuckState() == StuckState.STUCK_WAIT) {
                        mediaState.setStuckState(StuckState.STUCK_END);
                        needNotify = true;
                    }
                }
            }
            if (needNotify) {
                callback.stateChange(4,
                        dataSource.getCurrentStreamOrEmpty(), sessionId);
            }
        }
    };

    /**
     * Given to the player in the constructor; it turns raw MediaPlayer callbacks into calls on the
     * internal listener.
     */
    private final PlayerCallback mediaPlayerListener = new PlayerCallback() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            Logger2.info("MediaPlayer STATE [onError " + what + " , " + extra + "]");
            synchronized (mediaState) {
                // Errors are dropped at or past WAIT_RESET in ordinal, the state set while a reset
                // is under way.
                if (mediaState.getMediaState().ordinal() >= PlayerState.WAIT_RESET.ordinal()) {
                    return false;
                }
                playerListener.onError(what, extra, DecoderError.Detail.PLAYER_ERROR);
                return false;
            }
        }

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            switch (what) {
                // Info code 3 is MediaPlayer's video-rendering-start code; it is only logged.
                case 3:
                    Logger2.info("performancetest fisrt frame render");
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    Logger2.info("MediaPlayer STATE [onInfo MEDIA_INFO_BUFFERING_START , " + extra + "]");
                    // Buffering starts are handled only at stage 4; earlier, with stats enabled,
                    // they are recorded with zero position and buffer.
                    if (mediaState.getStage() == 4) {
                        playerListener.onBuffering();
                    } else {
                        if (PlaybackStats.getInstance().statsEnabled) {
                            PlaybackStats.getInstance().addStuckCheck("701", System.currentTimeMillis(), 0,
                                    0);
                        }
                        Logger2.warn("buff stuck no data");
                    }
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    Logger2.info("MediaPlayer STATE [onInfo MEDIA_INFO_BUFFERING_END , " + extra + "]");
                    playerListener.offBuffering();
                    break;
                default:
                    break;
            }
            // True is returned for every info code.
            return true;
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            Logger2.info("MediaPlayer STATE [onPrepared]");
            synchronized (mediaState) {
                // A prepare that completes while a reset or release is pending is dropped.
                if (mediaState.getMediaState().ordinal() >= PlayerState.WAIT_RESET.ordinal()) {
                    return;
                }
                playerListener.onPrepare();
            }
        }

        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            playerListener.onSizeChange(width, height);
        }
    };

    public PlaybackController(StateChangeListener callback) {
        // The play mode is set from config before the data source and player are built, since both
        // are handed the same state holder.
        this.callback = callback;
        mediaState.setPlayMode(PlayMode.fromValue(DecoderConfig.getInstance().initModelType));
        dataSource = new DData(streamListener, mediaState);
        player = new HandlerPlayer(mediaPlayerListener, mediaState);
        // finishReset is called once up front, as it is after every reset, so the player starts in
        // the same condition as after resetPlayer.
        player.finishReset();
        PlaybackStats.getInstance().setMediaState(mediaState);
        Logger2.info("init playMode: " + mediaState.getPlayMode());
    }

    public void play() {
        // Only the first call sets the flag and tells the data source to stop; onStop then treats
        // the coming stop as expected and sends event 6.
        if (!mediaState.isPlayStopped()) {
            mediaState.setPlayStopped(true);
            dataSource.setPlayStop();
        }
    }

    /**
     * Return the length of buffered content.
     */
    public int getBufferLength() {
        // Clamps a negative stream buffer value to 0.
        return Math.max(0, dataSource.getStreamBufferMs());
    }

    /**
     * Resume the video.
     */
    public void resume() {
        boolean resumed = false;
        synchronized (mediaState) {
            Logger2.info("state: " + mediaState.getStateInfo());
            // Clearing the resume time disarms checkPlayback's start timeout; it is armed again on
            // the next poll at stage 4.
            mediaState.setResumeTime(-1L);
            // Acts only after a user pause. From PREPARED the player starts and event 22 follows,
            // covering the start onPrepare skipped. From PAUSED it restarts unless this controller
            // paused it for buffering; in that case only the user state changes, and checkPlayback
            // restarts once the buffer is enough.
            if (mediaState.getUserState() == UserState.PAUSE_START) {
                mediaState.setUserState(UserState.PAUSE_END);
                if (mediaState.getMediaState() == PlayerState.PREPARED) {
                    player.start();
                    resumed = true;
                } else if (mediaState.getMediaState() == PlayerState.PAUSED
                        && mediaState.getStuckState() != StuckState.STUCK_PAUSE) {
                    mediaState.setMediaState(PlayerState.STARTED);
                    player.start();
                }
            }
            // notify wakes one thread waiting on the state holder's monitor, and it must be called
            // while holding the lock, so it stays inside the block.
            mediaState.notify();
        }
        if (resumed) {
            callback.stateChange(22, null, sessionId);
        }
    }

    /**
     * Return the state of playstuck
     */
    public boolean isStuck() {
        // True in either stuck state: waiting for buffering to end, or paused by this controller.
        return mediaState.getStuckState() == StuckState.STUCK_WAIT ||
                mediaState.getStuckState() == StuckState.STUCK_PAUSE;
    }

    /**
     * Release the controller.
     */
    public void release() {
        Logger2.info("release start");
        // Clearing ready first stops checkPlayback from opening a new source while teardown runs.
        mediaState.setReady(false);
        synchronized (mediaState) {
            // The exit state is set under the lock, and the player is then torn down outside it in
            // a fixed order: stop, reset, clear the display, quit, then finishWait.
            mediaState.setMediaState(PlayerState.WAIT_EXIT);
            mediaState.setWaitState(1);
        }
        player.stop();
        player.reset();
        player.setDisplay((SurfaceHolder) null);
        player.quit();
        mediaState.finishWait();

        // The data source is released only after the player has quit, and notifyExit comes last.
        dataSource.release();
        mediaState.notifyExit();
        if (PlaybackStats.getInstance().statsEnabled) {
            PlaybackStats.getInstance().reset();
        }
        Logger2.info("release end");
    }

    /**
     * Polling method -- check out play state perodically in order to pick out
     * different conditions.
     */
    public void checkPlayback() {
        // Does nothing at or past ERROR_WAIT_RESET in ordinal.
        if (mediaState.getMediaState().ordinal() >= PlayerState.ERROR_WAIT_RESET.ordinal()) {
            return;
        }

        // The same playback clock value is passed for both arguments.
        dataSource.onPlayTimeUpdate(PlayTimeTracker.getInstance().getPlaybackClock(),
                PlayTimeTracker.getInstance().getPlaybackClock());
        // From RESETED the player is asked to open the data server state only when a display is
        // set, the owner has called markReady and the data source can retry; onReady ignores a
        // null state.
        if (mediaState.getMediaState() == PlayerState.RESETED) {
            if (display != null && mediaState.isReady() && dataSource.canRetryStuck()) {
                playerListener.onReady(dataSource.getDataServerState());
            }
            return;
        }

        // Start timeout: a resume time of -1 means it is not armed; it arms on the first poll at
        // stage 4. For example, armed at tick 10000 with a timeout of 8000, the poll at 18000 or
        // later reports error what 1, which passes onError's state filter.
        if (mediaState.getMediaState().ordinal() < PlayerState.STARTED.ordinal()) {
            if (mediaState.getResumeTime() == -1) {
                if (mediaState.getStage() == 4) {
                    mediaState.setResumeTime(TimeUtils.getTickMillis());
                }
            } else {
                if (TimeUtils.getTickMillis() - mediaState.getResumeTime()
                        >= DecoderConfig.getInstance().failedStartFullTimeout) {
                    Logger2.error("start error, resume too much time: "
                            + (TimeUtils.getTickMillis() - mediaState.getResumeTime()));
                    if (PlaybackStats.getInstance().statsEnabled) {
                        JSONObject record = new JSONObject();
                        PlaybackStats.getInstance().addErrorCheck(record);
                        try {
                            record.put("type", "START_ERROR");
                            record.put("sysTime", System.currentTimeMillis());
                            record.put("resume", TimeUtils.getTickMillis() - mediaState.getResumeTime());
                        } catch (Exception e) {
                        }
                    }
                    playerListener.onError(1, -11, DecoderError.Detail.START_ERROR);
                }
            }
            // Playback counts as started once the clock is above 0 or rendering has begun: event 2
            // is sent, the state becomes STARTED, and a saved speed is reapplied when the current
            // stream's state is 0.
            if (mediaState.getMediaState() == PlayerState.PREPARED
                    && (PlayTimeTracker.getInstance().getPlaybackClock() > 0
                            || player.isRenderingStarted())) {
                Logger2.info("start play, resume: "
                        + (TimeUtils.getTickMillis() - mediaState.getResumeTime()));
                streamListener.notifyStart(dataSource.getCurrentStreamOrEmpty());
                playerListener.onStart();
                if (speedSupported && mediaState.playSpeed > 0f
                        && dataSource.getCurrentStreamOrEmpty().state == 0) {
                    setSpeed(mediaState.playSpeed, true);
                    Logger2.info("set playSpeed success");
                }
            }
        } else if (mediaState.getMediaState() == PlayerState.STARTED) {
            // Stall detection adds 5 for each poll where the position has not changed. The 15000
            // limit is thus reached after 3000 unchanged polls, and it is reported only when the
            // buffer is at least bufferLen or the data source is at end of stream, so lack of data
            // alone does not trigger it.
            if (mediaState.lastPosition != PlayTimeTracker.getInstance().getPosition()) {
                mediaState.lastPosition = PlayTimeTracker.getInstance().getPosition();
                mediaState.stuckDuration = 0;
            } else {
                mediaState.stuckDuration += 5;
                if (mediaState.stuckDuration >= 15000
                        && (getBufferLength() >= DecoderConfig.getInstance().bufferLen
                            || dataSource.getState().ordinal() >= DataState.EOS_WAIT_RESET.ordinal())) {
                    if (PlaybackStats.getInstance().statsEnabled) {
                        JSONObject record = new JSONObject();
                        PlaybackStats.getInstance().addErrorCheck(record);
                        try {
                            record.put("type", "STUCK_EXCEPTION");
                            record.put("sysTime", System.currentTimeMillis());
                            record.put("playTime", PlayTimeTracker.getInstance().getPosition());
                            record.put("stuckTime", mediaState.stuckDuration);
                            record.put("bufLen", getBufferLength());
                        } catch (Exception e) {
                        }
                    }
                    playerListener.onError(-22, -22, DecoderError.Detail.BUFF_STUCK);
                    Logger2.error("stuck error");
                    mediaState.stuckDuration = 0;
                }
            }
            // When the data source reports it can accept chunks for 5, playback is treated as
            // missing pushed data and error what -33 is reported.
            if (dataSource.canAcceptChunk(5)) {
                if (PlaybackStats.getInstance().statsEnabled) {
                    JSONObject record = new JSONObject();
                    PlaybackStats.getInstance().addErrorCheck(record);
                    try {
                        record.put("type", "REQUEST_STUCK");
                        record.put("sysTime", System.currentTimeMillis());
                        record.put("playTime", PlayTimeTracker.getInstance().getPosition());
                    } catch (Exception e) {
                    }
                }
                playerListener.onError(-33, -33, DecoderError.Detail.REQUEST_STUCK);
                Logger2.error("play with no data push");
            }
            // Runs once per session, at 3000 ms of position with a nonzero decoder mode: it tells
            // the config whether any stall was counted during starting.
            if (!mediaState.isStartingChecked() && PlayTimeTracker.getInstance().getPosition() >= 3000
                    && DecoderConfig.getInstance().decoderMode != 0) {
                mediaState.setStartingChecked(true);
                if (mediaState.startingStuckCount > 0) {
                    DecoderConfig.getInstance().updateStartingCache(false, true);
                } else {
                    DecoderConfig.getInstance().updateStartingCache(false, false);
                }
                Logger2.info("starting stuck num: " + mediaState.startingStuckCount);
            }
        }

        // Early-stall follow-up: for example, marked at 1000 ms and polled at 1600 ms, if the data
        // server is still not ready, the state moves to 2 and onBuffering takes its normal path.
        if (mediaState.earlyStuckState == 1 && System.currentTimeMillis() - mediaState.earlyStuckTime > 500) {
            if (!dataSource.isDataServerReady()) {
                Logger2.info("buff stuck int startPlay, cache: "+ getBufferLength()
                        + ", need callback");
                mediaState.earlyStuckState = 2;
                playerListener.onBuffering();
            }
        }

        // A buffering pause ends, unless the user has paused, once the buffer reaches 5000 ms, the
        // data server is ready, or its value reaches 5000. The player then starts, STUCK_END and
        // event 4 follow, and the state returns to STARTED; here the event is sent while the lock
        // is held.
        synchronized (mediaState) {
            if (mediaState.getStuckState() == StuckState.STUCK_PAUSE) {
                if (mediaState.getUserState() == UserState.PAUSE_START) {
                    return;
                }
                if (getBufferLength() >= 5000 || dataSource.isDataServerReady()
                        || dataSource.getDataServerValue() >= 5000) {
                    player.start();
                    mediaState.setStuckState(StuckState.STUCK_END);
                    callback.stateChange(4,
                            dataSource.getCurrentStreamOrEmpty(), sessionId);
                    mediaState.setMediaState(PlayerState.STARTED);
                    Logger2.info("buff stuck end, cache: " + getBufferLength() + "ms");
                }
            }
        }
    }

    public ChunkData getPlayInfo() {
        // Returns whatever chunk the data source hands out.
        return dataSource.acquireChunk();
    }

    /**
     * Return the current play time.
     */
    public long getPlayTime() {
        return PlayTimeTracker.getInstance().getPlaybackClock();
    }

    /**
     * Return attribute of current selected stream.
     */
    public StreamState getStreamInfo() {
        return dataSource.getCurrentStreamOrEmpty();
    }

    /**
     * Reset the player: 0 keeps the display, 1 clears the holder, 2 clears the surface.
     */
    private void resetPlayer(int holderCnt) {
        // WAIT_RESET is set under the lock so callbacks arriving during teardown are dropped, and
        // the player is stopped and reset outside it. Values other than MODE_HOLDER and
        // MODE_SURFACE keep the display.
        synchronized (mediaState) {
            mediaState.setMediaState(PlayerState.WAIT_RESET);
            mediaState.setWaitState(1);
        }
        player.stop();
        player.reset();
        if (holderCnt == MODE_HOLDER) {
            player.setDisplay((SurfaceHolder) null);
        } else if (holderCnt == MODE_SURFACE) {
            player.setSurface((Surface) null);
        }
        // finishWait runs before finishReset, matching the order in releasePlayer.
        mediaState.finishWait();
        player.finishReset();
        Logger2.info("hPlayer reset end: " + mediaState.getMediaState());
    }

    private void releasePlayer() {
        // Unlike resetPlayer, this always clears the holder and recreates the underlying player
        // through release and init before finishing.
        Logger2.info("hPlayer release start: " + mediaState.getMediaState());
        synchronized (mediaState) {
            mediaState.setMediaState(PlayerState.WAIT_RELEASE);
            mediaState.setWaitState(1);
        }
        player.stop();
        player.reset();
        player.setDisplay((SurfaceHolder) null);
        player.release();
        player.init();
        mediaState.finishWait();
        player.finishReset();
        Logger2.info("hPlayer release end: " + mediaState.getMediaState());
    }

    /**
     * Pause the video.
     */
    public void pause() {
        synchronized (mediaState) {
            Logger2.info("state: " + mediaState.getStateInfo());
            // Clearing the resume time disarms the start timeout for as long as the pause lasts.
            mediaState.setResumeTime(-1L);
            // A repeated pause returns at once.
            if (mediaState.getUserState() == UserState.PAUSE_START) {
                Logger2.info("pause in wrong userstate");
                return;
            }
            mediaState.setUserState(UserState.PAUSE_START);
            // Before PREPARED only the user state is recorded, and onPrepare then skips starting.
            // PREPARED pauses the player without a state change, and STARTED becomes PAUSED. An
            // existing PAUSED, such as a buffering pause, changes nothing here, but the user state
            // now stops checkPlayback from restarting it.
            if (mediaState.getMediaState().ordinal() < PlayerState.PREPARED.ordinal()) {
                Logger2.warn("pause before prepared, need record");
            } else if (mediaState.getMediaState() == PlayerState.PREPARED) {
                player.pause();
            } else if (mediaState.getMediaState() == PlayerState.STARTED) {
                mediaState.setMediaState(PlayerState.PAUSED);
                player.pause();
            } else if (mediaState.getMediaState() == PlayerState.PAUSED) {
            } else {
                Logger2.info("pause in wrong state");
            }
        }
    }

    /**
     * Returns true only when the same error code, in the same play mode, was seen within
     * errorDuration ms; the search goes newest to oldest and stops at the first match. Example:
     * code 2 at t=0 and again at t=3000 with errorDuration 5000 gives true. Neither early exit
     * records the error.
     */
    private boolean shouldReselect(int errorFlag) {
        if (errorFlag == 1 && getBufferLength() < MIN_BUFFER_LENGTH
                && dataSource.canRetryStuck()) {
            return false;
        }

        if (mediaState.getMediaState() == PlayerState.RESETED) {
            return false;
        }

        int size = errorHistory.size();
        long current = System.currentTimeMillis();
        boolean shouldRetry = false;
        if (size > 0) {
            for (int i = size - 1; i >= 0; i--) {
                InnerErrorState error = errorHistory.get(i);
                if (error.errorCode == errorFlag && error.playMode == mediaState.getPlayMode()) {
                    if (current - error.timestamp < DecoderConfig.getInstance().errorDuration) {
                        Logger2.warn("need reselect mode");
                        shouldRetry = true;
                    }
                    break;
                }
            }
        }

        // The check runs before clearing, so a history of 10 entries is still searched; it is then
        // emptied, and the new error becomes its only entry.
        if (size == MAX_ERROR_RETRY * 2) {
            errorHistory.clear();
        }
        InnerErrorState error = new InnerErrorState(errorFlag, current, mediaState.getPlayMode());
        errorHistory.add(error);
        return shouldRetry;
    }

    /**
     * Change to playable state.
     */
    public void markReady() {
        // checkPlayback opens a source from RESETED only after this.
        mediaState.setReady(true);
    }

    public void reset(boolean needReleaseSurface) {
        // With true the stored display is dropped, so no source is opened until a new display is
        // set.
        if (needReleaseSurface) {
            display = null;
        }
        // Speed settings go back to defaults: no speed to reapply, and a preset of 1.0.
        mediaState.playSpeed = -1f;
        mediaState.presetSpeed = 1.0f;
        mediaState.setReady(false);
        DecoderConfig.getInstance().bufferExtra = 0;
        // After a play-mode change from reselect, the player is fully recreated. Otherwise, with
        // true, the display matching displayMode is cleared, and with false or an unknown mode it
        // is kept. The data source is reset last.
        if (mediaState.getMediaState() == PlayerState.ERROR_WAIT_RENEW) {
            releasePlayer();
        } else if (needReleaseSurface == false) {
            resetPlayer(0);
        } else if (displayMode == MODE_HOLDER) {
            resetPlayer(MODE_HOLDER);
        } else if (displayMode == MODE_SURFACE) {
            resetPlayer(MODE_SURFACE);
        } else {
            resetPlayer(0);
        }
        dataSource.reset();
        Logger2.info("reset success");
    }

    /**
     * Set session id.
     */
    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Used for surfaceView.
     */
    public void setDisplay(SurfaceHolder holder) {
        // The display is stored in every case so onReady can attach it later. It is applied at
        // once only past PREPARING and when its surface is valid, and any exception is caught and
        // logged.
        display = holder;
        displayMode = MODE_HOLDER;
        if (mediaState.getMediaState().ordinal() > PlayerState.PREPARING.ordinal()) {
            try {
                if (holder == null) {
                    Logger2.warn("setDisPlay fail, cause holder null");
                } else if (holder.getSurface() == null) {
                    Logger2.warn("setDisPlay fail, cause surface null");
                } else if (!holder.getSurface().isValid()) {
                    Logger2.warn("setDisPlay fail, cause surface inValid");
                } else {
                    Logger2.info("setDisPlay start: " + holder);
                    player.setDisplay(holder);
                    Logger2.info("setDisPlay end: " + holder);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.warn("setDisPlay Exception");
            }
        } else {
            Logger2.debug("setDisplay {" + holder + "} fail, cause mediaState: " + mediaState.getMediaState());
        }
    }

    /**
     * buffType is only printed alongside the state, buffer and time values.
     */
    public void logState(int buffType) {
        Logger2.info("state { " + mediaState.getStateInfo() + ", " + dataSource.getState() + "}, " +
        dataSource.getDebugInfo() + ", time {" + dataSource.getCurrentStreamOrEmpty().getCurrentPosition() + ", " +
        PlayTimeTracker.getInstance().getPlaybackClock() + "}, cache {" +
        dataSource.getStreamBufferMs() + ", " + dataSource.getDataServerBufferMs() +
        ", " + buffType + "}");
    }

    /**
     * Used for textureView.
     */
    public void setSurface(Surface surface) {
        // Stored in every case for a later onReady; it is applied at once only past PREPARING and
        // when valid, and exceptions are caught and logged.
        display = surface;
        displayMode = MODE_SURFACE;
        Logger2.debug("touchSurface surface : " + surface);
        if (mediaState.getMediaState().ordinal() > PlayerState.PREPARING.ordinal()) {
            try {
                if (surface == null) {
                    Logger2.warn("setSurface fail, cause surface null");
                } else if (!surface.isValid()) {
                    Logger2.warn("setSurface fail, cause surface inValid");
                } else {
                    player.setSurface(surface);
                    Logger2.info("setSurface success");
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.warn("setSurface Exception");
            }
        } else {
            Logger2.warn("setSurface {" + surface + "} fail, cause mediaState: "
                    + mediaState.getMediaState());
        }
    }

    /**
     * Set play speed, speed range:[0.5, 2].
     */
    public boolean setSpeed(float speed, boolean isPlay) {
        // With isPlay false the value is only stored as a preset, with no range check, and true is
        // returned. With isPlay true it must lie within [0.5, 2] and be supported; it is applied
        // at once only while STARTED or PAUSED, and otherwise checkPlayback applies it at start.
        if (isPlay) {
            synchronized (mediaState) {
                Logger2.info("speed: " + speed + ", state: " + mediaState.getStateInfo() + ", " + speedSupported);
                if (speed < 0.5 || speed > 2 || speed == 0) {
                    Logger2.warn("no suppor");
                    return false;
                }
                if (!speedSupported) {
                    Logger2.warn("not support, version: " + android.os.Build.VERSION.SDK_INT);
                    return false;
                }
                if (mediaState.getMediaState() == PlayerState.STARTED
                        || mediaState.getMediaState() == PlayerState.PAUSED) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        player.setPlaybackSpeed(speed);
                    }
                    Logger2.info("setSpeed success: " + speed);
                }
                // A speed of 1 is stored as -1, meaning nothing to reapply; for example, 1.5 is
                // kept as 1.5.
                mediaState.playSpeed = Math.abs(speed - 1) > 0f ? speed : -1;
            }
            return true;
        } else {
            mediaState.presetSpeed = speed;
            return true;
        }
    }

    /**
     * Add dynamic stream.
     */
    public void setMediaInfo(ChunkData chunk) {
        // The last chunk of an endless stream calls setPlayStop without setting the play-stopped
        // flag, so the resulting stop is judged by the data source state in onStop.
        dataSource.onStreamChunk(chunk);
        if (chunk.isLast && dataSource.getCurrentStreamOrEmpty().isEndless()) {
            dataSource.setPlayStop();
            Logger2.warn("play time MAX, need reset");
        }
    }

    /**
     * Select the most appropriate stream according to rules
     * of index.
     */
    public KeyFrameInfo openStream(boolean forceResetMedia, boolean syncSelect, SeekMode seekMode,
                                   long realSeek, int fileHash, int outerStartPos) {
        // Delegates stream selection and the seek rule to the data source and returns its
        // key-frame info.
        return dataSource.getSeekRule(forceResetMedia, syncSelect, seekMode, realSeek, fileHash, outerStartPos);
    }
}
