/*
 * Holds a video together with an int index as one record.
 */
package com.norlelor.video.app.epg.home.component.video;

import com.norlelor.video.lib.share.sdk.player.data.IVideo;

public class VideoInfo {
    public IVideo video;
    public int index;
}
