/*
 * Player control contract: suspend and query suspension, toggle autoplay, start playback and
 * release the player.
 */
package com.norlelor.video.app.albumdetail.banner;

public interface PlayerControl
{

	public abstract void setSuspended(boolean suspended);

	public abstract boolean isSuspended();

	public abstract void setAutoPlay(boolean autoPlay);

	public abstract void start();

	public abstract void release();
}
