package com.norlelor.video.lib.share.ifmanager.bussnessIF.player;

import android.content.Context;
import android.view.KeyEvent;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.multiscreen.MultiScreenActionRegistry;

/**
 * @Description 按键事件处理器
 */
public interface KeyActionHandler {
	
	/**
	 * Register act 
	 */
	void register(final Context context, final MultiScreenActionRegistry registry);
	
	/**
	 * Dispatch the key event to handlers.
	 * 
	 * @param event
	 *            the key event
	 * @param mode
	 * 			  the mode
	 */
	public void onKeyEvent(final KeyEvent event, int mode);
	
}
