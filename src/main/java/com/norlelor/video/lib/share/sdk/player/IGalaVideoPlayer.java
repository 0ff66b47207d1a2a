/*
 * Declares what a caller can do with a video player: feed and switch playlists and videos, control
 * playback and sleep state, change screen mode, query position, duration, status and source, route
 * key and player events, and trigger page pingbacks; release and isReleased come from IReleasable.
 */
package com.norlelor.video.lib.share.sdk.player;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.sdk.player.IVideoOverlay;
import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.PlayerStatus;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

import java.util.List;

public interface IGalaVideoPlayer extends IReleasable {
    void appendPlaylist(List<Album> list);

    void appendVideoPlaylist(List<IVideo> list);

    void changeScreenMode(ScreenMode screenMode);

    /**
     * The overload for callers that also set the layout and a WindowZoomRatio when switching mode.
     */
    void changeScreenMode(ScreenMode screenMode, ViewGroup.LayoutParams layoutParams, WindowZoomRatio windowZoomRatio);

    int getCurrentPosition();

    int getDuration();

    PlayerStatus getPlayerStatus();

    View getPlayerView();

    ScreenMode getScreenMode();

    SourceType getSourceType();

    /**
     * Marked deprecated; getVideo below has the same return type without the mark.
     */
    @Deprecated
    IVideo getSourceVideo();

    IVideo getVideo();

    IVideoOverlay getVideoOverlay();

    boolean handleKeyEvent(KeyEvent keyEvent);

    void insertVideo(int index, IVideo video);

    boolean isCompleted();

    boolean isPaused();

    boolean isPlaying();

    boolean isReady();

    boolean isReleased();

    boolean isSingleMovieLoop();

    boolean isSleeping();

    void notifyPlayerEvent(int event, Object data);

    void notifyUserRightsChanged();

    void onErrorClicked();

    void onUserPause();

    void onUserPlay();

    void pause();

    void release();

    void replay();

    void sendPlayerPageShowPingback();

    void sendPlayerPageStayPingback();

    void setDelayStartRendering(boolean delay);

    void setNextPlaylist(List<Album> list);

    void setPlaylist(List<Album> list);

    void setVideoStopMode(int mode);

    void sleep();

    void start();

    void start(int position);

    void stop();

    void switchPlaylist(PlayParams playParams);

    void switchVideo(IVideo video);

    void wakeUp();
}
