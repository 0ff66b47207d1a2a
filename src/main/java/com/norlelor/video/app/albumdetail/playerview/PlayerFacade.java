/*
 * Extends PlayerCore with the controls a page needs to drive playback directly: play, pause,
 * resume, start, stop and release, full-screen and screen-mode queries, video rectangle and index,
 * current position, and showing or hiding the controls and the small window.
 */
package com.norlelor.video.app.albumdetail.playerview;

import android.graphics.Rect;

import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.video.app.albumdetail.playercore.PlayerCore;
import com.norlelor.video.lib.share.sdk.player.PlayParams;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

public interface PlayerFacade extends PlayerCore {
	void resume();

	void showControls();

	void play(PlayParams params);

	void playVideo(IVideo video, boolean switchSourceSuccess);

	int getVideoIndex();

	void onActivityResume();

	void setFullScreen(boolean isFull);

	long getCurrentPosition();

	void pause();

	boolean isPlaying();

	void release();

	void stop2();

	void setVideoRect(Rect rect);

	void start();

	ScreenMode getPlayerScreenMode();

	void hideControls();

	/**
	 * Shows the small player window (the video and its frame).
	 */
	void showWindow();

	/**
	 * Hides the small player window.
	 */
	void hideWindow();
}
