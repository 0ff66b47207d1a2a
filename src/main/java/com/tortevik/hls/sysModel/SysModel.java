/*
 * Wraps one platform MediaPlayer for a listener and a task id. The constructor creates the player
 * and registers one inner listener object for all seven player callbacks. feedM3u8 sets the source
 * and starts asynchronous preparation, and onPrepared records the duration, starts playback and
 * notifies the listener. Info, completion, seek, size and error callbacks become listener events
 * tagged with the current taskId, which stopMediaPlayer and seekMediaPlayer replace.
 * releaseMediaPlayer releases the player and clears the listener, which every callback checks for
 * null.
 */
package com.tortevik.hls.sysModel;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.tortevik.common.utils.LoggerUtil;
import com.tortevik.hls.base.IHLSListener;

import java.io.IOException;

public class SysModel {

    /*
     * 播放器实例
     */
    private MediaPlayer mMediaPlayer = null;

    /*
     * 播放器消息监听器
     */
    private PlayerEventListener mPlayerEventListener = null;

    /*
     * 监听实例
     */
    private IHLSListener listener;

    /*
     * 设置UI界面实例
     */
    private SurfaceHolder surfaceHolder;

    /*
     * 视频时间总长度
     */
    private int videoDuration = 0;

    /*
     * 视频缓冲进度
     */
    private int bufferTime = 0;

    /**
     * Restarts the last fed address from the beginning: the saved surface is reapplied, reset
     * returns the player to idle so setDataSource is accepted again, and prepareAsync leads to
     * onPrepared, which starts playback. It does nothing after release or before any address has
     * been stored.
     */
    public void startLiveMediaPlayer() {
        if (mMediaPlayer != null) {
            setDisplay(surfaceHolder);
            if (!TextUtils.isEmpty(m3u8Url)) {
                try {
                    mMediaPlayer.reset();
                    mMediaPlayer.setDataSource(m3u8Url);
                    mMediaPlayer.prepareAsync();
                } catch (IOException e) {
                    e.printStackTrace();
                    postOpenError();
                }
            }

        }
    }

    public void setDisplay(SurfaceHolder surfaceHolder) {
        if (mMediaPlayer != null) {
            // The holder is stored only while a player exists, so a surface given after release is
            // not remembered.
            this.surfaceHolder = surfaceHolder;
            mMediaPlayer.setDisplay(surfaceHolder);
        }
    }

    /**
     * Id attached to every listener event; it is set by the constructor, stopMediaPlayer and
     * seekMediaPlayer.
     */
    private int taskId;

    /*
     * 构造方法
     */
    SysModel(SurfaceHolder holder, IHLSListener l, int taskId) {
        surfaceHolder = holder;
        listener = l;
        this.taskId = taskId;
        initMediaPlayer();
    }

    /*
     * 初始化播放器
     */
    private void initMediaPlayer() {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        }
        if (mPlayerEventListener == null) {
            mPlayerEventListener = new PlayerEventListener();
        }
        initPlayerListener(mPlayerEventListener);
    }

    /*
     * 初始化消息监听器
     */
    private void initPlayerListener(PlayerEventListener playerEventListener) {
        mMediaPlayer.setOnPreparedListener(playerEventListener);
        mMediaPlayer.setOnVideoSizeChangedListener(playerEventListener);
        mMediaPlayer.setOnSeekCompleteListener(playerEventListener);
        mMediaPlayer.setOnCompletionListener(playerEventListener);
        mMediaPlayer.setOnBufferingUpdateListener(playerEventListener);
        mMediaPlayer.setOnInfoListener(playerEventListener);
        mMediaPlayer.setOnErrorListener(playerEventListener);
    }

    /**
     * Last address given to feedM3u8; startLiveMediaPlayer reuses it.
     */
    private String m3u8Url;

    /*
     * 播放m3u8地址
     */
    void feedM3u8(String url) {
        // Stored before opening, so startLiveMediaPlayer can retry the address even when
        // setDataSource failed.
        m3u8Url = url;
        try {
            // The player accepts setDataSource only while idle, that is, when new or after reset.
            // Only IOException is turned into an error event here.
            mMediaPlayer.setDataSource(url);
            mMediaPlayer.setDisplay(surfaceHolder);
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            LoggerUtil.w("Catch Exception");
            postOpenError();
        }
    }

    /*
     * A source that cannot be opened is reported on the main thread once the feed has returned,
     * as the player reports its own errors, so the listener never runs inside a feed.
     */
    private void postOpenError() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mPlayerEventListener != null) {
                    // Sent as what MEDIA_ERROR_UNKNOWN with extra MEDIA_ERROR_IO through the same
                    // onError path that player errors take. It is skipped if release has already
                    // cleared the listener object.
                    mPlayerEventListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
                }
            }
        });
    }

    int getBufferTime() {
        return bufferTime;
    }

    /*
     * 获取视频播放时间
     */
    int getPlayingTime() {
        // A position is reported only while the player is playing; a paused or preparing player
        // yields 0, not its paused position.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            return mMediaPlayer.getCurrentPosition();
        } else {
            return 0;
        }
    }

    /*
     * 获取视频时间总长度
     */
    int getVideoDuration() {

        return videoDuration;
    }

    /*
     * 暂停播放器
     */
    void pauseMediaPlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }
    }

    /*
     * 彻底释放播放器
     */
    void releaseMediaPlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
            // With this cleared, a postOpenError still queued at release does nothing.
            mPlayerEventListener = null;
        }
        // Cleared even when no player existed, so any later callback skips notification.
        listener = null;
    }

    /*
     * 重置播放器
     */
    void resetMediaPlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
        }
    }

    /*
     * 播放器Seek
     */
    void seekMediaPlayer(int seekTime, int taskId) {
        if (mMediaPlayer != null) {
            // The id changes only while a player exists, unlike stopMediaPlayer, which always
            // takes it.
            this.taskId = taskId;
            mMediaPlayer.seekTo(seekTime);
        }
    }

    /*
     * 停止播放器
     */
    void stopMediaPlayer(int index) {
        this.taskId = index;
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
        }
    }

    private final class PlayerEventListener implements MediaPlayer.OnPreparedListener,
            MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnSeekCompleteListener,
            MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnInfoListener, MediaPlayer.OnErrorListener {

        @Override
        public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
            if (videoDuration > 0) {
                // Converts a percentage into milliseconds of the duration: 120000 ms at 25 percent
                // gives 30000. A duration of 0 or -1 (the player reports -1 when no length is
                // known) yields 0.
                bufferTime = videoDuration * percent / 100;
            } else {
                bufferTime = 0;
            }
        }

        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            if (listener != null) {
                // Completion is reported as a wait with true, while buffering start uses false, so
                // the flag separates the end of the stream from a stall.
                listener.onWait(true,taskId);
            }
        }

        @Override
        public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
            if (listener != null) {
                listener.onError(what, extra,getPlayingTime(),taskId);
            }
            // Returning false makes the player go on to call onCompletion after the error.
            return false;
        }

        @Override
        public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
            LoggerUtil.i("SYSPlayer what: " + what);
            // Both the first rendered frame and the end of buffering count as playing, so onPlay
            // can arrive several times in one playback.
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START
                    || what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                if (listener != null) {
                    listener.onPlay(taskId);
                }
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                if (listener != null) {
                    listener.onWait(false,taskId);
                }
            }
            return false;
        }

        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            // The duration is read before the listener runs, so getDuration is already valid
            // inside its onPrepared.
            videoDuration = mMediaPlayer.getDuration();
            if (listener != null){
                LoggerUtil.i("SYSPlayer onPrepared");
                listener.onPrepared(taskId);
            }
            // Playback starts automatically, so the listener gets onPrepared before start and
            // onPreparePlay after it.
            mMediaPlayer.start();
            if (listener != null) {
                LoggerUtil.i("SYSPlayer onPreparePlay");
                listener.onPreparePlay(taskId);
            }
        }

        @Override
        public void onSeekComplete(MediaPlayer mp) {
            if (listener != null) {
                listener.onSeekComplete(taskId);
            }
        }

        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            if (listener != null) {
                listener.onSizeChange(width, height,taskId);
            }
        }


    }
}
