/*
 * Describes the panel that holds the player on the album detail page: it takes the album info,
 * shows, hides or resets itself, hands out its PlayerFacade, handles keys and voice actions, and
 * adjusts which parts are visible and how the layout is arranged.
 */
package com.norlelor.video.app.albumdetail.playerview;

import android.view.KeyEvent;

import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.tv.voice.service.AbsVoiceAction;
import com.norlelor.video.app.albumdetail.data.AlbumInfo;

import java.util.List;

public interface PlayerPanel {
	void setAlbumInfo(AlbumInfo albumInfo);
	
	void show();
	
	void hide();
	
	void setVisible(boolean visible);
	
	void reset();
	
	PlayerFacade getPlayerFacade();
	
	ScreenMode getPlayerScreenMode();
	
	boolean handleKeyEvent(KeyEvent event);
	
	void updateVisibility(boolean showhead, boolean showfoot, boolean showtips, boolean removeloading, boolean screenhpadding);
	
	void updateLayout(boolean portraitVideo, boolean canControlWindow, boolean fromCollect, boolean moveupward, boolean fromFullscreen, boolean haveTab);
	
	public List<AbsVoiceAction> getSupportedVoices(List<AbsVoiceAction> voiceActions);
}
