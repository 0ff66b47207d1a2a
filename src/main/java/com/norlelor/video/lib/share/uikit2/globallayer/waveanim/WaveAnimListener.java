/*
 * Routes page and item events to the single WaveAnimView of the activity that holds a view, and
 * then to that view's locator, which starts, delays, hides or switches the wave. The events are
 * focus changes, item animator start and finish, clicks, player start and stop, and offsets. The
 * view is found through WaveAnimViewFinder. The handlers first check two switches,
 * PerformanceUtils2.isWaveAnimEnabled and FunctionModeTool's item-wave support, and return
 * silently if either is off or the page has no wave view; init and registerView leave these checks
 * to the methods they call. The only shared state is showAnimOnFinish, which onItemAnimatorStart
 * sets and onItemAnimatorFinished consumes, so a start must come before its matching finish. Many
 * public methods are plain aliases that forward to one handler.
 */
package com.norlelor.video.lib.share.uikit2.globallayer.waveanim;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.tileui.group.TileGroup;
import com.norlelor.tileui.tile.Tile;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.performance.PerformanceUtils2;
import com.sccngitv.rzd.R;

public class WaveAnimListener {
	public static final int REAL_CONTEXT_ID = R.id.real_context;
	/** The same tag: the activity a view lives in, when getContext() is not that activity. */
	public static final int TAG_KEY_ACTIVITY = REAL_CONTEXT_ID;
	/**
	 * Created once in the static block and returned by getInstance, so showAnimOnFinish is shared
	 * by every page that uses the listener.
	 */
	private static final WaveAnimListener INSTANCE;
	/**
	 * True when a wave was showing as the item animation began, which tells onItemAnimatorFinished
	 * to restart the wave on the focused item.
	 */
	private boolean showAnimOnFinish = false;

	static {
		INSTANCE = new WaveAnimListener();
	}

	public static WaveAnimListener getInstance() {
		return INSTANCE;
	}

	/**
	 * Prefers the Context stored under REAL_CONTEXT_ID (as registerView sets it) over
	 * getContext(). The finder only searches the decor view of an Activity and matches cached
	 * views by the exact context. A tag value that is not a Context is ignored.
	 */
	private Context resolveContext(View target) {
		if (target.getTag(REAL_CONTEXT_ID) != null
				&& (target.getTag(REAL_CONTEXT_ID) instanceof Context)) {
			
			return (Context) target.getTag(REAL_CONTEXT_ID);
		}

		return target.getContext();
	}

	private boolean isFeatureEnabled() {
		return PerformanceUtils2.isWaveAnimEnabled();
	}

	/**
	 * 直接隐藏播放动画
	 * */
	public void hideWaveForGroup(Context context, TileGroup tile) {
		if (!this.isFeatureEnabled()) {
			return;
		}
		if(!FunctionModeTool.get().isSupportItemWaveAnim()){
			return;
		}
		WaveAnimView aniView = WaveAnimViewFinder.getInstance().searchInDecorView(context);
		if (aniView == null) {
			return;
		}
		// Hides only when the locator's current focus view is this very group and its playing-gif
		// tile is visible; for any other group the call does nothing.
		View focusedView = aniView.getLocator().getFocusView();
		if(focusedView == null || focusedView != tile) {
			
			return;
		}

		Tile signTile = tile.getImageTile("ID_PLAYING_GIF");
		if (signTile != null && signTile.isVisible()) {
			aniView.getLocator().hideWave(focusedView);
		}
	}

	public void hideWaveForView(View target) {
		if (!this.isFeatureEnabled()) {
			return;
		}
		if(!FunctionModeTool.get().isSupportItemWaveAnim()){
			return;
		}
		WaveAnimView aniView = WaveAnimViewFinder.getInstance().searchInDecorView(resolveContext(target));
		if (aniView == null) {
			return;
		}

		aniView.getLocator().hideWave(target);
	}
	
	public void hideWave(Context con) {
		if (!this.isFeatureEnabled()) {
			return;
		}
		if(!FunctionModeTool.get().isSupportItemWaveAnim()){
			return;
		}
		WaveAnimView aniView = WaveAnimViewFinder.getInstance().searchInDecorView(con);
		if (aniView != null) {
			// A wave in the playing state is left running; only the focus wave is hidden.
			if (aniView.getAnimType() == WaveAnimView.AnimType.playing) {
				return;
			}
			
			aniView.getLocator().hide();
		}

	}
	
	public void onItemAnimatorFinished(ViewGroup host) {
		if (!this.isFeatureEnabled()) {
			return;
		}
		if(!FunctionModeTool.get().isSupportItemWaveAnim()){
			return;
		}
		
		// Acts only after onItemAnimatorStart saw a showing wave. The flag is cleared at once, so
		// a second finish without a new start does nothing.
		if (!this.showAnimOnFinish) {
			return;
		}
		this.showAnimOnFinish = false;

		// The wave restarts on whatever descendant of host holds focus now, which may not be the
		// item that had it before the animation.
		View focusedChild = host.findFocus();
		if (focusedChild == null) {
			return;
		}

		WaveAnimView aniView = WaveAnimViewFinder.getInstance().searchInDecorView(host.getContext());
		if (aniView == null) {
			return;
		}

		aniView.getLocator().startWave(focusedChild);

		Log.d("WaveAnimListener", "onItemAnimatorFinished: show anim when ItemAnimatorFinished");
	}

	public void onItemAnimatorStart(Context con) {
		if (!this.isFeatureEnabled()) {
			return;
		}
		if(!FunctionModeTool.get().isSupportItemWaveAnim()){
			return;
		}
		
		WaveAnimView aniView = WaveAnimViewFinder.getInstance().searchInDecorView(con);
		if (aniView == null) {
			return;
		}

		// Records whether a wave was visible before hiding it, so the finish handler restores only
		// a wave that was actually there.
		if (aniView.getLocator().isShowing()) {
			this.showAnimOnFinish = true;
		} else {
			this.showAnimOnFinish = false;
		}


		aniView.getLocator().hide();
		
		Log.d("WaveAnimListener" , "onItemAnimatorStart: context="+con);
	}
	public void onItemAnimatorEnd(Context con){
		// Unlike onItemAnimatorFinished, this only hides the wave; it never restarts it and leaves
		// showAnimOnFinish as it was.
		hideWave( con);
	}
	

	public void updateWaveForFocus(View target, boolean isFocused, int delay) {
		if (!this.isFeatureEnabled()) {
			return;
		}
		if(!FunctionModeTool.get().isSupportItemWaveAnim()){
			return;
		}
		WaveAnimView aniView = WaveAnimViewFinder.getInstance().searchInDecorView(resolveContext(target));
		if (aniView == null) {
			return;
		}

		if (isFocused) {
			// delay is passed on to the locator as given.
			aniView.getLocator().startWaveDelayed(target, delay);
		} else {
			aniView.getLocator().hideWave(target);

		}
	}

	
	/**
	 * host is not used; the page is found from focus, through its tag or its context.
	 */
	public void updateWaveForGroupView(ViewGroup host, View focus, boolean hasFocus) {
		if (!this.isFeatureEnabled()) {
			return;
		}
		if(!FunctionModeTool.get().isSupportItemWaveAnim()){
			return;
		}
		WaveAnimView aniView = WaveAnimViewFinder.getInstance().searchInDecorView(resolveContext(focus));
		if (aniView == null) {
			return;
		}
		if (hasFocus) {
			aniView.getLocator().startWave(focus);
		} else {
			aniView.getLocator().hideWave(focus);
		}
	}
	
	/** An item of a grid gained or lost focus: the wave follows it. */
	public void onItemFocusChanged(ViewGroup host, View focus, boolean hasFocus) {
		updateWaveForGroupView(host, focus, hasFocus);
	}

	public void onItemFocusChanged(Context context, View focus, boolean hasFocus) {
		updateWaveForContext(context, focus, hasFocus);
	}

	/**
	 * Uses the given context as it is, without the REAL_CONTEXT_ID tag lookup of the view-based
	 * methods.
	 */
	public void updateWaveForContext(Context context, View focus, boolean hasFocus) {
		if (!this.isFeatureEnabled()) {
			return;
		}
		if(!FunctionModeTool.get().isSupportItemWaveAnim()){

			
			return;
		}
		WaveAnimView aniView = WaveAnimViewFinder.getInstance().searchInDecorView(context);
		if (aniView == null) {
			return;
		}


		if (hasFocus) {
			aniView.getLocator().startWave(focus);
		} else {
			aniView.getLocator().hideWave(focus);
		}
	}

	
	public void setWaveTranslateY(View target, float ty) {
		if (!this.isFeatureEnabled()) {
			return;
		}
		if(!FunctionModeTool.get().isSupportItemWaveAnim()){
			return;
		}
		WaveAnimView aniView = WaveAnimViewFinder.getInstance().searchInDecorView(resolveContext(target));
		if (aniView == null) {
			return;
		}

		// Moves the whole wave view vertically by changing its translation; the locator is not
		// involved.
		aniView.setTranslateY(ty);
	}


	public void startPlayingWave(View target) {
		if (!this.isFeatureEnabled()) {
			return;
		}
		if(!FunctionModeTool.get().isSupportItemWaveAnim()){
			return;
		}
		WaveAnimView aniView = WaveAnimViewFinder.getInstance().searchInDecorView(resolveContext(target));
		if (aniView == null) {
			return;
		}

		aniView.getLocator().startPlaying(target);
	}

	// The same jobs under the names the pages and items call them.

	public void onFocusChange(Context context, View focus, boolean hasFocus) {
		updateWaveForContext(context, focus, hasFocus);
	}

	public void setFocusWave(Context context, View focus, boolean hasFocus) {
		updateWaveForContext(context, focus, hasFocus);
	}

	public void updateWaveAnim(Context context, View focus, boolean hasFocus) {
		updateWaveForContext(context, focus, hasFocus);
	}

	public void updateFocusWave(Context context, View focus, boolean hasFocus) {
		updateWaveForContext(context, focus, hasFocus);
	}

	public void updateFocus(ViewGroup host, View focus, boolean hasFocus) {
		updateWaveForGroupView(host, focus, hasFocus);
	}

	public void setWaveVisible(View target, boolean visible, int delay) {
		updateWaveForFocus(target, visible, delay);
	}

	public void showWave(View target, boolean visible, int delay) {
		updateWaveForFocus(target, visible, delay);
	}

	public void onAnimatorStart(Context context) {
		onItemAnimatorStart(context);
	}

	public void onAnimStart(Context context) {
		onItemAnimatorStart(context);
	}

	public void onAnimatorFinished(ViewGroup host) {
		onItemAnimatorFinished(host);
	}

	public void onAnimEnd(ViewGroup host) {
		onItemAnimatorFinished(host);
	}

	/** A click opens another page: the wave goes (a playing wave stays). */
	public void onItemClick(Context context) {
		hideWave(context);
	}

	public void hideWaveAnim(Context context) {
		hideWave(context);
	}

	public void hide(Context context) {
		hideWave(context);
	}

	public void notifyPlayerStart(View target) {
		startPlayingWave(target);
	}

	public void notifyPlayerStop(View target) {
		hideWaveForView(target);
	}

	public void updateOffset(View target, float ty) {
		setWaveTranslateY(target, ty);
	}

	/** Puts a wave view into the page (its decor view) when the page has none yet. */
	public void init(Context context) {
		// Adds a view only when the decor-view search finds none, so calling init twice on one
		// page still leaves one added wave view.
		if (WaveAnimViewFinder.getInstance().searchInDecorView(context) == null) {
			WaveAnimViewFinder.addWaveAnimViewToDecorViewEnd(context);
		}
	}

	/** The wave starts on the view (the focused preview item before its video plays). */
	public void bindView(View target) {
		// A delay of zero starts the wave on target at once.
		updateWaveForFocus(target, true, 0);
	}

	public void unbindView(View target) {
		hideWaveForView(target);
	}

	/** A playing picture is shown on the view: the playing wave runs there, in that activity. */
	public void registerView(Activity activity, View target) {
		// The tag is set before startPlayingWave checks the switches, so it stays on the view even
		// when the wave is disabled.
		target.setTag(REAL_CONTEXT_ID, activity);
		startPlayingWave(target);
	}
}
