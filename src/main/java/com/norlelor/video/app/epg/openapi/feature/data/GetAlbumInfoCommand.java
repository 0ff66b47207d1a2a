/*
 * Supplies the id for an album info request: a Video flagged as a series yields its album id, and
 * any other media yields null.
 */
package com.norlelor.video.app.epg.openapi.feature.data;

import android.content.Context;

import com.velreren.tv.client.data.Media;
import com.velreren.tv.client.data.Video;

public class GetAlbumInfoCommand extends BaseGetMediaInfoCommand {

    public GetAlbumInfoCommand(Context ctx) {
        super(ctx, 10201, 20003, 30008);
    }

    @Override
    protected String getId(Media media) {
        if (media instanceof Video) {
            Video video = (Video) media;
            if (video.isSeries()) {
                return video.getAlbumId();
            }
        }

        return null;
    }
}
