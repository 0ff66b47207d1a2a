/*
 * Wraps six remote calls used by the compound page behind one callback style. Each fetch method
 * first calls ObserverHelper.onSubscribe, then builds a library callback whose success path calls
 * ObserverHelper.onComplete with the result and whose failure path converts the library's error
 * into the app's ApiException and calls ObserverHelper.onError, and finally starts the
 * asynchronous request. The episode list goes through ContentApi with an HttpCallBack; the other
 * calls go through ITVApi endpoints with an IApiCallback. The class keeps no fields, so each call
 * stands on its own.
 */
package com.norlelor.video.app.compound.data;

import com.norlelor.tvapi.http.callback.HttpCallBack;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.ITVApi;
import com.norlelor.tvapi.tv3.result.EpgInfoResult;
import com.norlelor.tvapi.tv3.result.EpisodeListResult;
import com.norlelor.tvapi.tv3.result.MultipleSubjectResult;
import com.norlelor.tvapi.tv3.result.PlayListResult;
import com.norlelor.tvapi.tv3.result.ResGroupResult;
import com.norlelor.tvapi.tv3.result.ResourceResult;
import com.norlelor.video.api.ApiException;
import com.norlelor.video.lib.share.data.Observer;
import com.norlelor.video.lib.share.data.ObserverHelper;
import com.norlelor.video.lib.share.remoteapi.ContentApi;

public class CompoundApi {


    /**
     * albumId, tvCount and size are sent as decimal strings, so albumId 123 becomes "123"; order
     * is passed through unchanged.
     */
    public void fetchEpisodeList(final Observer<EpisodeListResult, ApiException> observer, long albumId, int tvCount, int size, String order) {
        ObserverHelper.onSubscribe(observer, null);
        HttpCallBack<EpisodeListResult> httpCallback = new HttpCallBack<EpisodeListResult>() {

            @Override
            public void onResponse(EpisodeListResult episodeList) {
                ObserverHelper.onComplete(observer, episodeList);
            }

            @Override
            public void onFailure(com.norlelor.tvapi.api.ApiException error) {
                // The base HttpCallBack handling runs before the observer hears of the failure.
                super.onFailure(error);
                // Error mapping for the HTTP path: the message comes from the wrapped throwable,
                // the numeric error and HTTP codes become strings, the request URL is kept and the
                // last field is null. The throwable must be present, since its message is read
                // without a null check.
                ObserverHelper.onError(observer, new ApiException(
                        error.getThrowable().getMessage(),
                        String.valueOf(error.getErrorCode()),
                        String.valueOf(error.getHttpCode()),
                        error.getUrl(),
                        null));
            }
        };
        ContentApi.requestEpisodeList(true, httpCallback,
                String.valueOf(albumId),
                String.valueOf(tvCount),
                String.valueOf(size),
                order, "0");
    }

    /**
     * Same shape as the other IApiCallback methods; the four string arguments reach resGroupApi in
     * the order received.
     */
    public void fetchResGroup(final Observer<ResGroupResult, ApiException> observer, String channelId, String title, String pageRank, String rankType) {
        ObserverHelper.onSubscribe(observer, null);
        IApiCallback<ResGroupResult> iApiCallback = new IApiCallback<ResGroupResult>() {
            @Override
            public void onSuccess(ResGroupResult resGroupResult) {
                ObserverHelper.onComplete(observer, resGroupResult);
            }

            @Override
            public void onException(com.norlelor.tvapi.tv3.ApiException error) {
                // The tv3 error already gives its code as a string, so only the HTTP code is
                // converted; the wrapped exception must be non-null because its message is read
                // directly.
                ObserverHelper.onError(observer, new ApiException(
                        error.getException().getMessage(),
                        error.getCode(),
                        String.valueOf(error.getHttpCode()),
                        error.getUrl(),
                        null));
            }

        };
        ITVApi.resGroupApi().callAsync(iApiCallback,
                channelId,
                title,
                pageRank,
                rankType);
    }

    public void fetchEpgInfo(final Observer<EpgInfoResult, ApiException> observer, long qipuId) {
        ObserverHelper.onSubscribe(observer, null);
        IApiCallback<EpgInfoResult> iApiCallback = new IApiCallback<EpgInfoResult>() {
            @Override
            public void onSuccess(EpgInfoResult resGroupResult) {
                ObserverHelper.onComplete(observer, resGroupResult);
            }

            @Override
            public void onException(com.norlelor.tvapi.tv3.ApiException error) {
                ObserverHelper.onError(observer, new ApiException(
                        error.getException().getMessage(),
                        error.getCode(),
                        String.valueOf(error.getHttpCode()),
                        error.getUrl(),
                        null));
            }

        };
        // qipuId is sent in its decimal string form, so 42 becomes "42".
        ITVApi.epgInfoApi().callAsync(iApiCallback,
                qipuId + "");
    }

    /**
     * Arguments reach playListApi in the order channelId, date, areId, subCategoryId; swapping two
     * of them changes the query without any error.
     */
    public void fetchPlayList(final Observer<PlayListResult, ApiException> observer, String channelId, String date, String areId, String subCategoryId) {
        ObserverHelper.onSubscribe(observer, null);
        IApiCallback<PlayListResult> iApiCallback = new IApiCallback<PlayListResult>() {
            @Override
            public void onSuccess(PlayListResult playListResult) {
                ObserverHelper.onComplete(observer, playListResult);
            }

            @Override
            public void onException(com.norlelor.tvapi.tv3.ApiException error) {
                ObserverHelper.onError(observer, new ApiException(
                        error.getException().getMessage(),
                        error.getCode(),
                        String.valueOf(error.getHttpCode()),
                        error.getUrl(),
                        null));
            }

        };
        ITVApi.playListApi().callAsync(iApiCallback,
                channelId,
                date,
                areId,
                subCategoryId);
    }

    /**
     * providerType, channelId, tags and contentType are forwarded to resourceApi unchanged; null
     * values are not filtered here.
     */
    public void fetchResource(final Observer<ResourceResult, ApiException> observer, String providerType, String channelId, String tags, String contentType) {
        ObserverHelper.onSubscribe(observer, null);
        IApiCallback<ResourceResult> iApiCallback = new IApiCallback<ResourceResult>() {
            @Override
            public void onSuccess(ResourceResult resource) {
                ObserverHelper.onComplete(observer, resource);
            }

            @Override
            public void onException(com.norlelor.tvapi.tv3.ApiException error) {
                ObserverHelper.onError(observer, new ApiException(
                        error.getException().getMessage(),
                        error.getCode(),
                        String.valueOf(error.getHttpCode()),
                        error.getUrl(),
                        null));
            }

        };
        ITVApi.resourceApi().callAsync(iApiCallback,
                providerType,
                channelId,
                tags,
                contentType);
    }

    /**
     * subIds is passed on as one string; any joining of several IDs happens before this method is
     * called.
     */
    public void fetchMultipleSubject(final Observer<MultipleSubjectResult, ApiException> observer, String version, String subIds) {
        ObserverHelper.onSubscribe(observer, null);
        IApiCallback<MultipleSubjectResult> iApiCallback = new IApiCallback<MultipleSubjectResult>() {
            @Override
            public void onSuccess(MultipleSubjectResult subjects) {
                ObserverHelper.onComplete(observer, subjects);
            }

            @Override
            public void onException(com.norlelor.tvapi.tv3.ApiException error) {
                ObserverHelper.onError(observer, new ApiException(
                        error.getException().getMessage(),
                        error.getCode(),
                        String.valueOf(error.getHttpCode()),
                        error.getUrl(),
                        null));
            }
        };
        ITVApi.multipleSubjectApi().callAsync(iApiCallback,
                version,
                subIds);
    }
}
