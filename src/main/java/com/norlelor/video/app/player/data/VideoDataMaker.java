/*
 * Converts raw items into layout data entries by wrapping each IVideo in a RecomVideoItem tagged
 * with the requested layout kind.
 */
package com.norlelor.video.app.player.data;

import com.norlelor.video.lib.share.common.base.DataMakeupFactory;
import com.norlelor.video.lib.share.data.albumprovider.model.QLayoutKind;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.IData;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

public class VideoDataMaker extends DataMakeupFactory {
    private static IData<IVideo> createVideoData(IVideo video, QLayoutKind layoutKind) {
        return new RecomVideoItem(video, layoutKind);
    }

    public static VideoDataMaker getInstance() {
        // Builds a new instance on every call rather than returning a shared one.
        return new VideoDataMaker();
    }

    @Override
    protected IData dataMakeup(Object data, QLayoutKind layoutKind, int rowIndex, Object parentData) {
        if (data instanceof IVideo) {
            return createVideoData((IVideo) data, layoutKind);
        }
        // Any non-IVideo input, including null, produces no entry.
        return null;
    }
}
