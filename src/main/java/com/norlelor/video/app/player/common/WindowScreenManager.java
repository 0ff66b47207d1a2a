/*
 * Keeps the player view's fullscreen and windowed layout configurations and switches the view
 * between them, notifying registered ScreenLayoutController listeners as each is applied.
 * currentMode points at the active ScreenModeConfig. Its apply() sets the view's layout params and
 * calls the listeners in a mode-dependent order, stopping early if a listener switches modes
 * again. A scroll-windowed configuration is built on demand from caller params and a computed zoom
 * ratio. After release(), mode changes and listener additions are ignored.
 */
package com.norlelor.video.app.player.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;

import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.video.app.player.dispatch.ScreenLayoutController;
import com.norlelor.video.app.player.dispatch.ScreenModeChanger;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.sdk.event.ExitListener;
import com.norlelor.video.lib.share.sdk.player.WindowZoomRatio;
import com.norlelor.video.lib.share.sdk.player.params.PlayerWindowParams;

import base.dispatch.common.core.ListenerGroup;

public class WindowScreenManager implements ScreenModeChanger{
	/**
	 * The hex hash code lets log lines from separate instances be told apart.
	 */
	private final String tag = "WindowScreenManager@" + Integer.toHexString(hashCode());

	private final Context context;
	private final View view;
	private final boolean supportWindowMode;
	
	/**
	 * Fullscreen always uses ratio 1, and windowed uses the ratio given to the constructor.
	 */
	private final ScreenModeConfig fullscreenMode;
	private final ScreenModeConfig windowedMode;
	
	/**
	 * Set in the constructor and only ever replaced by a config, so it is never null afterwards.
	 */
	private volatile ScreenModeConfig currentMode;
	
	private ExitListener exitFullScreenCallback;
	
	/**
	 * ScreenModeConfig.apply iterates these listeners directly rather than calling the
	 * dispatcher's applyScreenLayout.
	 */
	private final ScreenModeDispatcher listeners = new ScreenModeDispatcher();
	
	/**
	 * Checked by both change methods and addListener, but not by removeListener.
	 */
	private volatile boolean released;
	
	public WindowScreenManager(Context context, View view, PlayerWindowParams windowParams, float windowRatio, ExitListener callback){
		
		LogUtils.d(tag, "setupScreenModes: " + windowParams);
		
		this.context = context;
		this.view = view;
		
		this.supportWindowMode = windowParams.isSupportWindowMode();
		
		this.fullscreenMode = new ScreenModeConfig(ScreenMode.FULLSCREEN, windowParams.getLayoutParams(ScreenMode.FULLSCREEN), 1f);
		this.windowedMode = new ScreenModeConfig(ScreenMode.WINDOWED, windowParams.getLayoutParams(ScreenMode.WINDOWED), windowRatio);
		
		// Any starting mode other than WINDOWED, SCROLL_WINDOWED included, begins in fullscreen.
		if(windowParams.getScreenMode() == ScreenMode.WINDOWED)
			this.currentMode = windowedMode;
		else
			this.currentMode = fullscreenMode;
		
		this.exitFullScreenCallback = callback;
	}

	@Override
	public void changeScreenMode(ScreenMode mode) {
		LogUtils.d(tag, "changeScreenMode current=", currentMode.getMode(), ", new=", mode, " mSupportWindowMode=", supportWindowMode);
		if(released){//released
			LogUtils.w(tag, "changeScreenMode has released");
			return;
		}
		// Rejects a switch to the current mode and any non-fullscreen mode when window mode is
		// unsupported. For example, WINDOWED with supportWindowMode false logs an error and leaves
		// currentMode unchanged.
		if(currentMode.getMode() == mode 
				|| (mode != ScreenMode.FULLSCREEN && !supportWindowMode)){//check fail
			
			LogUtils.e(tag, "changeScreenMode failed!");
			return;
		}
		
		// Every non-fullscreen mode, SCROLL_WINDOWED included, maps to the shared windowedMode
		// here.
		currentMode = mode == ScreenMode.FULLSCREEN ?
				fullscreenMode : windowedMode;
		
		currentMode.apply();
	}
	
	public void addListener(ScreenLayoutController l){
		if(released)
			return;
		listeners.addListener(l);
	}
	
	public void changeScreenModeWithRatio(ScreenMode mode,
                                          LayoutParams layoutParams, WindowZoomRatio windowZoomRatio) {
		LogUtils.d(tag, "changeScreenMode: current=", currentMode.getMode(), ", new=", mode, " windowZoomRatio=",
				windowZoomRatio, " mSupportWindowMode=", supportWindowMode);
		
		if(released){//released
			LogUtils.d(tag, "has released");
			return;
		}
		
		if(currentMode.getMode() == mode 
				|| (mode != ScreenMode.FULLSCREEN && !supportWindowMode)){//check fail
			LogUtils.e(tag, "changeScreenMode failed!");
			return;
		}
		
		Context applicationContext = context != null ? context.getApplicationContext() : null;
		
		// Without a zoom ratio object the ratio is 0; it is used only for SCROLL_WINDOWED below.
		float ratio = windowZoomRatio != null ? windowZoomRatio.getResultRatio(applicationContext, layoutParams) : 0f;
		
		if (mode == ScreenMode.SCROLL_WINDOWED) {
			// A fresh config is built from the caller's params on each call, and it does not
			// replace the stored windowed or fullscreen configs.
			currentMode = new ScreenModeConfig(mode,
					layoutParams, ratio);
		} else {
			currentMode = mode == ScreenMode.FULLSCREEN ?
					fullscreenMode : windowedMode;
		}

		currentMode.apply();
	}

	
	public LayoutParams getLayoutParams(){
		return currentMode.layoutParams;
	}
	
	public ScreenMode getScreenMode(){
		return currentMode.mode;
	}
	
	public float getRatio(){
		return currentMode.ratio;
	}
	

	/**
	 * With a callback set, asking for a non-fullscreen mode other than the current one calls
	 * onFinish instead of switching. Every other request, such as FULLSCREEN, goes straight to
	 * changeScreenMode.
	 */
	public void innerChangeScreenMode(ScreenMode mode) {
		LogUtils.d(tag, "innerChangeScreenMode ", mode, " mOnExitFullScreenModeCallback=", exitFullScreenCallback);
		if (exitFullScreenCallback != null
				&& mode != ScreenMode.FULLSCREEN
				&& currentMode.getMode() != mode){
			exitFullScreenCallback.onFinish();
		}  else {
			changeScreenMode(mode);
		}
	}

	public void release() {
		LogUtils.d(tag, "release()");
		// Set before clearing, so later change calls return early.
		released = true;

		listeners.clear();
		exitFullScreenCallback = null;
	}

	public void removeListener(ScreenLayoutController l) {
		listeners.removeListener(l);
	}
	
	public boolean isSupportWindowMode(){
		return supportWindowMode;
	}
	
	/**
	 * Pairs a mode with its layout params and ratio; apply() pushes them to the view and the
	 * listeners.
	 */
	private class ScreenModeConfig{
		private ScreenMode mode;
		private LayoutParams layoutParams;
		private float ratio;
		ScreenModeConfig(ScreenMode mode, LayoutParams layoutParams, float ratio){
			this.mode = mode;
			this.layoutParams = layoutParams;
			this.ratio = ratio;
		}
		
		final void apply(){
			LogUtils.i(tag, "apply ", mode, " w = ", layoutParams.width, " h = ", layoutParams.height, " ratio = ", ratio);
			// Margins are logged only in test builds that use margin params.
			if (Project.getInstance().getBuild().isApkTest() && layoutParams instanceof MarginLayoutParams) {
				MarginLayoutParams lp = (MarginLayoutParams) layoutParams;
				LogUtils.i(tag, "apply , leftmargin = ", lp.leftMargin, " topmargin = ", lp.topMargin, " ratio = ", ratio);
			}
			
			// Fullscreen sets the view params first and then notifies listeners. Other modes
			// notify first and set the view params only if no listener moved currentMode away from
			// this config.
			if(mode == ScreenMode.FULLSCREEN){
				view.setLayoutParams(layoutParams);
				for(ScreenLayoutController l : listeners.getListeners()){
					l.applyScreenLayout(mode, layoutParams, ratio);
					// A listener that switched modes has already applied the newer config, so the
					// remaining listeners skip this one.
					if(currentMode != this)//changed
						break;
				}
			}else{
				View view = WindowScreenManager.this.view;
				for(ScreenLayoutController l : listeners.getListeners()){
					l.applyScreenLayout(mode, layoutParams, ratio);
					// Returning here skips setting the view params, so the layout of the newer
					// config stays in place.
					if(currentMode != this)
						return;
				}
				view.setLayoutParams(layoutParams);
			}
		}
		
		ScreenMode getMode(){
			return mode;
		}
	}
	
	/**
	 * Passes applyScreenLayout on to each controller registered in the group.
	 */
	private static class ScreenModeDispatcher extends ListenerGroup<ScreenLayoutController> implements ScreenLayoutController{
		@Override
		public void applyScreenLayout(ScreenMode mode, LayoutParams params,  float ratio) {
			
			for(ScreenLayoutController l : getListeners()){
				l.applyScreenLayout(mode, params, ratio);
			}
			
		}
	}
}
