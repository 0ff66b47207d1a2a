/*
 * Runs one android MediaPlayer on its own HandlerThread. Each command method first runs the stuck
 * check and then posts a message, and MediaPlayer callbacks are routed back into the same handler,
 * so commands and events are handled one at a time in arrival order. Inside the handler an integer
 * state gates every command: -1 new, 1 idle, 2 source set, 4 preparing, 8 prepared, 16 started, 32
 * paused, 64 stopped and 0 after an error. A surface or pause that arrives too early is remembered
 * and applied later, and a failed command is reported as onError(null, -1, -1). Callers post
 * setDataSource, a display, prepareAsync, and then start once IMediaPlayerEventListener.onPrepared
 * has fired; a command running longer than 10 seconds makes the next call rebuild the thread and
 * player.
 */
package com.tortevik.decoder.player.mp;

import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.tortevik.common.utils.LoggerUtil;
import com.tortevik.common.utils.TimerMS;
import com.tortevik.decoder.abs.inner.IMediaPlayerEventListener;
import com.tortevik.decoder.abs.inner.MediaState;
import com.tortevik.decoder.abs.inner.PlayState;
import com.tortevik.decoder.localserver.DecoderRuntime;
import com.tortevik.decoder.localserver.Monitor;

import org.json.JSONObject;

public class HPlayer {
    private final static String TAG = "HPlayerTest, ";

    /**
     * Message codes for the player thread; they are compared only in handleMessage's switch, so
     * each must stay distinct.
     */
    private static final int GET_THREAD_ID = 0;
    private static final int PROBE = 110;
    private static final int ACTION_INIT = 100;
    private static final int ACTION_SETDATASOURCE = 200;
    private static final int ACTION_SETDISPLAY = 201;
    private static final int SETSURFACE = 202;
    private static final int PREPAREASYNC = 400;
    private static final int ONVIDEOSIZECHANGED = 401;
    private static final int ONPREPARED = 402;
    private static final int START = 500;
    private static final int ON_INFO = 502;
    private static final int SET_SPEED = 505;
    private static final int STOP = 600;
    private static final int RESET = 700;
    private static final int RELEASE = 800;
    private static final int ERROR = 900;
    private static final int DESTROY = 1000;
    private static final int PAUSE = 503;

    /**
     * Replaced by initThread whenever checkStuck rebuilds the thread, so it is volatile for
     * callers that post on other threads.
     */
    private volatile HandlerThread handlerThread;
    /**
     * Recreated together with handlerThread; its anonymous class holds the per-thread state, so a
     * rebuild starts again from state -1.
     */
    private volatile Handler handler;
    /**
     * Receives every forwarded callback and each failure report, including the -1 and -33 error
     * codes sent with a null MediaPlayer.
     */
    private final IMediaPlayerEventListener playerListenner;
    /**
     * Created by ACTION_INIT on the player thread and set to null by RELEASE, DESTROY or a stuck
     * rebuild; ACTION_INIT refuses to run while it is non-null.
     */
    private volatile MediaPlayer mPlayer;
    /**
     * Cleared by destroy so later command methods post nothing; checkStuck sets it back to true
     * after rebuilding the thread, which lets destroy queue DESTROY again.
     */
    private volatile boolean running = true;

    /**
     * What code of the message being handled, logged by checkStuck when that command overruns.
     */
    private volatile int lastHandAction = -1;
    /**
     * TimerMS time at which the current message began, or -1 while the thread is idle; checkStuck
     * compares it with the 10 000 ms limit.
     */
    private volatile long handStartTime = -1;
    /**
     * Set when the rendering-start info reaches the handler and cleared by STOP; read by
     * hasRender().
     */
    private boolean hasRender = false;
    /**
     * Set by DESTROY just before the thread quits; destroy() spins until it sees it.
     */
    private volatile boolean hasQuit = false;

    /**
     * Shared with the caller; PROBE and PREPAREASYNC change it inside synchronized(playState),
     * while onError and checkStuck only read its media state for the monitor record.
     */
    private final PlayState playState;

    /**
     * A single instance is registered for all MediaPlayer callbacks in ACTION_INIT; each callback
     * is turned into a handler message rather than acting on the player directly.
     */
    private final IPlayerListenner listener = new IPlayerListenner() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // When Monitor's checkH264PlayState flag is set, a JSON record with a type and
            // timestamps is handed to Monitor; any failure filling it is ignored.
            if (Monitor.getInstance().checkH264PlayState) {
                JSONObject message = new JSONObject();
                Monitor.getInstance().recordCallBack(message);//记录回调函数监控信息的。
                try {
                    message.put("type", "onPrepared");
                    message.put("sysTime", System.currentTimeMillis());
                } catch (Exception e) {
                    ;
                }
            }

            // If the callback already runs on the player thread, the message is handled inline
            // instead of being queued behind pending commands; from any other thread it is posted,
            // so the handler's state is changed only on the player thread.
            if (Looper.myLooper() == handler.getLooper()) {
                handler.handleMessage(handler.obtainMessage(ONPREPARED, mp));
            } else {
                handler.obtainMessage(ONPREPARED, mp).sendToTarget();
            }
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
        }

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
        }

        @Override
        public void onSeekComplete(MediaPlayer mp) {
        }

        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            if (Monitor.getInstance().checkH264PlayState) {
                JSONObject message = new JSONObject();
                Monitor.getInstance().recordCallBack(message);
                try {
                    message.put("type", "onVideoSizeChanged");
                    message.put("sysTime", System.currentTimeMillis());
                    // getPlayTime_270 comes from the Timer class of this package; the same value
                    // is added to the other monitor records below.
                    message.put("playTime", Timer.getInstance().getPlayTime_270());
                    message.put("width", width);
                    message.put("height", height);
                } catch (Exception e) {
                    ;
                }
            }
            if (Looper.myLooper() == handler.getLooper()) {
                handler.handleMessage(handler.obtainMessage(ONVIDEOSIZECHANGED, width, height, mp));
            } else {
                handler.obtainMessage(ONVIDEOSIZECHANGED, width, height, mp).sendToTarget();
            }
        }

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            if (Monitor.getInstance().checkH264PlayState) {
                JSONObject message = new JSONObject();
                Monitor.getInstance().recordCallBack(message);
                try {
                    message.put("type", what);
                    message.put("sysTime", System.currentTimeMillis());
                    message.put("playTime", Timer.getInstance().getPlayTime_270());
                    message.put("extra", extra);
                } catch (Exception e) {
                    ;
                }
            }
            // Only rendering start and buffering start/end are forwarded; every other info code is
            // just logged here.
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START
                    || what == MediaPlayer.MEDIA_INFO_BUFFERING_START || what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                if (Looper.myLooper() == handlerThread.getLooper()) {
                    handler.handleMessage(handler.obtainMessage(ON_INFO, what, extra, mp));
                } else {
                    handler.obtainMessage(ON_INFO, what, extra, mp).sendToTarget();
                }
            }
            LoggerUtil.i(TAG, "onInfo, what: " + what + ", extra: " + extra);
            // Returning true marks every info code as handled, forwarded or not.
            return true;
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            if (Monitor.getInstance().checkH264PlayState) {
                JSONObject message = new JSONObject();
                Monitor.getInstance().recordError(message);
                try {
                    message.put("type", "mediaError");
                    message.put("sysTime", System.currentTimeMillis());
                    message.put("playTime", Timer.getInstance().getPlayTime_270());
                    message.put("mediaState", playState.mediaState().toString());
                    message.put("what", what);
                    message.put("extra", extra);
                } catch (Exception e) {
                    ;
                }
            }
            // Errors always take the handler route, which moves the state to 0 so RESET is needed
            // before the next source.
            if (Looper.myLooper() == handlerThread.getLooper()) {
                handler.handleMessage(handler.obtainMessage(ERROR, what, extra, mp));
            } else {
                handler.obtainMessage(ERROR, what, extra, mp).sendToTarget();
            }
            // Returning true tells MediaPlayer the error was handled, so it does not go on to call
            // onCompletion.
            return true;
        }
    };


    /**
     * The thread starts at once and ACTION_INIT is already queued, so commands posted after
     * construction run against a fresh MediaPlayer in state 1.
     */
    public HPlayer(IMediaPlayerEventListener playerListenner, PlayState playState) {
        this.playerListenner = playerListenner;
        this.playState = playState;
        initThread();
    }

    /**
     * Whether the player thread currently holds mainThreadLock from checkStopLock; unLock releases
     * it only when this is true.
     */
    private volatile boolean hasLock = false;

    /**
     * Tries to take the main thread lock without blocking.
     *
     * @return true if playback has been stopped or the check failed
     */
    private boolean checkStopLock() {
        try {
            // A failed tryLock still lets the command proceed when hasStopPlay is false; hasLock
            // merely records whether there is something to release. Because the call sits last in
            // each condition, the lock is tried only after the state checks pass.
            hasLock = DecoderRuntime.getInstance().mainThreadLock.tryLock();
            return DecoderRuntime.getInstance().hasStopPlay;
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Called from the caller's thread before each command; example: handStartTime 1000 and now 11
     * 500 gives 10 500 > 10 000 and triggers a rebuild, while now 11 000 gives exactly 10 000 and
     * does nothing.
     */
    private void checkStuck() {
        // restart the player thread if the last command has been running for more than 10 seconds
        if (handStartTime != -1 && TimerMS.getTimeMS() - handStartTime > 10000) {
            LoggerUtil.e("hand command: " + lastHandAction + " stuck");
            // Re-checked under the class lock so that when two callers see the overrun together,
            // only the first rebuilds; the second finds handStartTime -1 and returns.
            synchronized (HPlayer.class) {
                if (handStartTime == -1 || TimerMS.getTimeMS() - handStartTime <= 10000) {
                    return;
                }
                // Cleared before the rebuild so later checks do not fire again for the same stuck
                // command.
                handStartTime = -1;
                // Quitting the old looper drops any commands still queued on it; they are not
                // replayed on the new thread.
                this.handlerThread.quit();
                TimerManage.getInstance().stop();
                if (this.mPlayer != null) {
                    this.mPlayer.release();
                    this.mPlayer = null;
                }
                // The new handler starts at state -1 with no recorded surface or pause and queues
                // ACTION_INIT, so the caller must send the source, display and prepare again.
                initThread();
                running = true;
            }
            LoggerUtil.w("hand command stuck resume");

            if (Monitor.getInstance().checkH264PlayState) {
                //记录卡主异常
                JSONObject message = new JSONObject();
                Monitor.getInstance().recordError(message);
                try {
                    message.put("type", "PLAY_THREAD_STUCK");
                    message.put("sysTime", System.currentTimeMillis());
                    message.put("playTime", Timer.getInstance().getPlayTime_270());
                    message.put("mediaState", playState.mediaState().toString());
                } catch (Exception e) {
                    ;
                }
            }
            // -33 with a null player tells the listener the thread was rebuilt, apart from the -1
            // used for ordinary command failures.
            playerListenner.onError(null, -33, -33);
        }
    }


    /**
     * Creates the thread and its handler, then queues ACTION_INIT; used by the constructor and by
     * checkStuck's rebuild.
     */
    private void initThread() {
        this.handlerThread = new HandlerThread("HPlayer");
        this.handlerThread.start();
        this.handler = new Handler(this.handlerThread.getLooper()) {

            // Single-bit state codes (1, 2, 4, 8, 16, 32, 64) let STOP test several states with
            // one mask; 0 means an error was reported and -1 means no player has been created yet.
            int mCurrentState = -1;
            // Set by PAUSE before playback starts; the next START from state 8 consumes it instead
            // of starting.
            boolean recordPause = false;
            // recordSurface and recordSurfaceHolder mark a surface or holder that arrived before a
            // source was set; PREPAREASYNC applies it, with the Surface taking precedence.
            boolean recordSurface = false;
            boolean recordSurfaceHolder = false;
            SurfaceHolder surfaceHolder = null;
            Surface surface = null;


            // Drops recorded surfaces and a pending pause; called by STOP, RESET and RELEASE, so a
            // display must be set again after any of them.
            private void reset() {
                recordPause = false;
                recordSurface = false;
                recordSurfaceHolder = false;
                surface = null;
                surfaceHolder = null;
            }

            @Override
            public void handleMessage(Message msg) {
                // Cleared by any failing step; checked once after the switch to send a single
                // onError(null, -1, -1).
                boolean res = true;
                // Stamped before every message, including inline callbacks, so checkStuck measures
                // the time spent in the current message.
                HPlayer.this.lastHandAction = msg.what;
                HPlayer.this.handStartTime = TimerMS.getTimeMS();
                switch (msg.what) {
                    case GET_THREAD_ID:
                        break;
                    // Moves the shared playState under its own lock: the key event is set to 2 and
                    // then the media state to RESETED; the MediaPlayer itself is not touched.
                    case PROBE:
                        synchronized (playState) {
                            playState.setKetEvent(2);
                        }
                        synchronized (playState) {
                            playState.setMediaState(MediaState.RESETED);
                        }
                        LoggerUtil.d("player reset end");
                        break;
                    //--------------------------------- MediaPlayer Listener start ---------------------------------------------
                    case ONPREPARED:
                        // A prepared event is forwarded only while in state 4, so one arriving
                        // after a reset or error is logged and dropped; on success state 8 makes
                        // START possible.
                        if (mCurrentState == 4) {
                            HPlayer.this.playerListenner.onPrepared((MediaPlayer) msg.obj);
                            mCurrentState = 8;
                            LoggerUtil.d("mPlayer onPrepared action success");
                        } else {
                            LoggerUtil.e("mPlayer onPrepared action fail: " + mCurrentState);
                        }
                        break;
                    case ONVIDEOSIZECHANGED:
                        HPlayer.this.playerListenner.onVideoSizeChanged((MediaPlayer) msg.obj, msg.arg1, msg.arg2);
                        break;
                    case ON_INFO:
                        // Records that a frame was drawn before passing the info on; hasRender()
                        // reports it until STOP.
                        if (msg.arg1 == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            HPlayer.this.hasRender = true;
                        }
                        HPlayer.this.playerListenner.onInfo((MediaPlayer) msg.obj, msg.arg1, msg.arg2);
                        break;
                    case ERROR:
                        // The timer is stopped and state 0 blocks START, PREPAREASYNC and STOP
                        // until RESET brings the player back to state 1.
                        TimerManage.getInstance().stop();
                        mCurrentState = 0;
                        LoggerUtil.e("ERROR notify");
                        HPlayer.this.playerListenner.onError((MediaPlayer) msg.obj, msg.arg1, msg.arg2);
                        break;
                    //--------------------------------- MediaPlayer Listener end ---------------------------------------------

                    //--------------------------------- MediaPlayer cmd action start ---------------------------------------------
                    case ACTION_INIT:
                        // A second ACTION_INIT while a player exists fails rather than leaking it;
                        // reInit therefore succeeds only after RELEASE has set mPlayer to null.
                        if (HPlayer.this.mPlayer != null) {
                            if (Monitor.getInstance().checkH264PlayState) {
                                JSONObject message = new JSONObject();
                                Monitor.getInstance().recordError(message);
                                try {
                                    message.put("type", "INIT_ERROR");
                                    message.put("sysTime", System.currentTimeMillis());
                                    message.put("state", mCurrentState);
                                } catch (Exception e) {
                                    ;
                                }
                            }
                            LoggerUtil.e("mPlayer init action fail: " + mCurrentState);
                            res = false;
                            break;
                        }
                        HPlayer.this.mPlayer = new MediaPlayer();
                        HPlayer.this.mPlayer.setOnPreparedListener(HPlayer.this.listener);
                        HPlayer.this.mPlayer.setOnVideoSizeChangedListener(HPlayer.this.listener);
                        HPlayer.this.mPlayer.setOnVideoSizeChangedListener(HPlayer.this.listener);
                        HPlayer.this.mPlayer.setOnSeekCompleteListener(HPlayer.this.listener);
                        HPlayer.this.mPlayer.setOnCompletionListener(HPlayer.this.listener);
                        HPlayer.this.mPlayer.setOnBufferingUpdateListener(HPlayer.this.listener);
                        HPlayer.this.mPlayer.setOnInfoListener(HPlayer.this.listener);
                        HPlayer.this.mPlayer.setOnErrorListener(HPlayer.this.listener);

                        // State 1 is what ACTION_SETDATASOURCE requires.
                        mCurrentState = 1;
                        LoggerUtil.d("mPlayer init action success");
                        break;
                    case ACTION_SETDATASOURCE:
                        // Needs state 1 exactly, so after a playback ends, RESET must come before
                        // a new source; with the wrong state or playback stopped nothing happens
                        // and no error is sent.
                        if (HPlayer.this.mPlayer != null && mCurrentState == 1 && !checkStopLock()) {
                            try {
                                HPlayer.this.mPlayer.setScreenOnWhilePlaying(true);
                                HPlayer.this.mPlayer.setDataSource((String) msg.obj);
                                mCurrentState = 2;
                                LoggerUtil.d("mPlayer setDataSource action success");
                            } catch (Exception e) {
                                if (Monitor.getInstance().checkH264PlayState) {
                                    JSONObject message = new JSONObject();
                                    Monitor.getInstance().recordError(message);
                                    try {
                                        message.put("type", "setDataSource error");
                                        message.put("sysTime", System.currentTimeMillis());
                                        message.put("errorDetail", e.getMessage());
                                    } catch (Exception es) {
                                        ;
                                    }
                                }
                                LoggerUtil.e("mPlayer setDataSource action fail");
                                res = false;
                            }
                        }
                        // Releases the lock taken by checkStopLock before leaving the case; it
                        // does nothing when the lock was not taken.
                        unLock();
                        break;
                    case SETSURFACE:
                        // From state 2 on, the surface goes straight to the player and any
                        // recorded surface or holder is forgotten.
                        if (HPlayer.this.mPlayer != null && mCurrentState >= 2 && !checkStopLock()) {
                            try {
                                recordSurface = false;
                                recordSurfaceHolder = false;
                                HPlayer.this.mPlayer.setSurface((Surface) msg.obj);
                                LoggerUtil.d("mPlayer setSurface action success");
                            } catch (Exception e) {
                                LoggerUtil.e("mPlayer setSurface action fail");
                                res = false;
                            }
                        } else {//need record
                            // Too early (no player, state below 2, or playback stopped): the
                            // Surface is kept for PREPAREASYNC, replacing any earlier one.
                            recordSurface = true;
                            surface = (Surface) msg.obj;
                            LoggerUtil.w("mPlayer setSurface action record");
                        }
                        unLock();
                        break;
                    case ACTION_SETDISPLAY:
                        // Applied directly once a source is set (state above 1) and playback has
                        // not been stopped.
                        if (HPlayer.this.mPlayer != null && mCurrentState > 1 && !checkStopLock()) {
                            SurfaceHolder holder = (SurfaceHolder) msg.obj;
                            // A holder counts as repeated when it is the stored holder or wraps
                            // the same Surface; example: the same SurfaceView's holder sent twice
                            // is set only once.
                            boolean repeat = surfaceHolder != null && holder != null
                                    && (holder == surfaceHolder || holder.getSurface() == surfaceHolder.getSurface());
                            if (!repeat) {
                                // Stored even when applied directly, so later calls can be checked
                                // for repeats.
                                surfaceHolder = (SurfaceHolder) msg.obj;
                                recordSurface = false;
                                recordSurfaceHolder = false;
                                try {
                                    HPlayer.this.mPlayer.setDisplay((SurfaceHolder) msg.obj);
                                } catch (Exception e) {
                                    if (Monitor.getInstance().checkH264PlayState) {
                                        JSONObject message = new JSONObject();
                                        Monitor.getInstance().recordError(message);
                                        try {
                                            message.put("type", "setDisPlay error");
                                            message.put("sysTime", System.currentTimeMillis());
                                            message.put("detail", e.getMessage());
                                        } catch (Exception es) {
                                            ;
                                        }
                                    }
                                    res = false;
                                }
                                LoggerUtil.d("mPlayer setDisPlay action success: " + msg.obj);
                            } else {
                                LoggerUtil.w("repeat surface set");
                            }
                        } else if (msg.obj != null) {
                            recordSurfaceHolder = true;
                            surfaceHolder = (SurfaceHolder) msg.obj;
                            LoggerUtil.w("mPlayer setDisPlay action record: " + surfaceHolder);
                        }
                        unLock();
                        break;
                    case PREPAREASYNC:
                        // Only runs from state 2; any recorded Surface or holder is applied first,
                        // so prepare sees the display chosen before the source was set.
                        if (HPlayer.this.mPlayer != null && mCurrentState == 2 && !checkStopLock()) {
                            boolean surfaceReady = true;
                            if (recordSurface) {
                                // A recorded Surface that is null or no longer valid moves the
                                // state to 0 and skips prepareAsync, which ends in onError(null,
                                // -1, -1).
                                if (surface != null && surface.isValid()) {
                                    HPlayer.this.mPlayer.setSurface(surface);
                                    LoggerUtil.d("mPlayer setSurface action success");
                                } else {
                                    LoggerUtil.e("mPlayer setSurface action fail, surface: " + surface);
                                    mCurrentState = 0;
                                    surfaceReady = false;
                                    res = false;
                                }
                            } else if (recordSurfaceHolder) {
                                if (surfaceHolder != null && surfaceHolder.getSurface() != null && surfaceHolder.getSurface().isValid()) {
                                    HPlayer.this.mPlayer.setDisplay(surfaceHolder);
                                    LoggerUtil.d("mPlayer setDisPlay action success");
                                } else {
                                    LoggerUtil.e("mPlayer setDisPlay action fail, " + surfaceHolder);
                                    mCurrentState = 0;
                                    surfaceReady = false;
                                    res = false;
                                }
                            }

                            // an invalid recorded surface skips preparing and reports an error
                            if (surfaceReady) {
                                try {
                                    HPlayer.this.mPlayer.prepareAsync();
                                } catch (IllegalStateException e) {
                                    LoggerUtil.e("mPlayer prepareAsync action fail");
                                    if (Monitor.getInstance().checkH264PlayState) {
                                        JSONObject message = new JSONObject();
                                        Monitor.getInstance().recordError(message);
                                        try {
                                            message.put("type", "prepareAsync error");
                                            message.put("sysTime", System.currentTimeMillis());
                                            message.put("detail", e.getMessage());
                                        } catch (Exception es) {
                                            ;
                                        }
                                    }
                                    res = false;
                                }
                                if (res) {
                                    try {
                                        // Blocks the player thread for 50 ms, which delays every
                                        // queued command and callback by that much.
                                        Thread.sleep(50);
                                    } catch (Exception e) {
                                    }
                                    try {
                                        synchronized (playState) {
                                            // The shared state advances only from INITING to
                                            // PREPARING; any other media state set by the caller
                                            // is left alone.
                                            if (playState.mediaState() == MediaState.INITING) {
                                                playState.setMediaState(MediaState.PREPARING);
                                            }
                                        }
                                        // State 4 is what lets the later ONPREPARED callback be
                                        // forwarded.
                                        mCurrentState = 4;
                                        LoggerUtil.d("mPlayer prepareAsync action success");
                                    } catch (IllegalStateException e) {
                                        LoggerUtil.e("mPlayer prepareAsync action fail");
                                        if (Monitor.getInstance().checkH264PlayState) {
                                            JSONObject message = new JSONObject();
                                            Monitor.getInstance().recordError(message);
                                            try {
                                                message.put("type", "prepareAsync error");
                                                message.put("sysTime", System.currentTimeMillis());
                                                message.put("detail", e.getMessage());
                                            } catch (Exception es) {
                                                ;
                                            }
                                        }
                                        res = false;
                                    }
                                }
                            }
                        } else {
                            // Reached with no player, a state other than 2, or playback stopped;
                            // unlike the source and surface cases this sends onError.
                            if (Monitor.getInstance().checkH264PlayState) {
                                JSONObject message = new JSONObject();
                                Monitor.getInstance().recordError(message);
                                try {
                                    message.put("type", "prepareAsync state error");
                                    message.put("sysTime", System.currentTimeMillis());
                                    message.put("state", mCurrentState);
                                } catch (Exception e) {
                                    ;
                                }
                            }
                            LoggerUtil.e("mPlayer prepareAsync action fail");
                            res = false;
                        }
                        unLock();
                        break;
                    case START:
                        // A second START while playing is only logged.
                        if (mCurrentState == 16) {
                            LoggerUtil.w("mPlayer start action repeat");
                        } else if (HPlayer.this.mPlayer != null && mCurrentState == 8 && !checkStopLock()) {
                            // A pause posted before playback started cancels this start: the state
                            // stays 8 and the flag is cleared, so the following START does begin
                            // playback.
                            if (recordPause) {
                                recordPause = false;
                            } else {
                                try {
                                    HPlayer.this.mPlayer.start();
                                    mCurrentState = 16;
                                    LoggerUtil.d("mPlayer start action success");
                                    // The timer gets the player only on the first start from state
                                    // 8; PAUSE does not stop it, so resuming from 32 leaves it
                                    // alone.
                                    TimerManage.getInstance().start(HPlayer.this.mPlayer);
                                } catch (Exception e) {
                                    if (Monitor.getInstance().checkH264PlayState) {
                                        JSONObject message = new JSONObject();
                                        Monitor.getInstance().recordError(message);
                                        try {
                                            message.put("type", "start error");
                                            message.put("sysTime", System.currentTimeMillis());
                                            message.put("detail", e.getMessage());
                                        } catch (Exception es) {
                                            ;
                                        }
                                    }
                                    LoggerUtil.e("mPlayer start action fail");
                                    res = false;
                                }
                            }
                        } else if (HPlayer.this.mPlayer != null && mCurrentState == 32 && !checkStopLock()) {
                            //暂停后播放
                            try {
                                HPlayer.this.mPlayer.start();
                                mCurrentState = 16;
                                LoggerUtil.d("mPlayer start action success");
                            } catch (Exception e) {
                                if (Monitor.getInstance().checkH264PlayState) {
                                    JSONObject message = new JSONObject();
                                    Monitor.getInstance().recordError(message);
                                    try {
                                        message.put("type", "start error");
                                        message.put("sysTime", System.currentTimeMillis());
                                        message.put("detail", e.getMessage());
                                    } catch (Exception es) {
                                        ;
                                    }
                                }
                                LoggerUtil.e("mPlayer start action fail");
                                res = false;
                            }
                        } else {
                            // A start in any other state, such as 4 before onPrepared, is only
                            // logged; res stays true, so the listener hears nothing.
                            LoggerUtil.e("mPlayer start action fail: " + mCurrentState);
                        }
                        unLock();
                        break;
                    case PAUSE:
                        // PAUSE skips checkStopLock; it pauses from 16, is ignored at 32, and in
                        // states 1 to 8 records a pause for the next START.
                        if (mCurrentState == 32) {
                            LoggerUtil.w("mPlayer pause action repeat");
                        } else if (HPlayer.this.mPlayer != null && mCurrentState == 16) {
                            HPlayer.this.mPlayer.pause();
                            mCurrentState = 32;
                            LoggerUtil.d("mPlayer pause action success");
                        } else if (mCurrentState >= 1 && mCurrentState < 16) {//re init or prepareAsynced
                            recordPause = true;
                            LoggerUtil.w("mPlayer pause action record");
                        }
                        break;
                    case SET_SPEED:
                        // Applies only while started or paused and only on API 23 and later; below
                        // that the call does nothing.
                        if (HPlayer.this.mPlayer != null && (mCurrentState == 16 || mCurrentState == 32)) {
                            // The float was boxed when setSpeed put it in the message and is
                            // unboxed here.
                            float speed = (float) msg.obj;
                            try {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    HPlayer.this.mPlayer.setPlaybackParams(HPlayer.this.mPlayer.getPlaybackParams().setSpeed(speed));
                                    // A non-zero speed makes MediaPlayer play again, so a paused
                                    // state is moved back to 16.
                                    if (mCurrentState == 32 && speed != 0) {
                                        mCurrentState = 16;
                                    }
                                }
                            } catch (Exception e) {
                                // A speed failure is printed only; res stays true, so no onError
                                // is sent.
                                e.printStackTrace();
                            }
                        }
                        break;
                    case STOP:
                        // Clears the render flag, the recorded surfaces and the timer before
                        // stopping, even if the stop itself is then skipped.
                        HPlayer.this.hasRender = false;
                        reset();
                        TimerManage.getInstance().stop();
                        if (mCurrentState == 64) {
                            LoggerUtil.w("mPlayer stop action repeat");
                        } else if (HPlayer.this.mPlayer != null && (mCurrentState & 0x38) > 0) {
                            try {
                                HPlayer.this.mPlayer.stop();
                                mCurrentState = 64;
                                LoggerUtil.d("mPlayer stop action success");
                            } catch (Exception e) {
                                if (Monitor.getInstance().checkH264PlayState) {
                                    JSONObject message = new JSONObject();
                                    Monitor.getInstance().recordError(message);
                                    try {
                                        message.put("type", "stop error");
                                        message.put("sysTime", System.currentTimeMillis());
                                        message.put("detail", e.getMessage());
                                    } catch (Exception es) {
                                        ;
                                    }
                                }
                                LoggerUtil.e("mPlayer stop action fail, error");
                                res = false;
                            }
                        } else {
                            LoggerUtil.w("mPlayer stop action fail, warn: " + mCurrentState);
                        }
                        break;
                    case RESET:
                        // Works from any state but 1 while a player exists, including 0 after an
                        // error, and returns it to state 1 ready for a new source.
                        reset();
                        TimerManage.getInstance().stop();
                        if (mCurrentState == 1) {
                            LoggerUtil.w("mPlayer reset action repeat");
                        } else if (HPlayer.this.mPlayer != null) {
                            LoggerUtil.d("mPlayer reset start success");
                            HPlayer.this.mPlayer.reset();
                            mCurrentState = 1;
                            LoggerUtil.d("mPlayer reset action success");
                        } else {
                            LoggerUtil.e("mPlayer reset action fail");
                        }
                        break;
                    case RELEASE:
                        // Frees the player but leaves mCurrentState as it was; reInit creates a
                        // new player and sets state 1.
                        reset();
                        TimerManage.getInstance().stop();
                        if (HPlayer.this.mPlayer != null) {
                            HPlayer.this.mPlayer.release();
                            HPlayer.this.mPlayer = null;
                        } else {
                            LoggerUtil.e("mPlayer release action fail");
                        }
                        break;
                    case DESTROY:
                        // Releases the player and ends the thread; hasQuit is set before quit so
                        // destroy() can return.
                        TimerManage.getInstance().stop();
                        if (HPlayer.this.mPlayer != null) {
                            HPlayer.this.mPlayer.release();
                            HPlayer.this.mPlayer = null;
                        }
                        HPlayer.this.hasQuit = true;
                        HPlayer.this.handlerThread.quit();
                        LoggerUtil.w("mPlayer release action success");
                        break;
                    default:
                        break;
                    //--------------------------------- MediaPlayer cmd end ---------------------------------------------
                }
                // Releases the lock if a case left it held; after a case's own unLock this does
                // nothing.
                unLock();
                if (!res) {
                    // Any failed step produces a single onError with a null player and -1 codes.
                    HPlayer.this.playerListenner.onError(null, -1, -1);
                }
                // Marks the thread idle so checkStuck does not count time waiting for the next
                // message.
                HPlayer.this.handStartTime = -1;
            }
        };
        // Queued right away so the player exists before any command sent after construction or
        // rebuild.
        this.handler.obtainMessage(ACTION_INIT).sendToTarget();
    }

    /**
     * Safe to call more than once per message, because hasLock is cleared before the unlock.
     */
    private void unLock() {
        if (hasLock) {
            hasLock = false;
            DecoderRuntime.getInstance().mainThreadLock.unlock();
        }
    }

    /**
     * Like every command method, a stuck thread is rebuilt first and nothing is posted after
     * destroy.
     */
    public void probeState() {
        checkStuck();
        if (running) {
            this.handler.obtainMessage(PROBE).sendToTarget();
        }
    }

    /**
     * Creates a new MediaPlayer on the player thread; it only succeeds after RELEASE has dropped
     * the previous one.
     */
    public void reInit() {
        checkStuck();
        if (running) {
            this.handler.obtainMessage(ACTION_INIT).sendToTarget();
        }
    }

    /**
     * Applied only in state 1; otherwise the path is silently ignored.
     */
    public void setDataSource(String path) {
        checkStuck();
        if (running) {
            this.handler.obtainMessage(ACTION_SETDATASOURCE, path).sendToTarget();
        }
    }

    /**
     * May be called before setDataSource; the holder is then recorded and applied during
     * prepareAsync.
     */
    public void setDisplay(SurfaceHolder surfaceHolder) {
        checkStuck();
        if (running) {
            this.handler.obtainMessage(ACTION_SETDISPLAY, surfaceHolder).sendToTarget();
        }
    }

    /**
     * Surfaces posted before the source is set are recorded and applied during prepareAsync, where
     * a recorded Surface wins over a recorded holder.
     */
    public void setSurface(Surface surface) {
        checkStuck();
        if (running) {
            this.handler.obtainMessage(SETSURFACE, surface).sendToTarget();
        }
    }

    /**
     * Needs state 2; on success the result arrives later through the listener's onPrepared.
     */
    public void prepareAsync() {
        checkStuck();
        if (running) {
            this.handler.obtainMessage(PREPAREASYNC).sendToTarget();
        }
    }

    /**
     * Starts playback only once onPrepared has moved the state to 8; earlier calls are dropped
     * without an error.
     */
    public void start() {
        checkStuck();
        if (running) {
            this.handler.obtainMessage(START).sendToTarget();
        }
    }

    /**
     * Before playback has started this records a pause, and the next start is then skipped once.
     */
    public void pause() {
        checkStuck();
        if (running) {
            this.handler.obtainMessage(PAUSE).sendToTarget();
        }
    }

    /**
     * Only takes effect while started or paused, on API 23 and later.
     */
    public void setSpeed(float speed) {
        checkStuck();
        if (running) {
            this.handler.obtainMessage(SET_SPEED, speed).sendToTarget();
        }
    }

    /**
     * Stops from prepared, started or paused; stopped must be followed by reset before a new
     * source.
     */
    public void stop() {
        checkStuck();
        if (running) {
            this.handler.obtainMessage(STOP).sendToTarget();
        }
    }

    /**
     * Returns the player to state 1 from any other state, including after an error.
     */
    public void reset() {
        checkStuck();
        if (running) {
            this.handler.obtainMessage(RESET).sendToTarget();
        }
    }

    /**
     * Frees the player without ending the thread; reInit can create a new one.
     */
    public void release() {
        checkStuck();
        if (running) {
            this.handler.obtainMessage(RELEASE).sendToTarget();
        }
    }


    public void destroy() {
        // A stuck thread is rebuilt first so DESTROY is not queued behind the overrunning command.
        checkStuck();
        if (running) {
            this.running = false;
            this.handler.obtainMessage(DESTROY).sendToTarget();
        }
        // Blocks the caller, polling every 5 ms, until DESTROY has run on the player thread. If
        // the thread stays stuck inside an earlier command, it is rebuilt and DESTROY is queued
        // again.
        while (!hasQuit) {
            try {
                Thread.sleep(5);
            } catch (Exception e) {
            }
            checkStuck();
            if (running) {
                this.running = false;
                this.handler.obtainMessage(DESTROY).sendToTarget();
            }
        }
    }


    /**
     * True from the first rendering-start info until the next STOP; read without going through the
     * player thread.
     */
    public boolean hasRender() {
        return hasRender;
    }
}
