/*
 * Runs one Android MediaPlayer on its own HandlerThread. Each public method except
 * isRenderingStarted posts a message, and handleMessage applies it only when the handler's private
 * integer state allows, so calls from any thread are serialized into one order. The state moves
 * through 1 (created or reset), 2 (source set), 4 (preparing), 8 (prepared), 16 (started), 32
 * (paused) and 64 (stopped), and drops to 0 after an error or an unusable surface. MediaPlayer
 * events come back through mediaListener and reach PlayerCallback on the handler thread. A pause
 * that arrives too early cancels the next start, and a display or surface that arrives too early
 * is applied at prepare. Each command method first calls checkStuck, which rebuilds the thread and
 * player when one message has run for over ten seconds.
 */
package com.norvabex.player.mediaplayer;

import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.norvabex.abs.inner.PlayerCallback;
import com.norvabex.abs.inner.PlayerState;
import com.norvabex.abs.inner.PlayerStateHolder;
import com.norvabex.base.utils.Logger2;
import com.norvabex.base.utils.TimeUtils;
import com.norvabex.localserver.PlaybackStats;

import org.json.JSONObject;

/**
 * Owns the MediaPlayer and the thread it runs on; callers never touch the player directly, only
 * through queued commands.
 */
public class HandlerPlayer {

    // Handler message what.
    private static final int MSG_NOOP      = 0;
    /**
     * Values of Message.what that the switch in handleMessage dispatches on; checkStuck logs the
     * last one received, so a stuck report names one of these numbers.
     */
    private static final int MSG_INIT      = 100;
    private static final int MSG_RESET_END = 110;
    private static final int MSG_SET_DATA_SOURCE = 200;
    private static final int MSG_SET_DISPLAY = 201;
    private static final int MSG_SET_SURFACE = 202;
    private static final int MSG_PREPARE   = 400;
    private static final int MSG_VIDEO_SIZE_CHANGED = 401;
    private static final int MSG_PREPARED  = 402;
    private static final int MSG_START     = 500;
    private static final int MSG_INFO      = 502;
    private static final int MSG_PAUSE     = 503;
    private static final int MSG_SET_SPEED = 505;
    private static final int MSG_STOP      = 600;
    private static final int MSG_RESET     = 700;
    private static final int MSG_RELEASE   = 800;
    private static final int MSG_ERROR     = 900;
    private static final int MSG_QUIT      = 1000;

    private static final String LOG_TAG = "HPlayerTest, ";

    /**
     * Gets prepared, video size, info and error events on the handler thread; onError(null, -1,
     * -1) also reports a failed command, and (null, -33, -33) reports a stuck-thread recovery.
     */
    private final PlayerCallback callback;

    /**
     * Shared with other code; the writes made here are done while holding its monitor.
     */
    private final PlayerStateHolder stateHolder;

    /**
     * Created by MSG_INIT and set to null by release, quit or stuck recovery; volatile because
     * checkStuck can release it from a caller thread.
     */
    private volatile MediaPlayer mediaPlayer;

    // Accept handler message.
    private volatile boolean accepting = true;

    // last handler messages and time, avoid stuck.
    private volatile int lastMessage = -1;
    /**
     * Set when handleMessage begins and put back to -1 when it returns, so any other value means a
     * message is still running; checkStuck measures its age.
     */
    private volatile long lastMessageTime = -1;

    /**
     * Replaced together by initHandler during stuck recovery; volatile so that caller threads see
     * the new pair.
     */
    private volatile HandlerThread handlerThread;
    private volatile Handler handler;

    // True after got rendering start.
    private boolean renderingStarted = false;

    /**
     * Set by MSG_QUIT just before the looper quits; quit() waits until it turns true.
     */
    private volatile boolean released = false;

    /**
     * The thread is started and MSG_INIT queued before the constructor returns, so any command
     * posted later finds a MediaPlayer already created.
     */
    public HandlerPlayer(PlayerCallback callback, PlayerStateHolder stateHolder) {
        this.callback = callback;
        this.stateHolder = stateHolder;
        // Init handler thread.
        initHandler();
    }

    /**
     * Each call builds a new thread, a new handler with fresh state (mCurrentState -1, nothing
     * recorded) and queues MSG_INIT; stuck recovery calls it again, dropping everything the old
     * handler recorded.
     */
    private void initHandler() {
        handlerThread = new HandlerThread("HPlayer");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper()) {

            // Touched only on the handler thread; -1 until MSG_INIT runs, then one of the
            // single-bit values 1 to 64, or 0 after an error.
            int mCurrentState  = -1;
            // Set when a pause arrives in states 1 to 15, before playback can begin; the next
            // start in state 8 uses it up and does nothing else.
            boolean recordPause = false;
            // The surface or holder given before the player could accept it; MSG_PREPARE applies
            // it just before prepareAsync, and a recorded surface wins over a recorded holder.
            boolean recordSurface = false;
            boolean recordSurfaceHolder = false;
            SurfaceHolder surfaceHolder = null;
            Surface surface = null;

            @Override
            public void handleMessage(Message message) {

                // Marks the start of this message for checkStuck; it is cleared to -1 at the end,
                // including when a case breaks early.
                lastMessage = message.what;
                lastMessageTime = TimeUtils.getTickMillis();

                // Cases leave this false only on failure paths, which then raise the generic
                // onError(null, -1, -1) after the switch.
                boolean handled = false;
                switch (message.what) {
                    case MSG_INIT:
                        // A second MSG_INIT while a player exists is refused and left unhandled;
                        // after MSG_RELEASE has set the player to null, init() creates a new one.
                        if (mediaPlayer != null) {
                            if (PlaybackStats.getInstance().statsEnabled) {
                                JSONObject jsonObject = new JSONObject();
                                PlaybackStats.getInstance().addErrorCheck(jsonObject);
                                try {
                                    jsonObject.put("type", "INIT_ERROR");
                                    jsonObject.put("sysTime", System.currentTimeMillis());
                                    jsonObject.put("state", mCurrentState);
                                } catch (Exception e) {
                                }
                            }

                            Logger2.error("mPlayer init action fail: " + mCurrentState);
                            break;
                        }
                        // Create a MediaPlayer, setting all listeners.
                        mediaPlayer = new MediaPlayer();
                        // Every listener interface points at mediaListener, which turns player
                        // events into messages for this handler.
                        mediaPlayer.setOnPreparedListener(mediaListener);
                        mediaPlayer.setOnVideoSizeChangedListener(mediaListener);
                        mediaPlayer.setOnVideoSizeChangedListener(mediaListener);
                        mediaPlayer.setOnSeekCompleteListener(mediaListener);
                        mediaPlayer.setOnCompletionListener(mediaListener);
                        mediaPlayer.setOnBufferingUpdateListener(mediaListener);
                        mediaPlayer.setOnInfoListener(mediaListener);
                        mediaPlayer.setOnErrorListener(mediaListener);
                        // State 1: player created, waiting for a data source.
                        mCurrentState = 1;
                        Logger2.info("mPlayer init action success");
                        handled = true;
                        break;
                    // In state 16 this pauses playback; in states 1 to 15 (not started yet) it is
                    // recorded; in -1, 0 or 64 it is ignored. Every branch counts as handled.
                    case MSG_PAUSE:
                        if (mCurrentState == 32) {
                            Logger2.warn("mPlayer pause action repeat");
                        } else {
                            if (mediaPlayer != null && mCurrentState == 16) {
                                mediaPlayer.pause();
                                mCurrentState = 32;
                                Logger2.info("mPlayer pause action success");
                            } else if (mCurrentState >= 1 && mCurrentState < 16) {
                                // Start action come earlier and not be handled, record pause.
                                recordPause = true;
                                Logger2.warn("mPlayer pause action record");
                            }
                        }
                        handled = true;
                        break;
                    // From 8 (prepared) it starts playback and the timer unless a recorded pause
                    // cancels it; from 32 it resumes without starting the timer again. Other
                    // states are logged but counted as handled, so only a start() that throws
                    // reaches the generic error.
                    case MSG_START:
                        if (mCurrentState == 16) {
                            Logger2.warn("mPlayer start action repeat");
                            handled = true;
                        } else {
                            // Start after prepared.
                            if (mediaPlayer != null && mCurrentState == 8) {
                                // Example: pause arrives while preparing (state 4), so recordPause
                                // is set; the start that follows in state 8 clears the flag and
                                // playback stays stopped.
                                if (recordPause) {
                                    // Pause come earlier, skip this start.
                                    recordPause = false;
                                    handled = true;
                                } else {
                                    // Access to start.
                                    try {
                                        mediaPlayer.start();
                                        mCurrentState = 16;
                                        Logger2.info("mPlayer start action success");
                                        // The timer starts only on the first start from state 8;
                                        // MSG_STOP, MSG_RESET, MSG_RELEASE, MSG_ERROR, MSG_QUIT
                                        // and stuck recovery all stop it.
                                        TimerManage.getInstance().startTimer(mediaPlayer);
                                        handled = true;
                                    } catch (Exception e) {
                                        if (PlaybackStats.getInstance().statsEnabled) {
                                            JSONObject jsonObject = new JSONObject();
                                            PlaybackStats.getInstance().addErrorCheck(jsonObject);
                                            try {
                                                jsonObject.put("type", "start error");
                                                jsonObject.put("sysTime", System.currentTimeMillis());
                                                jsonObject.put("detail", e.getMessage());
                                            } catch (Exception ex) {
                                            }
                                        }
                                        Logger2.error("mPlayer start action fail");
                                    }
                                }
                            } else if (mediaPlayer != null && mCurrentState == 32) {
                                // Start after pause.
                                try {
                                    mediaPlayer.start();
                                    mCurrentState = 16;
                                    Logger2.info("mPlayer start action success");
                                    handled = true;
                                } catch (Exception e) {
                                    if (PlaybackStats.getInstance().statsEnabled) {
                                        JSONObject jsonObject = new JSONObject();
                                        PlaybackStats.getInstance().addErrorCheck(jsonObject);
                                        try {
                                            jsonObject.put("type", "start error");
                                            jsonObject.put("sysTime", System.currentTimeMillis());
                                            jsonObject.put("detail", e.getMessage());
                                        } catch (Exception ex) {
                                        }
                                    }

                                    Logger2.error("mPlayer start action fail");
                                }
                            } else {
                                Logger2.error("mPlayer start action fail: " + mCurrentState);
                                handled = true;
                            }
                        }
                        break;
                    case MSG_SET_DATA_SOURCE:
                        // Accepted only in state 1; in any other state the message is counted as
                        // handled and has no effect. If setDataSource throws, the break skips
                        // handled, so the generic error fires and the state stays 1.
                        if (mediaPlayer != null && mCurrentState == 1) {
                            try {
                                mediaPlayer.setScreenOnWhilePlaying(true);
                                mediaPlayer.setDataSource((String) message.obj);
                                mCurrentState = 2;
                                Logger2.info("mPlayer setDataSource action success");
                            } catch (Exception e) {
                                if (PlaybackStats.getInstance().statsEnabled) {
                                    JSONObject jsonObject = new JSONObject();
                                    PlaybackStats.getInstance().addErrorCheck(jsonObject);
                                    try {
                                        jsonObject.put("type", "setDataSource error");
                                        jsonObject.put("sysTime", System.currentTimeMillis());
                                        jsonObject.put("errorDetail", e.getMessage());
                                    } catch (Exception ex) {
                                    }
                                }

                                Logger2.error("mPlayer setDataSource action fail");
                                break;
                            }
                        }
                        handled = true;
                        break;
                    case MSG_STOP:
                        // The rendering flag and timer are cleared before the state check, so they
                        // reset even when the stop itself is skipped.
                        renderingStarted = false;
                        TimerManage.getInstance().stopTimer();
                        // Check repeated stop.
                        if (mCurrentState == 64) {
                            Logger2.warn("mPlayer stop action repeat");
                            handled = true;
                        } else {
                            // Access to stop.
                            if (mediaPlayer != null && (mCurrentState & 56) > 0) {
                                try {
                                    mediaPlayer.stop();
                                    Logger2.info("mPlayer stop action success");
                                    mCurrentState = 64;
                                    handled = true;
                                } catch (Exception e) {
                                    if (PlaybackStats.getInstance().statsEnabled) {
                                        JSONObject jsonObject = new JSONObject();
                                        PlaybackStats.getInstance().addErrorCheck(jsonObject);
                                        try {
                                            jsonObject.put("type", "stop error");
                                            jsonObject.put("sysTime", System.currentTimeMillis());
                                            jsonObject.put("detail", e.getMessage());
                                        } catch (Exception ex) {
                                        }
                                    }

                                    Logger2.error("mPlayer stop action fail, error");
                                }
                            } else {
                                // Invalid state.
                                handled = true;
                                Logger2.warn("mPlayer stop action fail, warn: " + mCurrentState);
                            }
                        }
                        break;
                    case MSG_RESET:
                        // Also drops a recorded pause, but recorded surface targets stay. It is
                        // skipped only in state 1, so from 0 (error) or 64 (stopped) the player
                        // goes back to 1, ready for setDataSource.
                        TimerManage.getInstance().stopTimer();
                        recordPause = false;
                        renderingStarted = false;
                        if (mCurrentState == 1) {
                            Logger2.warn("mPlayer reset action repeat");
                            handled = true;
                        } else {
                            // Access to reset.
                            if (mediaPlayer != null) {
                                mediaPlayer.reset();
                                mCurrentState = 1;
                                Logger2.info("mPlayer reset action success");
                                handled = true;
                            } else {
                                Logger2.error("mPlayer reset action fail");
                                // Ignored
                                handled = true;
                            }
                        }
                        break;
                    case MSG_SET_DISPLAY:
                        // Applied directly from state 1 onward and clears both record flags;
                        // before MSG_INIT has run (state -1) or after an error (state 0) the
                        // holder is stored for MSG_PREPARE instead.
                        if (mediaPlayer != null && mCurrentState >= 1) {
                            try {
                                mediaPlayer.setDisplay((SurfaceHolder) message.obj);
                                recordSurface = false;
                                recordSurfaceHolder = false;
                                handled = true;
                            } catch (Exception e) {
                                if (PlaybackStats.getInstance().statsEnabled) {
                                    JSONObject jsonObject = new JSONObject();
                                    PlaybackStats.getInstance().addErrorCheck(jsonObject);
                                    try {
                                        jsonObject.put("type", "setDisPlay error");
                                        jsonObject.put("sysTime", System.currentTimeMillis());
                                        jsonObject.put("detail", e.getMessage());
                                    } catch (Exception ex) {
                                    }
                                }
                            }
                            Logger2.info("mPlayer setDisPlay action success: " + message.obj);
                        } else {
                            recordSurfaceHolder = true;
                            surfaceHolder = (SurfaceHolder) message.obj;
                            Logger2.warn("mPlayer setDisPlay action record");
                            handled = true;
                        }
                        break;
                    case MSG_SET_SURFACE:
                        // Needs state 2, one step later than setDisplay; a surface that comes
                        // earlier is stored and applied at prepare.
                        if (mediaPlayer != null && mCurrentState >= 2) {
                            mediaPlayer.setSurface((Surface) message.obj);
                            recordSurface = false;
                            recordSurfaceHolder = false;
                            Logger2.info("mPlayer setSurface action success");
                        } else {
                            recordSurface = true;
                            surface = (Surface) message.obj;
                            Logger2.warn("mPlayer setSurface action record");
                        }
                        handled = true;
                        break;
                    case MSG_PREPARE:
                        // Prepare after source set.
                        if (mediaPlayer != null && mCurrentState == 2) {
                            if (recordSurface) {
                                if (surface != null && surface.isValid()) {
                                    mediaPlayer.setSurface(surface);
                                    Logger2.info("mPlayer setSurface action success");
                                } else {
                                    mCurrentState = 0;
                                    Logger2.error("mPlayer setSurface action fail, surface: " + surface);
                                    handled = true;
                                    break;
                                }
                            } else if (recordSurfaceHolder) {
                                if (surfaceHolder != null && surfaceHolder.getSurface() != null && surfaceHolder.getSurface().isValid()) {
                                    mediaPlayer.setDisplay(surfaceHolder);
                                    Logger2.info("mPlayer setDisPlay action success");
                                } else {
                                    mCurrentState = 0;
                                    Logger2.error("mPlayer setDisPlay action fail, " + surfaceHolder);
                                    handled = true;
                                    break;
                                }
                            }
                            try {
                                mediaPlayer.prepareAsync();
                                // Moves the shared media state from INITING to PREPARING; any
                                // other value set elsewhere is left unchanged.
                                synchronized (stateHolder) {
                                    if (stateHolder.getMediaState() == PlayerState.INITING) {
                                        stateHolder.setMediaState(PlayerState.PREPARING);
                                    }
                                }
                                // State 4 is the only state in which MSG_PREPARED advances to 8.
                                mCurrentState = 4;
                                Logger2.info("mPlayer prepareAsync action success");
                                handled = true;
                            } catch (IllegalStateException e) {
                                Logger2.error("mPlayer prepareAsync action fail");
                                if (PlaybackStats.getInstance().statsEnabled) {
                                    JSONObject jsonObject = new JSONObject();
                                    PlaybackStats.getInstance().addErrorCheck(jsonObject);
                                    try {
                                        jsonObject.put("type", "prepareAsync error");
                                        jsonObject.put("sysTime", System.currentTimeMillis());
                                        jsonObject.put("detail", e.getMessage());
                                    } catch (Exception ee) {
                                    }
                                }
                            }
                        } else {
                            // A prepare in the wrong state is recorded and left unhandled, so the
                            // generic error callback fires.
                            if (PlaybackStats.getInstance().statsEnabled) {
                                JSONObject jsonObject = new JSONObject();
                                PlaybackStats.getInstance().addErrorCheck(jsonObject);
                                try {
                                    jsonObject.put("type", "prepareAsync state error");
                                    jsonObject.put("sysTime", System.currentTimeMillis());
                                    jsonObject.put("state", mCurrentState);
                                } catch (Exception e) {
                                }
                            }
                            Logger2.error("mPlayer prepareAsync action fail");
                        }
                        break;
                    case MSG_RELEASE:
                        // Releases without any state check and sets the player to null, but
                        // mCurrentState is kept; a later init() recreates the player and sets
                        // state 1.
                        TimerManage.getInstance().stopTimer();
                        // No need to check source.
                        // Access to release.
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                            mediaPlayer = null;
                            handled = true;
                        } else {
                            Logger2.error("mPlayer release action fail");
                            // Ignored
                            handled = true;
                        }
                        break;
                    case MSG_PREPARED:
                        // prepare complete source.
                        if (mCurrentState == 4) {
                            callback.onPrepared((MediaPlayer) message.obj);
                            mCurrentState = 8;
                            handled = true;
                            Logger2.info("mPlayer onPrepared action success");
                        } else {
                            Logger2.error("mPlayer onPrepared action fail: " + mCurrentState);
                            handled = true;
                        }
                        break;
                    case MSG_VIDEO_SIZE_CHANGED:
                        // arg1 and arg2 carry the width and height taken from onVideoSizeChanged.
                        callback.onVideoSizeChanged((MediaPlayer) message.obj, message.arg1, message.arg2);
                        handled = true;
                        break;
                    case MSG_INFO:
                        // arg1 is the info code forwarded by mediaListener.onInfo; the value 3
                        // sets the flag read by isRenderingStarted, which MSG_STOP and MSG_RESET
                        // clear.
                        if (message.arg1 == 3) {
                            renderingStarted = true;
                        }
                        callback.onInfo((MediaPlayer) message.obj, message.arg1, message.arg2);
                        handled = true;
                        break;
                    case MSG_ERROR:
                        TimerManage.getInstance().stopTimer();
                        // State 0 refuses setDataSource, prepare, start and pause until a reset
                        // returns the player to state 1.
                        mCurrentState = 0;
                        Logger2.error("ERROR notify");
                        callback.onError((MediaPlayer) message.obj, message.arg1, message.arg2);
                        handled = true;
                        break;
                    case MSG_SET_SPEED:
                        // Applied only while started or paused, and only on API 23 and later,
                        // where playback params exist; in other states the speed is dropped, not
                        // recorded.
                        if (mediaPlayer != null && (mCurrentState == 16
                                || mCurrentState == 32)) {
                            float playbackSpeed = (Float) message.obj;
                            try {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(playbackSpeed));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        handled = true;
                        break;
                    case MSG_QUIT:
                        // The player is freed before released is set, so quit() returns only after
                        // the release. Quitting the looper discards any messages still queued.
                        TimerManage.getInstance().stopTimer();
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                        released = true;
                        handlerThread.quit();
                        Logger2.warn("mPlayer release action success");
                        handled = true;
                        break;
                    case MSG_RESET_END:
                        // This runs after every command queued before finishReset, so RESETED is
                        // published only once an earlier reset has been applied.
                        synchronized (stateHolder) {
                            stateHolder.setWaitState(2);
                        }
                        synchronized (stateHolder) {
                            stateHolder.setMediaState(PlayerState.RESETED);
                        }
                        Logger2.info("player reset end");
                        handled = true;
                        break;
                    // Unknown codes, including MSG_NOOP, are ignored without error.
                    default:
                        handled = true;
                        break;
                }

                // Generic error for the failure paths above; stuck recovery reports its own -33
                // codes instead.
                if (!handled) {
                    callback.onError(null, -1, -1);
                }
                // Marks the handler idle again so checkStuck stops measuring this message.
                lastMessageTime = -1;
            }
        };

        // The first message on every new thread, so the player exists before any command queued
        // after it.
        handler.obtainMessage(MSG_INIT).sendToTarget();
    }

    /**
     * Turns MediaPlayer events into handler messages. MediaPlayer delivers events on the looper of
     * the thread that created it, here the handler thread, so they usually take the inline path
     * and run at once rather than waiting behind queued commands. Buffering, completion and
     * seek-complete events are dropped.
     */
    private final PlayerListener mediaListener = new PlayerListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {}
        @Override
        public void onCompletion(MediaPlayer mp) {}
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            if (PlaybackStats.getInstance().statsEnabled) {
                JSONObject jsonObject = new JSONObject();
                PlaybackStats.getInstance().addErrorCheck(jsonObject);
                try {
                    jsonObject.put("type", "mediaError");
                    jsonObject.put("sysTime", System.currentTimeMillis());
                    jsonObject.put("playTime", PlayTimeTracker.getInstance().getPosition());
                    jsonObject.put("mediaState", stateHolder.getMediaState().toString());
                    jsonObject.put("what", what);
                    jsonObject.put("extra", extra);
                } catch (Exception e) {
                }
            }
            if (Looper.myLooper() == handlerThread.getLooper()) {
                handler.handleMessage(handler.obtainMessage(MSG_ERROR, what, extra, mp));
            } else {
                handler.obtainMessage(MSG_ERROR, what, extra, mp).sendToTarget();
            }
            return true;
        }
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            if (PlaybackStats.getInstance().statsEnabled) {
                JSONObject jsonObject = new JSONObject();
                PlaybackStats.getInstance().addCallback(jsonObject);
                try {
                    jsonObject.put("type", what);
                    jsonObject.put("sysTime", System.currentTimeMillis());
                    jsonObject.put("playTime", PlayTimeTracker.getInstance().getPosition());
                    jsonObject.put("extra", extra);
                } catch (Exception e) {
                }
            }
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START
                    || what == MediaPlayer.MEDIA_INFO_BUFFERING_START || what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                if (Looper.myLooper() == handlerThread.getLooper()) {
                    handler.handleMessage(handler.obtainMessage(MSG_INFO, what, extra, mp));
                } else {
                    handler.obtainMessage(MSG_INFO, what, extra, mp).sendToTarget();
                }
            }

            Logger2.debug(LOG_TAG, "onInfo, what: " + what + ", extra: " + extra);
            return true;
        }
        @Override
        public void onPrepared(MediaPlayer mp) {
            if (PlaybackStats.getInstance().statsEnabled) {
                JSONObject jsonObject = new JSONObject();
                PlaybackStats.getInstance().addCallback(jsonObject);
                try {
                    jsonObject.put("type", "onPrepared");
                    jsonObject.put("sysTime", System.currentTimeMillis());
                } catch (Exception e) {
                }
            }
            if (Looper.myLooper() == handler.getLooper()) {
                handler.handleMessage(handler.obtainMessage(MSG_PREPARED, mp));
            } else {
                handler.obtainMessage(MSG_PREPARED, mp).sendToTarget();
            }
        }
        @Override
        public void onSeekComplete(MediaPlayer mp) {}
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            if (PlaybackStats.getInstance().statsEnabled) {
                JSONObject jsonObject = new JSONObject();
                PlaybackStats.getInstance().addCallback(jsonObject);
                try {
                    jsonObject.put("type", "onVideoSizeChanged");
                    jsonObject.put("sysTime", System.currentTimeMillis());
                    jsonObject.put("playTime", PlayTimeTracker.getInstance().getPosition());
                    jsonObject.put("width", width);
                    jsonObject.put("height", height);
                } catch (Exception e) {
                }
            }
            if (Looper.myLooper() == handler.getLooper()) {
                handler.handleMessage(handler.obtainMessage(MSG_VIDEO_SIZE_CHANGED, width, height, mp));
            } else {
                handler.obtainMessage(MSG_VIDEO_SIZE_CHANGED, width, height, mp).sendToTarget();
            }
        }
    };

    /**
     * Check thread stuck. Recreates the handler thread and reports an error
     * when the last command has been running for more than 10 seconds.
     */
    private void checkStuck() {
        // Example: a message that began at tick 1000 and is still running at tick 11001 gives
        // 10001 > 10000, so recovery runs; at 11000 it does not. This runs on the caller's thread,
        // so a stall is noticed only when the next command is issued.
        if (lastMessageTime != -1 && TimeUtils.getTickMillis() - lastMessageTime > 10000) {
            Logger2.error("hand command: " + lastMessage + " stuck");
            // Cleared before recovery so that later checks do not act on the same stall again.
            lastMessageTime = -1;
            synchronized (HandlerPlayer.class) {
                // Quits the old looper and frees the player from the calling thread, then
                // initHandler builds a new thread whose MSG_INIT creates a fresh player; recorded
                // pause and surface targets are lost.
                handlerThread.quit();
                TimerManage.getInstance().stopTimer();
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                initHandler();
                // Turned back on even after quit() cleared it, so the wait loop in quit() posts
                // MSG_QUIT again, this time to the new thread.
                accepting = true;
            }
            Logger2.warn("hand command stuck resume");
            if (PlaybackStats.getInstance().statsEnabled) {
                JSONObject jsonObject = new JSONObject();
                PlaybackStats.getInstance().addErrorCheck(jsonObject);
                try {
                    jsonObject.put("type", "PLAY_THREAD_STUCK");
                    jsonObject.put("sysTime", System.currentTimeMillis());
                    jsonObject.put("playTime", PlayTimeTracker.getInstance().getPosition());
                    jsonObject.put("mediaState", stateHolder.getMediaState().toString());
                } catch (Exception e) {
                }
            }
            // The new player ends up in state 1 with no data source, so the caller has to set up
            // the source, display and prepare again.
            callback.onError(null, -33, -33);
        }
    }

    /**
     * Queues MSG_RELEASE only; the thread keeps running, so init() can create a new player
     * afterwards.
     */
    public void release() {
        checkStuck();
        if (accepting) {
            handler.obtainMessage(MSG_RELEASE).sendToTarget();
        }
    }

    /**
     * Creates a player only when none exists; otherwise MSG_INIT reports an error through the
     * callback.
     */
    public void init() {
        checkStuck();
        if (accepting) {
            handler.obtainMessage(MSG_INIT).sendToTarget();
        }
    }

    /**
     * Blocks the caller, sleeping 5 ms per round, until the handler thread has run MSG_QUIT. Each
     * round calls checkStuck, so a stall of more than ten seconds triggers recovery and a fresh
     * MSG_QUIT. Afterwards accepting stays false and every later command is dropped.
     */
    public void quit() {
        checkStuck();
        if (accepting) {
            accepting = false;
            handler.obtainMessage(MSG_QUIT).sendToTarget();
        }
        while (!released) {
            try {
                Thread.sleep(5);
            } catch (Exception e) {
            }
            checkStuck();
            if (accepting) {
                accepting = false;
                handler.obtainMessage(MSG_QUIT).sendToTarget();
            }
        }
    }

    /**
     * Queued behind earlier commands, so the state holder becomes RESETED only after they have
     * run.
     */
    public void finishReset() {
        checkStuck();
        if (accepting) {
            handler.obtainMessage(MSG_RESET_END).sendToTarget();
        }
    }

    /**
     * Written only on the handler thread: set by the rendering info event and cleared by stop and
     * reset.
     */
    public boolean isRenderingStarted() {
        return renderingStarted;
    }

    /**
     * Like each command here it is dropped once accepting is false; otherwise it runs in queue
     * order on the handler thread.
     */
    public void pause() {
        checkStuck();
        if (accepting) {
            handler.obtainMessage(MSG_PAUSE).sendToTarget();
        }
    }

    public void stop() {
        checkStuck();
        if (accepting) {
            handler.obtainMessage(MSG_STOP).sendToTarget();
        }
    }

    public void reset() {
        checkStuck();
        if (accepting) {
            handler.obtainMessage(MSG_RESET).sendToTarget();
        }
    }

    /**
     * Works from prepared or paused; a pause queued while in states 1 to 15 cancels the first
     * start.
     */
    public void start() {
        checkStuck();
        if (accepting) {
            handler.obtainMessage(MSG_START).sendToTarget();
        }
    }

    /**
     * The path reaches MediaPlayer only in state 1, so call this after init or reset.
     */
    public void setDataSource(String path) {
        checkStuck();
        if (accepting) {
            handler.obtainMessage(MSG_SET_DATA_SOURCE, path).sendToTarget();
        }
    }

    /**
     * May be called before prepareAsync; while the state is below 1 the holder is recorded and
     * applied when MSG_PREPARE runs.
     */
    public void setDisplay(SurfaceHolder surfaceHolder) {
        checkStuck();
        if (accepting) {
            handler.obtainMessage(MSG_SET_DISPLAY, surfaceHolder).sendToTarget();
        }
    }

    /**
     * Before a data source is set, the surface is recorded and applied when MSG_PREPARE runs.
     */
    public void setSurface(Surface surface) {
        checkStuck();
        if (accepting) {
            handler.obtainMessage(MSG_SET_SURFACE, surface).sendToTarget();
        }
    }

    /**
     * Needs a data source first; completion arrives later through PlayerCallback.onPrepared.
     */
    public void prepareAsync() {
        checkStuck();
        if (accepting) {
            handler.obtainMessage(MSG_PREPARE).sendToTarget();
        }
    }

    /**
     * Boxed into a Float in message.obj; ignored unless the player is playing or paused.
     */
    public void setPlaybackSpeed(float playbackSpeed) {
        checkStuck();
        if (accepting) {
            handler.obtainMessage(MSG_SET_SPEED, playbackSpeed).sendToTarget();
        }
    }
}
