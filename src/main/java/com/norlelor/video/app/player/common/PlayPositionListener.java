/*
 * Callback that receives a playback position as a long value.
 */
package com.norlelor.video.app.player.common;

public interface PlayPositionListener {

    public void onPositionChanged(long position);
}
