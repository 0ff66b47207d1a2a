package com.norlelor.video.lib.share.data.albumprovider.base;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.api.ApiException;

import java.util.List;

/**
 * The answer to one page load of an album set, with the page it was asked for.
 */
public interface IAlbumCallback {
    void onSuccess(int page, List<Album> albumList);

    void onFailure(int page, ApiException error);
}
