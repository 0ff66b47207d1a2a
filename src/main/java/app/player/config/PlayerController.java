/*
 * Runs playback by pairing an Android MediaPlayer wrapper (PlayerCore) with a chunk-fed stream
 * source (StreamPlayer). Both share one PlaybackState, which holds media, user, buffer and
 * source-type state and is also the lock for every synchronized block. start() only turns loading
 * on. The periodic monitorPlayback() then sends the stream URL to onReady once the player is
 * RESETED, a display target is set and the source can start; onReady sets the data source and
 * calls prepareAsync. MediaPlayer callbacks go through mediaListener into stateListener, which
 * moves the media state forward and reports to the StateListener as integer codes. Errors go
 * through needReselect's history, which decides between switching the source type and rebuilding
 * the player, or a plain reset.
 */
package app.player.config;

import android.media.MediaPlayer;
import android.os.Build;
import android.view.Surface;
import android.view.SurfaceHolder;

import video.cache.CacheSlot;
import app.log.Clock2;
import app.log.Logger2;
import app.player.PlayTimeTracker;
import app.player.PlayerCore;
import com.ixvedor.ls.lserver.TrustAllSsl;
import com.ixvedor.player.inner.BufferState;
import com.ixvedor.player.inner.DataPoint;
import com.ixvedor.player.inner.DecoderListener;
import com.ixvedor.player.inner.DecoderState;
import com.ixvedor.player.inner.MediaPlayerListener;
import com.ixvedor.player.inner.MediaState2;
import com.ixvedor.player.inner.PlaybackState;
import com.ixvedor.player.inner.PlayerCallback;
import com.ixvedor.player.inner.SourceType2;
import com.ixvedor.player.inner.UserState2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The three anonymous listener fields further down are wired into the source and the native player
 * at construction. Public calls, those callbacks and monitorPlayback all change the same state
 * machine, so any change that must stay atomic with a player call is made while holding its
 * monitor.
 */
public class PlayerController {
    /**
     * Shared state and lock. Callbacks that lock it re-enter safely when they call each other, for
     * example onStop calling onError, because Java monitors are reentrant.
     */
    private final PlaybackState stateMachine;
    /**
     * Recent errors as (type, time, source type), read and appended by needReselect. It is cleared
     * when it reaches 10 entries, so it never holds more than 10.
     */
    private final List<DataPoint> errorHistory;
    private final StateListener stateCallback;
    private final StreamPlayer source;
    private final PlayerCore nativePlayer;

    /**
     * 0 means no output, 1 means a SurfaceHolder from setDisplay and 2 means a Surface from
     * setSurface. The value picks the cast of displayTarget in onReady and the output that reset()
     * detaches. It is volatile because UI calls write it and player callbacks read it.
     */
    private volatile int displayType;
    private volatile Object displayTarget;
    /**
     * Passed unchanged as the last argument of every stateChange call.
     */
    private volatile int sessionId;
    /**
     * True from API 23 (M), the level where MediaPlayer accepts a playback speed. When false,
     * setSpeed with apply refuses.
     */
    private boolean speedSupported;

    public PlayerController(StateListener callback) {
        this.stateMachine    = new PlaybackState();
        this.errorHistory    = new ArrayList<>(3);
        this.displayType     = 0;
        this.displayTarget   = null;
        this.speedSupported  = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        this.stateCallback   = callback;

        // The starting source type comes from the config's initModelType index. needReselect
        // matches history against it, and onError may replace it.
        stateMachine.setSourceType(SourceType2.fromIndex(DecoderConfig.getInstance().initModelType));
        // eventListener and mediaListener are declared later in the file, but Java runs all field
        // initializers before the constructor body, so both are already built and non-null here.
        source = new StreamPlayer(eventListener, stateMachine);
        nativePlayer = new PlayerCore(mediaListener, stateMachine);
        // The new core gets the same reset mark that releasePlayer and resetPlayer apply after
        // each teardown.
        nativePlayer.markReset();

        // Diagnostics are tied to this state machine. release() resets them only when they report
        // ready.
        DiagnosticLog.getInstance().startSession(stateMachine);
        Logger2.debug("init playMode: " + stateMachine.getSourceType());
    }

    /**
     * Full teardown and rebuild of the native player, used by reset() after ERROR_WAIT_RENEW and
     * by onError when fewer than four key events were seen. WAIT_RELEASE is set under the lock
     * before the player calls, so callbacks that check the media state inside synchronized blocks
     * see it.
     */
    private void releasePlayer() {
        Logger2.debug("hPlayer release start: " + stateMachine.getMediaState());

        synchronized (stateMachine) {
            stateMachine.setMediaState(MediaState2.WAIT_RELEASE);
            // Key event 1 is recorded here in the same way as in resetPlayer and release, each
            // time before stopping the player.
            stateMachine.handleKeyEvent(1);
        }

        // The order is stop, reset, detach the display, release, then init. init gives the same
        // nativePlayer object a working instance again, which the final fields require because the
        // reference can never be replaced.
        nativePlayer.stop();
        nativePlayer.reset();
        nativePlayer.setDisplay(null);
        nativePlayer.release();
        nativePlayer.init();

        // Runs outside the lock, after the blocking player calls have returned.
        stateMachine.resetToIdle();
        nativePlayer.markReset();
        Logger2.debug("hPlayer release end: " + stateMachine.getMediaState());
    }

    /**
     * Returns true only when an error of the same type on the current source type was recorded
     * less than errorDuration ago. Example: errorDuration 10000, a type-2 error recorded at t=1000
     * and another at t=8000 give 7000 < 10000, so the result is true. Each call that gets past the
     * two early returns is added to the history.
     */
    private boolean needReselect(int errorType) {
        boolean reselect = false;
        // Error type 1 with under 2000 ms buffered while the source is still able to start never
        // triggers a reselect and is not recorded.
        if (errorType == 1
                && getBufferLength() < 2000
                && source.canStartPlayback()) {
            return false;
        }

        // Once the player is RESETED, errors neither reselect nor enter the history.
        if (stateMachine.getMediaState() == MediaState2.RESETED) {
            return false;
        }

        int size = errorHistory.size();
        long now = System.currentTimeMillis();

        if (size > 0) {
            // The scan runs from newest to oldest and stops at the first entry matching both type
            // and source type. Only that newest match is compared with errorDuration; older
            // matches are never looked at.
            for (int i = size - 1; i >= 0; i--) {
                DataPoint item = errorHistory.get(i);
                if (item.index == errorType && item.sourceType == stateMachine.getSourceType()) {
                    if (now - item.timestamp < DecoderConfig.getInstance().errorDuration) {
                        reselect = true;
                        Logger2.warn("need reselect mode");
                    }
                    break;
                }
            }
        }

        // At 10 entries the history is emptied before the new add, so after that call it holds
        // only the current error.
        if (size == 10) {
            errorHistory.clear();
        }
        DataPoint cur = new DataPoint(errorType, now, stateMachine.getSourceType());
        errorHistory.add(cur);

        return reselect;
    }

    /**
     * target 1 detaches a SurfaceHolder, target 2 detaches a Surface and target 0 leaves the
     * output attached. Unlike releasePlayer, the player instance is kept and not rebuilt.
     */
    private void resetPlayer(int target) {
        synchronized (stateMachine) {
            stateMachine.setMediaState(MediaState2.WAIT_RESET);
            stateMachine.handleKeyEvent(1);
        }

        nativePlayer.stop();
        nativePlayer.reset();

        if (target == 1) {
            nativePlayer.setDisplay(null);
        } else if (target == 2) {
            nativePlayer.setSurface(null);
        }

        stateMachine.resetToIdle();
        nativePlayer.markReset();
        Logger2.debug("hPlayer reset end: " + stateMachine.getMediaState());
    }

    /**
     * Delegates to the source's currentPlayOrIdle, which is the payload of stateChange code 6 in
     * onStop.
     */
    public StreamSync getPlayInfo() {
        return source.currentPlayOrIdle();
    }

    /**
     * Only sets the loading flag. monitorPlayback starts preparing on a later call, once the
     * player is RESETED, a display target exists and the source can start.
     */
    public void start() {
        stateMachine.setLoading(true);
    }

    /**
     * User pause: a prepared player is not started, a playing one pauses until resume().
     */
    public void pause() {
        // PAUSE_START is recorded even when the player is not yet STARTED. onPrepare then leaves a
        // prepared player unstarted, and monitorPlayback will not leave a STUCK_PAUSE while it is
        // set.
        synchronized (stateMachine) {
            stateMachine.setUserState(UserState2.PAUSE_START);
            if (stateMachine.getMediaState() == MediaState2.STARTED) {
                nativePlayer.pause();
                stateMachine.setMediaState(MediaState2.PAUSED);
            }
        }
    }

    /**
     * Ends a user pause: loading goes on (as after start()) and a prepared or paused player starts.
     */
    public void resume() {
        // Loading is turned on even when no pause was pending; in that case the early return
        // leaves the user and media states unchanged.
        start();
        synchronized (stateMachine) {
            if (stateMachine.getUserState() != UserState2.PAUSE_START) {
                return;
            }
            stateMachine.setUserState(UserState2.PAUSE_END);
            if (stateMachine.getMediaState() == MediaState2.PREPARED
                    || stateMachine.getMediaState() == MediaState2.PAUSED) {
                nativePlayer.start();
                stateMachine.setMediaState(MediaState2.STARTED);
            }
        }
    }

    /**
     * The target and its type are stored whatever the state, so onReady can attach them later. The
     * player gets the surface at once only when the media state is past PREPARING.
     */
    public void setSurface(Surface surface) {
        displayTarget = surface;
        displayType = 2;
        Logger2.info("touchSurface surface : " + surface);
        // The ordinal comparison depends on the declaration order of MediaState2, as do the other
        // ordinal checks in this class.
        if (stateMachine.getMediaState().ordinal() > MediaState2.PREPARING.ordinal()) {
            try {
                if (surface == null) {
                    Logger2.warn("setSurface fail, cause surface null");
                } else if (!surface.isValid()) {
                    Logger2.warn("setSurface fail, cause surface inValid");
                } else {
                    nativePlayer.setSurface(surface);
                    Logger2.debug("setSurface success");
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.warn("setSurface Exception");
            }
        } else {
            Logger2.warn("setSurface {" + surface + "} fail, cause mediaState: " + stateMachine.getMediaState());
        }
    }

    /**
     * Same store-then-apply rule as setSurface, for a SurfaceHolder. The holder's surface must be
     * non-null and valid before it is passed on.
     */
    public void setDisplay(SurfaceHolder holder) {
        displayTarget = holder;
        displayType = 1;

        if (stateMachine.getMediaState().ordinal() > MediaState2.PREPARING.ordinal()) {
            try {
                if (holder == null) {
                    Logger2.warn("setDisPlay fail, cause holder null");
                } else if (holder.getSurface() == null) {
                    Logger2.warn("setDisPlay fail, cause surface null");
                } else if (!holder.getSurface().isValid()) {
                    Logger2.warn("setDisPlay fail, cause surface inValid");
                } else {
                    Logger2.debug("setDisPlay start: " + holder);
                    nativePlayer.setDisplay(holder);
                    Logger2.debug("setDisPlay end: " + holder);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.warn("setDisPlay Exception");
            }
        } else {
            Logger2.info("setDisplay {" + holder + "} fail, cause mediaState: " + stateMachine.getMediaState());
        }
    }

    /**
     * Forwards the chunk to the source's onChunkInput. getSourceListener is the counterpart that
     * acquires a chunk from the source.
     */
    public void setSourceListener(CacheSlot data) {
        source.onChunkInput(data);
    }

    /**
     * needRelease clears displayTarget, so monitorPlayback will not start again until setSurface
     * or setDisplay supplies a new one. Speed preferences, loading and the extra buffer length go
     * back to their defaults either way.
     */
    public void reset(boolean needRelease) {
        if (needRelease) {
            displayTarget = null;
        }
        stateMachine.preferredSpeed = -1;
        stateMachine.speed = 1.0f;
        stateMachine.setLoading(false);

        DecoderConfig.getInstance().buffExtraLen = 0;

        if (stateMachine.getMediaState() == MediaState2.ERROR_WAIT_RENEW) { // 错误返回时带mediaPlayer完整重置
            // ERROR_WAIT_RENEW is set only by onError when the source type was switched, so the
            // player is rebuilt here and not just reset.
            releasePlayer();
        } else if (!needRelease) {
            // Without needRelease, the current output stays attached to the player.
            resetPlayer(0);
        } else {
            if (displayType == 1) {
                resetPlayer(1);
            } else if (displayType == 2) {
                resetPlayer(2);
            } else {
                resetPlayer(0);
            }
        }

        // The source is reset after the player, whichever branch ran.
        source.reset();
        Logger2.debug("reset success");
    }

    /**
     * With apply false the speed is only stored in stateMachine.speed, and the method returns
     * true. With apply true it returns false only on platforms without speed support; an
     * out-of-range speed is logged and still returns true. Example: 1.5 while STARTED on API 23 is
     * applied at once and kept as preferredSpeed. While only PREPARED it is just kept, and
     * monitorPlayback applies it when playback starts.
     */
    public boolean setSpeed(float speed, boolean apply) {
        if (apply) {
            synchronized (stateMachine) {
                Logger2.debug("speed: " + speed + ", state: " + stateMachine.describe() + ", " + speedSupported);
                // The accepted range is 0.5 to 2.0 inclusive.
                if (speed < 0.5 || speed > 2.0f || speed == 0f) {
                    Logger2.warn("no suppor");
                    return true;
                }

                if (speedSupported) {
                    if (stateMachine.getMediaState() == MediaState2.STARTED
                            || stateMachine.getMediaState() == MediaState2.PAUSED) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            nativePlayer.setSpeed(speed);
                        }
                        Logger2.debug("setSpeed success: " + speed);
                    }
                    // Any speed other than exactly 1.0 is remembered. 1.0 stores -1, which
                    // monitorPlayback's preferredSpeed > 0 test skips.
                    float tmp = Math.abs(speed - 1.0f);
                    if (tmp > 0f) {
                        stateMachine.preferredSpeed = speed;
                    } else {
                        stateMachine.preferredSpeed = -1;
                    }
                    return true;
                } else {
                    Logger2.warn("not support, version: " + Build.VERSION.SDK_INT);
                    return false;
                }
            }
        }

        stateMachine.speed = speed;
        return true;
    }

    /**
     * Dumps state, position and cache figures to the debug log. extra is printed in the cache
     * group.
     */
    public void logState(int extra) {
        Logger2.debug("state { " + stateMachine.describe() + ", " + source.getState() + "}, "
                + source.debugInfo()
                + ", time {" + source.currentPlayOrIdle().getCurrentTime() + ", " + PlayTimeTracker.getInstance().getPosition() + "}"
                + ", cache {" + source.getBufferLength() + ", " + source.getServerBuffer() + ", " + extra + "}");
    }

    /**
     * Final teardown. Unlike releasePlayer, it calls destroy and does not call init, so the native
     * player is not rebuilt. resetToBusy comes last; the stateListener callbacks return early
     * while the user state is BUSY.
     */
    public void release() {
        Logger2.debug("release start");

        stateMachine.setLoading(false);

        synchronized (stateMachine) {
            stateMachine.setMediaState(MediaState2.WAIT_EXIT);
            stateMachine.handleKeyEvent(1);
        }

        nativePlayer.stop();
        nativePlayer.reset();
        nativePlayer.setDisplay(null);  // 释放surfaceView
        // There is no init after destroy, so this controller is not meant for playback after
        // release.
        nativePlayer.destroy();

        stateMachine.resetToIdle();
        source.release();
        stateMachine.resetToBusy();

        if (DiagnosticLog.getInstance().ready) {
            DiagnosticLog.getInstance().reset();
        }

        Logger2.debug("release end");
    }

    /**
     * Translates source events into stateChange codes: 2 attached, 5 batch ready, 1 ready, 111
     * detached and 7 error envelope. None of these methods takes the lock.
     */
    private final DecoderListener eventListener = new DecoderListener() {
        @Override
        public void onPlayerAttached(StreamSync streamInfo) {
            stateCallback.stateChange(2, streamInfo, sessionId);
        }

        @Override
        public void onBatchReady(StreamSync[] status) {
            stateCallback.stateChange(5, status, sessionId);
        }

        @Override
        public void onPlayerReady(StreamSync streamInfo) {
            stateCallback.stateChange(1, streamInfo, sessionId);
        }

        @Override
        public void onPlayerDetached(StreamSync streamInfo) {
            stateCallback.stateChange(111, streamInfo, sessionId);
        }

        @Override
        public void onPositionChanged(StreamSync streamInfo, int errorCode) {
            // The extras are the current play info, the stream the event is about and the current
            // play chunk.
            Object[] extra = new Object[]{source.currentPlayOrIdle(), streamInfo, source.getPlayChunk()};

            // Example: errorCode -2 gives index 1001 and every other code gives 1000. The
            // description is chosen in order: playbackMode 5, then 3, then errorCode -5, otherwise
            // empty.
            int errorIndex = (errorCode == -2) ? 1001 : 1000;
            String desc = "";
            int type = streamInfo.playbackMode;
            if (type == 5) {
                desc = Envelope.ErrorCodes.chinaDrm;
            } else if (type == 3) {
                desc = Envelope.ErrorCodes.intertrustDrm;
            } else if (errorCode == -5) {
                desc = Envelope.ErrorCodes.detailBuffStuck;
            }

            // These envelopes use Integer.MAX_VALUE as the first field; those from
            // stateListener.onError use MAX_VALUE - 1.
            Envelope envelope = new Envelope(Integer.MAX_VALUE, errorIndex, 0,
                    desc, "", extra);
            stateCallback.stateChange(7, envelope, sessionId);
        }

        @Override
        public void onError() {
            // Failures in the json.put calls are ignored, so an error record can be left partly
            // filled.
            if (DiagnosticLog.getInstance().ready) {
                JSONObject json = new JSONObject();
                DiagnosticLog.getInstance().addErrorCheck(json);
                try {
                    json.put("type", "localServer error");
                    json.put("sysTime", System.currentTimeMillis());
                    json.put("detail", "init error");
                } catch (Exception e) {
                }
            }

            // An init failure of the source is reported as code -6, which maps to error index
            // 1000.
            onPositionChanged(source.currentPlayOrIdle(), -6);
        }

        @Override
        public void notifyReset() {
            // Resets the player and keeps its output attached. The source is not reset here.
            resetPlayer(0);
        }

        @Override
        public void notifyOnStop() {
            // stateListener is declared below this field, but it is read only when the event
            // fires, after both initializers have run.
            stateListener.onStop();
        }
    };

    /**
     * Moves the media state on player events. Most methods lock the state machine and return at
     * once while the user state is BUSY. onStop, onPrepare, onBuffering and offBuffering call
     * stateCallback after leaving the lock; onError calls it while still holding the lock.
     */
    private final PlayerCallback stateListener = new PlayerCallback() {
        @Override
        public void onReady(Object data) {
            synchronized (stateMachine) {
                MediaState2 state = stateMachine.getMediaState();
                Logger2.debug("state: " + state + ", url: " + data);
                // Only non-null data while RESETED begins init. Moving to INITING stops later
                // monitorPlayback calls from setting the data source a second time.
                if (data != null && state == MediaState2.RESETED) {
                    stateMachine.setMediaState(MediaState2.INITING);

                    if (stateMachine.getSourceType().isHttp()) { // 支持http(s)
                        if (stateMachine.getSourceType() == SourceType2.L_HTTPS) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                TrustAllSsl.installTrustAllSsl();
                            }
                        }

                        // The data is used as the URL string, which monitorPlayback gets from the
                        // source's getServerExtra.
                        nativePlayer.setDataSource((String) data);

                        // The stored output is attached only if it is still valid. Otherwise
                        // setDisplay or setSurface attaches it once the state is past PREPARING.
                        if (displayType == 1) {
                            SurfaceHolder display = (SurfaceHolder) displayTarget;
                            if (display != null && display.getSurface() != null && display.getSurface().isValid()) {
                                Logger2.info("invoke hPlayer setDisplay  :" + display);
                                nativePlayer.setDisplay(display);
                            }
                        } else if (displayType == 2) {
                            Surface surface = (Surface) displayTarget;
                            if (surface != null && surface.isValid()) {
                                Logger2.info("invoke hPlayer setSurface  :" + surface);
                                nativePlayer.setSurface(surface);
                            }
                        }

                        // Completion arrives through mediaListener.onPrepared and then onPrepare,
                        // which expects the PREPARING state.
                        nativePlayer.prepareAsync();
                    } else {
                        // For a source type that is not HTTP the state stays INITING, and no
                        // prepare happens.
                        Logger2.warn("not supported playMode: " + stateMachine.getSourceType());
                    }
                }
            }
        }

        // Ignored while BUSY, RESETED or at or past STOPPED. A stop during a seek becomes STOPPED
        // and is reported as code 6 after the lock is released. A stop after the source reached
        // EOS_WAIT_RESET becomes STOPPED with no report. Any other stop is sent to onError as type
        // 2.
        @Override
        public void onStop() {
            boolean normal = false;

            synchronized (stateMachine) {
                if (stateMachine.getUserState() == UserState2.BUSY
                        || stateMachine.getMediaState() == MediaState2.RESETED
                        || stateMachine.getMediaState().ordinal() >= MediaState2.STOPPED.ordinal()) {
                    return;
                }

                if (DiagnosticLog.getInstance().ready) {
                    DiagnosticLog.getInstance().addString(DiagnosticLog.getInstance().keyTimes,
                            "STOP_" + System.currentTimeMillis()
                                    + "_" + PlayTimeTracker.getInstance().getMediaPosition());
                }

                // prepareSeek sets the seeking flag and stops the source, which leads here.
                if (stateMachine.isSeeking()) { // 主动seek停止
                    Logger2.debug("state: " + stateMachine.describe());
                    normal = true;
                    stateMachine.setMediaState(MediaState2.STOPPED);
                } else if (source.getState().ordinal() >= DecoderState.EOS_WAIT_RESET.ordinal()) { // onEOS -> onStop
                    stateMachine.setMediaState(MediaState2.STOPPED);
                    Logger2.debug("EOS cause of stream switch");
                } else {
                    Logger2.error("onStop error");
                    if (DiagnosticLog.getInstance().ready) {
                        JSONObject json = new JSONObject();
                        DiagnosticLog.getInstance().addErrorCheck(json);
                        try {
                            json.put("type", "ONSTOP_ERROR");
                            json.put("sysTime", System.currentTimeMillis());
                            json.put("playTime", PlayTimeTracker.getInstance().getMediaPosition());
                            json.put("mediaState", stateMachine.getMediaState().toString());
                        } catch (Exception e) {
                        }
                    }

                    // Type 2 must get past onError's state window, so it has effect only between
                    // RESETED and STOPPED. Those are exactly the states still possible at this
                    // point.
                    onError(2, 0, Envelope.ErrorCodes.eosError);
                }
            }

            if (normal) {
                stateCallback.stateChange(6, getPlayInfo(), sessionId);
            }
        }

        // monitorPlayback calls this once the position moves or a first frame is rendered, turning
        // PREPARED into STARTED.
        @Override
        public void onStart() {
            synchronized (stateMachine) {
                Logger2.debug("state: " + stateMachine.describe());
                if (stateMachine.getUserState() == UserState2.BUSY) {
                    return;
                }
                if (stateMachine.getMediaState() == MediaState2.PREPARED) {
                    stateMachine.setMediaState(MediaState2.STARTED);
                } else {
                    Logger2.warn("onStart");
                }
            }
        }

        // Handles both player errors and errors raised by monitorPlayback (types 1, -22 and -33).
        // Results are reported as code 3, then code 7 with an envelope. A reselect sets
        // ERROR_WAIT_RENEW, and a plain error sets ERROR_WAIT_RESET.
        @Override
        public void onError(int what, int extra, String desc) {
            synchronized (stateMachine) {
                Logger2.debug("what: " + what + ", state: " + stateMachine.describe());

                if (stateMachine.getUserState() == UserState2.BUSY) {
                    return;
                }

                // Outside the open range from RESETED to STOPPED, only type 1 passes, which is the
                // start-timeout error from monitorPlayback. Example: -22 from stall detection
                // while STARTED passes because STARTED lies inside the range.
                if (stateMachine.getMediaState().ordinal() <= MediaState2.RESETED.ordinal()
                        || stateMachine.getMediaState().ordinal() >= MediaState2.STOPPED.ordinal()) {
                    if (what != 1) {
                        return;
                    }
                }

                // Fewer than four key events is treated as a failure with no data pushed. The
                // player is rebuilt at once, and no envelope or history entry is produced.
                if (stateMachine.getKeyEventSeq() < 4) {
                    Logger2.warn("not push data, maybe error");
                    if (stateCallback != null) {
                        stateCallback.stateChange(3, "", sessionId);
                    }
                    releasePlayer();
                    return;
                } else if (DecoderConfig.getInstance().smoothSwitchEnabled
                        && source.hasMultipleStreams()) {
                    // With several streams available, smooth switching is turned off in the config
                    // once an error gets past this point.
                    DecoderConfig.getInstance().setSmoothSwitch(false);
                }

                Envelope envelope = null;
                boolean reselect = needReselect(what);
                Object[] extras = new Object[]{source.currentPlayOrIdle(), source.currentPlayOrIdle(), source.getPlayChunk()};
                if (reselect) {
                    // The new source type is saved in the config with the current time through
                    // setPlayMode, so it can outlast this controller.
                    stateMachine.setMediaState(MediaState2.ERROR_WAIT_RENEW);

                    // 切换解码器类型
                    stateMachine.setSourceType(stateMachine.getSourceType().getDefault());
                    int currentIndex = stateMachine.getSourceType().getIndex();
                    DecoderConfig.getInstance().setPlayMode(currentIndex, System.currentTimeMillis());

                    // After switching, code 1002 is used when the new type is deferred or HTTP,
                    // and 1001 otherwise.
                    if (stateMachine.getSourceType().isDeferred()
                            || stateMachine.getSourceType().isHttp()) {
                        envelope = new Envelope(Integer.MAX_VALUE - 1, 1002,
                                0, desc, String.valueOf(what), extras);
                    } else {
                        envelope = new Envelope(Integer.MAX_VALUE - 1, 1001,
                                0, desc, String.valueOf(what), extras);
                        stateMachine.setSourceType(stateMachine.getSourceType().getDefault());
                    }
                } else {
                    // monitorPlayback returns early for states at or past ERROR_WAIT_RESET, so its
                    // checks stop until reset() runs.
                    stateMachine.setMediaState(MediaState2.ERROR_WAIT_RESET);

                    envelope = new Envelope(Integer.MAX_VALUE - 1, 1002,
                            0, desc, String.valueOf(what), extras);
                }

                if (stateCallback != null) {
                    stateCallback.stateChange(3, "", sessionId);
                    stateCallback.stateChange(7, envelope, sessionId);
                }
            }
        }

        // A wrong state is only logged here, before the lock. The decision is made again under the
        // lock.
        @Override
        public void onPrepare() {
            if (stateMachine.getMediaState() != MediaState2.PREPARING) {
                Logger2.error("ERROR state: " + stateMachine.getMediaState());
            }

            boolean can2Start = false;
            synchronized (stateMachine) {
                Logger2.debug("state: " + stateMachine.describe());
                if (stateMachine.getUserState() == UserState2.BUSY) {
                    return;
                }

                if (stateMachine.getMediaState() == MediaState2.PREPARING) {
                    stateMachine.setMediaState(MediaState2.PREPARED);
                    // A user pause requested before prepare completed leaves the player PREPARED.
                    // resume() starts it later.
                    if (stateMachine.getUserState() == UserState2.PAUSE_START) {
                        Logger2.warn("user pause");
                    } else {
                        nativePlayer.start();
                        can2Start = true;
                        Logger2.debug("onPrepared success");
                    }
                } else {
                    Logger2.warn("onPrepared in wrong state");
                }
            }

            // Code 22 is sent only when this call started the player.
            if (can2Start) {
                stateCallback.stateChange(22, null, sessionId);
            }
        }

        // sampleCount tracks start-up buffering. 0 means none. 1 means a stall at media position
        // 1500 or less, timed in bufferedMs, and further calls are ignored. 2 means
        // monitorPlayback escalated it after 500 ms with the server not ready, calling here again
        // to take the stuck path. Example: a stall at position 800 sets 1 with no callback; 600 ms
        // later monitorPlayback sets 2 and this call reports code 3.
        @Override
        public void onBuffering() {
            boolean callback = false;
            synchronized (stateMachine) {
                Logger2.debug("state: " + stateMachine.describe() + ", buffLen: " + getBufferLength());
                if (stateMachine.getUserState() == UserState2.BUSY) {
                    return;
                }

                if (DiagnosticLog.getInstance().ready) {
                    DiagnosticLog.getInstance().addStateRecord("701",
                            System.currentTimeMillis(), PlayTimeTracker.getInstance().getMediaPosition(),
                            source.getServerBuffer());
                }

                if (stateMachine.getMediaState() == MediaState2.STARTED
                        || stateMachine.getMediaState() == MediaState2.PAUSED) {
                    if (stateMachine.getBufferState() != BufferState.STUCK_WAIT
                            && stateMachine.getBufferState() != BufferState.STUCK_PAUSE) {
                        if (PlayTimeTracker.getInstance().getMediaPosition() <= 1500
                                && stateMachine.sampleCount == 0) {
                            stateMachine.sampleCount = 1;
                            stateMachine.bufferedMs = System.currentTimeMillis();
                        } else if (stateMachine.sampleCount != 1) {
                            callback = true;
                            // When both the local buffer and the server queue hold under 5000, the
                            // server is not ready and startMode is nonzero, the player is paused
                            // as STUCK_PAUSE, which only monitorPlayback ends. Otherwise the state
                            // is STUCK_WAIT, which offBuffering ends.
                            if (source.getBufferLength() < 5000 && source.getServerQueueSize() < 5000) {
                                if (!source.isServerReady()
                                        && DecoderConfig.getInstance().startMode != 0) {
                                    nativePlayer.pause();
                                    stateMachine.setMediaState(MediaState2.PAUSED);
                                    stateMachine.setBufferState(BufferState.STUCK_PAUSE);
                                } else {
                                    stateMachine.setBufferState(BufferState.STUCK_WAIT);
                                }
                            } else {
                                stateMachine.setBufferState(BufferState.STUCK_WAIT);
                            }

                            // Stalls in the first 3000 ms count toward errorCount. monitorPlayback
                            // passes that count into updateStartingCache once the position reaches
                            // 3000.
                            if (PlayTimeTracker.getInstance().getMediaPosition() <= 3000
                                    && DecoderConfig.getInstance().startMode != 0) {
                                stateMachine.errorCount++;
                                Logger2.debug("increase starting cache to: " + DecoderConfig.getInstance().startingCacheTime);
                            }

                            Logger2.debug("buff stuck: " + getBufferLength());
                        }
                    }
                }
            }

            if (callback) stateCallback.stateChange(3, "", sessionId);
        }

        // Clears any start-up stall sample. Only STUCK_WAIT becomes STUCK_END with a code 4
        // report; a STUCK_PAUSE is left for monitorPlayback to end.
        @Override
        public void offBuffering() {
            boolean callback = false;
            synchronized (stateMachine) {
                Logger2.debug("state: " + stateMachine.describe() + ", buffLen: " + getBufferLength());
                if (stateMachine.getUserState() == UserState2.BUSY) {
                    return;
                }

                if (DiagnosticLog.getInstance().ready) {
                    DiagnosticLog.getInstance().addStateRecord("702",
                            System.currentTimeMillis(), PlayTimeTracker.getInstance().getMediaPosition(),
                            source.getServerBuffer());
                }

                if (stateMachine.getMediaState() == MediaState2.STARTED
                        || stateMachine.getMediaState() == MediaState2.PAUSED) {
                    if (stateMachine.sampleCount > 0) {
                        stateMachine.sampleCount = 0;
                        stateMachine.bufferedMs = 0;
                    }

                    if (stateMachine.getBufferState() == BufferState.STUCK_WAIT) {
                        stateMachine.setBufferState(BufferState.STUCK_END);
                        callback = true;
                    }
                }
            }

            if (callback) {
                stateCallback.stateChange(4, source.currentPlayOrIdle(), sessionId);
            }
        }

        // Reported as code 11 with an array of width then height.
        @Override
        public void onSizeChange(int width, int height) {
            int[] arr = new int[]{width, height};
            stateCallback.stateChange(11, arr, sessionId);
        }
    };

    /**
     * Periodic driver of start, timeout, stall and recovery checks. It stops doing work once an
     * error has moved the state to ERROR_WAIT_RESET or later, and it relies on being called
     * repeatedly because its counters move by a fixed amount per call.
     */
    public void monitorPlayback() {
        if (stateMachine.getMediaState().ordinal() >= MediaState2.ERROR_WAIT_RESET.ordinal()) {
            return;
        }

        // The same tracker position is passed as both arguments.
        source.onPlayTick(PlayTimeTracker.getInstance().getPosition(), PlayTimeTracker.getInstance().getPosition());
        // While RESETED, playback starts only when a display target exists, loading is on and the
        // source can start. The result is onReady with the source's URL.
        if (stateMachine.getMediaState() == MediaState2.RESETED) {
            if (displayTarget != null && stateMachine.isLoading()) {
                if (source.canStartPlayback()) {
                    stateListener.onReady(source.getServerExtra());
                }
            }
            return;
        }

        // Start timeout. A timestamp of -1 means it is not armed; it is armed when the key event
        // count reaches 4. Once failedStartFullTimeout has passed it raises type 1, the one type
        // onError accepts outside its normal window.
        if (stateMachine.getMediaState().ordinal() < MediaState2.STARTED.ordinal()) {
            if (stateMachine.getTimestamp() == -1) {
                if (stateMachine.getKeyEventSeq() == 4) {
                    stateMachine.setTimestamp(Clock2.getTimestamp());
                }
            } else {
                if (Clock2.getTimestamp() - stateMachine.getTimestamp() >= DecoderConfig.getInstance().failedStartFullTimeout) {
                    Logger2.error("start error, resume too much time: " + (System.currentTimeMillis() - stateMachine.getTimestamp()));

                    if (DiagnosticLog.getInstance().ready) {
                        JSONObject json = new JSONObject();
                        DiagnosticLog.getInstance().addErrorCheck(json);
                        try {
                            json.put("type", "START_ERROR");
                            json.put("sysTime", System.currentTimeMillis());
                            json.put("resume", System.currentTimeMillis() - stateMachine.getTimestamp());
                        } catch (Exception e) {
                        }
                    }

                    stateListener.onError(1, -11, Envelope.ErrorCodes.startError);
                }
            }

            // A moving position or a rendered first frame counts as real start. At that point the
            // attach event is sent, the state moves to STARTED and any stored non-default speed is
            // applied when inputTrack is 0.
            if (stateMachine.getMediaState() == MediaState2.PREPARED) {
                if (PlayTimeTracker.getInstance().getPosition() > 0
                        || nativePlayer.isFirstFrameRendered()) {

                    if (DiagnosticLog.getInstance().ready) {
                        DiagnosticLog.getInstance().addString(DiagnosticLog.getInstance().keyTimes,
                                "START_" + System.currentTimeMillis()
                                        + "_" + PlayTimeTracker.getInstance().getMediaPosition());
                    }

                    Logger2.debug("start play, resume: " + (System.currentTimeMillis() - stateMachine.getTimestamp()));
                    eventListener.onPlayerAttached(source.currentPlayOrIdle());
                    stateListener.onStart();
                    if (speedSupported && stateMachine.preferredSpeed > 0
                            && source.currentPlayOrIdle().inputTrack == 0) {
                        setSpeed(stateMachine.preferredSpeed, true);
                        Logger2.debug("set playSpeed success");
                    }
                }
            }
        } else if (stateMachine.getMediaState() == MediaState2.STARTED) {
            // droppedFrames stores the last media position seen. lastSeekMs grows by 5 on each
            // call that sees the same position. Example: 3000 calls with no movement reach 15000,
            // and with enough buffer, or the source at EOS_WAIT_RESET or later, this raises -22
            // and restarts the count.
            if (stateMachine.droppedFrames != PlayTimeTracker.getInstance().getMediaPosition()) {
                stateMachine.droppedFrames = PlayTimeTracker.getInstance().getMediaPosition();
                stateMachine.lastSeekMs = 0;
            } else {
                stateMachine.lastSeekMs += 5;
                if (stateMachine.lastSeekMs >= 15000
                        && (getBufferLength() >= DecoderConfig.getInstance().buffLen
                        || source.getState().ordinal() >= DecoderState.EOS_WAIT_RESET.ordinal())) {

                    if (DiagnosticLog.getInstance().ready) {
                        JSONObject json = new JSONObject();
                        DiagnosticLog.getInstance().addErrorCheck(json);
                        try {
                            json.put("type", "STUCK_EXCEPTION");
                            json.put("sysTime", System.currentTimeMillis());
                            json.put("playTime", PlayTimeTracker.getInstance().getMediaPosition());
                            json.put("stuckTime", stateMachine.lastSeekMs);
                            json.put("bufLen", getBufferLength());
                        } catch (Exception e) {
                        }
                    }

                    stateListener.onError(-22, -22, Envelope.ErrorCodes.detailBuffStuck);
                    Logger2.error("stuck error");
                    stateMachine.lastSeekMs = 0;
                }
            }

            // 播放中，raw没推数据
            if (source.canPlayAt(5)) {
                if (DiagnosticLog.getInstance().ready) {
                    JSONObject json = new JSONObject();
                    DiagnosticLog.getInstance().addErrorCheck(json);
                    try {
                        json.put("type", "REQUEST_STUCK");
                        json.put("sysTime", System.currentTimeMillis());
                        json.put("playTime", PlayTimeTracker.getInstance().getMediaPosition());
                    } catch (Exception e) {
                    }
                }

                stateListener.onError(-33, -33, Envelope.ErrorCodes.requestStuck);
                Logger2.error("play with no data push");
            }

            // Runs at most once while the end-of-stream flag stays set, because setting it here
            // makes the test false on later calls. The second argument tells updateStartingCache
            // whether any start-up stall was counted.
            if (!stateMachine.isEndOfStream()
                    && PlayTimeTracker.getInstance().getMediaPosition() >= 3000
                    && DecoderConfig.getInstance().startMode != 0) {
                stateMachine.setEndOfStream(true);
                if (stateMachine.errorCount > 0) {
                    DecoderConfig.getInstance().updateStartingCache(false, true);
                } else {
                    DecoderConfig.getInstance().updateStartingCache(false, false);
                }
                Logger2.debug("starting stuck num: " + stateMachine.errorCount);
            }
        }

        // Turns a start-up stall into a real stuck report after 500 ms if the server is still not
        // ready. Setting 2 first lets the nested onBuffering take its stuck path.
        if (stateMachine.sampleCount == 1 &&
                (System.currentTimeMillis() - stateMachine.bufferedMs) > 500
                && !source.isServerReady()) {
            Logger2.debug("buff stuck int startPlay, cache: " + getBufferLength() + ", need callback");
            stateMachine.sampleCount = 2;
            stateListener.onBuffering();
        }

        synchronized (stateMachine) {
            // Ends a STUCK_PAUSE once the buffer or server queue reaches 5000 or the server is
            // ready. Code 4 is reported while the lock is held.
            if (stateMachine.getBufferState() == BufferState.STUCK_PAUSE) {
                // 如果状态机为用户的pause_start，则本身处于pausing状态不需要进入start
                if (stateMachine.getUserState() == UserState2.PAUSE_START) {
                    return;
                }

                if (getBufferLength() >= 5000 || source.isServerReady() || source.getServerQueueSize() >= 5000) {
                    nativePlayer.start();
                    stateMachine.setBufferState(BufferState.STUCK_END);
                    stateCallback.stateChange(4, source.currentPlayOrIdle(), sessionId);
                    stateMachine.setMediaState(MediaState2.STARTED);
                    Logger2.debug("buff stuck end, cache: " + getBufferLength() + "ms");
                }
            }
        }
    }

    /**
     * Counterpart of setSourceListener: returns a chunk acquired from the source.
     */
    public CacheSlot getSourceListener() {
        return source.acquireChunk();
    }

    /**
     * Runs only once until the seeking flag is cleared. Stopping the source leads to onStop, which
     * sees the flag, sets STOPPED and reports code 6.
     */
    public void prepareSeek() {
        // seek时先停止播放
        if (!stateMachine.isSeeking()) {
            stateMachine.setSeeking(true);
            source.setPlayStop();
        }
    }

    public int getBufferLength() {
        return source.getBufferLength();
    }

    /**
     * Turns android MediaPlayer callbacks into stateListener calls. Returning false from onError
     * lets MediaPlayer go on to its completion listener, as the platform defines.
     */
    private final MediaPlayerListener mediaListener = new MediaPlayerListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            Logger2.debug("MediaPlayer STATE [onError " + what + " , " + extra + "]");
            synchronized (stateMachine) {
                // Errors at or past WAIT_RESET in declaration order are dropped, so errors raised
                // by this class's own stop and reset calls do not re-enter onError.
                if (stateMachine.getMediaState().ordinal() >= MediaState2.WAIT_RESET.ordinal()) {
                    return false;
                }

                stateListener.onError(what, extra, Envelope.ErrorCodes.playerError);
            }

            return false;
        }

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            switch (what) {
                case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    Logger2.debug("performancetest fisrt frame render");
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    Logger2.debug("MediaPlayer STATE [onInfo MEDIA_INFO_BUFFERING_START , " + extra + "]");
                    // Buffering is handled as a stall only once the key event count is 4. Earlier,
                    // it is recorded with position and server buffer set to zero.
                    if (stateMachine.getKeyEventSeq() == 4) {
                        stateListener.onBuffering();
                    } else {
                        if (DiagnosticLog.getInstance().ready) {
                            DiagnosticLog.getInstance().addStateRecord("701",
                                    System.currentTimeMillis(), 0L,
                                    0);
                        }
                        Logger2.warn("buff stuck no data");
                    }
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    Logger2.debug("MediaPlayer STATE [onInfo MEDIA_INFO_BUFFERING_END , " + extra + "]");
                    stateListener.offBuffering();
                    break;
            }

            // Every info event is reported as handled, including ones not listed in the switch.
            return true;
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            Logger2.debug("MediaPlayer STATE [onPrepared]");
            synchronized (stateMachine) {
                // Same guard as onError, so a prepare that finishes during a reset or release is
                // ignored.
                if (stateMachine.getMediaState().ordinal() >= MediaState2.WAIT_RESET.ordinal()) {
                    return;
                }

                stateListener.onPrepare();
            }
        }

        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            // Not guarded by state and not locked; the size is passed on as is.
            stateListener.onSizeChange(width, height);
        }
    };

}
