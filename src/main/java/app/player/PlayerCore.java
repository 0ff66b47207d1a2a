/*
 * Wraps an android MediaPlayer so every operation runs in order on a private HandlerThread; each
 * public method turns its call into a numbered message for the handler built in initThread. The
 * handler tracks a bit-valued lifecycle state and checks it before each MediaPlayer call. A pause
 * or a display target that arrives before the player can take it is recorded and applied at start
 * or prepareAsync. MediaPlayer callbacks enter through mediaListener, become messages 900, 502,
 * 402 and 401, and reach the MediaPlayerListener on the play thread. Every public method first
 * calls checkStuck, which rebuilds thread and player when a command runs too long, and sends
 * nothing while accepting is false.
 */
package app.player;

import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;
import android.view.SurfaceHolder;

import app.log.Clock2;
import app.log.Logger2;
import app.player.config.DiagnosticLog;

import com.ixvedor.player.inner.MediaPlayerListener;
import com.ixvedor.player.inner.MediaState2;
import com.ixvedor.player.inner.PlaybackState;

import org.json.JSONObject;

/**
 * 统一播放核心.
 *
 */
public class PlayerCore {
    /**
     * Both the handler and its thread are replaced by checkStuck on a caller's thread while
     * callbacks and public methods read them from other threads, so they are volatile; the handler
     * is always bound to the current playThread's looper.
     */
    private volatile Handler messageHandler;
    private volatile HandlerThread playThread;
    /**
     * Created only by message 100 on the play thread and set to null by 800, 1000 or a stuck
     * rebuild. While it is null most commands just log and do nothing.
     */
    private volatile MediaPlayer mediaPlayer;
    /**
     * Gate for every public command: destroy() clears it so later calls are dropped, and
     * checkStuck sets it back after rebuilding the thread.
     */
    private volatile boolean accepting = true;
    /**
     * Code and start stamp of the command in progress, written by the play thread when
     * handleMessage begins. lastCommandTime returns to -1 when the command ends, so -1 means idle
     * to checkStuck.
     */
    private volatile int lastCommand = -1;
    private volatile long lastCommandTime = -1;
    /**
     * Set when message 502 reports MEDIA_INFO_VIDEO_RENDERING_START and cleared by stop (600) and
     * reset (700).
     */
    private boolean firstFrameRendered = false;
    /**
     * Set by message 1000 after the player is released and the looper told to quit; destroy()
     * polls it and returns only once it is true.
     */
    private volatile boolean released = false;
    /**
     * One object registered for every MediaPlayer callback type in message 100. Each callback it
     * acts on is logged to DiagnosticLog when ready and handed to the handler, inline when already
     * on the play thread and queued otherwise, so the listener sees it on that thread in line with
     * commands.
     */
    private final PlayerListener mediaListener = new PlayerListener() {

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // A failing put is swallowed, so a diagnostic problem never keeps the error from
            // reaching the handler below.
            if (DiagnosticLog.getInstance().ready) {
                JSONObject errorCheck = new JSONObject();
                DiagnosticLog.getInstance().addErrorCheck(errorCheck);
                try {
                    errorCheck.put("type", "mediaError"); //$NON-NLS-1$
                    errorCheck.put("sysTime", System.currentTimeMillis()); //$NON-NLS-1$
                    errorCheck.put("playTime", PlayTimeTracker.getInstance().getMediaPosition()); //$NON-NLS-1$
                    errorCheck.put("mediaState", playerState.getMediaState().toString()); //$NON-NLS-1$
                    errorCheck.put("what", what); //$NON-NLS-1$
                    errorCheck.put("extra", extra); //$NON-NLS-1$
                } catch (Exception ex) {
                    // do nothing
                }
            }

            // The what and extra codes travel in arg1 and arg2 and the player in obj, which is how
            // message 900 reads them back.
            if (Looper.myLooper() == playThread.getLooper()) {
                messageHandler.handleMessage(messageHandler.obtainMessage(900, what, extra, mp));
            } else {
                messageHandler.obtainMessage(900, what, extra, mp).sendToTarget();
            }
            // Returning true marks the error as handled, so MediaPlayer does not go on to call
            // onCompletion.
            return true;
        }

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            if (DiagnosticLog.getInstance().ready) {
                JSONObject infoCallback = new JSONObject();
                DiagnosticLog.getInstance().addCallback(infoCallback);
                try {
                    infoCallback.put("type", what); //$NON-NLS-1$
                    infoCallback.put("sysTime", System.currentTimeMillis()); //$NON-NLS-1$
                    infoCallback.put("playTime", PlayTimeTracker.getInstance().getMediaPosition()); //$NON-NLS-1$
                    infoCallback.put("extra", extra); //$NON-NLS-1$
                } catch (Exception e) {
                    // do nothing
                }
            }
            // Only first-frame rendering and buffering start or end become message 502; every
            // other info code is only logged below.
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                if (Looper.myLooper() == playThread.getLooper()) {
                    messageHandler.handleMessage(
                            messageHandler.obtainMessage(502, what, extra, mp));
                } else {
                    messageHandler.obtainMessage(502, what, extra, mp)
                            .sendToTarget();
                }
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START
                    || what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                if (Looper.myLooper() == playThread.getLooper()) {
                    messageHandler.handleMessage(
                            messageHandler.obtainMessage(502, what, extra, mp));
                } else {
                    messageHandler.obtainMessage(502, what, extra, mp)
                            .sendToTarget();
                }
            }
            Logger2.info("HPlayerTest, ", "onInfo, what: " + what + ", extra: " + extra); //$NON-NLS-1$

            return true;
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            if (DiagnosticLog.getInstance().ready) {
                JSONObject prepared = new JSONObject();
                DiagnosticLog.getInstance().addCallback(prepared);
                try {
                    prepared.put("type", "onPrepared"); //$NON-NLS-1$
                    prepared.put("sysTime", System.currentTimeMillis()); //$NON-NLS-1$
                } catch (Exception e) {
                    // do nothing
                }
            }
            // Message 402 forwards onPrepared only if the handler is still in the preparing state
            // 0x04.
            if (Looper.myLooper() == messageHandler.getLooper()) {
                messageHandler.handleMessage(messageHandler.obtainMessage(402, mp));
            } else {
                messageHandler.obtainMessage(402, mp).sendToTarget();
            }
        }

        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            if (DiagnosticLog.getInstance().ready) {
                JSONObject visualChanged = new JSONObject();
                DiagnosticLog.getInstance().addCallback(visualChanged);
                try {
                    visualChanged.put("type", "onVideoSizeChanged"); //$NON-NLS-1$
                    visualChanged.put("sysTime", System.currentTimeMillis()); //$NON-NLS-1$
                    visualChanged.put("playTime", PlayTimeTracker.getInstance().getMediaPosition()); //$NON-NLS-1$
                    visualChanged.put("width", width); //$NON-NLS-1$
                    visualChanged.put("height", height); //$NON-NLS-1$
                } catch (Exception e) {
                    // do nothing
                }
            }
            // Width and height ride in arg1 and arg2; message 401 forwards them in any state.
            if (Looper.myLooper() == messageHandler.getLooper()) {
                messageHandler.handleMessage(
                        messageHandler.obtainMessage(401, width, height, mp));
            } else {
                messageHandler.obtainMessage(401, width, height, mp).sendToTarget();
            }
        }

        // Completion, seek-complete and buffering updates are received but not acted on.
        @Override
        public void onCompletion(MediaPlayer mp) {
        }

        @Override
        public void onSeekComplete(MediaPlayer mp) {
        }

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
        }
    };

    /**
     * Each state change made here is done while holding this object's monitor.
     */
    private final PlaybackState playerState;
    /**
     * Receives prepared, size, info and error events on the play thread, onError(null, -1, -1) for
     * a failed command, and onError(null, -33, -33) from checkStuck on the caller's thread.
     */
    private final MediaPlayerListener playerListener;

    /**
     * The thread and handler start at once and an init message is queued first, so the MediaPlayer
     * exists before any command sent afterwards is handled.
     */
    public PlayerCore(MediaPlayerListener playerListener, PlaybackState playerState) {
        this.playerListener = playerListener;
        this.playerState = playerState;
        initThread();
    }

    /**
     * Called at the top of every public method. It detects a command that has run longer than
     * 10000 units of Clock2.getTimestamp() and replaces the play thread: the old looper is told to
     * quit, tracking stops, the player is released and a new thread starts again from init.
     * Example: a command stamped at T and seen at T+10001 gives a cost of 10001, which exceeds
     * 10000, so the rebuild runs.
     */
    private void checkStuck() {
        // -1 means no command is running, because the thread is idle or another caller already
        // handled the stall.
        if (lastCommandTime == -1) {
            return;
        }
        long timeCost = Clock2.getTimestamp() - lastCommandTime;
        if (timeCost > 10000) {
            // Logged by every caller that sees the stall, including those that then find it
            // already handled inside the lock.
            Logger2.error("hand command: " + lastCommand + " stuck"); //$NON-NLS-1$
            // Checked again and cleared under the lock, so that a second caller that saw the same
            // stall does not also rebuild the thread.
            synchronized (PlayerCore.class) {
                if (lastCommandTime == -1 || Clock2.getTimestamp() - lastCommandTime <= 10000) {
                    return;
                }
                // Cleared first so callers that arrive after the lock is released see no stall.
                lastCommandTime = -1;
                // quit() only stops the looper from taking new messages; a call still blocked
                // inside the old thread keeps running there.
                playThread.quit();
                PositionTracker.getInstance().stop();
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                mediaPlayer = null;
                // The new handler starts with state -1 and no recorded surface, display or pending
                // pause, and its queued init creates the next player.
                initThread();
                // Reopened even if destroy() had closed it, so destroy's wait loop can send
                // release again to the new thread.
                accepting = true;
            }

            // Reached only by the caller that did the rebuild; the others returned inside the
            // lock.
            Logger2.warn("hand command stuck resume"); //$NON-NLS-1$
            if (DiagnosticLog.getInstance().ready) {
                JSONObject errorCheck = new JSONObject();
                DiagnosticLog.getInstance().addErrorCheck(errorCheck);
                try {
                    errorCheck.put("type", "PLAY_THREAD_STUCK"); //$NON-NLS-1$
                    errorCheck.put("sysTime", System.currentTimeMillis()); //$NON-NLS-1$
                    errorCheck.put("playTime", PlayTimeTracker.getInstance().getMediaPosition()); //$NON-NLS-1$
                    errorCheck.put("mediaState", playerState.getMediaState().toString());//$NON-NLS-1$
                } catch (Exception ex) {
                    // do nothing
                }
            }
            // Reported on the caller's thread after the lock is released, with -33 for both codes
            // to mark a stuck play thread.
            playerListener.onError(null, -33, -33);
        }
    }

    /**
     * Starts a new HandlerThread, builds the command handler on its looper and queues message 100,
     * so init is always the first command on each new thread.
     */
    @SuppressWarnings("HandlerLeak")
    private void initThread() {
        playThread = new HandlerThread("HPlayer");
        playThread.start();

        // The lifecycle fields below belong to this handler instance, so only the play thread
        // touches them, and each rebuild starts them over.
        messageHandler = new Handler(playThread.getLooper()) {
            /**
             * -1 无状态
             * <br/>
             * 0 mPlayerbug 状态
             * <br/>
             * 1 mPlayer已init
             * <br/>
             * 2 mPlayer已setDataSource
             * <br/>
             * 4 mPlayer已prepareAsync
             * <br/>
             * 8 mPlayer已prepare
             * <br/>
             * 16 mPlayer已start
             * <br/>
             * 32 mPlayer已pause
             * <br/>
             * 64 mPlayer已stop
             * <br/>
             */
            int state = -1;
            // skipStart holds a pause that arrived before start. surfaceSet and displaySet say
            // which recorded target, surface or holder, prepareAsync must apply.
            boolean skipStart = false, surfaceSet = false, displaySet = false;
            SurfaceHolder holder = null;
            Surface surface = null;

            @Override
            public void handleMessage(Message msg) {
                // Stamped before the switch so checkStuck can time this command; a MediaPlayer
                // call that blocks here leaves the stamp in place.
                lastCommand = msg.what;
                lastCommandTime = Clock2.getTimestamp();
                // Stays false only when a command fails, and then onError(null, -1, -1) is sent
                // after the switch; ignored or repeated commands set it true.
                boolean flag = false;
                switch (msg.what) {
                    // init、reset、stop、release
                    case 100: // init
                        // A second init while a player exists is logged as INIT_ERROR and, with
                        // flag still false, reported as an error. Release (800) must run before
                        // init can create a new player.
                        if (mediaPlayer != null) {
                            if (DiagnosticLog.getInstance().ready) {
                                JSONObject initError = new JSONObject();
                                DiagnosticLog.getInstance().addErrorCheck(initError);
                                try {
                                    initError.put("type", "INIT_ERROR"); //$NON-NLS-1$
                                    initError.put("sysTime", System.currentTimeMillis()); //$NON-NLS-1$
                                    initError.put("state", state); //$NON-NLS-1$
                                } catch (Exception e) {
                                    // do nothing
                                }
                            }
                            Logger2.error("mPlayer init action fail: " + state); //$NON-NLS-1$
                            break;
                        }
                        {
                            mediaPlayer = new MediaPlayer();
                            mediaPlayer.setOnPreparedListener(mediaListener);
                            mediaPlayer.setOnVideoSizeChangedListener(mediaListener);
                            mediaPlayer.setOnVideoSizeChangedListener(mediaListener);
                            mediaPlayer.setOnSeekCompleteListener(mediaListener);
                            mediaPlayer.setOnCompletionListener(mediaListener);
                            mediaPlayer.setOnBufferingUpdateListener(mediaListener);
                            mediaPlayer.setOnInfoListener(mediaListener);
                            mediaPlayer.setOnErrorListener(mediaListener);
                            // State 1 is also where reset (700) leaves the handler, so a fresh
                            // player and a reset one accept the same next commands.
                            state = 1;
                            Logger2.debug("mPlayer init action success"); //$NON-NLS-1$
                        }
                        flag = true;
                        break;
                    // Queued like any command, so RESETED is published only after every command
                    // sent earlier, such as a reset, has run; key event 2 reaches playerState
                    // first.
                    case 110: // end reset
                        synchronized (playerState) {
                            playerState.handleKeyEvent(2);
                        }
                        synchronized (playerState) {
                            playerState.setMediaState(MediaState2.RESETED);
                        }

                        Logger2.debug("player reset end"); //$NON-NLS-1$
                        flag = true;
                        break;
                    // First-frame and tracking are cleared before any check, so they happen even
                    // when the stop itself is refused.
                    case 600: // stop
                        firstFrameRendered = false;
                        PositionTracker.getInstance().stop();
                        // A repeated stop does nothing and still counts as success.
                        if (state == 0x40) {
                            Logger2.warn("mPlayer stop action repeat"); //$NON-NLS-1$
                            flag = true;
                            break;
                        }
                        // Mask 0x38 covers prepared, started and paused. In state 0x04, for
                        // example, 0x04 & 0x38 is 0, so the stop is logged and skipped without an
                        // error report.
                        if (mediaPlayer == null || (state & 0x38) <= 0) {
                            Logger2.warn("mPlayer stop action fail, warn: " + state); //$NON-NLS-1$
                            flag = true;
                            break;
                        }
                        try {
                            // A failing stop leaves the state unchanged and flag false, which
                            // reports an error.
                            mediaPlayer.stop();
                            state = 0x40;
                            Logger2.debug("mPlayer stop action success"); //$NON-NLS-1$
                            flag = true;
                        } catch (Exception e) {
                            if (DiagnosticLog.getInstance().ready) {
                                JSONObject stopError = new JSONObject();
                                DiagnosticLog.getInstance().addErrorCheck(stopError);
                                try {
                                    stopError.put("type", "stop error"); //$NON-NLS-1$
                                    stopError.put("sysTime", System.currentTimeMillis()); //$NON-NLS-1$
                                    stopError.put("detail", e.getMessage()); //$NON-NLS-1$
                                } catch (Exception ex) {
                                    // do nothing
                                }
                            }
                            Logger2.error("mPlayer stop action fail, error"); //$NON-NLS-1$
                        }
                        break;
                    case 700: // reset
                        PositionTracker.getInstance().stop();
                        skipStart = false;
                        firstFrameRendered = false;
                        // Reset is skipped only in state 1. From any other state, error state 0
                        // included, the player goes back to state 1 and a pending pause is
                        // dropped; recorded surface or display stay for the next prepareAsync.
                        if (state == 1) {
                            Logger2.warn("mPlayer reset action repeat"); //$NON-NLS-1$
                        } else {
                            if (mediaPlayer != null) {
                                mediaPlayer.reset();
                                state = 1;
                                Logger2.debug("mPlayer reset action success"); //$NON-NLS-1$
                            } else {
                                Logger2.error("mPlayer reset action fail"); //$NON-NLS-1$
                            }
                        }
                        flag = true;
                        break;
                    // Ends this PlayerCore: released lets destroy() return, and quitting the
                    // looper drops any messages still queued behind this one.
                    case 1000: // release and quit the thread
                        // Tracking is stopped first, so the tracking task drops its player
                        // reference before the player is released.
                        PositionTracker.getInstance().stop();
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                        released = true;
                        playThread.quit();
                        Logger2.warn("mPlayer release action success");
                        flag = true;
                        break;
                    // Frees only the MediaPlayer and keeps the thread, so a later init (100) can
                    // create a new one; the handler state is left as it was.
                    case 800: // release the player only
                        PositionTracker.getInstance().stop();
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                            mediaPlayer = null;
                        } else {
                            Logger2.error("mPlayer release action fail"); //$NON-NLS-1$
                        }
                        flag = true;
                        break;

                    // play start、pause
                    case 500: // start
                        // Start acts from prepared (0x08) or paused (0x20); any other state, or no
                        // player, is logged without an error report.
                        if (state == 0x10) {
                            Logger2.warn("mPlayer start action repeat"); //$NON-NLS-1$
                            flag = true;
                            break;
                        }
                        if (mediaPlayer != null) {
                            if (state == 0x08) {
                                // A pause recorded before start is consumed here: the player stays
                                // prepared, and the next start plays.
                                if (skipStart) {
                                    skipStart = false;
                                    flag = true;
                                } else {
                                    // A failing start keeps state 0x08 and leaves flag false, so
                                    // an error is reported.
                                    try {
                                        mediaPlayer.start();
                                        state = 0x10;
                                        Logger2.debug("mPlayer start action success"); //$NON-NLS-1$
                                        flag = true;
                                        // Tracking begins only on the first start after prepare.
                                        // Pause leaves the task running, and
                                        // PlayTimeTracker.update does nothing while the player is
                                        // not playing, so resuming from 0x20 needs no restart.
                                        PositionTracker.getInstance().start(mediaPlayer);
                                    } catch (Exception e) {
                                        if (DiagnosticLog.getInstance().ready) {
                                            JSONObject startError = new JSONObject();
                                            DiagnosticLog.getInstance().addErrorCheck(startError);
                                            try {
                                                startError.put("type", "start error"); //$NON-NLS-1$
                                                startError.put("sysTime", System.currentTimeMillis()); //$NON-NLS-1$
                                                startError.put("detail", e.getMessage()); //$NON-NLS-1$
                                            } catch (Exception ex) {
                                                // do nothing
                                            }
                                        }
                                        Logger2.error("mPlayer start action fail"); //$NON-NLS-1$
                                        break;
                                    }
                                }
                            } else if (state == 0x20) {
                                try {
                                    mediaPlayer.start();
                                    state = 0x10;
                                    Logger2.debug("mPlayer start action success"); //$NON-NLS-1$
                                    flag = true;
                                } catch (Exception e) {
                                    if (DiagnosticLog.getInstance().ready) {
                                        JSONObject startError = new JSONObject();
                                        DiagnosticLog.getInstance().addErrorCheck(startError);
                                        try {
                                            startError.put("type", "start error"); //$NON-NLS-1$
                                            startError.put("sysTime", System.currentTimeMillis()); //$NON-NLS-1$
                                            startError.put("detail", e.getMessage()); //$NON-NLS-1$
                                        } catch (Exception ex) {
                                            // do nothing
                                        }
                                    }
                                    Logger2.error("mPlayer start action fail"); //$NON-NLS-1$
                                    break;
                                }
                            } else {
                                Logger2.error("mPlayer start action fail: " + state); //$NON-NLS-1$
                                flag = true;
                            }
                        } else {
                            Logger2.error("mPlayer start action fail: " + state); //$NON-NLS-1$
                            flag = true;
                        }
                        break;
                    case 503: // pause
                        // Pause acts only from started. In states 1 through 0x08 it is recorded as
                        // skipStart; in states -1, 0 and 0x40 it is ignored.
                        if (state == 0x20) {
                            Logger2.warn("mPlayer pause action repeat"); //$NON-NLS-1$
                            flag = true;
                            break;
                        }
                        if (mediaPlayer != null && state == 0x10) {
                            mediaPlayer.pause();
                            state = 0x20;
                            Logger2.debug("mPlayer pause action success"); //$NON-NLS-1$
                            flag = true;
                            break;
                        }
                        // not started yet: remember to skip the next start
                        if (state >= 0x01 && state < 0x10) {
                            skipStart = true;
                            Logger2.warn("mPlayer pause action record"); //$NON-NLS-1$
                        }
                        flag = true;
                        break;
                    case 505: // playback speed
                        // Speed applies only on API 23 and later, where setPlaybackParams exists;
                        // on older versions the message does nothing. A nonzero speed on a paused
                        // player moves the state to started, and a speed of zero leaves the state
                        // as it was; failures are printed but not reported.
                        if (mediaPlayer != null && (state == 0x10 || state == 0x20)) {
                            // msg.obj carries the Float boxed by setSpeed(); it is applied only
                            // while playing or paused.
                            float rate = (Float) msg.obj;
                            try {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(rate));
                                    if (state == 0x20 && rate != 0) {
                                        state = 0x10;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        flag = true;
                        break;
                    // prepare、onPrepared
                    case 400: // prepareAsync
                        // prepareAsync needs a data source, state 0x02. A target recorded before
                        // then is applied first, and the surface takes priority when both were
                        // recorded.
                        if (mediaPlayer != null && state == 0x02) {
                            if (surfaceSet) {
                                if (surface == null || !surface.isValid()) {
                                    // An invalid recorded surface moves to state 0x00, which
                                    // blocks every later command until reset, and is reported.
                                    state = 0x00;
                                    Logger2.error("mPlayer setSurface action fail, " + "surface: " + surface); //$NON-NLS-1$
                                    break;
                                }
                                mediaPlayer.setSurface(surface);
                                Logger2.debug("mPlayer setSurface action success"); //$NON-NLS-1$
                            } else if (displaySet) {
                                // The holder must carry a valid surface; otherwise the handler
                                // moves to state 0 as in the surface case.
                                if (holder == null || holder.getSurface() == null
                                        || !holder.getSurface().isValid()) {
                                    state = 0x00;
                                    Logger2.error("mPlayer setDisPlay action fail, " + holder); //$NON-NLS-1$
                                    break;
                                }
                                mediaPlayer.setDisplay(holder);
                                Logger2.debug("mPlayer setDisPlay action success"); //$NON-NLS-1$
                            }
                            try {
                                // Returns at once; completion arrives through onPrepared as
                                // message 402.
                                mediaPlayer.prepareAsync();
                                // Only INITING moves to PREPARING, so a playerState already in
                                // another state is left alone.
                                synchronized (playerState) {
                                    if (playerState.getMediaState() == MediaState2.INITING) {
                                        playerState.setMediaState(MediaState2.PREPARING);
                                    }
                                }
                                // From here message 402 is accepted and moves the state to 0x08.
                                state = 0x04;
                                Logger2.debug("mPlayer prepareAsync action success"); //$NON-NLS-1$
                                flag = true;
                            } catch (IllegalStateException e) {
                                Logger2.error("mPlayer prepareAsync action fail"); //$NON-NLS-1$
                                if (DiagnosticLog.getInstance().ready) {
                                    JSONObject prepareAsyncError = new JSONObject();
                                    DiagnosticLog.getInstance().addErrorCheck(prepareAsyncError);
                                    try {
                                        prepareAsyncError.put("type", "prepareAsync error"); //$NON-NLS-1$
                                        prepareAsyncError.put("sysTime", System.currentTimeMillis()); //$NON-NLS-1$
                                        prepareAsyncError.put("detail", e.getMessage()); //$NON-NLS-1$
                                    } catch (Exception ex) {
                                        // do nothing
                                    }
                                }
                            }
                        } else {
                            // Wrong state or no player: no MediaPlayer call is made and flag stays
                            // false, so an error is reported.
                            if (DiagnosticLog.getInstance().ready) {
                                JSONObject prepareAsyncError = new JSONObject();
                                DiagnosticLog.getInstance().addErrorCheck(prepareAsyncError);
                                try {
                                    prepareAsyncError.put("type", "prepareAsync state error"); //$NON-NLS-1$
                                    prepareAsyncError.put("sysTime", System.currentTimeMillis()); //$NON-NLS-1$
                                    prepareAsyncError.put("state", state); //$NON-NLS-1$
                                } catch (Exception e) {
                                    // do nothing
                                }
                            }
                            Logger2.error("mPlayer prepareAsync action fail"); //$NON-NLS-1$
                        }
                        break;
                    case 402: // onPrepared
                        // A prepared callback that arrives in another state, for example after a
                        // reset back to 1, is logged and never reaches the listener.
                        if (state == 0x04) {
                            playerListener.onPrepared((MediaPlayer) msg.obj);
                            state = 0x08;
                            Logger2.debug("mPlayer onPrepared action success"); //$NON-NLS-1$
                            flag = true;
                        } else {
                            Logger2.error("mPlayer onPrepared action fail: " + state); //$NON-NLS-1$
                            flag = true;
                        }
                        break;
                    case 401: // onVideoSizeChanged
                        playerListener.onVideoSizeChanged((MediaPlayer) msg.obj, msg.arg1, msg.arg2);
                        flag = true;
                        break;
                    // setDataSource
                    case 200:
                        // The URL is taken only right after init or reset (state 1); in any other
                        // state, or with no player, it is dropped quietly with flag true.
                        if (mediaPlayer != null && state == 0x01) {
                            try {
                                mediaPlayer.setScreenOnWhilePlaying(true);
                                mediaPlayer.setDataSource((String) msg.obj);
                                state = 0x02;
                                Logger2.debug("mPlayer setDataSource action success"); //$NON-NLS-1$
                                flag = true;
                            } catch (Exception e) {
                                if (DiagnosticLog.getInstance().ready) {
                                    JSONObject setDataSourceError = new JSONObject();
                                    DiagnosticLog.getInstance().addErrorCheck(setDataSourceError);
                                    try {
                                        setDataSourceError.put("type", "setDataSource error"); //$NON-NLS-1$
                                        setDataSourceError.put("sysTime", System.currentTimeMillis()); //$NON-NLS-1$
                                        setDataSourceError.put("errorDetail", e.getMessage()); //$NON-NLS-1$
                                    } catch (Exception ex) {
                                        // do nothing
                                    }
                                }
                                Logger2.error("mPlayer setDataSource action fail"); //$NON-NLS-1$
                                break;
                            }
                        }
                        flag = true;
                        break;
                    case 201: // setDisplay
                        // A holder is applied at once from state 1 on and clears any recorded
                        // target; before that, or with no player, it is stored for prepareAsync. A
                        // failing setDisplay leaves flag false, so an error is reported.
                        if (mediaPlayer != null && state >= 0x01) {
                            try {
                                mediaPlayer.setDisplay((SurfaceHolder) msg.obj);
                                surfaceSet = false;
                                displaySet = false;
                                flag = true;
                            } catch (Exception e) {
                                if (DiagnosticLog.getInstance().ready) {
                                    JSONObject setDisplayError = new JSONObject();
                                    DiagnosticLog.getInstance().addErrorCheck(setDisplayError);
                                    try {
                                        setDisplayError.put("type", "setDisPlay error"); //$NON-NLS-1$
                                        setDisplayError.put("sysTime", System.currentTimeMillis()); //$NON-NLS-1$
                                        setDisplayError.put("detail", e.getMessage()); //$NON-NLS-1$
                                    } catch (Exception ex) {
                                        // do nothing
                                    }
                                }
                            }
                            Logger2.debug("mPlayer setDisPlay action success: " + msg.obj); //$NON-NLS-1$
                            break;
                        }
                        displaySet = true;
                        holder = (SurfaceHolder) msg.obj;
                        Logger2.warn("mPlayer setDisPlay action record"); //$NON-NLS-1$
                        flag = true;
                        break;
                    case 202: // setSurface
                        // A surface is set at once only from state 0x02 on; earlier it is stored
                        // for prepareAsync.
                        if (mediaPlayer != null && state >= 0x02) {
                            surfaceSet = false;
                            displaySet = false;
                            mediaPlayer.setSurface((Surface) msg.obj);
                            Logger2.debug("mPlayer setSurface action success"); //$NON-NLS-1$
                            flag = true;
                            break;
                        }
                        // Both flags can end up true if a holder and a surface are both recorded;
                        // prepareAsync then uses the surface.
                        surfaceSet = true;
                        surface = (Surface) msg.obj;
                        Logger2.warn("mPlayer setSurface action record"); //$NON-NLS-1$
                        flag = true;
                        break;
                    //Listener
                    case 900: // error notify
                        // An error puts the handler in state 0, where start, pause, stop,
                        // prepareAsync and setDataSource refuse to act until reset returns it to
                        // 1.
                        PositionTracker.getInstance().stop();
                        state = 0x00;
                        Logger2.error("ERROR notify"); //$NON-NLS-1$
                        playerListener.onError((MediaPlayer) msg.obj, msg.arg1, msg.arg2);
                        flag = true;
                        break;
                    case 502: // info
                        // Set before the listener runs, so the listener already sees
                        // isFirstFrameRendered() as true.
                        if (msg.arg1 == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            firstFrameRendered = true;
                        }
                        playerListener.onInfo((MediaPlayer) msg.obj, msg.arg1, msg.arg2);
                        flag = true;
                        break;
                    // Unknown codes are ignored without an error report.
                    default:
                        flag = true;
                        break;
                }
                // After any command, failed ones included, lastCommandTime goes back to -1 below
                // so checkStuck sees the thread as idle.
                if (!flag) {
                    playerListener.onError(null, -1, -1);
                }
                // 命令处理完成
                lastCommandTime = -1;

            }
        };
        // 初始化
        messageHandler.obtainMessage(100).sendToTarget();
    }

    /**
     * Every public command method follows this pattern: checkStuck, then one queued message only
     * while accepting is true; none waits for the result.
     */
    public void stop() {
        checkStuck();
        if (accepting) {
            messageHandler.obtainMessage(600).sendToTarget();
        }
    }

    /**
     * Blocks the caller until message 1000 has run. The loop polls every 5 ms and keeps calling
     * checkStuck; if the thread was rebuilt, accepting is true again and release is sent to the
     * new thread, so the wait continues against that thread.
     */
    public void destroy() {
        checkStuck();
        if (accepting) {
            accepting = false;
            messageHandler.obtainMessage(1000).sendToTarget();
        }
        while (!released) {
            try {
                Thread.sleep(5L);
            } catch (Exception ignored) {
            }
            checkStuck();
            if (accepting) {
                accepting = false;
                messageHandler.obtainMessage(1000).sendToTarget();
            }
        }
    }

    /**
     * Read without locking; it reflects the last 502, stop or reset handled, not ones still
     * queued.
     */
    public boolean isFirstFrameRendered() {
        return firstFrameRendered;
    }

    public void pause() {
        checkStuck();
        if (accepting) {
            messageHandler.obtainMessage(503).sendToTarget();
        }
    }

    public void prepareAsync() {
        checkStuck();
        if (accepting) {
            messageHandler.obtainMessage(400).sendToTarget();
        }
    }

    /**
     * Runs after everything already queued, such as a reset sent earlier, and changes playerState,
     * not the MediaPlayer.
     */
    public void markReset() {
        checkStuck();
        if (accepting) {
            messageHandler.obtainMessage(110).sendToTarget();
        }
    }

    /**
     * The constructor already queues init, so this succeeds only after release(); with a player
     * present it reports an error.
     */
    public void init() {
        checkStuck();
        if (accepting) {
            messageHandler.obtainMessage(100).sendToTarget();
        }
    }

    /**
     * Frees the MediaPlayer but keeps the thread, unlike destroy().
     */
    public void release() {
        checkStuck();
        if (accepting) {
            messageHandler.obtainMessage(800).sendToTarget();
        }
    }

    public void reset() {
        checkStuck();
        if (accepting) {
            messageHandler.obtainMessage(700).sendToTarget();
        }
    }

    /**
     * Accepted only in state 1, right after init or reset.
     */
    public void setDataSource(String url) {
        checkStuck();
        if (accepting) {
            messageHandler.obtainMessage(200, url).sendToTarget();
        }
    }

    public void setDisplay(SurfaceHolder sh) {
        checkStuck();
        if (accepting) {
            messageHandler.obtainMessage(201, sh).sendToTarget();
        }
    }

    /**
     * Takes effect only while playing or paused; a speed sent before start is dropped.
     */
    public void setSpeed(float speed) {
        checkStuck();
        if (accepting) {
            messageHandler.obtainMessage(505, speed).sendToTarget();
        }
    }

    /**
     * A surface sent before a data source is held and applied by prepareAsync.
     */
    public void setSurface(Surface surface) {
        checkStuck();
        if (accepting) {
            messageHandler.obtainMessage(202, surface).sendToTarget();
        }
    }

    /**
     * From prepared it starts playback and tracking unless a pause was recorded first; from paused
     * it resumes.
     */
    public void start() {
        checkStuck();
        if (accepting) {
            messageHandler.obtainMessage(500).sendToTarget();
        }
    }
}
