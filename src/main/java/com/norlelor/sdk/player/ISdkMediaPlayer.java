/*
 * Declares the media player operations: display target setup, a prepare/start/pause/stop/release
 * lifecycle, seeking, queued next media, bit stream switching, ads, subtitles and rate. The
 * interface as a whole carries the WorkThread annotation, while the three display setters carry
 * MainThread. setup receives the PlayerCallback and player mode string.
 */
package com.norlelor.sdk.player;

import android.view.Surface;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;

import com.norlelor.sdk.player.annotation.MainThread;
import com.norlelor.sdk.player.annotation.Setup;
import com.norlelor.sdk.player.annotation.WorkThread;

@WorkThread
public interface ISdkMediaPlayer {
    @MainThread
    void setSurface(Surface surface);

    @MainThread
    void setSurfaceHolder(SurfaceHolder holder);

    @MainThread
    void setFrameLayout(FrameLayout frameLayout);

    void prepareAsync();

    void start();

    void stop();

    void pause();

    void release();

    void seekTo(long msec);

    long getCurrentPosition();

    String getPlayerMode();

    boolean isInPlaybackState();

    void setVideo(IMedia media);

    void setSkipHeadAndTail(boolean skip);

    void setDisplayRect(int[] position, int[] size);

    void setVolume(int volume);

    long getStoppedPosition();

    void setVideoRatio(int r);

    void setEnableSubtitle(boolean isShow);

    void switchSubtitle(ISubtitle subtitle);

    String getPlayerLog();

    String getMediaMetaData(int type);

    boolean isAdPlaying();

    long getDuration();

    int getCachePercent();

    boolean isPlaying();

    void setRate(int rate);

    int getRate();

    void skipAd(int start, int end, int index);

    int getAdCountDownTime();

    int getPlayerType();

    void sleep();

    void wakeUp();

    long getCurrentAdPosition();

    boolean isSleeping();

    void setJustCareStarId(String starId);

    /**
     * Marked Setup, unlike every other method. It takes the PlayerCallback that the player reports
     * through, plus the playerMode string.
     */
    @Setup
    void setup(SdkMediaPlayer.PlayerCallback callback, String playerMode);

    void invokeOperation(Parameter parameter);

    void setNextVideo(IMedia media);

    /**
     * Overload of setNextVideo that also takes a PlayerScene for the queued media.
     */
    void setNextVideo(IMedia media, PlayerScene playerScene);

    boolean isPaused();

    void setSnapCapability(ISnapCapability snapCapability);

    void preloadResource();

    void cancelBitStreamAutoDegrade();

    /**
     * Reports its result asynchronously as an Integer through the SdkMediaPlayerNotify, rather
     * than through a return value.
     */
    void switchBitStream(BitStream bitStream, SdkMediaPlayerNotify<Integer> sdkMediaPlayerNotify);
}
