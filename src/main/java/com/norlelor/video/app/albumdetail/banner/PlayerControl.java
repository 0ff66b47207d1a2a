package com.norlelor.video.app.albumdetail.banner;

/**
 * Playback control for the banner player, including suspend and autoplay state.
 */
public interface PlayerControl
{

	public abstract void setSuspended(boolean flag);

	public abstract boolean isSuspended();

	public abstract void setAutoPlay(boolean flag);

	public abstract void start();

	public abstract void release();
}
