/*
 * Receives the presenter's signal that the screen-saver prompt is due.
 */
package com.norlelor.video.app.opr.live.player.saver;

public interface DialogCallback
{
    void postDialog();
}
