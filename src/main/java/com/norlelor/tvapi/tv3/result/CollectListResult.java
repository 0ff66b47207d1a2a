package com.norlelor.tvapi.tv3.result;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.ApiResult;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the collect list (apis/watchlater/list.action): data holds "total" (how many favourites in all)
 * and "list", the page's entries, each an album in Album's fields with the favourite's subType and subKey.
 */
public class CollectListResult extends ApiResult {
    public JSONObject data;

    /** The page's albums, in the list's order; none without data. */
    public List<Album> getAlbums() {
        JSONArray list = data != null ? data.getJSONArray("list") : null;
        return list != null ? list.toJavaList(Album.class) : new ArrayList<Album>();
    }

    public int getTotal() {
        return data != null ? data.getIntValue("total") : 0;
    }
}
