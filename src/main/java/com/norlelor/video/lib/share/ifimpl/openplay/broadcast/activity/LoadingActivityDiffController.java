/*
 * Drives a loading screen's background and spinner. bind stores the Activity and finds the loading
 * ImageView. onResume then applies the shared background and starts a linear rotation, and onStop
 * clears the background and stops the rotation. bind must run first, since both hooks use the
 * stored fields.
 */
package com.norlelor.video.lib.share.ifimpl.openplay.broadcast.activity;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.sccngitv.rzd.R;

public class LoadingActivityDiffController {

	private Activity activity;
	private Animation rotateAnimation;
	private ImageView loadingImage;

	public void bind(final Activity activity, final View rootView) {
		this.activity = activity;
		loadingImage = (ImageView) rootView.findViewById(R.id.share_loading_image);
	}

	public void onResume() {
		if (LogUtils.mIsDebug) {
			LogUtils.d("broadcast/activity/LoadingActivityDiffController", "Background: onResume, " + this);
		}
		GetInterfaceTools.getIBackgroundManager().setBackground(activity);
		startRotation();
	}

	public void onStop() {
		if (LogUtils.mIsDebug) {
			LogUtils.d("broadcast/activity/LoadingActivityDiffController", "Background: onStop, " + this);
		}
		GetInterfaceTools.getIBackgroundManager().clearBackground(activity);
		stopRotation();
	}

	private void startRotation() {
		// The animation is loaded once and reused; on later resumes it is reset so the rotation
		// restarts from its start.
		if (null == rotateAnimation) {
			rotateAnimation = AnimationUtils.loadAnimation(activity, R.anim.share_progress_rotate_anim);
			final LinearInterpolator linearInterpolator = new LinearInterpolator();
			rotateAnimation.setInterpolator(linearInterpolator);
		} else {
			rotateAnimation.reset();
		}
		loadingImage.startAnimation(rotateAnimation);
	}

	private void stopRotation() {
		// If stop comes before any start, there is no animation, so the call does nothing.
		if (rotateAnimation != null) {
			rotateAnimation.cancel();
			loadingImage.clearAnimation();
		}
	}
}
