/*
 * Value object describing the result of a video switch: whether the playlist changed, plus the old
 * and new video sources, all fixed at construction.
 */
package com.norlelor.video.app.player.data.provider;

import com.norlelor.video.lib.share.sdk.player.VideoSource;
import com.norlelor.video.share.player.framework.IVideoSwitchInfo;

public class VideoSwitchInfo implements IVideoSwitchInfo {
	private VideoSource mNewType;
	private VideoSource mOldType;
	private boolean mPlaylistChanged;

	/**
	 * Leaves both types null and playlistChanged false; the one-argument form also leaves the
	 * types null.
	 */
	public VideoSwitchInfo() {
	}

	public VideoSwitchInfo(boolean playlistChanged) {
		this.mPlaylistChanged = playlistChanged;
	}

	public VideoSwitchInfo(boolean playlistChanged, VideoSource oldType, VideoSource newType) {
		this.mPlaylistChanged = playlistChanged;
		this.mOldType = oldType;
		this.mNewType = newType;
	}

	@Override
	public VideoSource newType() {
		return this.mNewType;
	}

	@Override
	public VideoSource oldType() {
		return this.mOldType;
	}

	@Override
	public boolean playlistChanged() {
		return this.mPlaylistChanged;
	}

	@Override
	public String toString() {
		return "SwitchInfo: playlistChanged=" + this.mPlaylistChanged + ", oldType=" + this.mOldType + ", newType=" + this.mNewType;
	}
}
