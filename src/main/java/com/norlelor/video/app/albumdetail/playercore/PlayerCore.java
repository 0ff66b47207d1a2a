/*
 * Declares the player operations the album detail page relies on: setting the video, preparing,
 * stopping, seeking, key and voice handling, and querying playback state; PlayerFacade extends it
 * with further playback and window control.
 */
package com.norlelor.video.app.albumdetail.playercore;

import android.view.KeyEvent;

import com.norlelor.tv.voice.service.AbsVoiceAction;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

import java.util.List;

public interface PlayerCore {
	boolean setCastId(String castId);

	void stop();

	void prepare();

	boolean isFullScreen();

	boolean isPlayerReady();

	boolean handleKeyEvent(KeyEvent event);

	void setVideo(IVideo video);

	IVideo getVideo();

	int getPlayMode();

	boolean trySeek(int seekPos);

	boolean isLoading();

	void clearPlayState();

	public List<AbsVoiceAction> getSupportedVoices(List<AbsVoiceAction> voiceActions);
	
	public boolean isKeySupported(int keyEvent);
}
