/*
 * Keeps a thin, non-interactive progress bar along the bottom of a parent view in step with the
 * playback duration and position. The bar is built lazily by the first show that finds a positive
 * duration. A show requested earlier is remembered in mShowing and completed by the next positive
 * onDurationUpdate. Progress updates are clamped into the known duration and reach the bar only
 * once it exists.
 */
package com.norlelor.video.app.opr.live.player.playback.controller;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.widget.CustomSeekBar;
import com.sccngitv.rzd.R;

public class MiniSeekBarController {
	private Context mContext;
	private ViewGroup mParent;
	private CustomSeekBar seekBar;
	/**
	 * Last requested visibility; it stays true while the bar cannot be built yet, which lets
	 * onDurationUpdate finish a pending show.
	 */
	private boolean mShowing = false;

	/**
	 * Stays at -1 until a duration arrives; both show and duration handling stop early while it is
	 * not positive.
	 */
	private int mDuration = -1;
    private int mProgress = 0;
    // 微型进度条的默认高度
    private int mBarHeight;
    //微型进度条的默认背景色
    private int mBackgroundColorRes;
	public MiniSeekBarController(Context context, ViewGroup parent) {
		mBackgroundColorRes = R.color.a_oprlive_micro_seek_bar_background_color;
		mBarHeight = ResourceUtil.getDimen(R.dimen.dimen_2dp);
		mContext = context;
		mParent = parent;
	}

	/**
	 * Adds the bar hidden, full parent width and mBarHeight tall at the bottom, so only
	 * showMiniSeekBar decides when it appears.
	 */
	private void createSeekBar() {
		seekBar = new CustomSeekBar(mContext);
		seekBar.setMicroSeekBar(true);

		FrameLayout.LayoutParams controlParames = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, mBarHeight);
		controlParames.gravity = Gravity.BOTTOM;
		seekBar.setVisibility(View.GONE);
		mParent.addView(seekBar, controlParames);

		seekBar.invokeParam(
				ResourceUtil.getColor(mBackgroundColorRes),
				0,
				ResourceUtil.getColor(R.color.micro_seek_bar_progress_color),
				0,
				0,
				ResourceUtil.getColor(R.color.micro_seek_bar_thumb_color),
				0,
				0,
				0,
				0,
				0,
				0,
				mContext.getResources().getDimensionPixelSize(R.dimen.dimen_1dp),
				0
				);
	}

	public void hideMiniSeekBar() {
		LogUtils.d("Live/MiniSeekBarController", "hide()");

		mShowing = false;
		if (seekBar != null)
			seekBar.setVisibility(View.GONE);
	}

	public void onDurationUpdate(int duration, int maxSeekableProgress) {
		LogUtils.d("Live/MiniSeekBarController", "onDurationUpdate(): ",
				Integer.valueOf(duration));

		mDuration = duration;
		if (mDuration <= 0)
			return;
		if (mShowing) {
			showMiniSeekBar();
		}
		if (seekBar != null)
			seekBar.setMax(mDuration);
	}

	public void setProgress(int progress, boolean force,
			int minProgress) {
		// Clamps into 0..mDuration; for example, with a duration of 60000 a value of 70000 becomes
		// 60000 and -5 becomes 0.
		if (progress < 0) {
			progress = 0;
		}
		if (progress > mDuration) {
			progress = mDuration;
		}
		if (progress != mProgress) {
			mProgress = progress;
		}
		if (seekBar != null) {
			seekBar.setProgress(mProgress);
		}
	}

	public void showMiniSeekBar() {
		LogUtils.d("Live/MiniSeekBarController", "show()");
		mShowing = true;

		if (mDuration <= 0)
			return;
		if (seekBar == null) {
			createSeekBar();
		}
		seekBar.setVisibility(View.VISIBLE);
		seekBar.setMax(mDuration);
	}
}
