package com.norlelor.tvapi.vrs.result;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.api.ApiResponse;

/**
 * Answer of the VRS video info: the video as an album.
 */
public class ApiResultVideoInfo extends ApiResponse {
    public Album data;

    public Album getAlbum() {
        return data;
    }
}
