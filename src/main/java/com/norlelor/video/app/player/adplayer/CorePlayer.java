/*
 * Wraps an Android MediaPlayer for ad playback and keeps two states: the state the player is
 * actually in, and the state the caller asked for. A display (a SurfaceHolder or a Surface)
 * together with a URI starts an asynchronous prepare. Once prepared, playback starts when the
 * display size check passes, or after a three-second delayed start message. Seeks requested before
 * the player can seek are held and replayed later. A main-looper Handler polls until playback
 * really starts, and state pingbacks are sent at loading, prepared, started, completed and error.
 */
package com.norlelor.video.app.player.adplayer;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.logging.Logger2;

import com.norlelor.sdk.player.Parameter;
import com.norlelor.video.job.JM;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.storage.PreferencesFactory;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.IOException;

public class CorePlayer
{
    /**
     * Actual-state values shared by mCurrentState and mTargetState; isInPlaybackState treats only
     * PREPARED, PLAYING, PAUSED and COMPLETED (with a live player) as operable.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_COMPLETED = 5;
    private static final int STATE_IN_END = 6;
    
    /**
     * What codes for mHandler: MSG_START is the delayed fallback start, MSG_REPORT_STARTED the 500
     * ms poll that detects real start.
     */
    private static final int MSG_START = 0;
    private static final int MSG_REPORT_STARTED = 1;
    
    /**
     * Uses the identity hash so log lines from several CorePlayer instances can be told apart.
     */
    private final String tag = "Player/Player/CorePlayer@" + Integer.toHexString(super.hashCode());
    
    /**
     * Supplies the boolean switches use_fd_local_playback, seek_before_start and
     * pause_before_seek, which are read on each use rather than cached.
     */
    private Parameter mParameter;
    
    /**
     * Set with the URI in setDataSource; the value 1000 selects the file-descriptor path in
     * doPrepareAsync.
     */
    private int mMediaType;
    
    /**
     * Position of the seek in flight, or -1 when none; getCurrentPosition reports it first so the
     * UI does not jump back while seeking, and onSeekComplete clears it.
     */
    private int mSeekTargetPos = -1;
    
    /**
     * Seek requested while the player could not seek yet, or -1; replayed from onPrepared or
     * startPlay, and cleared once seekTo really reaches the player.
     */
    private int mSeekPosBeforeStart = -1;
    
    /**
     * 屏蔽重置时用的获取不到的时间
     */
    private int mLastAvaliablePos = -1;

    /**
     * 播放器当前播放状态
     * 
     */
    private int mCurrentState = STATE_IDLE;

    /**
     * 用户设置的目标播放状态
     */
    private int mTargetState = STATE_IDLE;

    /**
     * Remembered so startPlay can reapply it to each new MediaPlayer, which starts at full volume.
     */
    private boolean mMute = false;

    /**
     * Set from onVideoSizeChanged or onPrepared, and -1 after a full release; a SurfaceHolder
     * display only counts as size-ready once both dimensions are positive.
     */
    private int mVideoWidth;

    private int mVideoHeight;
    
    /**
     * Only reset to -1 in release and logged; nothing shown here assigns a real size.
     */
    private int mSurfaceWidth;
    
    private int mSurfaceHeight;
    
    private String mUri;
    
    /**
     * Replaced on each prepare and set to null on release; the old instance is torn down by
     * ReleaseTask, not here.
     */
    private MediaPlayer mMediaPlayer;
    
    private SurfaceHolder mSurfaceHolder;
    
    private Surface mSurface;
    
    /**
     * When true, getAvailablePosition never reports a position smaller than the last one it
     * accepted.
     */
    private boolean mFilterInvalidPosition;
    
    /**
     * 缓冲中标志
     */
    private boolean mBuffering;
    
    /**
     * Cache of the last duration read by getDuration, set to -1 on release; only used for logging.
     */
    private int mDuration;
    
    private AdPlayerListener mListener;
    
    // 开始准备时间
    private long mPrepareStartTime = 0;
    
    // 本次准备后，是否已经上报过起播和起播耗时
    private boolean mFirstStartReported = false;
    
    // ----------------- 以下是打点信息 -------------------
    
    /**
     * 厂商私有信息
     */
    private String mPrivateInfo = "";

    /**
     * 预留参数
     */
    private String mAdExt = "";
    
    // 是否已经回调过onStarted
    private boolean hasNotifyStart = false;
    
    /**
     * Bound to the main looper, so both messages run on the main thread no matter which thread
     * posted them; release removes every pending message.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Logger2.debug(tag, "mHandler.handleMessage(" + msg + ")");
            switch (msg.what) {
            case MSG_START:
                mHandler.removeMessages(MSG_START);
                // Skips the start if pause or stop changed the target state during the delay.
                if(mTargetState == STATE_PLAYING) {
                    startPlay();
                }
                break;
            case MSG_REPORT_STARTED:
              //通过getCurrentPosition判断是否已经起播，未起播则继续轮询
                removeMessages(MSG_REPORT_STARTED);
                if(isInPlaybackState() && mListener != null) {
                    // Fires onStarted at most once, when the position moves past zero; otherwise
                    // re-posts itself every 500 ms until onStarted has been sent or the player
                    // leaves the playback state.
                    if(getCurrentPosition()>0 && !hasNotifyStart) {
                        hasNotifyStart = true;
                        mListener.onStarted();
                    }else {
                        if(!hasNotifyStart) {
                            sendEmptyMessageDelayed(MSG_REPORT_STARTED, 500);
                        }
                    }
                }
                break;
            default:
                break;
            }
        }
    };

    private MediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
        
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            LogUtils.d(tag, "onVideoSizeChanged(" + width + "/" + height + ")");
            // Storing the size can make isDisplaySizeReady pass for a SurfaceHolder display, so a
            // start held back in onPrepared can happen here.
            mVideoHeight = height;
            mVideoWidth = width;
            startIfCheckPass();
            if (mListener != null) {
                mListener.onVideoSizeChanged(mVideoWidth, mVideoHeight);
            }
        }
    };
    
    private MediaPlayer.OnInfoListener mOnInfoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            Logger2.debug(tag, "onInfo(" + mp + ", " + what + "," + extra + ")");
            switch (what) {
            // The buffering flag is only tracked here and cleared on release.
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                mBuffering = true;
                break;
                
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                mBuffering = false;
                break;
            // First rendered frame: sends the started pingback once per prepare with the time in
            // ms since doPrepareAsync, e.g. prepare at 1000 and render at 1850 gives "850". It
            // also ends the position poll, because start is now confirmed.
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                if (!mFirstStartReported) {
                    long startUseTime = System.currentTimeMillis() - mPrepareStartTime;
                    sendPingback("started", "", startUseTime + "");
                    mFirstStartReported = true;
                }
                if(mListener != null && !hasNotifyStart) {
                    hasNotifyStart = true;
                    mListener.onStarted();
                }
                mHandler.removeMessages(MSG_REPORT_STARTED);
                break;
            }
            Logger2.debug(tag, "onInfo() handle=" + false + " what = "+what);
            // Returns false for all codes, so the framework's default handling of info events is
            // not suppressed.
            return false;
        }
    };
    
    private MediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
        
        @Override
        public void onSeekComplete(MediaPlayer mp) {
            Logger2.debug(tag, "onSeekComplete(" + mp+")" + dumpState());
            int realPos;
            // Outside the playback state the player cannot be asked, so the requested target
            // stands in as the landed position.
            if (isInPlaybackState()) {
                realPos = mMediaPlayer.getCurrentPosition();
            } else {
                realPos = mSeekTargetPos;
            }
            mSeekTargetPos = -1;
            // Resetting the filter baseline lets a backward seek through: with last 9000, a seek
            // to 3000 makes 3000 the baseline, and a later reading of 3100 is accepted.
            mLastAvaliablePos = realPos;
            Logger2.debug(tag, "onSeekComplete() real pos="+realPos);
        }
    };
    
    private MediaPlayer.OnPreparedListener mOnPreparedListener = new MediaPlayer.OnPreparedListener() {
        
        @Override
        public void onPrepared(MediaPlayer mp) {
            Logger2.debug(tag, "onPrepared()" + dumpState() + (mp ==  null ? null : mp.getVideoWidth() +", " +mp.getVideoHeight() ));
            // Runs before the state changes so the pingback order matches loading, prepared,
            // started.
            sendPingback("prepared", "", "");
            mCurrentState = STATE_PREPARED;
            if (mListener != null) {
                mListener.onPrepared();
            }
            // Keeps sizes already reported by onVideoSizeChanged when the player reports 0 here,
            // e.g. for audio-only media.
            if (mp != null && mp.getVideoWidth() != 0 && mp.getVideoHeight() != 0) {
                mVideoWidth = mp.getVideoWidth();
                mVideoHeight = mp.getVideoHeight();
            }
            Logger2.debug(tag, "onPrepared() mSeekPosBeforeStart = " + mSeekPosBeforeStart+", "+dumpState());
            // With seek_before_start on, the held seek goes out now while still PREPARED;
            // otherwise it stays held until startPlay.
            if (canSeekBeforeStart() && mSeekPosBeforeStart >= 0) {
                seekTo(mSeekPosBeforeStart);
            }
            // Arms the three-second fallback first, then tries an immediate start;
            // startIfCheckPass cancels the fallback if it starts.
            startDelayStart();
            startIfCheckPass();
        }
    };
    
    private MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {
        
        @Override
        public void onCompletion(MediaPlayer mp) {
            Logger2.debug(tag, "onCompletion()" + dumpState());
            // The target moves to COMPLETED even outside the playback state, so a pending
            // MSG_START will not restart playback.
            mTargetState = STATE_COMPLETED;
            if (isInPlaybackState()) {
                // Guards against repeated completion callbacks, so onCompleted and the completed
                // pingback are each sent once.
                if(mCurrentState != STATE_COMPLETED) {
                    mCurrentState = STATE_COMPLETED;
                    if (mListener != null) {
                        mListener.onCompleted();
                    }
                    sendPingback("completed", "", "");
                }
            }
        }
    };

    private MediaPlayer.OnErrorListener mOnErrorListener = new MediaPlayer.OnErrorListener() {
        
        @Override
        public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
            Logger2.error(tag, "onError(" + mp + ", " + framework_err + "," + impl_err + ")" + dumpState());
            
            // The second pingback field is "1" when the error hit while playing or paused, and "0"
            // when it hit during loading or preparing.
            if (mCurrentState != STATE_PAUSED && mCurrentState != STATE_PLAYING) {
                sendPingback("error", "0", "");
            } else {
                sendPingback("error", "1", "");
            }
            
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            
            // State is already ERROR, so release skips stop and onStop and keeps ERROR instead of
            // IDLE, while still detaching listeners and disposing of the player.
            release(false);
            
            boolean handle = false;
            if (mListener != null) {
                handle = mListener.onError(framework_err, impl_err);
            }
            Logger2.debug(tag, "onError() handle=" + handle);
            // The listener's answer is only logged; the framework always receives false.
            return false;
        }
    };
    public CorePlayer(Parameter param) {
        Logger2.debug(tag, "CorePlayer.<init>");
        mCurrentState = STATE_IDLE;
        mTargetState = STATE_IDLE;
        mParameter = param;
        // Only loads stored info; no player exists until a display and a URI are both set.
        loadPrivateInfo();
    }
    
    /**
     * Builds a new MediaPlayer, wires all six listeners and starts an asynchronous prepare. It
     * only runs with both a display and a URI, and any failed setup step is sent through
     * mOnErrorListener with a code naming the exception type.
     */
    private void doPrepareAsync() {
        Logger2.debug(tag, "doPrepareAsync()" + dumpState());
        int errNo;
        
        if (!isDisplayReady()) {
            return;
        }
        
        if (StringUtils.isEmpty(mUri)) {
            LogUtils.e(tag, "openVideo() fail! mUrl = " + mUri);
            return;
        }
        
        // we shouldn't clear the target state, because somebody might have
        // called start() previously
        release(false);
        
        try {
            // Per-prepare bookkeeping: allows one started pingback again and records the start
            // time it measures from.
            mFirstStartReported = false;
            sendPingback("loading", "", "");
            mPrepareStartTime = System.currentTimeMillis();
            
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnVideoSizeChangedListener(mOnVideoSizeChangedListener);
            
            mMediaPlayer.setOnPreparedListener(mOnPreparedListener);
            mMediaPlayer.setOnCompletionListener(mOnCompletionListener);
            mMediaPlayer.setOnInfoListener(mOnInfoListener);
            mMediaPlayer.setOnErrorListener(mOnErrorListener);
            mMediaPlayer.setOnSeekCompleteListener(mOnSeekCompleteListener);
            
            LogUtils.d(tag, "doPrepareAsync() mMediaPlayer.setDataSource(" + mUri + ")");
            
            boolean enabledFileDescriptor = mParameter.getBoolean("use_fd_local_playback");
            LogUtils.d(tag, "mMediaType=" + mMediaType + ", useDescriptor=" + enabledFileDescriptor);
            // 本地文件（媒体类型1000）可通过文件描述符播放
            if (mMediaType == 1000 && enabledFileDescriptor) {
                // The stream is closed right after setDataSource returns; MediaPlayer keeps its
                // own reference to the descriptor.
                FileInputStream fis = new FileInputStream(mUri);
                try {
                    mMediaPlayer.setDataSource(fis.getFD());
                } finally {
                    closeQuietly(fis);
                }
            } else {
                mMediaPlayer.setDataSource(mUri);
            }
            
            // The display must be attached before prepareAsync so the decoder has a surface to
            // render into.
            setMediaPlayerDisplay();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setScreenOnWhilePlaying(true);
            mMediaPlayer.prepareAsync();

            // Set after prepareAsync returns, so an exception above leaves the state as
            // release(false) set it before onError changes it.
            mCurrentState = STATE_PREPARING;
            return;
        } catch (IllegalArgumentException ex) {
            errNo = 17101;
            Logger2.errorWithThrowable(tag, "openVideo() fail! " + dumpState(), ex);
        } catch (SecurityException ex) {
            errNo = 17102;
            Logger2.errorWithThrowable(tag, "openVideo() fail! " + dumpState(), ex);
        } catch (IllegalStateException ex) {
            errNo = 17103;
            Logger2.errorWithThrowable(tag, "openVideo() fail! " + dumpState(), ex);
        } catch (IOException ex) {
            errNo = 17104;
            Logger2.errorWithThrowable(tag, "openVideo() fail! " + dumpState(), ex);
        } catch (Exception ex) {
            errNo = 17100;
            Logger2.errorWithThrowable(tag, "openVideo() fail! " + dumpState(), ex);
        }
        // mMediaPlayer may be null here if the constructor itself threw.
        mOnErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, errNo);
    }

    private String stateSummary() {
        return " mCurrentState=" + mCurrentState + ", mTargetState=" + mTargetState;
    }

    private String dumpState() {
        String msg = " dump[" + hashCode() + "](mCurrentState=" + mCurrentState + ", mTargetState=" + mTargetState
                + ", mCanSeekBeforeStart=" + canSeekBeforeStart() + ", mFilterInvalidPosition=" + mFilterInvalidPosition
                + ", mVideoWidth=" + mVideoWidth + ", mVideoHeight=" + mVideoHeight + ", mSurfaceWidth=" + mSurfaceWidth
                + ", mSurfaceHeight=" + mSurfaceHeight + ", mSeekTargetPos=" + mSeekTargetPos + ", mSeekPosBeforeStart="
                + mSeekPosBeforeStart + ", mLastAvaliablePos=" + mLastAvaliablePos + ", mDuration=" + mDuration
                + ", mMediaPlayer=" + mMediaPlayer + ", mSurfaceHolder=" + mSurfaceHolder + ", mSurface=" + mSurface
                + ", mListener=" + mListener + ", mBuffering=" + mBuffering + ", mUri=" + mUri + ")";
        return msg;
    }
    
    /**
     * Reads the player position and, with filtering on and a positive baseline, refuses to go
     * backwards. For example, with last 8000, a reading of 7500 returns 8000, while 9000 returns
     * 9000 and becomes the new baseline.
     */
    private int getAvailablePosition() {
        int realPos;
        realPos = mMediaPlayer.getCurrentPosition();

        LogUtils.d(tag, "getAvaliablePos() real=" + realPos+", mLastAvaliablePos="+mLastAvaliablePos+", mFilterInvalidPosition="+mFilterInvalidPosition);
        if (mFilterInvalidPosition && mLastAvaliablePos > 0) {
            if (realPos < mLastAvaliablePos) {
                // 过滤回退的无效位置
            } else {
                mLastAvaliablePos = realPos;
            }
        } else {
            mLastAvaliablePos = realPos;
        }
        LogUtils.d(tag, "getAvaliablePos() return "+mLastAvaliablePos);
        return mLastAvaliablePos;
    }
    
    private void loadPrivateInfo() {
        // Without an application context the private info stays an empty string in every pingback.
        if (AppRuntimeEnv.get().getApplicationContext() != null) {
            mPrivateInfo = PreferencesFactory.getPreferences("uniplayer_sdk").getString("manufacturerPrivateInfo", "");
        }
    }
    
    private boolean canSeekBeforeStart() {
        boolean result = mParameter.getBoolean("seek_before_start");
        Logger2.debug(tag, "CorePlayer isCanSeekBeforeStart = "+result);
        return result;
    }
    
    /**
     * Either display kind is enough to prepare; size only matters for the start check.
     */
    private boolean isDisplayReady() {
        Logger2.debug(tag, "isDisplayReady() mSurfaceHolder=" + mSurfaceHolder +", mSurface="+mSurface);
        
        return mSurfaceHolder != null || mSurface != null;
    }
    
    private boolean isDisplaySizeReady() {
        Logger2.debug(tag,"isDisplaySizeReady() mSurfaceHolder=" + mSurfaceHolder + ", mSurfaceWidth=" + mSurfaceWidth + ", mSurfaceHeight="
                + mSurfaceHeight+", mVideoWidth="+mVideoWidth+", mVideoHeight="+mVideoHeight+", mSurface="+mSurface);
        
        // A SurfaceHolder needs a known video size before playback may start; a bare Surface is
        // accepted at once.
        if (mSurfaceHolder != null && mVideoWidth > 0 && mVideoHeight > 0) {
            return true;
        }
        
        if (mSurface != null) {
            return true;
        }
        
        return false;
    }
    
    private void prepareOrReleaseForDisplayChanged() {
        Logger2.debug(tag, "prepareOrReleaseForDisplayChanged()");
        // Losing the display, or having no URI, tears everything down with release(true), which
        // also clears the URI and the target state.
        if (isDisplayReady() && !StringUtils.isEmpty(mUri)) {
            doPrepareAsync();
        } else {
            release(true);
        }
    }
    
    /**
     * 释放播放器，clearTargetState为true时同时清除目标状态和播放参数
     */
    private void release(boolean clearTargetState) {
        // release(false) keeps the URI, pending seeks and target state so a re-prepare can
        // continue where the caller left off; release(true) resets them all.
        LogUtils.d(tag, "release(" + clearTargetState + ")" + stateSummary());
        mDuration = -1;
        // Drops both the fallback start and the start poll so neither runs against the old or a
        // null player.
        mHandler.removeCallbacksAndMessages(null);
        if (clearTargetState) {
            mSeekTargetPos = -1;
            mSeekPosBeforeStart = -1;
            mLastAvaliablePos = -1;
            mVideoWidth = -1;
            mVideoHeight = -1;
            mSurfaceWidth = -1;
            mSurfaceHeight = -1;
            mUri = null;
            mTargetState = STATE_IDLE;
        }
        int oldActrualState = mCurrentState;
        int currentPos = 0;
        if (isInPlaybackState()) {
            // Mutes before stop, and reads the position before stop so onStop can report where
            // playback ended.
            mMediaPlayer.setVolume(0, 0);
            currentPos = getCurrentPosition();
            mMediaPlayer.stop();
            mCurrentState = STATE_IN_END;
        }
        if (mMediaPlayer != null) {
            // Detaching listeners first keeps late callbacks from the old player from changing
            // this object's state once a new player is in place.
            mMediaPlayer.setOnPreparedListener(null);
            mMediaPlayer.setOnCompletionListener(null);
            mMediaPlayer.setOnErrorListener(null);
            mMediaPlayer.setOnInfoListener(null);
            mMediaPlayer.setOnSeekCompleteListener(null);
            mMediaPlayer.setOnVideoSizeChangedListener(null);
            releaseAsync();
            mMediaPlayer = null;
        }
        
        if (mBuffering) {
            mBuffering = false;
        }
        
        // ERROR is kept so callers can still see that the last session failed.
        if (mCurrentState != STATE_IDLE && mCurrentState != STATE_ERROR) {
            mCurrentState = STATE_IDLE;
        }
        
        // onStop goes out only if the old state was PLAYING or PAUSED, carrying the position
        // captured above.
        if (oldActrualState == STATE_PLAYING || oldActrualState == STATE_PAUSED) {
            if (mListener != null) {
                mListener.onStop(true, currentPos);
            }
        }
    }
    
    private void releaseAsync() {
        // Hands the old player to JM.postAsync as a ReleaseTask; the task keeps its own reference,
        // because mMediaPlayer is nulled right after.
        JM.postAsync(new ReleaseTask(mMediaPlayer));
    }
    
    private class ReleaseTask implements Runnable {

        private MediaPlayer mediaPlayer;
        
        private final boolean stopNeeded;
        
        public ReleaseTask(MediaPlayer mediaPlayer) {
            super();
            this.mediaPlayer = mediaPlayer;
            // Read from the outer state at creation time; from release the state is already IN_END
            // or outside playback, so this comes out false there.
            this.stopNeeded = isInPlaybackState();
        }
        
        @Override
        public void run() {
            if (mediaPlayer != null) {
                // This uses the state captured when the task was created, because mMediaPlayer
                // may already be null or replaced when the task runs.
                if (stopNeeded) {
                    mediaPlayer.stop();
                }
                LogUtils.d(tag, "reset mMediaPlayer start");
                // reset then release is the MediaPlayer teardown order; the local reference is
                // dropped afterwards.
                mediaPlayer.reset();
                LogUtils.d(tag, "release mMediaPlayer start");
                mediaPlayer.release();
                LogUtils.d(tag, "release mMediaPlayer end");
                mediaPlayer = null;
            }
        }
    }
    
    private void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ioe) {
                // Close failures are only printed, so a failed close never aborts player setup.
                ioe.printStackTrace();
            }
        }
    }
    
    private void sendPingback(String state, String started, String useTime) {
        Logger2.debug(tag, "sendPingback ad_st = " + state + ", ad_ext = " + mAdExt + ",ad_started = " + started
                + ",ad_use_time = " + useTime);
        // Every pingback carries the stored private info and the current ad extension set by
        // setAdExt.
        AdPlayerPingbackUtils.sendAdPlayerStatePingback(mPrivateInfo, state,
                mAdExt, started, useTime);
    }
    
    private void setMediaPlayerDisplay() {
        Logger2.debug(tag, "setMediaPlayerDisplay()");
        // A Surface takes priority over a SurfaceHolder when both are set.
        if (mSurface != null) {
            mMediaPlayer.setSurface(mSurface);
        } else {
            mMediaPlayer.setDisplay(mSurfaceHolder);
        }
    }
    
    private void startDelayStart() {
        Logger2.debug(tag, "startDelayStart()"+dumpState());
        if (mTargetState == STATE_PLAYING && mCurrentState != STATE_PLAYING) {
            if (isInPlaybackState()) {
                mHandler.removeMessages(MSG_START);
                // Re-arming replaces any earlier fallback, so MSG_START fires 3000 ms after the
                // latest prepare.
                mHandler.sendEmptyMessageDelayed(MSG_START, 3000);
            }
        }
    }
    
    private void startIfCheckPass() {
        Logger2.debug(tag, "startIfCheckPass()"+dumpState());
        // Starts at once only when the caller wants playback and the display check passes;
        // otherwise the fallback or onVideoSizeChanged retries.
        if (isDisplaySizeReady() && mTargetState == STATE_PLAYING && mCurrentState != STATE_PLAYING) {
            mHandler.removeMessages(MSG_START);
            startPlay();
        }
    }
    
    private void startPlay() {
        LogUtils.d(tag, "startPlay()" + stateSummary());
        try {
            if (isInPlaybackState()) {
                mHandler.removeMessages(MSG_START);
                // With seek_before_start on, the held seek runs before start, and seekTo clears
                // it, so the seek after start does not repeat it.
                if (canSeekBeforeStart() && mSeekPosBeforeStart > 0) {
                    seekTo(mSeekPosBeforeStart);
                }
                mMediaPlayer.start();
                // New players start at full volume, so the stored mute is applied again after each
                // start.
                setMute(mMute);
                
                if (mCurrentState != STATE_PLAYING) {
                    mCurrentState = STATE_PLAYING;
                    // onStarted goes out at once only if the player already reports playing;
                    // otherwise the poll below detects the start.
                    if (mListener != null && mMediaPlayer.isPlaying()) {
                        hasNotifyStart = true;
                        mListener.onStarted();
                    }
                }
                
                if (mSeekPosBeforeStart >= 0) {
                    // With seek_before_start off, seekTo refused while PREPARED; the state is now
                    // PLAYING, so this seek reaches the player. For example, a held 5000 ms seek
                    // is applied here.
                    seekTo(mSeekPosBeforeStart);
                }
            }
            // The poll is armed even outside the playback state, where its handler simply does
            // nothing.
            mHandler.removeMessages(MSG_REPORT_STARTED);
            if(!hasNotifyStart) {
                mHandler.sendEmptyMessageDelayed(MSG_REPORT_STARTED, 500);
            }
        } catch (Exception e) {
            // Any failure while starting goes through the common error path with extra code 0.
            mOnErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }
    
    public int getCurrentPosition() {
        int result = -1;
        // Order of trust: a seek in flight, then a held seek, then the filtered player position;
        // outside playback it returns 0. For example, seekTo(5000) before prepare makes this
        // return 5000.
        if (mSeekTargetPos >= 0) {
            result = mSeekTargetPos;
        } else if (mSeekPosBeforeStart >= 0) {
            result =  mSeekPosBeforeStart;
        } else if (isInPlaybackState()) {
            result = getAvailablePosition();
        } else {
            result = 0;
        }
        LogUtils.d(tag, "getCurrentPosition() mSeekTargetPos="+mSeekTargetPos+", mSeekPosBeforeStart="+mSeekPosBeforeStart+", return "+result);
        return result;
    }
    
    public int getDuration() {
        int result = -1;
        if (isInPlaybackState()) {
            // Returns -1 while preparing, idle or stopped, because the player cannot report a
            // duration then.
            result = mMediaPlayer.getDuration();
            mDuration = result;
        }
        LogUtils.d(tag, "getDuration() return "+result);
        return result;
    }
    
    /**
     * 判断播放器是否处于可操作的播放状态。状态值 { -1:error 0:idle 1:preparing 2:ready 3:playing 4:pause
     * 5:complete 6: stop }
     */
    public synchronized boolean isInPlaybackState() {
        // Synchronized while the fields it reads are not, so it only serializes calls to itself.
        boolean result = (mMediaPlayer != null && mCurrentState != STATE_ERROR && mCurrentState != STATE_IDLE && mCurrentState != STATE_PREPARING && mCurrentState != STATE_IN_END);
        Logger2.debug(tag, "isInPlaybackState() return " + result);
        return result;
    }
    
    /**
     * 当前状态是否为播放中
     * @return
     */
    public boolean isPlaying() {
        return isInPlaybackState() && mCurrentState == STATE_PLAYING;
    }
    
    public void pause() {
        LogUtils.d(tag, "pause()" + stateSummary());
        // The target is recorded even when nothing is playing, so a pending MSG_START or a later
        // size check will not start playback.
        mTargetState = STATE_PAUSED;
        if(isInPlaybackState() && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            if (mCurrentState != STATE_PAUSED) {
                mCurrentState = STATE_PAUSED;
            }
        }
    }
    
    public void seekTo(int msec) {
        LogUtils.d(tag, "seekTo("+msec+")" + stateSummary());
        // A real seek needs the playback state, and in PREPARED also the seek_before_start switch;
        // anything else is held in mSeekPosBeforeStart for startPlay.
        if (isInPlaybackState() && (canSeekBeforeStart() || mCurrentState != STATE_PREPARED)) {
          //参数pause_before_seek为true时，播放中先pause再seek再start
            boolean isReplayPause = mParameter.getBoolean("pause_before_seek");
            if (mCurrentState == STATE_PLAYING && isReplayPause) {
                boolean isPlaying = mMediaPlayer.isPlaying();
                if (isPlaying) {
                    mMediaPlayer.pause();
                }
                mMediaPlayer.seekTo(msec);
                if (isPlaying) {
                    mMediaPlayer.start();
                }
            } else {
                mMediaPlayer.seekTo(msec);
            }
            mSeekPosBeforeStart = -1;
        } else {
            mSeekPosBeforeStart = msec;
        }
        // Set on both paths, so getCurrentPosition reports the requested position until
        // onSeekComplete.
        mSeekTargetPos = msec;
    }

    public void setAdExt(String ext) {
        mAdExt = ext;
    }
    
    public void setDataSource(String url, int localType) {
        Logger2.debug(tag, "setDataSource(" + url + ")" + dumpState());
        // Only stores the values; preparing starts from setDisplay and setSurface, so a URI set
        // after the display is attached waits for the next display change.
        mUri = url;
        mMediaType = localType;
    }

    public void setDisplay(SurfaceHolder videoView) {
        Logger2.debug(tag, "setDisplay(" + videoView + ")" + dumpState());
        // A holder whose surface is not valid yet is ignored, so a later call with the valid
        // holder will prepare. A null holder passes and leads to release when no Surface is set.
        if (videoView != null && !videoView.getSurface().isValid()) {
            Logger2.debug(tag, "setDisplay(holder not valid)");
            return;
        }
        // Repeating the same holder must not re-create the player mid-playback.
        if (mSurfaceHolder == videoView) {
            // will donothing;
            return;
        }
        mSurfaceHolder = videoView;
        prepareOrReleaseForDisplayChanged();
    }
    
    /**
     * 设置是否过滤比上次有效位置更小的播放位置
     */
    public void setFilterInvalidPosition(boolean filterInvalidPosition) {
        Logger2.debug(tag, "setFilterInvalidPosition("+filterInvalidPosition+")" + dumpState());
        // Takes effect on the next position read; the baseline is not reset here.
        mFilterInvalidPosition = filterInvalidPosition;
    }
    
    public void setListener(AdPlayerListener playerListener) {
        Logger2.debug(tag, "setListener(" + playerListener + ")" + dumpState());
        mListener = playerListener;
    }
    
    public void setMute(boolean mute) {
        this.mMute = mute;
        // Before a player exists the value is only stored and applied by startPlay.
        if (mMediaPlayer != null) {
            if (this.mMute) {
                mMediaPlayer.setVolume(0, 0);
            } else {
                mMediaPlayer.setVolume(1, 1);
            }
        }
    }
    
    public void setSurface(Surface surface) {
        Logger2.debug(tag, "setSurface(" + surface + ")" + dumpState());
        // Unlike setDisplay, there is no same-value check, so each call re-prepares or releases.
        mSurface = surface;
        prepareOrReleaseForDisplayChanged();
    }

    public void start() {
        LogUtils.d(tag, "start()" + stateSummary());
        
        mTargetState = STATE_PLAYING;
        // A pending MSG_START means a prepared player is waiting for its size check; setting the
        // target is enough, and the message or startIfCheckPass will start it.
        if(!mHandler.hasMessages(MSG_START)) {
            startPlay();
        }else {
            Logger2.debug(tag,"start() will wait for has delayed starting message. mCurrentState = "+mCurrentState);
        }
    }

    public void stop() {
        Logger2.debug(tag, "stop()" + dumpState());
        // Clears the URI, held seeks and target state as well as the player, so playing again
        // needs setDataSource followed by a display change.
        release(true);
    }
}
