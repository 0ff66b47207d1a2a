/*
 * Contract for a voice panel on the detail page. It follows the detail lifecycle, tracks and binds
 * albums, reacts to screen mode, key and player-state changes, controls visibility and touch, and
 * returns the supported voice actions from a given list.
 */
package com.norlelor.video.app.albumdetail.banner;

import android.view.KeyEvent;

import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.tv.voice.service.AbsVoiceAction;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.app.albumdetail.DetailLifecycle;

import java.util.List;

public interface VoicePanel extends DetailLifecycle{
	public void updateAlbum(Album album);

	public void resetState();

	public void bindAlbum(Album album);

	public void initialize();

	public void setVisible(boolean visible);

	public void prepare();

	public void onScreenModeChanged(ScreenMode screenMode,
			boolean isShowing);

	public List<AbsVoiceAction> getSupportedVoices(
			List<AbsVoiceAction> voiceActionList);

	public boolean handleKeyEvent(KeyEvent keyEvent);

	public void refresh();

	public boolean isShowing();

	public void setTouchEnabled(boolean enable);

	/**
	 * The player's state changed.
	 */
	public void onPlayerStatusChanged(int state);
}
