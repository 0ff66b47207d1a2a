package com.norlelor.video.app.albumlist.star.config;

import com.norlelor.tvapi.tv2.model.Star;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.ITVApi;
import com.norlelor.tvapi.tv3.result.AlbumListResult;
import com.norlelor.tvapi.tv3.result.StarInfoResult;
import com.norlelor.video.api.ApiException;
import com.norlelor.video.app.albumlist.star.presenter.StarsPresenterImpl;
import com.norlelor.video.lib.framework.core.utils.ListUtils;

/**
 * The star page's data: the TV API's star info (api/starInfo) and star videos (api/starVideos,
 * all channels, the first page of 60).
 */
public class StarsConfig {
    private static final String PAGE_SIZE = "60";

    public static StarsPresenterImpl.DataSource getDataSource() {
        return new StarsPresenterImpl.DataSource() {
            @Override
            public void loadStar(String qpId, final StarsPresenterImpl.Callback<Star> callback) {
                ITVApi.starInfo().callAsync(new IApiCallback<StarInfoResult>() {
                    @Override
                    public void onSuccess(StarInfoResult result) {
                        callback.onSuccess(result == null || ListUtils.isEmpty(result.data) ? null : result.data.get(0));
                    }

                    @Override
                    public void onException(com.norlelor.tvapi.tv3.ApiException e) {
                        callback.onFail(toApiException(e));
                    }
                }, qpId);
            }

            @Override
            public void loadWorks(String qpId, final StarsPresenterImpl.Callback<AlbumListResult> callback) {
                ITVApi.starVideosApi().callAsync(new IApiCallback<AlbumListResult>() {
                    @Override
                    public void onSuccess(AlbumListResult result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onException(com.norlelor.tvapi.tv3.ApiException e) {
                        callback.onFail(toApiException(e));
                    }
                }, qpId, "", "1", PAGE_SIZE);
            }
        };
    }

    private static ApiException toApiException(com.norlelor.tvapi.tv3.ApiException e) {
        String message = e.getException() != null ? e.getException().getMessage() : "star request failed";
        return new ApiException(message, e.getCode(), String.valueOf(e.getHttpCode()), e.getUrl());
    }
}
