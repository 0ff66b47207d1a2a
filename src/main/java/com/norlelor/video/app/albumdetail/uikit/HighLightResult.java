/*
 * Carries one page of highlight data to HighLightAdapter: albums, item info, start offset, a
 * success flag and an error.
 */
package com.norlelor.video.app.albumdetail.uikit;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.uikit.model.ItemInfoModel;

import java.util.List;

public class HighLightResult {
    public List<Album> albumList;

    public List<ItemInfoModel> itemInfoList;

    public int offset;

    public boolean success;

    public ApiException error;
}
