package com.norlelor.video.app.record.model;

import com.norlelor.video.api.IApiCallback;
import com.norlelor.video.app.record.dataapi.FavouriteDataApi;
import com.norlelor.video.app.record.dataapi.FollowStarApi;
import com.norlelor.video.app.record.dataapi.HistoryDataApi;
import com.norlelor.video.app.record.dataapi.PugcDataApi;
import com.norlelor.video.app.record.dataapi.RemindDataApi;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.albumlist.base.BaseDataApi;
import com.norlelor.video.lib.share.albumlist.base.IDeletable;
import com.norlelor.video.lib.share.data.albumprovider.model.Tag;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.IData;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.model.AlbumInfoModel;

import java.util.ArrayList;

/**
 * The record page's data hub: the data api of the page the model names (play history: all, tag id
 * "0", or the long videos; favourites, from the subscription service; reminders; follows: uploaders or stars
 * by the subpage). A page with no api here (subscriptions) lists nothing.
 */
public class AlbumDataImpl implements AlbumDataSource {
    private static final String TAG = "AlbumDataImpl";
    private AlbumInfoModel model;
    private String apiKey;
    private BaseDataApi api;

    @Override
    public void setAlbumInfoModel(AlbumInfoModel model) {
        this.model = model;
    }

    private String keyOf() {
        String pageType = model.getPageType();
        if ("FootFollowFragment".equals(pageType)) {
            return pageType + "/" + model.getSubpageType();
        }
        if ("FootPlayhistoryFragment".equals(pageType) && "0".equals(model.getDataTagId())) {
            return pageType + "/all";
        }
        return pageType;
    }

    @Override
    public void notifyPageType() {
        String key = keyOf();
        if (key.equals(apiKey) && api != null) {
            return;
        }
        apiKey = key;
        String pageType = model.getPageType();
        if ("FootPlayhistoryFragment".equals(pageType)) {
            api = new HistoryDataApi(model, !key.endsWith("/all"));
        } else if ("FootFavouriteFragment".equals(pageType)) {
            api = new FavouriteDataApi(model);
        } else if ("FootRemindFragment".equals(pageType)) {
            api = new RemindDataApi(model);
        } else if ("FootFollowFragment".equals(pageType)) {
            api = "FootFollowStar".equals(model.getSubpageType()) ? new FollowStarApi(model) : new PugcDataApi(model);
        } else {
            api = null;
        }
        LogUtils.i(TAG, "page ", key, " -> ", api);
    }

    @Override
    public void resetDataApi(Tag tag) {
        if (api != null) {
            api.resetDataApi(tag);
        }
    }

    @Override
    public void loadAlbumData(BaseDataApi.OnAlbumFetchedListener listener) {
        if (api != null) {
            api.loadAlbumData(listener);
        } else if (listener != null) {
            listener.onFetchAlbumSuccess(new ArrayList<IData>());
        }
    }

    @Override
    public int getCurPage() {
        return api != null ? api.getCurPage() - 1 : 1;
    }

    @Override
    public int getTotalCount() {
        return api != null ? api.getTotalCount() : 0;
    }

    @Override
    public void delete(IData item, IApiCallback callback) {
        if (api instanceof IDeletable) {
            ((IDeletable) api).delete(item, callback);
        }
    }

    @Override
    public void clear(IApiCallback callback) {
        if (api instanceof IDeletable) {
            ((IDeletable) api).clear(callback);
        }
    }
}
