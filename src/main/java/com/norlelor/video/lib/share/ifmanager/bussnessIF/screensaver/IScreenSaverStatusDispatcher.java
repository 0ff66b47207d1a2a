/*
 * Starts and stops the screen saver and keeps listeners registered for onStart and onStop
 * callbacks.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.screensaver;

public interface IScreenSaverStatusDispatcher {
	void start();
	void stop();
	void register(IStatusListener listener);
	void unRegister(IStatusListener listener);
	
	public interface IStatusListener {
		void onStart();
		void onStop();
	}
}
