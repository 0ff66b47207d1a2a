package com.norlelor.video.app.opr.live.player.playback.controller;

/**
 * Contract of the drawable seek bar used by PlaybackTimedSeekBar. Thumb left and width are in the
 * bar's own pixels.
 */
public interface SeekBarView {

	public abstract int getMax();

	public abstract int getProgress();

	public abstract void setOnSeekBarChangeListener(
			SeekBarView.OnSeekBarChangeListener listener);

	public abstract void setProgress(int progress);

	public abstract int getSeekBarThumbLeft();

	public abstract int getSeekBarThumbWidth();

	public abstract void setMax(int max);

	public abstract void setSecondaryProgress(int secondaryProgress);

	/**
	 * This is satisfied by View.getX in implementations, and lets callers place views relative to
	 * the bar.
	 */
	public abstract float getX();

	public static interface OnSeekBarChangeListener {
		/**
		 * Notification that the seek bar's progress has changed.
		 * 
		 * @param seekBar
		 *            The SeekBar whose progress has changed
		 * @param progress
		 *            The current progress position
		 * @param fromUser
		 *            Whether the change is reported as user-initiated
		 */
		public void onProgressChanged(SeekBarView seekBar, int progress,
				boolean fromUser);
	}
}
