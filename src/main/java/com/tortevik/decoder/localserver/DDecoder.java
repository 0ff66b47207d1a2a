/*
 * Runs one playback session on an Android MediaPlayer wrapper (HPlayer), fed with transport stream
 * buffers that callers queue into DData. A shared PlayState, locked through its own monitor, holds
 * the media, user, buffer and mode states. Player callbacks, the periodic cycle() and the public
 * controls all read and change that state. Player events pass from mediaPlayerEventListener into
 * decoderPlayStateCallBack, and data events from DData into decoderDataCallback. Both report to
 * IDecoderStateCallback as numeric codes tagged with taskId. cycle() must be called repeatedly: it
 * starts preparation, detects start timeouts and stalls, and restarts stalls that the decoder
 * paused itself.
 */
package com.tortevik.decoder.localserver;

import android.media.MediaPlayer;
import android.os.Build;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.tortevik.common.TSInput;
import com.tortevik.common.utils.LoggerUtil;
import com.tortevik.common.utils.TimerMS;
import com.tortevik.decoder.abs.inner.BuffState;
import com.tortevik.decoder.abs.inner.DataState;
import com.tortevik.decoder.abs.inner.IDecoderDataCallback;
import com.tortevik.decoder.abs.inner.IDecoderPlayStateCallBack;
import com.tortevik.decoder.abs.inner.IMediaPlayerEventListener;
import com.tortevik.decoder.abs.inner.InnerErrorState;
import com.tortevik.decoder.abs.inner.MediaState;
import com.tortevik.decoder.abs.inner.PlayMode;
import com.tortevik.decoder.abs.inner.PlayState;
import com.tortevik.decoder.abs.inner.SearchRule;
import com.tortevik.decoder.abs.inner.UserState;
import com.tortevik.decoder.localserver.lserver.SSLSocket;
import com.tortevik.decoder.player.mp.HPlayer;
import com.tortevik.decoder.player.mp.Timer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DDecoder {

    /**
     * Values of viewMode and of the type passed to reset(int); 0 means no view has been given, and
     * reset(0) detaches no output.
     */
    private static final int USE_SURFACEHOLDER = 1;

    private static final int USE_SURFACE = 2;

    /**
     * Added to playStuckTime on each cycle() call while play time is unchanged, and passed to
     * dData.checkNoTSRequest, so both stall limits count cycle() calls of this length.
     */
    public static final int CYCLE_CHECK_TIME = 5; //ms

    public static final int CYCLE_INFO_TIME = 2000; //ms

    /**
     * Only the initial capacity of innerErrorStates; isNeedReselectMode clears the list once it
     * holds 10 entries.
     */
    private static final int MAX_TIME_LIST_SIZE = 3;

    private final PlayState playState = new PlayState();

    /**
     * Recent player errors with their time and play mode, scanned newest first by
     * isNeedReselectMode.
     */
    private final List<InnerErrorState> innerErrorStates = new ArrayList<>(MAX_TIME_LIST_SIZE);

    /**
     * Tag sent with every stateChange call; volatile so a value set by setTaskId is seen by
     * whichever thread sends a callback.
     */
    private volatile int taskId;

    /**
     * Last output given to setDisplay or setSurface, kept so onReady can attach it when it sets
     * the source; reset(true) clears view, and cycle() does not start preparing while view is
     * null.
     */
    private volatile int viewMode = 0;
    private volatile Object view = null;

    private final IDecoderStateCallback callback;

    private final DData dData;
    private final HPlayer hPlayer;

    /**
     * Cleared by onSetSpeedError and never set back in this class, so after one speed failure
     * setSpeed and the speed reapply in cycle() stay off for the life of this object.
     */
    private boolean supportOrignalSpeed = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;

    /**
     * Set by queueTSInput and cleared by reset(boolean).
     */
    public boolean hasDataPushed = false;

    public DDecoder(IDecoderStateCallback callback) {
        super();

        this.callback = callback;

        // The starting play mode comes from runtime config; onError may later move it forward with
        // next().
        playState.setPlayMode(PlayMode.getMode(DecoderRuntime.getInstance().decoder_init_model_type));
        // DData and HPlayer get the same PlayState as this class, so all three change one state
        // object and share its lock.
        this.dData = new DData(decoderDataCallback, playState);

        hPlayer = new HPlayer(mediaPlayerEventListener, playState);
        hPlayer.probeState();

        Monitor.getInstance().init(playState);

        LoggerUtil.d("init playMode: " + playState.playMode());
    }

    /**
     * Maps DData events to stateChange codes: 111 for DRM ready, 1 for ready, 2 for start, 5 for
     * splice failure and 7 for a DecoderError.
     */
    private final IDecoderDataCallback decoderDataCallback = new IDecoderDataCallback() {

        @Override
        public void notifyDRMReady(StreamInfo drmndexInfo) {
            callback.stateChange(111, drmndexInfo, taskId);
        }

        @Override
        public void notifyStart(StreamInfo streamName) {
            callback.stateChange(2, streamName, taskId);
        }

        @Override
        public void notifyOnStop() {
            decoderPlayStateCallBack.onStop();
        }

        @Override
        public void notifyReady(StreamInfo info) {
            callback.stateChange(1, info, taskId);
        }

        @Override
        public void notifyReset() {
            // reset(0) stops and resets the player but leaves the display or surface attached.
            DDecoder.this.reset(0);
        }

        @Override
        public void notifySpliceFailed(StreamInfo[] infos) {
            callback.stateChange(5, infos, taskId);
        }

        @Override
        public void notifyStreamError(StreamInfo info, int errCode) {
            // errCode -2 gives errType 1001; every other code gives 1000.
            int errType = 1000;
            if (errCode == -2) {
                errType = 1001;
            }
            // Holds the playing stream, the failing stream and DData's chunk info for the failed
            // play, in that order.
            Object[] streamMsgs = new Object[]{dData.playStream(), info, dData.getErrPlayChunkInfo()};
            String detail = "";
            // DRM type wins over the stall code: a stream with drmType 5 reports CHINA_DRM even
            // when errCode is -5, and BUFF_STUCK is used only for a stream that is neither type 5
            // nor 3.
            if (info.drmType == 5) {
                detail = DecoderError.Detail.CHINA_DRM;
            } else if (info.drmType == 3) {
                detail = DecoderError.Detail.INTERTRUST_DRM;
            } else if (errCode == -5) {
                detail = DecoderError.Detail.BUFF_STUCK;
            }

            DecoderError error = new DecoderError(Integer.MAX_VALUE, errType, 0, detail, "", streamMsgs);
            callback.stateChange(7, error, taskId);
        }

        @Override
        public void onError() {
            if (Monitor.getInstance().checkH264PlayState) {
                JSONObject errObj = new JSONObject();
                Monitor.getInstance().recordError(errObj);
                try {
                    errObj.put("type", "localServer error");
                    errObj.put("sysTime", System.currentTimeMillis());
                    errObj.put("detail", "init error");
                } catch (Exception e) {
                }
            }
            // A DData failure is reported as stream error -6, which maps to errType 1000 with a
            // detail chosen by the playing stream's DRM type.
            notifyStreamError(dData.playStream(), -6);
        }

    };

    /**
     * Each handler checks and changes PlayState under its lock, ignores events while userState is
     * BUSY, and sends its stateChange only after leaving the lock.
     */
    private final IDecoderPlayStateCallBack decoderPlayStateCallBack = new IDecoderPlayStateCallBack() {

        @Override
        public void onStart() {
            synchronized (playState) {
                LoggerUtil.d("state: " + playState.getState());
                if (playState.userState() == UserState.BUSY) {
                    return;
                }
                // Only PREPARED can move to STARTED; cycle() calls this once play time advances or
                // a frame has rendered.
                if (playState.mediaState() != MediaState.PREPARED) {
                    LoggerUtil.w("onStart");
                    return;
                }
                playState.setMediaState(MediaState.STARTED);
            }
        }

        @Override
        public void onBuffering() {
            boolean buffStuck = false;
            synchronized (playState) {
                LoggerUtil.d("state: " + playState.getState() + ", buffLen: " + getBufferLen());
                if (playState.userState() == UserState.BUSY) {
                    return;
                }

                if (Monitor.getInstance().checkH264PlayState) {
                    Monitor.getInstance().recordStuck("701",
                            System.currentTimeMillis(), Timer.getInstance().getPlayTime_270(),
                            dData.getMediaBuffLen());
                }

                if (playState.mediaState() != MediaState.STARTED
                        && playState.mediaState() != MediaState.PAUSED) {
                    return;
                }

                if (playState.buffState() == BuffState.STUCK_WAIT
                        || playState.buffState() == BuffState.STUCK_PAUSE) {
                    return;
                }

                // A first stall in the first 1500 ms of play is held back. Example: play time 900
                // ms with flag 0 sets flag 1, notes the time and sends nothing. Later calls return
                // at the next check while the flag is 1. cycle() sets the flag to 2 after 500 ms
                // and calls this again, and the call then passes both checks. offBuffering sets
                // the flag back to 0.
                if (Timer.getInstance().getPlayTime_270() <= 1500
                        && playState.stuckFlagInStarting == 0) {
                    //启播阶段，缓冲队列播放不足1.5s的卡顿，往上层抛但不起压测的stuck记录
                    playState.stuckFlagInStarting = 1;//本次卡顿已经统计过
                    playState.stuckTimeInStarting = System.currentTimeMillis();//记录卡顿开始时间
                    return;
                }
                if (playState.stuckFlagInStarting == 1) {
                    return;
                }

                // With at least 5000 ms buffered or queued for concat, or with DData jammed, the
                // player is left to recover itself (STUCK_WAIT); the same applies when
                // dataPushMode is 0. Otherwise the decoder pauses the player (STUCK_PAUSE), and
                // cycle() restarts it once the buffer refills. Example: 1200 ms buffered, 800 ms
                // concat, no jam and dataPushMode 1 leads to a pause.
                if (dData.getBuffLen() >= 5000
                        || dData.concatCacheLen() >= 5000
                        || dData.isJam()) {
                    playState.setBuffState(BuffState.STUCK_WAIT);
                } else if (DecoderRuntime.getInstance().dataPushMode == 0) {
                    playState.setBuffState(BuffState.STUCK_WAIT);
                } else {
                    hPlayer.pause();
                    playState.setMediaState(MediaState.PAUSED);
                    playState.setBuffState(BuffState.STUCK_PAUSE);
                }

                // startingStuckNum counts stalls in the first 3000 ms of play; cycle() reads it
                // once at 3000 ms to choose the starting cache setting.
                if (Timer.getInstance().getPlayTime_270() <= 3000
                        && DecoderRuntime.getInstance().dataPushMode != 0) {
                    //启播阶段遇到卡顿，增加首次启播buff长度配置
                    playState.startingStuckNum++;
                    LoggerUtil.d("increase starting cache to: "
                            + DecoderRuntime.getInstance().decoder_starting_cache_time);
                }

                buffStuck = true;

                LoggerUtil.d("buff stuck: " + getBufferLen());
            }
            // Code 3 is sent outside the lock, so callback code runs without holding playState.
            if (buffStuck) {
                callback.stateChange(3, "", taskId);
            }
        }

        @Override
        public void offBuffering() {
            boolean buffEnd = false;
            synchronized (playState) {
                LoggerUtil.d("state: " + playState.getState() + ", buffLen: " + getBufferLen());
                if (playState.userState() == UserState.BUSY) {
                    return;
                }

                if (Monitor.getInstance().checkH264PlayState) {
                    Monitor.getInstance().recordStuck("702",
                            System.currentTimeMillis(), Timer.getInstance().getPlayTime_270(),
                            dData.getMediaBuffLen());
                }

                if (playState.mediaState() != MediaState.STARTED
                        && playState.mediaState() != MediaState.PAUSED) {
                    return;
                }

                //启播阶段出现卡顿，去除连续起播卡顿标志
                if (playState.stuckFlagInStarting > 0) {
                    playState.stuckFlagInStarting = 0;
                    playState.stuckTimeInStarting = 0;
                }

                // Only STUCK_WAIT ends here with code 4. STUCK_PAUSE is ended by cycle() when the
                // buffer refills, because the decoder itself paused the player.
                if (playState.buffState() == BuffState.STUCK_WAIT) {
                    playState.setBuffState(BuffState.STUCK_END);
                    buffEnd = true;
                }
            }
            if (buffEnd) {
                callback.stateChange(4, dData.playStream(), taskId);
            }
        }

        @Override
        public void onError(int what, int extra, String source) {
            synchronized (playState) {
                LoggerUtil.d("what: " + what + ", state: " + playState.getState());
                if (playState.userState() == UserState.BUSY) {
                    return;
                }
                // Up to RESETED and from STOPPED onward, only MEDIA_ERROR_UNKNOWN goes on.
                // cycle()'s start timeout uses that code, so it is not dropped before the player
                // starts.
                if (playState.mediaState().ordinal() <= MediaState.RESETED.ordinal() ||
                        playState.mediaState().ordinal() >= MediaState.STOPPED.ordinal()) {
                    if (what != MediaPlayer.MEDIA_ERROR_UNKNOWN) {
                        return;
                    }
                }
                // Below keyEvent 4, the value that cycle() and onInfo wait for before treating
                // data as flowing, the player is rebuilt in the same mode and no DecoderError is
                // sent, only code 3.
                if (playState.keyEvent() < 4) {
                    LoggerUtil.w("not push data, maybe error");
                    if (callback != null) {
                        callback.stateChange(3, "", taskId);
                    }
                    releaseAndReInit();
                    return;
                }

                // An error during a stream switch turns smooth switching off in the runtime config
                // for later switches.
                if (DecoderRuntime.getInstance().decoder_smooth_switch_enable
                        && dData.isSwitchStream()) {
                    DecoderRuntime.getInstance().enableSmoothSwitch(false);
                }

                // isNeedReselectMode also records this error, so it must be called exactly once
                // per handled error.
                boolean needReselect = isNeedReselectMode(what);
                Object[] streamMsgs = new Object[]{dData.playStream(), dData.playStream(), dData.getErrPlayChunkInfo()};
                DecoderError err = null;
                if (needReselect) {
                    playState.setMediaState(MediaState.ERROR_WAIT_RENEW);
                    // A repeated error moves to the next play mode and saves it to runtime config.
                    // If that mode is neither data source nor local server, it is skipped with one
                    // more next() and errType 1001 is used; otherwise 1002. ERROR_WAIT_RENEW makes
                    // reset(boolean) rebuild the player.
                    playState.setPlayMode(playState.playMode().next());
                    DecoderRuntime.getInstance().setPlayModeLC(playState.playMode().getIndex(), System.currentTimeMillis());

                    if (!playState.playMode().isDataSource() && !playState.playMode().isLocalServer()) {
                        err = new DecoderError(2147483646, 1001, 0, source, String.valueOf(what), streamMsgs);
                        playState.setPlayMode(playState.playMode().next());
                    } else {
                        err = new DecoderError(2147483646, 1002, 0, source, String.valueOf(what), streamMsgs);
                    }
                } else {
                    // Same mode kept; cycle() returns at once in this state until the session is
                    // reset.
                    playState.setMediaState(MediaState.ERROR_WAIT_RESET);
                    err = new DecoderError(2147483646, 1002, 0, source, String.valueOf(what), streamMsgs);
                }

                // Code 3 marks buffering first, then code 7 carries the error.
                if (callback != null) {
                    callback.stateChange(3, "", taskId);
                    callback.stateChange(7, err, taskId);
                }
            }
        }

        @Override
        public void onReady(Object url) {
            synchronized (playState) {
                MediaState state = playState.mediaState();
                LoggerUtil.d("state: " + state + ", url: " + url);
                // Runs once per reset: it needs RESETED and a source, and moves to INITING so
                // later cycle() calls do not set the source again.
                if (url == null || state != MediaState.RESETED) {
                    return;
                }

                playState.setMediaState(MediaState.INITING);

                if (playState.playMode().isLocalServer()) {
                    // SSLSocket.enable is called only for L_HTTPS on Android 9 (API 28) or later.
                    if (playState.playMode() == PlayMode.L_HTTPS && Build.VERSION.SDK_INT
                            >= Build.VERSION_CODES.P) {
                        SSLSocket.enable();
                    }
                    hPlayer.setDataSource((String) url);
                    // The stored output is attached only if its surface is valid; otherwise
                    // setDisplay or setSurface must supply one after the player is past PREPARING.
                    if (viewMode == USE_SURFACEHOLDER) {
                        SurfaceHolder holder = (SurfaceHolder) view;
                        if (holder != null && holder.getSurface() != null && holder
                                .getSurface().isValid()) {
                            LoggerUtil.i("invoke hPlayer setDisplay  :" + holder);
                            hPlayer.setDisplay(holder);
                        }
                    } else if (viewMode == USE_SURFACE) {
                        Surface surface = (Surface) view;
                        if (surface != null && surface.isValid()) {
                            LoggerUtil.i("invoke hPlayer setSurface  :" + surface);
                            hPlayer.setSurface(surface);
                        }
                    }
                    hPlayer.prepareAsync();

                } else {
                    // Other modes leave mediaState at INITING with only a log, so cycle() will not
                    // call onReady again.
                    LoggerUtil.w("not supported playMode: " + playState.playMode());
                }
            }
        }

        @Override
        public void onPrepare() {

            // This check is outside the lock and only logs; the real decision is taken again under
            // the lock below.
            if (playState.mediaState() != MediaState.PREPARING) {
                LoggerUtil.e("ERROR state: " + playState.mediaState());
            }

            boolean prepared = false;
            synchronized (playState) {
                LoggerUtil.d("state: " + playState.getState());
                if (playState.userState() == UserState.BUSY) {
                    return;
                }

                if (playState.mediaState() == MediaState.PREPARING) {
                    playState.setMediaState(MediaState.PREPARED);
                } else {
                    LoggerUtil.w("onPrepared in wrong state");
                    return;
                }

                // A pause() before preparation set PAUSE_START, so the player stays unstarted;
                // resume() then starts it and sends code 22.
                if (playState.userState() == UserState.PAUSE_START) {
                    LoggerUtil.w("user pause");
                } else {
                    hPlayer.start();
                    prepared = true;
                    LoggerUtil.d("onPrepared success");
                }

            }
            if (prepared) {
                callback.stateChange(22, null, taskId);
            }
        }

        @Override
        public void onSetSpeedError() {
            // -1 means no speed is waiting to be reapplied after start.
            playState.playSpeed = -1.0f;
            supportOrignalSpeed = false;
        }

        @Override
        public void onSizeChange(int weight, int height) {
            int[] size = new int[]{weight, height};
            callback.stateChange(11, size, taskId);
        }

        @Override
        public void onStop() {

            boolean playStopped = false;
            synchronized (playState) {
                // Stop events during BUSY, in RESETED, or once STOPPED or later are dropped, so
                // each session reports its end at most once.
                if (playState.userState() == UserState.BUSY
                        || playState.mediaState() == MediaState.RESETED
                        || playState.mediaState().ordinal() >= MediaState.STOPPED.ordinal()) {
                    return;
                }

                if (Monitor.getInstance().checkH264PlayState) {
                    Monitor.getInstance().keyTime.put(
                            "STOP_" + System.currentTimeMillis() + "_" + Timer.getInstance()
                                    .getPlayTime_270());
                }

                // setPlayStop set this flag: the player is paused, STOPPED is set and code 6 is
                // sent outside the lock.
                if (playState.playStopped()) {
                    LoggerUtil.d("state: " + playState.getState());
                    hPlayer.pause();
                    playState.setMediaState(MediaState.STOPPED);
                    playStopped = true;
                } else if (dData.getState().ordinal() >= DataState.EOS_WAIT_RESET.ordinal()) {
                    playState.setMediaState(MediaState.STOPPED);
                    LoggerUtil.d("EOS cause of stream switch");
                } else {
                    LoggerUtil.e("onStop error");
                    if (Monitor.getInstance().checkH264PlayState) {
                        JSONObject errObj = new JSONObject();
                        Monitor.getInstance().recordError(errObj);
                        try {
                            errObj.put("type", "ONSTOP_ERROR");
                            errObj.put("sysTime", System.currentTimeMillis());
                            errObj.put("playTime", Timer.getInstance().getPlayTime_270());
                            errObj.put("mediaState", playState.mediaState().toString());
                        } catch (Exception e) {
                        }
                    }
                    // Any other end of stream is handled as player error what 2 with the EOS_ERROR
                    // detail.
                    onError(2, 0, DecoderError.Detail.EOS_ERROR);
                    return;
                }


            }
            if (playStopped) {
                callback.stateChange(6, playStream(), taskId);
            }
        }
    };

    private final IMediaPlayerEventListener mediaPlayerEventListener = new IMediaPlayerEventListener() {

        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            decoderPlayStateCallBack.onSizeChange(width, height);
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            LoggerUtil.d("MediaPlayer STATE [onPrepared]");
            synchronized (playState) {
                // Once mediaState is WAIT_RESET or any later state, prepared callbacks are
                // dropped, so a player being torn down cannot move the state.
                if (playState.mediaState().ordinal() >= MediaState.WAIT_RESET.ordinal()) {
                    return;
                }
                decoderPlayStateCallBack.onPrepare();
            }
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            LoggerUtil.d("MediaPlayer STATE [onError " + what + " , " + extra + "]");
            synchronized (playState) {

                if (playState.mediaState().ordinal() >= MediaState.WAIT_RESET.ordinal()) {
                    return false;
                }
                decoderPlayStateCallBack.onError(what, extra, DecoderError.Detail.PLAYER_ERROR);
            }
            // Returning false tells MediaPlayer the error was not handled, so under the Android
            // API it then calls its completion listener if one is set.
            return false;
        }

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            switch (what) {
                case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    LoggerUtil.d(
                            "performancetest fisrt frame render");
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    LoggerUtil.d(
                            "MediaPlayer STATE [onInfo MEDIA_INFO_BUFFERING_START , " + extra
                                    + "]");
                    // Buffering start is forwarded only at keyEvent 4; before that it is only
                    // recorded, with zero play time and buffer, and logged.
                    if (playState.keyEvent() == 4) {
                        decoderPlayStateCallBack.onBuffering();
                    } else {
                        if (Monitor.getInstance().checkH264PlayState) {
                            Monitor.getInstance().recordStuck(
                                    "701",
                                    System.currentTimeMillis(), 0, 0);
                        }
                        LoggerUtil.w("buff stuck no data");
                    }
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    LoggerUtil.d(
                            "MediaPlayer STATE [onInfo MEDIA_INFO_BUFFERING_END , " + extra
                                    + "]");
                    decoderPlayStateCallBack.offBuffering();
                    break;
            }
            // Returns true for every info code, including the ones not handled.
            return true;
        }
    };

    /**
     * Decides whether the same error has recurred too soon in the current mode, and records the
     * error when the decision is made.
     */
    private boolean isNeedReselectMode(int what) {
        boolean needReselect = false;
        // An unknown error with under 2000 ms buffered while data is ready, or any error in
        // RESETED, returns false without being recorded.
        if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN && getBufferLen() < 2000 && dData.isReady()) {
            return false;
        } else if (playState.mediaState() == MediaState.RESETED) {
            return false;
        }
        int size = innerErrorStates.size();
        long now = System.currentTimeMillis();
        if (size > 0) {
            // Scans newest first and stops at the first entry with the same what and mode, so only
            // the latest match counts. Example: error 100 in mode M at 10000 ms, then again at
            // 13000 ms with decoder_error_duration 5000, gives 3000 < 5000, so it returns true.
            for (int index = size - 1; index >= 0; index--) {
                InnerErrorState theState = innerErrorStates.get(index);
                if (theState.type == what && theState.mode == playState.playMode()) {
                    if (now - theState.sysTime < DecoderRuntime.getInstance().decoder_error_duration) {
                        LoggerUtil.w("need reselect mode");
                        needReselect = true;
                    }
                    break;
                }
            }
        }

        // The size is checked before adding, so the list holds at most 10 entries: at 10 it is
        // cleared and the new error becomes its only entry.
        if (size == 10) {
            innerErrorStates.clear();
        }
        InnerErrorState theState = new InnerErrorState(what, now, playState.playMode());
        innerErrorStates.add(theState);
        return needReselect;
    }

    /**
     * Rebuilds the player instance in place of a plain reset. WAIT_RELEASE and keyEvent 1 are set
     * under the lock first, then the player is stopped, reset, detached, released and
     * reinitialised. Unlike release(), dData is left untouched.
     */
    private void releaseAndReInit() {

        LoggerUtil.d("hPlayer release start: " + playState.mediaState());
        synchronized (playState) {
            playState.setMediaState(MediaState.WAIT_RELEASE);
            playState.setKetEvent(1);
        }
        hPlayer.stop();
        hPlayer.reset();
        hPlayer.setDisplay(null);

        hPlayer.release();
        hPlayer.reInit();

        playState.reset();
        hPlayer.probeState();
        LoggerUtil.d("hPlayer release end: " + playState.mediaState());
    }

    public void cycle() {
        // Nothing runs once mediaState is ERROR_WAIT_RESET or later; the session waits for a
        // reset.
        if (playState.mediaState().ordinal() >= MediaState.ERROR_WAIT_RESET.ordinal()) {
            return;
        }

        dData.check(Timer.getInstance().getPlayTime(), Timer.getInstance().getPlayTime());
        if (playState.mediaState() == MediaState.RESETED) {
            // Preparation starts only when a view is set, enablePlay was called and DData is
            // ready.
            if (view != null && playState.playEnabled() && dData.isReady()) {
                decoderPlayStateCallBack.onReady(dData.getSource());
            }
            return;
        } else if (playState.mediaState().ordinal() < MediaState.STARTED.ordinal()) {
            // -1 means the start timer is not running; it starts when keyEvent reaches 4. pause()
            // and resume() set it back to -1, so paused time does not count.
            if (playState.firstFramePushLS() == -1) {
                if (playState.keyEvent() == 4) {
                    playState.setFirstFramePushLS(TimerMS.getTimeMS());
                }
            } else {
                // Example: with a timeout of 10000 ms and data first pushed at 2000 ms, no start
                // by 12000 ms raises onError(MEDIA_ERROR_UNKNOWN, -11, START_ERROR).
                if (TimerMS.getTimeMS() - playState.firstFramePushLS()
                        >= DecoderRuntime.getInstance().decoder_failed_start_full_timeout) {
                    LoggerUtil.e("start error, resume too much time: " + (
                            TimerMS.getTimeMS() - playState.firstFramePushLS()));
                    if (Monitor.getInstance().checkH264PlayState) {
                        JSONObject errObj = new JSONObject();
                        Monitor.getInstance().recordError(errObj);
                        try {
                            errObj.put("type", "START_ERROR");
                            errObj.put("sysTime", System.currentTimeMillis());
                            errObj.put("resume",
                                    TimerMS.getTimeMS() - playState.firstFramePushLS());
                        } catch (Exception e) {
                        }
                    }
                    decoderPlayStateCallBack.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN,
                            -11,
                            DecoderError.Detail.START_ERROR);
                }
            }

            // PREPARED moves on once play time is above 0 or a frame has rendered: code 2 is sent,
            // then onStart sets STARTED.
            if (playState.mediaState() == MediaState.PREPARED && (
                    Timer.getInstance().getPlayTime() > 0 || hPlayer.hasRender())) {
                LoggerUtil.d("start play, resume: " + (
                        TimerMS.getTimeMS() - playState.firstFramePushLS()));
                decoderDataCallback.notifyStart(dData.playStream());
                decoderPlayStateCallBack.onStart();
                // A speed stored while not started is applied here, only for a stream whose
                // streamName is 0.
                if (supportOrignalSpeed && playState.playSpeed > 0
                        && dData.playStream().streamName == 0) {
                    setSpeed(playState.playSpeed, true);
                    LoggerUtil.d("set playSpeed success");
                }
            }
        } else if (playState.mediaState() == MediaState.STARTED) {
            // Any change in play time resets the freeze counter; each unchanged cycle adds
            // CYCLE_CHECK_TIME.
            if (playState.checkPlayTime != Timer.getInstance().getPlayTime_270()) {
                playState.checkPlayTime = Timer.getInstance().getPlayTime_270();
                playState.playStuckTime = 0;
            } else {
                playState.playStuckTime += CYCLE_CHECK_TIME;
                // 15000 ms means 3000 unchanged cycles. The error is raised only if the buffer
                // holds at least decoder_buff_len or data is at or past EOS_WAIT_RESET. Otherwise
                // the counter keeps growing and the test repeats each cycle.
                if (playState.playStuckTime >= 15000L) {
                    if (getBufferLen() >= DecoderRuntime.getInstance().decoder_buff_len
                            || dData.getState().ordinal() >= DataState.EOS_WAIT_RESET.ordinal()) {

                        if (Monitor.getInstance().checkH264PlayState) {
                            JSONObject errObj = new JSONObject();
                            Monitor.getInstance().recordError(errObj);
                            try {
                                errObj.put("type", "STUCK_EXCEPTION");
                                errObj.put("sysTime", System.currentTimeMillis());
                                errObj.put("playTime", Timer.getInstance().getPlayTime_270());
                                errObj.put("stuckTime", playState.playStuckTime);
                                errObj.put("bufLen", getBufferLen());
                            } catch (Exception e) {
                            }
                        }

                        decoderPlayStateCallBack.onError(-22,
                                -22, DecoderError.Detail.BUFF_STUCK);
                        LoggerUtil.e("stuck error");
                        playState.playStuckTime = 0;
                    }
                }
            }
            // Each cycle in which checkNoTSRequest returns true raises error -33.
            if (dData.checkNoTSRequest(CYCLE_CHECK_TIME)) {
                if (Monitor.getInstance().checkH264PlayState) {
                    JSONObject errObj = new JSONObject();
                    Monitor.getInstance().recordError(errObj);
                    try {
                        errObj.put("type", "REQUEST_STUCK");
                        errObj.put("sysTime", System.currentTimeMillis());
                        errObj.put("playTime", Timer.getInstance().getPlayTime_270());
                    } catch (Exception e) {
                    }
                }
                decoderPlayStateCallBack.onError(-33,
                        -33, DecoderError.Detail.REQUEST_STUCK);
                LoggerUtil.e("play with no data push");
            }

            // Runs once per session at 3000 ms of play when dataPushMode is not 0, passing whether
            // any early stall was counted.
            if (!playState.startingCheck()
                    && Timer.getInstance().getPlayTime_270() >= 3000
                    && DecoderRuntime.getInstance().dataPushMode != 0) {
                playState.setStartingCheck(true);
                if (playState.startingStuckNum > 0) {
                    DecoderRuntime.getInstance().setDecoderStartingCacheTimeLC(false, true);
                } else {
                    DecoderRuntime.getInstance().setDecoderStartingCacheTimeLC(false, false);
                }
                LoggerUtil.d("starting stuck num: " + playState.startingStuckNum);
            }
        }

        //启播连续卡顿抛出buff_stuck卡顿,不统计卡顿
        if (playState.stuckFlagInStarting == 1
                && System.currentTimeMillis() - playState.stuckTimeInStarting > 500
                && !dData.isJam()) {
            LoggerUtil.d("buff stuck int startPlay, cache: " + getBufferLen() + ", need callback");
            // Set to 2 before the call so onBuffering passes its hold-back checks and reports the
            // stall.
            playState.stuckFlagInStarting = 2;
            decoderPlayStateCallBack.onBuffering();
        }

        // This resumes a stall that the decoder paused itself, using the same 5000 ms threshold as
        // onBuffering. A user pause always takes priority; the check and the start are under the
        // playState lock, so a pause() on another thread cannot come in between.
        synchronized (playState) {
            // Example: STUCK_PAUSE with 5200 ms buffered and no user pause restarts the player,
            // sets STUCK_END, sends code 4 and sets STARTED.
            if (playState.buffState() == BuffState.STUCK_PAUSE) {
                if (playState.userState() == UserState.PAUSE_START) {
                    return;
                }
                if (getBufferLen() >= 5000 || dData.isJam()
                        || dData.concatCacheLen() >= 5000) {
                    hPlayer.start();
                    playState.setBuffState(BuffState.STUCK_END);
                    callback.stateChange(4, dData.playStream(),
                            taskId);
                    playState.setMediaState(MediaState.STARTED);
                    LoggerUtil.d("buff stuck end, cache: " + getBufferLen() + "ms");
                }
            }
        }
    }

    /**
     * Writes one log line with both states, DData's debug text, stream and play times, and the
     * cache sizes together with the caller's tsCount.
     */
    public void debug(int tsCount) {

        LoggerUtil.d("state { " + playState.getState() + ", " + dData.getState()
                + "}, " + dData.debug() + ", time {" + dData.playStream().streamTime()
                + ", " + Timer.getInstance().getPlayTime() + "}, cache {"
                + dData.getBuffLen() + ", " + dData.getMediaBuffLen() + ", " + tsCount + "}");
    }

    /**
     * Both TS buffer methods delegate to DData's write buffer queue.
     */
    public TSInput dequeueTSInput() {
        return dData.dequeueWriteBuf();
    }

    /**
     * Required before cycle() starts preparation; reset(boolean) and release() clear it.
     */
    public void enablePlay() {
        playState.setPlatEnabled(true);
    }

    public SeekChunk getAndSetSeekChunk(boolean forceSet, boolean forward, SearchRule rule,
            long hitTime, int flag, int index) {
        return dData.getAndSetSeekChunk(forceSet, forward, rule, hitTime, flag, index);
    }

    public int getBufferLen() {
        // A negative length from DData is clamped, so -300 becomes 0.
        return Math.max(0, dData.getBuffLen());
    }

    public boolean isPlayStuck() {
        // True for both stall kinds, whether the player was left running or paused by the decoder.
        return playState.buffState() == BuffState.STUCK_WAIT
                || playState.buffState() == BuffState.STUCK_PAUSE;
    }

    public void pause() {
        synchronized (playState) {
            LoggerUtil.d("state: " + playState.getState());
            // Clearing the first-push time restarts the start timeout after the user resumes.
            playState.setFirstFramePushLS(-1);
            if (playState.userState() == UserState.PAUSE_START) {
                LoggerUtil.d("pause in wrong userstate");
                return;
            }
            playState.setUserState(UserState.PAUSE_START);
            // Before PREPARED only PAUSE_START is recorded; onPrepare then leaves the player
            // unstarted.
            if (playState.mediaState().ordinal() < MediaState.PREPARED.ordinal()) {
                LoggerUtil.w("pause before prepared, need record");
            } else if (playState.mediaState() == MediaState.PREPARED) {
                hPlayer.pause();
            } else if (playState.mediaState() == MediaState.STARTED) {
                playState.setMediaState(MediaState.PAUSED);
                hPlayer.pause();
            } else if (playState.mediaState() != MediaState.PAUSED) {
                LoggerUtil.d("pause in wrong state");
            }
        }
    }

    public StreamInfo playStream() {
        return dData.playStream();
    }

    public long playTime() {
        return Timer.getInstance().getPlayTime();
    }

    public void queueTSInput(TSInput tsInput) {
        hasDataPushed = true;
        dData.queueWriteBuf(tsInput);
    }

    public void release() {

        LoggerUtil.d("release start");
        playState.setPlatEnabled(false);
        synchronized (playState) {
            // WAIT_EXIT and keyEvent 1 are set under the lock before the player is touched, so
            // state checks in other callbacks see the teardown.
            playState.setMediaState(MediaState.WAIT_EXIT);
            playState.setKetEvent(1);
        }
        hPlayer.stop();
        hPlayer.reset();
        hPlayer.setDisplay(null);

        // destroy is used instead of release, so unlike releaseAndReInit no new player is made,
        // and dData and playState are released after it.
        hPlayer.destroy();

        playState.reset();
        dData.release();
        playState.release();

        if (Monitor.getInstance().checkH264PlayState) {
            Monitor.getInstance().destroy();
        }

        LoggerUtil.d("release end");
    }

    public void reset(boolean playerChange) {

        // Clears pushed-data and speed state, and disables play so cycle() will not prepare again
        // until enablePlay.
        hasDataPushed = false;
        if (playerChange) {
            // A player change also drops the view, so a new setDisplay or setSurface is needed
            // before cycle() prepares again.
            view = null;
        }
        playState.playSpeed = -1;
        playState.streamSpeed = 1.0f;
        playState.setPlatEnabled(false);
        DecoderRuntime.getInstance().decoder_buff_increase = 0;

        // ERROR_WAIT_RENEW wins: the player is rebuilt for the mode chosen by onError.
        if (playState.mediaState() == MediaState.ERROR_WAIT_RENEW) {

            releaseAndReInit();
        } else if (!playerChange) {
            reset(0);
        } else if (viewMode == USE_SURFACEHOLDER) {
            reset(1);
        } else if (viewMode == USE_SURFACE) {
            reset(2);
        } else {
            reset(0);
        }

        // DData is reset after the player has been stopped.
        dData.reset();

        LoggerUtil.d("reset success");

    }

    public void resume() {
        boolean play = false;
        synchronized (playState) {
            LoggerUtil.d("state: " + playState.getState());
            playState.setFirstFramePushLS(-1);
            if (playState.userState() == UserState.PAUSE_START) {
                playState.setUserState(UserState.PAUSE_END);
                // The player is started here only if the user paused it before the first start;
                // this case also sends code 22.
                if (playState.mediaState() == MediaState.PREPARED) {
                    hPlayer.start();
                    play = true;
                } else if (playState.mediaState() == MediaState.PAUSED
                        && playState.buffState() != BuffState.STUCK_PAUSE) {
                    playState.setMediaState(MediaState.STARTED);
                    hPlayer.start();
                }
            }
            // Wakes one thread, if any, that is waiting on the playState monitor.
            playState.notify();
        }
        if (play) {
            callback.stateChange(22, null, taskId);
        }
    }

    public void setDisplay(SurfaceHolder sh) {

        this.view = sh;
        viewMode = USE_SURFACEHOLDER;
        // Applied at once only past PREPARING; earlier, the stored view is attached by onReady
        // when it sets the source.
        if (playState.mediaState().ordinal() > MediaState.PREPARING.ordinal()) {
            try {
                if (sh == null) {
                    LoggerUtil.w("setDisPlay fail, cause holder null");
                } else if (sh.getSurface() == null) {
                    LoggerUtil.w("setDisPlay fail, cause surface null");
                } else if (!sh.getSurface().isValid()) {
                    LoggerUtil.w("setDisPlay fail, cause surface inValid");
                } else {
                    LoggerUtil.d("setDisPlay start: " + sh);
                    hPlayer.setDisplay(sh);
                    LoggerUtil.d("setDisPlay end: " + sh);
                }
            } catch (Exception e) {
                e.printStackTrace();
                LoggerUtil.w("setDisPlay Exception");
            }
        } else {
            LoggerUtil.i("setDisplay {" + sh + "} fail, cause mediaState: " + playState
                    .mediaState());
        }
    }

    public void setPlayStop() {
        // Runs once: the flag makes onStop pause, set STOPPED and send code 6 in place of an
        // error.
        if (!playState.playStopped()) {
            playState.setPlayStop(true);
            dData.setPlayStop();
        }
    }

    public boolean setSpeed(float longSpeed, boolean playerChange) {
        // With playerChange false only streamSpeed is stored, without range checks, and true is
        // returned.
        if (playerChange) {
            synchronized (playState) {
                LoggerUtil.d("speed: " + longSpeed + ", state: " + playState.getState() + ", "
                        + supportOrignalSpeed);
                // A speed outside 0.5 to 2.0 is ignored and returns false. A speed of
                // exactly 1 is stored as -1, so cycle() does not apply it again when the stream
                // restarts.
                if (longSpeed < 0.5 || longSpeed > 2.0f || longSpeed == 0.0f) {
                    LoggerUtil.w("no suppor");
                    return false;
                } else if (!supportOrignalSpeed) {
                    LoggerUtil.w("not support, version: " + Build.VERSION.SDK_INT);
                    return false;
                }
                // The player speed changes now only in STARTED or PAUSED; otherwise the value is
                // stored and cycle() applies it after start. Example: 1.5 in PREPARED stores 1.5.
                if (playState.mediaState() == MediaState.STARTED
                        || playState.mediaState() == MediaState.PAUSED) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        hPlayer.setSpeed(longSpeed);
                    }
                    LoggerUtil.d("setSpeed success: " + longSpeed);
                }
                playState.playSpeed =
                        !(Math.abs(longSpeed - 1) > 0.0f) ? -1.0f
                                : longSpeed;
            }
        } else {
            playState.streamSpeed = longSpeed;
        }

        return true;
    }

    public void setSurface(Surface surface) {

        view = surface;
        viewMode = USE_SURFACE;
        LoggerUtil.i("touchSurface surface : " + surface);
        // Applied at once only past PREPARING; earlier, onReady attaches the stored surface when
        // it sets the source.
        if (playState.mediaState().ordinal() > MediaState.PREPARING.ordinal()) {
            try {
                if (surface == null) {
                    LoggerUtil.w("setSurface fail, cause surface null");
                } else if (!surface.isValid()) {
                    LoggerUtil.w("setSurface fail, cause surface inValid");
                } else {
                    hPlayer.setSurface(surface);
                    LoggerUtil.d("setSurface success");
                }
            } catch (Exception e) {
                e.printStackTrace();
                LoggerUtil.w("setSurface Exception");
            }
        } else {
            LoggerUtil.w("setSurface {" + surface + "} fail, cause mediaState: " + playState
                    .mediaState());
        }

    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }


    /**
     * Resets the existing player without rebuilding it. WAIT_RESET and keyEvent 1 are set under
     * the lock so late prepared or error callbacks are dropped. type 1 detaches the holder, type 2
     * the surface, and 0 detaches neither.
     */
    private void reset(int type) {

        synchronized (playState) {
            playState.setMediaState(MediaState.WAIT_RESET);
            playState.setKetEvent(1);
        }
        hPlayer.stop();

        hPlayer.reset();

        if (type == USE_SURFACEHOLDER) {
            hPlayer.setDisplay(null);
        } else if (type == USE_SURFACE) {
            hPlayer.setSurface(null);
        }
        playState.reset();
        hPlayer.probeState();
        LoggerUtil.d("hPlayer reset end: " + playState.mediaState());
    }


}
