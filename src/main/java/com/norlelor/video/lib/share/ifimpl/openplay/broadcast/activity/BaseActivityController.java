/*
 * An abstract controller that stands in for an Activity. A host calls attach to hand over the
 * Activity and a FrameLayout root, then forwards lifecycle, key, back and result callbacks to
 * these overridable methods. The lifecycle hooks record the latest phase as a string in mStatus,
 * which getStatus exposes. View lookup and content inflation both go through the attached root, so
 * attach must come before them.
 */
package com.norlelor.video.lib.share.ifimpl.openplay.broadcast.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.norlelor.video.lib.share.common.base.IntentWrapper;

public abstract class BaseActivityController {
	protected Activity mContext;
	protected FrameLayout mRootView;
	protected String mStatus;

	public BaseActivityController() {
		// Stays "undef" until the first lifecycle hook runs.
		mStatus = "undef";
	}

	protected View findViewById(@IdRes final int id) {
		return mRootView.findViewById(id);
	}

	public void finish() {
		if (mContext != null && !mContext.isFinishing()) {
			mContext.finish();
		}
	}

	protected Intent getIntent() {
		return IntentWrapper.wrap(mContext.getIntent());
	}

	protected void setContentView(@LayoutRes final int layoutResID) {
		// Inflating with no parent drops the layout root's own layout params, so addView gives the
		// view default FrameLayout params inside the root.
		final View view = LayoutInflater.from(mContext).inflate(layoutResID, null);
		mRootView.addView(view);
	}

	/**
	 * The default returns false, leaving the key event unconsumed so the host can handle it.
	 */
	public boolean dispatchKeyEvent(final KeyEvent event) {
		return false;
	}

	public String getStatus() {
		return mStatus;
	}

	public void attach(@NonNull final Activity context, @NonNull final FrameLayout rootView) {
		this.mContext = context;
		this.mRootView = rootView;
	}

	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
	}

	public void onBackPressed() {
	}

	public void onCreate(@NonNull final Bundle savedInstanceState) {
		mStatus = "create";
	}

	public void onDestroy() {
		mStatus = "destroy";
	}

	public void onNewIntent(final Intent newIntent) {
	}

	public void onPause() {
		mStatus = "pause";
	}

	public void onRestart() {
	}

	public void onResume() {
		mStatus = "resume";
	}

	public void onStart() {
		mStatus = "start";
	}

	public void onStop() {
		mStatus = "stop";
	}

	public void onWindowFocusChanged(final boolean hasFocus) {
	}

}
