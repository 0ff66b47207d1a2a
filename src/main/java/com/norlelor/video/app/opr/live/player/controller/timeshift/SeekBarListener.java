/*
 * Maps seek-bar progress changes to scroll offsets, using the configured track and total widths.
 */
package com.norlelor.video.app.opr.live.player.controller.timeshift;

interface SeekBarListener
{
    void setCallback(ProgressCallback callback);

    void onProgressChanged(int oldProgress, int newProgress);

    void setTotalWidth(int totalWidth);

    void setTrackWidth(int trackWidth);
}
