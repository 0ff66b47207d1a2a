/*
 * Overrides only the album keyword search, for builds whose Project build reports both
 * isOprProject and isOprFusion. In that mode the request goes to a hard-coded gateway instead of
 * the ServerUrlHelper base, under the name homeaisearch, and the inputs, URL, result and failure
 * details are all logged. In every other build the call is forwarded unchanged to
 * SearchRepository, which also handles all the other requests.
 */
package com.norlelor.video.lib.share.data.search;

import com.norlelor.tvapi.HttpFactory;
import com.norlelor.tvapi.api.ApiException;
import com.norlelor.tvapi.http.callback.HttpCallBack;
import com.norlelor.tvapi.cache.ApiDataCache;
import com.norlelor.tvapi.tv3.result.AlbumListResult;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.data.Observer;
import com.norlelor.video.lib.share.data.ObserverHelper;
import com.norlelor.video.lib.share.project.Project;

public class SearchRepositoryImpl extends SearchRepository {

    @Override
    public void searchAlbums(final boolean async,
                             final Observer<AlbumListResult, ApiException> observer,
                             final String u, final String pu, final String key,
                             final String chnId, final String isPurchase, final String purchaseType,
                             final int pageNum, final int pageSize,
                             final int intentNum, final int starPageSize, final String site) {

        // Both flags must be true. If either is false, the else branch passes every argument, in
        // the same order, to super.searchAlbums.
        if(Project.getInstance().getBuild().isOprProject() && Project.getInstance().getBuild().isOprFusion()){
            LogUtils.d("SearchRepositoryImpl","u = ",u," ;pu = ",pu," ;key = ",key," ;chnId = ",chnId
                            ," ;isPurchas=",isPurchase," ;purchaseType = ",purchaseType," ;pn = ",pageNum
                            ," ;ps = ",pageSize
                    );
            ObserverHelper.onSubscribe(observer, null);
            // This base URL does not come from ServerUrlHelper, so a server change made there does
            // not reach this path.
            String baseUrl = "https://search.example/";
            String url = baseUrl + "scndvb/apis/public/gateway/tvsearch";
            
            LogUtils.d("SearchRepositoryImpl","url = ",url);

            // intentNum, starPageSize and site are supplied by the caller but not sent here. Only
            // the shared filters, paging and drmEnabled go out.
            HttpFactory.get(url)
                    .requestName("homeaisearch")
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
                    .execute(new HttpCallBack<AlbumListResult>() {
                        @Override
                        public void onResponse(AlbumListResult albumListResult) {
                            LogUtils.d("SearchRepositoryImpl", "getSearchResult>onResponse, albumListResult :", albumListResult);

                            // A null result or a null epg is only logged as a warning. The
                            // observer still gets onComplete with whatever arrived, possibly null,
                            // so consumers must check it.
                            if (albumListResult == null || albumListResult.epg == null) {
                                LogUtils.w("SearchRepositoryImpl", "albumListResult==null || albumListResult.epg==null");
                            }
                            ObserverHelper.onComplete(observer, albumListResult);
                        }

                        @Override
                        public void onFailure(ApiException e) {
                            super.onFailure(e);
                            // The observer is notified before the failure details are logged.
                            ObserverHelper.onError(observer, e);
                            LogUtils.w("SearchRepositoryImpl", "getSearchResult>onResponse, onFailure : HttpCode = ", e.getHttpCode(), " ;ErrorCode = ", e.getErrorCode(), " ; Error = ", e.getError(), " ; Throwable = " + e.getThrowable());
                        }
                    });
        }else{
            super.searchAlbums(async,observer,u,pu,key,chnId,isPurchase,purchaseType,pageNum
                    ,pageSize, intentNum,starPageSize,site);
        }

    }
}
