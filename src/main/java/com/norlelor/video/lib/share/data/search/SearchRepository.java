/*
 * Sends search-related GET requests and passes each outcome to an Observer. Every method runs in
 * the same order: it notifies the observer of the subscription, builds the URL from
 * ServerUrlHelper's base URL plus an endpoint path, adds query parameters through the HttpFactory
 * builder, and executes with an HttpCallBack. On success the callback calls
 * ObserverHelper.onComplete. On failure it runs the callback's own onFailure and then
 * ObserverHelper.onError. The three album searches share the api/search endpoint and differ only
 * in request name, async handling and parameter set, while suggestions and hot words use their own
 * endpoints.
 */
package com.norlelor.video.lib.share.data.search;

import com.norlelor.tvapi.HttpFactory;
import com.norlelor.tvapi.api.ApiException;
import com.norlelor.tvapi.http.callback.HttpCallBack;
import com.norlelor.tvapi.tools.ITVApiDataProvider;
import com.norlelor.tvapi.cache.ApiDataCache;
import com.norlelor.tvapi.tv3.result.AlbumListResult;
import com.norlelor.tvapi.tv3.result.SuggestResult;
import com.norlelor.video.lib.share.data.Observer;
import com.norlelor.video.lib.share.data.ObserverHelper;
import com.norlelor.video.lib.share.data.search.model.HotWordsResult;
import com.norlelor.video.lib.share.helper.ServerUrlHelper;

/**
 * <pre>
 * 数据的基本功能实现
 * </pre>
 */
public abstract class SearchRepository implements SearchRequester {

    /**
     * Keyword search with normal paging: pageNum and pageSize become pn and ps, and intentNum,
     * starPageSize and site go out on the same request. The caller's async flag is passed to the
     * builder unchanged.
     */
    @Override
    public void searchAlbums(final boolean async,
                             final Observer<AlbumListResult, ApiException> observer,
                             final String u, final String pu, final String key,
                             final String chnId, final String isPurchase, final String purchaseType,
                             final int pageNum, final int pageSize,
                             final int intentNum, final int starPageSize, final String site) {
        // The observer is told of the subscription before execute is called, so its onSubscribe
        // comes ahead of onComplete or onError.
        ObserverHelper.onSubscribe(observer, null);

        // The base URL is read on each call rather than kept in a field.
        String baseUrl = ServerUrlHelper.getBaseUrl();
        String url = baseUrl + "api/search";

        // drmEnabled is read from the register data cache at call time and sent in its
        // String.valueOf form. The int arguments are converted the same way, so a pageNum of 2 is
        // sent as "2".
        HttpFactory.get(url)
                .requestName("search")
                .async(async)
                .param("u", u)
                .param("pu", pu)
                .param("key", key)
                .param("chnId", chnId)
                .param("isPurchase", isPurchase)
                .param("purchaseType", purchaseType)
                .param("pn", String.valueOf(pageNum))
                .param("ps", String.valueOf(pageSize))
                .param("drmEnabled",
                        String.valueOf(ApiDataCache.getRegisterDataCache().getDrmEnableFlag()))
                .param("intentNum", String.valueOf(intentNum))
                .param("starPs", String.valueOf(starPageSize))
                .param("site", site)
                .execute(new HttpCallBack<AlbumListResult>() {
                    @Override
                    public void onResponse(AlbumListResult albumListResult) {
                        // The parsed result is passed through as it arrives, with no null or
                        // content check here.
                        ObserverHelper.onComplete(observer, albumListResult);
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        // The base callback's failure handling runs first, and then the observer
                        // receives the same ApiException.
                        super.onFailure(e);
                        ObserverHelper.onError(observer, e);
                    }
                });
    }

    /**
     * Paged listing on the same endpoint under the name search_intent, sent without a key. The
     * listing is chosen by mode and kv, and type is always list. This request is always
     * asynchronous, because there is no async parameter.
     */
    @Override
    public void searchAlbumsPage(final Observer<AlbumListResult, ApiException> observer,
                                 final String u, final String pu, final String chnId,
                                 final String isPurchase, final String purchaseType,
                                 final int pageNum, final int pageSize,
                                 final String mode, final String kv) {
        ObserverHelper.onSubscribe(observer, null);
        String baseUrl = ServerUrlHelper.getBaseUrl();
        String url = baseUrl + "api/search";
        HttpFactory.get(url)
                .requestName("search_intent")
                .async(true)
                .param("u", u)
                .param("pu", pu)
                .param("chnId", chnId)
                .param("isPurchase", isPurchase)
                .param("purchaseType", purchaseType)
                .param("pn", String.valueOf(pageNum))
                .param("ps", String.valueOf(pageSize))
                .param("drmEnabled",
                        String.valueOf(ApiDataCache.getRegisterDataCache().getDrmEnableFlag()))
                .param("mode", mode)
                .param("type", "list")
                .param("kv", kv)
                .execute(new HttpCallBack<AlbumListResult>() {
                    @Override
                    public void onResponse(AlbumListResult albumListResult) {
                        ObserverHelper.onComplete(observer, albumListResult);
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        super.onFailure(e);
                        ObserverHelper.onError(observer, e);
                    }
                });
    }

    /**
     * Star-scoped search. The main album paging is pinned to pn=0 and ps=0, and paging moves to
     * starPn and starPs. starId is sent as its decimal string, so 1024 becomes "1024". This
     * request is always asynchronous.
     */
    @Override
    public void searchAlbumsBySource(final Observer<AlbumListResult, ApiException> observer,
                                     final String u, final String pu, final String key,
                                     final String chnId, final String isPurchase,
                                     final String purchaseType, final long starId, final String starChnId,
                                     final int starPageNum, final int starPageSize) {

        ObserverHelper.onSubscribe(observer, null);

        String baseUrl = ServerUrlHelper.getBaseUrl();
        String url = baseUrl + "api/search";

        HttpFactory.get(url)
                .requestName("search_star")
                .async(true)
                .param("u", u)
                .param("pu", pu)
                .param("key", key)
                .param("chnId", chnId)
                .param("isPurchase", isPurchase)
                .param("purchaseType", purchaseType)
                .param("pn", "0")
                .param("ps", "0")
                .param("drmEnabled",
                        String.valueOf(ApiDataCache.getRegisterDataCache().getDrmEnableFlag()))
                .param("starId", String.valueOf(starId))
                .param("starChnId", starChnId)
                .param("starPn", String.valueOf(starPageNum))
                .param("starPs", String.valueOf(starPageSize))
                .execute(new HttpCallBack<AlbumListResult>() {
                    @Override
                    public void onResponse(AlbumListResult albumListResult) {
                        ObserverHelper.onComplete(observer, albumListResult);
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        super.onFailure(e);
                        ObserverHelper.onError(observer, e);
                    }
                });
    }

    /**
     * Suggestion lookup on api/suggest. Only u, pu and key are sent, without the drmEnabled flag
     * that the album searches add.
     */
    @Override
    public void requestSuggest(boolean async, final Observer<SuggestResult, ApiException> observer,
                               final String u, final String pu, final String key) {
        ObserverHelper.onSubscribe(observer, null);
        String baseUrl = ServerUrlHelper.getBaseUrl();
        String url = baseUrl + "api/suggest";

        HttpFactory.get(url)
                .requestName("suggest")
                .async(async)
                .param("u", u)
                .param("pu", pu)
                .param("key", key)
                .execute(new HttpCallBack<SuggestResult>() {
                    @Override
                    public void onResponse(SuggestResult suggestResult) {
                        ObserverHelper.onComplete(observer, suggestResult);
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        super.onFailure(e);
                        ObserverHelper.onError(observer, e);
                    }
                });
    }

    /**
     * Fetches the hot-word list from api/recommendedHotWords. Unlike the other requests, it
     * carries an Authorization header read from ITVApiDataProvider at call time, and the response
     * is parsed into HotWordsResult.
     */
    @Override
    public void requestHotWords(boolean async, final Observer<HotWordsResult, ApiException> observer, String u, String pu) {
        ObserverHelper.onSubscribe(observer, null);
        String baseUrl = ServerUrlHelper.getBaseUrl();
        String url = baseUrl + "api/recommendedHotWords";

        HttpFactory.get(url)
                .requestName("hot_words")
                .async(async)
                .header("Authorization", ITVApiDataProvider.getInstance().getAuthorization())
                .param("u", u)
                .param("pu", pu)
                .execute(new HttpCallBack<HotWordsResult>() {
                    @Override
                    public void onResponse(HotWordsResult suggestResult) {
                        ObserverHelper.onComplete(observer, suggestResult);
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        super.onFailure(e);
                        ObserverHelper.onError(observer, e);
                    }
                });
    }
}
