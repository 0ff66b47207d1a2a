/*
 * Plays a short shake animation on the focused view when a D-pad press cannot move focus in that
 * direction. handleKeyEvent looks only at ACTION_DOWN events and asks FocusFinder for the next
 * view inside the container. It picks the vertical shake for up and down and the horizontal shake
 * for left and right. The single shared instance keeps the last shake time for each axis, so each
 * axis shakes at most once per 500 ms.
 */
package com.norlelor.video.lib.share.utils;

import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.sccngitv.rzd.R;

public class KeyShakeHelper {
	/**
	 * Both times are in AnimationUtils' animation clock and start at 0; the horizontal and
	 * vertical axes are throttled separately.
	 */
	private long lastShakeXTime = 0;
	private long lastShakeYTime = 0;

	/**
	 * Created eagerly when the class loads; the private constructor leaves getInstance as the only
	 * way to reach it.
	 */
	private static final KeyShakeHelper INSTANCE = new KeyShakeHelper();

	private KeyShakeHelper() {

	}

	public static KeyShakeHelper getInstance() {
		return INSTANCE;
	}

	private void shakeX(View v) {
		// Example: a left press 300 ms after the last horizontal shake does nothing, while one 600
		// ms after it shakes again. A vertical shake does not reset this timer.
		if ((AnimationUtils.currentAnimationTimeMillis() - lastShakeXTime) > 500) {
			v.startAnimation(AnimationUtils.loadAnimation(AppRuntimeEnv.get().getApplicationContext(), R.anim.share_shake));
			lastShakeXTime = AnimationUtils.currentAnimationTimeMillis();
		}
	}

	private void shakeY(View v) {
		if ((AnimationUtils.currentAnimationTimeMillis() - lastShakeYTime) > 500) {
			v.startAnimation(AnimationUtils.loadAnimation(AppRuntimeEnv.get().getApplicationContext(), R.anim.share_shake_y));
			lastShakeYTime = AnimationUtils.currentAnimationTimeMillis();
		}
	}

	public void handleKeyEvent(ViewGroup container, View focusedView, KeyEvent event) {
		// ACTION_UP and any non-D-pad key are ignored. Auto-repeat of a held key also arrives as
		// ACTION_DOWN, which is where the 500 ms throttle applies.
		switch (event.getAction()) {
			case KeyEvent.ACTION_DOWN:
				switch (event.getKeyCode()) {
					case KeyEvent.KEYCODE_DPAD_DOWN:
						View next1 = FocusFinder.getInstance().findNextFocus(container, focusedView, View.FOCUS_DOWN);
						int nextDown = focusedView.getNextFocusDownId();
						// A shake happens when no view lies in that direction or when the
						// next-focus id points back to the view itself; the default View.NO_ID
						// is not treated as pointing back.
						if (next1 == null || (nextDown != View.NO_ID && nextDown == focusedView.getId())) {
							shakeY(focusedView);
						}
						break;
					case KeyEvent.KEYCODE_DPAD_UP:
						View next2 = FocusFinder.getInstance().findNextFocus(container, focusedView, View.FOCUS_UP);
						int nextUp = focusedView.getNextFocusUpId();
						if (next2 == null || (nextUp != View.NO_ID && nextUp == focusedView.getId())) {
							shakeY(focusedView);
						}
						break;
					case KeyEvent.KEYCODE_DPAD_LEFT:
						// Left and right use the horizontal shake, and up and down use the
						// vertical one.
						View next3 = FocusFinder.getInstance().findNextFocus(container, focusedView, View.FOCUS_LEFT);
						int nextLeft = focusedView.getNextFocusLeftId();
						if (next3 == null || (nextLeft != View.NO_ID && nextLeft == focusedView.getId())) {
							shakeX(focusedView);
						}
						break;
					case KeyEvent.KEYCODE_DPAD_RIGHT:
						View next4 = FocusFinder.getInstance().findNextFocus(container, focusedView, View.FOCUS_RIGHT);
						int nextRight = focusedView.getNextFocusRightId();
						if (next4 == null || (nextRight != View.NO_ID && nextRight == focusedView.getId())) {
							shakeX(focusedView);
						}
						break;
				}
				break;
			default:
				break;
		}
	}

}
