/*
 * Declares what a player-backed detail view must offer beyond BaseDetailView: key handling, access
 * to its info and showable panels, tab view and screen mode, loading and view visibility, and
 * playback of IVideo items from preload through play, pause, switch and stop, plus lifecycle
 * hooks. Album data arrives as a plain Object, so each implementation decides what it accepts.
 */
package com.norlelor.video.app.albumdetail.focus;

import android.view.KeyEvent;

import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.tv.voice.service.AbsVoiceAction;
import com.norlelor.video.app.albumdetail.BaseDetailView;
import com.norlelor.video.app.albumdetail.banner.PlayerPanel;
import com.norlelor.video.app.albumdetail.banner.ShowablePanel;
import com.norlelor.video.app.albumdetail.uikit.tab.TabView;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

import java.util.List;

public abstract interface DetailPlayerView
  extends BaseDetailView
{
  public abstract void updateAlbumInfo(Object data);

  public abstract boolean dispatchKeyEvent(KeyEvent event);

  public abstract PlayerPanel getInfoController();

  public abstract ShowablePanel getShowablePanel();

  public abstract ScreenMode getScreenMode();

  /**
   * Takes a list of voice actions and returns a list; whether it is the same list is left to the
   * implementation.
   */
  public abstract List<AbsVoiceAction> getSupportedVoices(List<AbsVoiceAction> actions);

  public abstract TabView getTabView();

  public abstract void hideAllViews();

  public abstract void hideLoadingView();

  public abstract void initView();

  public abstract boolean isPlaying();

  public abstract void onDetach();

  public abstract void onResume();

  public abstract void onStart2();

  public abstract void pauseVideo();

  public abstract void playVideo(IVideo video);

  public abstract void preloadVideo(IVideo video);

  public abstract void refreshPlayer();

  public abstract void release();

  public abstract void resetView();

  public abstract void setPlayerVisible(boolean visible);

  /**
   * Takes a force flag alongside the mode, leaving its effect to the implementation.
   */
  public abstract void setScreenMode(ScreenMode screenMode, boolean force);

  public abstract void showAlbumInfo(Object data);

  public abstract void showLoadingView();

  public abstract void showPlayer();

  public abstract void showVideoInfo(IVideo video);

  public abstract void startPlayAfterInfoFocused();

  public abstract void stopPlayback();

  public abstract void switchVideo(IVideo video);

  public abstract void updateVideoAndScreen(IVideo video, ScreenMode screenMode);
}
