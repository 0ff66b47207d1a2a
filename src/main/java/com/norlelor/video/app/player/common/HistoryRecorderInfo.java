package com.norlelor.video.app.player.common;

import com.norlelor.video.lib.share.sdk.player.data.IVideo;

/**
 * A play record to add (player notify event 15): the video and its play time.
 */
public class HistoryRecorderInfo {
    public final IVideo video;
    public final int time;

    public HistoryRecorderInfo(IVideo video, int time) {
        this.video = video;
        this.time = time;
    }
}
