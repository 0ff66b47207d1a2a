/*
 * Exposes VideoUtils.createVideoItem through the IVideoItemFactory interface, so holders of that
 * interface get a VideoItem or CarouselVideoItem chosen by source type.
 */
package com.norlelor.video.app.player.data.provider.video;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.data.IVideoItemFactory;

public class VideoItemFactory implements IVideoItemFactory {
    @Override
    public IVideo createVideoItem(SourceType sourceType, Album album) {
        return VideoUtils.createVideoItem(sourceType, album);
    }
}
