package com.norlelor.tvapi.tv3.result;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.ApiResult;

import java.util.List;

/**
 * A page of albums of a channel.
 */
public class TV40AlbumListResult extends ApiResult {
    public List<Album> data;

    public List<Album> getAlbumList() {
        return data;
    }
}
