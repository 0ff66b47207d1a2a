/*
 * Callbacks that drive a playback controller through start, pause, resume, stop and release,
 * report seek begin and end with the player's position, and hand it its tip view and player.
 */
package com.norlelor.video.app.opr.live.player.playback.controller;

import com.norlelor.video.app.opr.live.player.LivePlayer;

public interface PlaybackControlListener {
	public abstract void onStart();

	public abstract void onStop();

	public abstract void onPause();

	public abstract void setTipView(TipView tipView);

	public abstract void setPlayerCallback(LivePlayer player);

	public abstract void onResume();

	/**
	 * 释放资源
	 */
	public abstract void release();

	/**
	 * @param lastPositionMs
	 *            播放器当前seek位置
	 */
	public abstract void onSeekBegin(int lastPositionMs);

	/**
	 * @param lastPositionMs
	 *            播放器当前seek位置
	 */
	public abstract void onSeekEnd(int lastPositionMs);
}
