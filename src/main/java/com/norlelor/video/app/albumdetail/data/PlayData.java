package com.norlelor.video.app.albumdetail.data;

import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

/**
 * What the detail page plays once its album is loaded (DetailDataProvider hands it to the
 * presenter as message 4): the video and the kind of source it comes from.
 */
public class PlayData {
    private final IVideo video;
    private final SourceType sourceType;

    public PlayData(IVideo video, SourceType sourceType) {
        this.video = video;
        this.sourceType = sourceType;
    }

    public IVideo getVideo() {
        return video;
    }

    public SourceType getSourceType() {
        return sourceType;
    }
}
