/*
 * Frame layout that owns the video surface, moves the player's views between containers, and tells
 * ad views about full-screen changes. Each constructor runs initView15, which installs
 * PlayerZOrder into the singleton z-order manager and reads the display size. It then wraps the
 * surface's real view in videoFrameLayout and adds it under the play-view tag. changeParent moves
 * the views to a new container. onLayout compares the view's size with the stored screen size to
 * pick FULLSCREEN or WINDOWED, and switchScreen2 notifies GalaAdView children. Log tag and screen
 * size are static, so the most recently built instance overwrites them for all instances.
 */
package com.norlelor.video.player.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.norlelor.sdk.player.IVideoOverlay;
import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.sdk.player.ViewZOrderManager;
import com.norlelor.video.player.ads.GalaAdView;
import com.norlelor.video.player.player.VideoSurfaceView;

import com.norlelor.sdk.player.utils.LogUtils;

/**
 * This class declare for View management
 * ONLY handle full screen and tiny window
 * The log tag and screen size are static, so they are shared by all instances
 */
public class VideoViewGroup extends FrameLayout implements IVideoOverlay {

	/**
	 * Overwritten by every construction, so older instances log under the newest instance's hash.
	 */
	private static String logTag;
	private VideoSurfaceView videoSurfaceView;
	private FrameLayout videoFrameLayout;
	private ScreenMode screenMode = ScreenMode.UNKNOWN;
	/**
	 * Filled in initView15 and used only by the 80% full-screen test in onLayout.
	 */
	private static int screenWidth = 0;
	private static int screenHeight = 0;

	/**
	 * Shared params used for every add, so all views fill their parent and are centred.
	 */
	FrameLayout.LayoutParams matchParentParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);

	/**
	 * Children are built first; then this view is added to the given container.
	 */
	public VideoViewGroup(Context context, ViewGroup container) {
		super(context);
		initView15();
		container.addView(this, matchParentParams);
	}

	public VideoViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView15();
	}

	public VideoViewGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView15();
	}

	/**
	 * Without an old parent, this view alone is added to the new one. With both parents, every
	 * child of the old parent moves, including this view. If only the old parent exists, nothing
	 * happens.
	 */
	private void reparent(ViewGroup parent1, ViewGroup parent2) {
		if (parent1 == null && parent2 == null) {
			return;
		}
		LogUtils.d(logTag, "newParent=" + parent2 + ", oldParent=" + parent1);

		if (parent1 == null && parent2 != null) {
			parent2.addView(this, matchParentParams);
		} else if (parent1 != null && parent2 != null) {
			for (int i = parent1.getChildCount() - 1; i >= 0; --i) {
				View v = parent1.getChildAt(i);
				if (v != null) {
					LogUtils.d(logTag, "child=" + v);
					parent1.removeView(v);
					// iterating backwards and inserting at index 0 keeps the original order,
					// below the views already in the new parent
					parent2.addView(v, 0, matchParentParams);
				}
			}
		}
	}

	/**
	 * Each call resets the singleton's orders and re-reads the display size, affecting every
	 * instance.
	 */
	private void initView15() {
		logTag = "VideoViewGroup@" + hashCode();
		LogUtils.d(logTag, "initView()");
		ViewZOrderManager.getInstance().setOrders(new PlayerZOrder());
		WindowManager wm = (WindowManager) getContext().getSystemService(android.content.Context.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();
		screenHeight = wm.getDefaultDisplay().getHeight();

        videoSurfaceView = new VideoSurfaceView(getContext(), false);
        videoFrameLayout = new FrameLayout(getContext());
		videoFrameLayout.addView(videoSurfaceView.getRealVideoView(), matchParentParams);
		ViewZOrderManager.getInstance().addChild(this, videoFrameLayout, "zorder_tag_base_play_view",
                matchParentParams);
	}

	/**
	 * Notifies the ad views among the children when switching from small window
	 * to full screen or vice versa.
	 *
	 * @param fullScreen if true handle switch to full screen;
	 */
	private void switchScreen2(boolean fullScreen) {
		ScreenMode targetMode;
		if(fullScreen){
			targetMode = ScreenMode.FULLSCREEN;
		} else {
			targetMode = ScreenMode.WINDOWED;
		}
		LogUtils.d(logTag, "switchScreen(mScreenMode=" + screenMode + ", targetMode=" + targetMode + ")");
		// screenMode is updated by onLayout only after this call, so this compares against the
		// previous layout's mode.
		if(screenMode == targetMode)
			return;
		//propagate screen switch to children view
		for (int i = getChildCount() - 1; i >= 0; --i) {
			View v = getChildAt(i);
			// Only GalaAdView children are notified; other children are skipped.
			if (v != null && v instanceof GalaAdView) {
				((GalaAdView)v).switchScreen(fullScreen, -1.0f);
			}
		}
	}

	/**
	 * A null target is ignored. The old parent is hidden and the new one shown. The surface's
	 * window-change handling is turned off for the move and back on afterwards. When the parents
	 * differ, the old parent's children are moved and then it is emptied.
	 */
	@Override
	public void changeParent(ViewGroup newParent, ScreenMode targetMode) {
		LogUtils.d(logTag, "changeParent(" + newParent + ")");
		if(newParent == null) return;
		ViewGroup oldParent = (ViewGroup) getParent();
		videoSurfaceView.getVideoSizeable().setIgnoreWindowChange(true);
		if(oldParent != null) {
			oldParent.setVisibility(INVISIBLE);
		}
		newParent.setVisibility(VISIBLE);
		if(oldParent != newParent) reparent(oldParent, newParent);
		if(oldParent != null && oldParent != newParent) {
			oldParent.removeAllViews();
		}
		videoSurfaceView.getVideoSizeable().setIgnoreWindowChange(false);
    }

	@Override
	public FrameLayout getVideoFrameLayout() {
		return videoFrameLayout;
	}

	@Override
	public View getVideoSurfaceView() {
		return videoSurfaceView.getRealVideoView();
	}

	/**
	 * Full screen needs both sides above 80% of the screen. Example: on a 1920x1080 screen,
	 * 1600x900 exceeds 1536 and 864, so it is full screen; 1280x720 is windowed.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		LogUtils.d(logTag, "onLayout()");
		super.onLayout(changed, left, top, right, bottom);
		boolean isFullScreen = false;
		if (getHeight() > screenHeight * 0.8f && getWidth() > screenWidth * 0.8f) {
			isFullScreen = true;
		}
		LogUtils.d(logTag, "onLayout(), isFullScreen=" + isFullScreen);
		switchScreen2(isFullScreen);
		if(isFullScreen) {
			screenMode = ScreenMode.FULLSCREEN;
		} else {
			screenMode = ScreenMode.WINDOWED;
		}
	}
}
