package com.norlelor.video.app.record.dataapi;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.result.CollectListResult;
import com.norlelor.video.api.ApiException;
import com.norlelor.video.api.IApiCallback;
import com.norlelor.video.app.record.model.AlbumData;
import com.norlelor.video.lib.share.albumlist.base.BaseDataApi;
import com.norlelor.video.lib.share.albumlist.base.IDeletable;
import com.norlelor.video.lib.share.data.Observable;
import com.norlelor.video.lib.share.data.Observer;
import com.norlelor.video.lib.share.data.albumprovider.base.IAlbumSet;
import com.norlelor.video.lib.share.data.albumprovider.base.IAlbumSource;
import com.norlelor.video.lib.share.data.albumprovider.model.Tag;
import com.norlelor.video.lib.share.data.detail.DetailOuter;
import com.norlelor.video.lib.share.detail.utils.DetailAlbumUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.IData;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.model.AlbumInfoModel;
import com.norlelor.video.lib.share.utils.UserUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The record page's favourites: the list the subscription service keeps of what the Favourite button added
 * (DetailOuter.getFavListLogin with the signed-in user's cookie, getFavListNormal with the device's user id),
 * 60 a page, each entry as its album. A delete removes the album from the service's favourites (by its
 * favourite key and type, as the Favourite button removes it); clear empties them.
 */
public class FavouriteDataApi extends BaseDataApi implements IDeletable {
    private static final String TAG = "FavouriteDataApi";

    public FavouriteDataApi(AlbumInfoModel infoModel) {
        super(infoModel);
    }

    @Override
    public void loadAlbumData(final OnAlbumFetchedListener listener) {
        if (!isNeedLoad()) {
            return;
        }
        mIsLoading = true;
        Observer<CollectListResult, ApiException> observer = new Observer<CollectListResult, ApiException>() {
            @Override
            public void onComplete(CollectListResult result) {
                List<IData> page = new ArrayList<>();
                for (Album album : result.getAlbums()) {
                    page.add(new AlbumData(album));
                }
                mTotalItemCount = result.getTotal();
                handleOnDataSuccess(page, listener);
            }

            @Override
            public void onError(ApiException e) {
                handleDataApiOnDataFail(e, listener);
            }

            @Override
            public void onSubscribe(Observable observable) {
            }
        };
        String page = String.valueOf(Math.max(mCurPageIndex, 1));
        String size = String.valueOf(getEachPageCount());
        if (UserUtil.isLogin()) {
            new DetailOuter().getFavListLogin(observer, UserUtil.getLoginCookie(), page, size, false);
        } else {
            new DetailOuter().getFavListNormal(observer, UserUtil.getLogoutCookie(), page, size, false);
        }
    }

    @Override
    public void delete(IData item, IApiCallback callback) {
        Album album = item != null ? item.getAlbum() : null;
        if (album == null) {
            return;
        }
        DetailAlbumUtils.updateFavData(album);
        String chnId = String.valueOf(album.chnId);
        if (UserUtil.isLogin()) {
            new DetailOuter().cancelFavLogin(new ServerObserver(callback), DetailAlbumUtils.favSubType,
                    DetailAlbumUtils.favSubKey, chnId, UserUtil.getLoginCookie(), false);
        } else {
            new DetailOuter().cancelFavNormal(new ServerObserver(callback), DetailAlbumUtils.favSubType,
                    DetailAlbumUtils.favSubKey, chnId, UserUtil.getLogoutCookie(), false);
        }
    }

    @Override
    public void clear(IApiCallback callback) {
        if (UserUtil.isLogin()) {
            new DetailOuter().clearAllFavLogin(new ServerObserver(callback), UserUtil.getLoginCookie(), false);
        } else {
            new DetailOuter().clearAllFavNormal(new ServerObserver(callback), UserUtil.getLogoutCookie(), false);
        }
    }

    /** The service's answer to a delete or clear, handed to the page's callback (which may be null). */
    private static class ServerObserver implements Observer<ApiResult, ApiException> {
        private final IApiCallback callback;

        ServerObserver(IApiCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onComplete(ApiResult result) {
            if (callback != null) {
                callback.onSuccess(result);
            }
        }

        @Override
        public void onError(ApiException e) {
            if (callback != null) {
                callback.onException(e);
            }
        }

        @Override
        public void onSubscribe(Observable observable) {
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
