package com.norlelor.video.app.record.dataapi;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.ITVApi;
import com.norlelor.video.api.ApiException;
import com.norlelor.video.api.IApiCallback;
import com.norlelor.video.app.record.model.AlbumData;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.albumlist.base.BaseDataApi;
import com.norlelor.video.lib.share.albumlist.base.IDeletable;
import com.norlelor.video.lib.share.data.albumprovider.base.IAlbumSource;
import com.norlelor.video.lib.share.data.albumprovider.base.IAlbumSet;
import com.norlelor.video.lib.share.data.albumprovider.model.Tag;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.IData;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.model.AlbumInfoModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.ucenter.IHistoryCacheManager;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.ucenter.history.HistoryInfo;
import com.norlelor.video.lib.share.utils.UserUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The record page's play history: the records the history cache keeps (HistoryCacheManager),
 * newest first, 60 a page; only the long videos (feature films) when longOnly. Each album carries
 * its record's time (addTime, seconds) for the page's time groups. A delete removes the record
 * here and on the history server; clear empties the cache (and the server's list).
 */
public class HistoryDataApi extends BaseDataApi implements IDeletable {
    private static final String TAG = "HistoryDataApi";
    /** The history cache's table and keys (HistoryCacheManager's): the user's cookie and the album. */
    private static final String TABLE = "history";
    private final boolean longOnly;

    public HistoryDataApi(AlbumInfoModel infoModel, boolean longOnly) {
        super(infoModel);
        this.longOnly = longOnly;
    }

    private static IHistoryCacheManager cache() {
        return GetInterfaceTools.getIHistoryCacheManager();
    }

    @Override
    public void loadAlbumData(OnAlbumFetchedListener listener) {
        if (!isNeedLoad()) {
            return;
        }
        mIsLoading = true;
        List<HistoryInfo> all = longOnly ? cache().getLatestLongVideoHistory(Integer.MAX_VALUE)
                : cache().getLatestVideoHistory(Integer.MAX_VALUE);
        List<IData> page = new ArrayList<>();
        int from = Math.max(mCurPageIndex - 1, 0) * getEachPageCount();
        for (int i = from; i < all.size() && page.size() < getEachPageCount(); i++) {
            Album album = all.get(i).getAlbum();
            album.addTime = String.valueOf(all.get(i).getAddTime());
            page.add(new AlbumData(album));
        }
        mTotalItemCount = all.size();
        handleOnDataSuccess(page, listener);
    }

    @Override
    public void delete(IData item, IApiCallback callback) {
        Album album = item != null ? item.getAlbum() : null;
        if (album == null) {
            return;
        }
        cache().getCacheSQLiteHelper().getWritableDatabase().delete(TABLE, "historykey=? AND albumid=?",
                new String[]{UserUtil.getCookie(), album.qpId});
        com.norlelor.tvapi.tv3.IApiCallback<com.norlelor.tvapi.tv3.ApiResult> server = new ServerCallback(callback);
        if (UserUtil.isLogin()) {
            ITVApi.deleteHistory().callAsync(server, UserUtil.getLoginCookie(), album.tvQid);
        } else {
            ITVApi.deleteHistoryAnonym().callAsync(server, UserUtil.getLogoutCookie(), album.tvQid);
        }
    }

    @Override
    public void clear(IApiCallback callback) {
        cache().clear();
        if (callback != null) {
            callback.onSuccess(null);
        }
    }

    private static class ServerCallback implements com.norlelor.tvapi.tv3.IApiCallback<com.norlelor.tvapi.tv3.ApiResult> {
        private final IApiCallback callback;

        ServerCallback(IApiCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(com.norlelor.tvapi.tv3.ApiResult data) {
            if (callback != null) {
                callback.onSuccess(data);
            }
        }

        @Override
        public void onException(com.norlelor.tvapi.tv3.ApiException e) {
            LogUtils.w(TAG, "delete on the history server failed: ", e);
            if (callback != null) {
                callback.onException(new ApiException("delete failed", e != null ? e.getCode() : null));
            }
        }
    }

    @Override
    public int getSelectType() {
        return 0;
    }

    @Override
    public int getRecommendType() {
        return 0;
    }

    @Override
    public IAlbumSet getAlbumSet() {
        return null;
    }

    @Override
    protected IAlbumSource getAlbumSource() {
        return null;
    }

    @Override
    protected Tag getDefaultTag() {
        return null;
    }

    @Override
    protected int getEachPageCount() {
        return 60;
    }

    @Override
    protected String getLogCatTag() {
        return TAG;
    }

    @Override
    protected int getOriginalPage() {
        return 1;
    }

    @Override
    protected void resetChildrenApi() {
    }

    @Override
    protected void setTotalCount() {
    }
}
