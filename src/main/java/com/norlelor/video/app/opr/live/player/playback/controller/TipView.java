/*
 * A tip view that reports activity and can be hidden.
 */
package com.norlelor.video.app.opr.live.player.playback.controller;

public interface TipView {

	public abstract boolean isActive();

	public abstract void hideTipView(boolean hideRightNow);

}
