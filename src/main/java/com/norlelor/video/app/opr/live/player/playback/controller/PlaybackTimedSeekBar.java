/*
 * Combines an inflated seek bar, a current-time label that follows its thumb, a total-time label
 * and a play/pause icon into one playback progress panel. Positions arrive scaled up by
 * PROGRESS_SCALE and are divided by it for the inner bar. Key events pass through handleSeekEvent
 * to the PlaybackSeekBarEventHelper created on attach, which calls back this class's SeekListener
 * methods. Those methods track whether a seek is under way and forward to the user listener.
 * Because the helper exists only after attach, seek, max and progress calls need the view to be
 * attached first.
 */
package com.norlelor.video.app.opr.live.player.playback.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norlelor.video.app.opr.live.player.buffering.LiveEnhancedTextView;
import com.norlelor.video.app.opr.live.player.playback.PlaybackSeekBarEventHelper;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.OprPlayContentType;
import com.sccngitv.rzd.R;

public class PlaybackTimedSeekBar extends RelativeLayout
		implements SeekListener {
	private static final String TAG = "Live/UI/PlaybackTimedSeekBar";

	//进度条的放大倍数
	public final static int PROGRESS_SCALE = 1000;

	private SeekBarView seekBar;
	// 当前时间进度
	private LiveEnhancedTextView videoTimeText;
	// 视频总时长
	private LiveEnhancedTextView totalTimeText;
	// 暂停按钮
	private ImageView pauseButton;

	/**
	 * True between onSeekBegin and onSeekEnd. While it is set, hide() is ignored and progress
	 * updates not from the user are dropped.
	 */
	private boolean mIsSeeking;

	/**
	 * Stays at -1 until setMaxProgress runs; it is held at full scale, not divided by
	 * PROGRESS_SCALE.
	 */
	protected int mMaxProgress = -1;

	private int mProgress;

	private int mMaxSeekableProgress;

	private SeekListener mUserSeekListener;
	private PlaybackSeekBarEventHelper mSeekController;
	
  /**
   * Centres the time label over the thumb: bar x + thumb offset + half the thumb length - half the
   * label width. For example, an 80 px label gives 100 + 476 + 24 - 40 = 560.
   */
  private final SeekBarView.OnSeekBarChangeListener mSeekBarChangeListener = 
		  new SeekBarView.OnSeekBarChangeListener() {
		
		public void onProgressChanged(SeekBarView seekBar, int progress, boolean fromUser) {
			if (LogUtils.mIsDebug) {
				LogUtils.d(TAG, "onProgressChanged(", Integer.valueOf(progress), ", ", Boolean.valueOf(fromUser), ")");
			}

			if (videoTimeText != null) {
	              //计算时间框位置，使其跟随seekbar上的滑块显示
				LayoutParams videoTextParams = (LayoutParams)videoTimeText.getLayoutParams();
	              videoTextParams.leftMargin = (int)(PlaybackTimedSeekBar.this.seekBar.getX() + PlaybackTimedSeekBar.this.seekBar.getSeekBarThumbLeft()
					+ PlaybackTimedSeekBar.this.seekBar.getSeekBarThumbWidth() - videoTimeText.getWidth() / 2);
	              videoTimeText.setLayoutParams(videoTextParams);
			}
		}
	};

	public PlaybackTimedSeekBar(Context context) {
		super(context);
	}

	public PlaybackTimedSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PlaybackTimedSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Runs after inflation so the children exist; the panel starts hidden until show is called.
	 */
	private void initViews() {
		seekBar = (SeekBarView) findViewById(R.id.a_oprlive_play_seekbar);
		seekBar.setOnSeekBarChangeListener(mSeekBarChangeListener);
		videoTimeText = (LiveEnhancedTextView) findViewById(R.id.a_oprlive_play_text_video_time);
		totalTimeText = (LiveEnhancedTextView) findViewById(R.id.a_oprlive_play_text_total_time);
		pauseButton = (ImageView) findViewById(R.id.a_oprlive_img_pause_button);

		setVisibility(GONE);
	}

	private void updateTimeText(int progress) {
		videoTimeText.setText(StringUtils.stringForTime(progress));
		totalTimeText.setText(StringUtils.stringForTime(this.mMaxProgress));
	}

	public void delaySeekTo(int newposition) {
		mSeekController.delaySeekTo(newposition);
	}

	public int getMax() {
		return mMaxProgress;
	}

	/**
	 * Scales the inner value back up, so precision below PROGRESS_SCALE is lost:
	 * setProgress(1234567) reads back as 1234000.
	 */
	public int getProgress() {
		int result = seekBar.getProgress() * PROGRESS_SCALE;

		if (LogUtils.mIsDebug)
			LogUtils.d(TAG, "getProgress() return ", Integer.valueOf(result));
		return result;
	}

	public boolean handleSeekEvent(KeyEvent event) {
		return mSeekController.doSeekEvent(event);
	}

	public void hide() {
		if (LogUtils.mIsDebug)
			LogUtils.d(TAG, "hide()");
		// While a seek is running, a plain hide is ignored; hideRightNow hides regardless.
		if ((getVisibility() == View.GONE) || mIsSeeking)
			return;
		setVisibility(GONE);
	}

	public void hideRightNow() {
		if (LogUtils.mIsDebug)
			LogUtils.d(TAG, "hideRightNow()");
		if (getVisibility() == View.GONE)
			return;
		setVisibility(GONE);
	}


	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		LogUtils.i(TAG, "onAttachedToWindow");

		mSeekController = new PlaybackSeekBarEventHelper(false);
		mSeekController.setListener(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		LogUtils.i(TAG, "onDetachedFromWindow");
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		initViews();
	}

	@Override
	public void onProgressChanged(int lastPositionMs) {
		if (LogUtils.mIsDebug) {
			LogUtils.d(TAG, "onProgressChanged： lastPosition=", Integer.valueOf(lastPositionMs));
		}
		if (mUserSeekListener != null)
			mUserSeekListener.onProgressChanged(lastPositionMs);
	}

	@Override
	public void onSeekBegin(int lastPositionMs) {
		if (LogUtils.mIsDebug) {
			LogUtils.d(TAG, "onSeekBegin： lastPosition", Integer.valueOf(lastPositionMs));
		}

		mIsSeeking = true;
		if (mUserSeekListener != null)
			mUserSeekListener.onSeekBegin(lastPositionMs);
	}

	@Override
	public void onSeekEnd(int lastPositionMs) {
		if (LogUtils.mIsDebug) {
			LogUtils.d(TAG, "onSeekEnd： lastPosition", Integer.valueOf(lastPositionMs));
		}

		mIsSeeking = false;
		if (mUserSeekListener != null) {
			mUserSeekListener.onSeekEnd(lastPositionMs);
		}
	}

	public void setMaxProgress(int maxProgressUs, int maxSeekableProgressUs) {
		if (LogUtils.mIsDebug) {
			LogUtils.d(TAG, "setMaxProgress(", Integer.valueOf(maxProgressUs), ", ",
					Integer.valueOf(maxSeekableProgressUs), ") mMaxProgress=",
					Integer.valueOf(mMaxProgress), ", mMaxSeekableProgress=",
					Integer.valueOf(mMaxSeekableProgress));
		}

		// Nothing changes when both values match the stored ones.
		if ((mMaxProgress == maxProgressUs) && (mMaxSeekableProgress == maxSeekableProgressUs)) {
			return;
		}

		mMaxProgress = maxProgressUs;
		mMaxSeekableProgress = maxSeekableProgressUs;
		// A seekable limit above the total, or not positive, falls back to the total; for example,
		// a total of 60000000 with a limit of 0 gives a limit of 60000000.
		if ((maxSeekableProgressUs > maxProgressUs) || (maxSeekableProgressUs <= 0)) {
			mMaxSeekableProgress = mMaxProgress;
		}

		// With a positive total, the inner bar gets total/PROGRESS_SCALE and the helper gets the
		// adjusted pair. The call after this block then gives the helper the raw arguments, and
		// those are what it keeps.
		if (mMaxProgress > 0) {
			seekBar.setMax(mMaxProgress / PROGRESS_SCALE);
			mSeekController.setMaxProgress(mMaxProgress, mMaxSeekableProgress);
		}
		// 更新设置准确值
		mSeekController.setMaxProgress(maxProgressUs, maxSeekableProgressUs);
	}

	public void setPlayContentType(OprPlayContentType playContentType) {
		if (OprPlayContentType.LIVE_AI_NEWS == playContentType) {
			//AI直播，设置特殊的跳转时长
			if (mSeekController != null) {
				mSeekController.setMinSeekStep(10*1000);	//10s
				mSeekController.setLongSeekStep(10*1000);	//10s
			}
		}
	}
	
	/**
	 * The helper always learns the position. While seeking, updates not from the user stop there,
	 * so the bar stays where the user moved it. The time labels change only while the panel is
	 * shown.
	 */
	public void setProgress(int progressUs, boolean fromUser) {
		mSeekController.setCurrentProgress(progressUs);
		if ((mIsSeeking) && (!fromUser))
			return;

		mProgress = progressUs;
		seekBar.setProgress(progressUs / PROGRESS_SCALE);
		if (isShown())
			updateTimeText(progressUs);
	}

	/**
	 * Converts a percentage into inner-bar units; for example, an inner max of 3600 and 25 percent
	 * give 900.
	 */
	public void setSecondaryProgress(int percent) {
		int progress = (int) ((float) percent * seekBar.getMax() / 100.0F);
		seekBar.setSecondaryProgress(progress);
	}

	public void setUserSeekListener(SeekListener seekListener) {
		mUserSeekListener = seekListener;
	}

	/**
	 * isPlay picks the pause icon; otherwise the play icon is shown and the labels are refreshed
	 * from the last stored progress.
	 */
	public void show(boolean isPlay) {
		LogUtils.d(TAG, "show ");

		if (isPlay) {
			pauseButton.setImageDrawable(getResources().getDrawable(
					R.drawable.a_oprlive_playback_pause_button));
		} else {
			updateTimeText(mProgress);
			pauseButton.setImageDrawable(getResources().getDrawable(
					R.drawable.a_oprlive_playback_play_button));
		}

		setVisibility(VISIBLE);
	}
}
