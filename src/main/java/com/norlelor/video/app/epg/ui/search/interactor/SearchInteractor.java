package com.norlelor.video.app.epg.ui.search.interactor;

import com.norlelor.tvapi.api.ApiException;
import com.norlelor.tvapi.tv3.result.AlbumListResult;
import com.norlelor.tvapi.tv3.result.SuggestResult;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.share.data.Observer;
import com.norlelor.video.lib.share.data.ObserverWrapper;
import com.norlelor.video.lib.share.data.WeakObserver;
import com.norlelor.video.lib.share.data.search.DefaultSearchRepository;
import com.norlelor.video.lib.share.data.search.SearchRequester;
import com.norlelor.video.lib.share.data.search.model.HotWordsResult;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;

/**
 * The search page's requests to the search server, for the device's user. A newer request of a
 * kind cancels the one still running, and release cancels all, so a left page hears no answer.
 */
public class SearchInteractor {
    private final SearchRequester searchData = new DefaultSearchRepository();
    private ObserverWrapper<HotWordsResult, ApiException> hotWordsRequest;
    private ObserverWrapper<SuggestResult, ApiException> suggestRequest;
    private ObserverWrapper<AlbumListResult, ApiException> resultRequest;
    private ObserverWrapper<AlbumListResult, ApiException> intentRequest;
    private ObserverWrapper<AlbumListResult, ApiException> starRequest;

    public void loadHotWords(Observer<HotWordsResult, ApiException> observer) {
        cancel(hotWordsRequest);
        hotWordsRequest = new ObserverWrapper<>(observer);
        searchData.requestHotWords(true, WeakObserver.newInstance(hotWordsRequest),
                AppRuntimeEnv.get().getDefaultUserId(), GetInterfaceTools.getIGalaAccountManager().getUID());
    }

    /** Suggestions for what has been typed. */
    public void loadSuggest(Observer<SuggestResult, ApiException> observer, String key) {
        cancel(suggestRequest);
        suggestRequest = new ObserverWrapper<>(observer);
        searchData.requestSuggest(true, WeakObserver.newInstance(suggestRequest),
                AppRuntimeEnv.get().getDefaultUserId(), GetInterfaceTools.getIGalaAccountManager().getUID(), key);
    }

    /**
     * One page of the results for the keyword: albums, with up to intentNum intent-card and
     * starPageSize star-card entries on the first page.
     */
    public void requestSearchResult(Observer<AlbumListResult, ApiException> observer, String key, int pageNo,
                                    int pageSize, int intentNum, int starPageSize) {
        cancel(resultRequest);
        resultRequest = new ObserverWrapper<>(observer);
        searchData.searchAlbums(true, WeakObserver.newInstance(resultRequest), AppRuntimeEnv.get().getDefaultUserId(),
                GetInterfaceTools.getIGalaAccountManager().getUID(), key, "", "", "", pageNo, pageSize,
                intentNum, starPageSize, "");
    }

    /** One page of an intent card's list: the card's mode with its picked tag as kv. */
    public void requestIntentData(Observer<AlbumListResult, ApiException> observer, int pageNo, int pageSize,
                                  String mode, String kv) {
        cancel(intentRequest);
        intentRequest = new ObserverWrapper<>(observer);
        searchData.searchAlbumsPage(WeakObserver.newInstance(intentRequest), AppRuntimeEnv.get().getDefaultUserId(),
                GetInterfaceTools.getIGalaAccountManager().getUID(), "", "", "", pageNo, pageSize, mode, kv);
    }

    /** One page of a star card's works: the star's albums in the picked channel (starChnId). */
    public void requestStarData(Observer<AlbumListResult, ApiException> observer, String key, long starId,
                                String starChnId, int pageNo, int pageSize) {
        cancel(starRequest);
        starRequest = new ObserverWrapper<>(observer);
        searchData.searchAlbumsBySource(WeakObserver.newInstance(starRequest), AppRuntimeEnv.get().getDefaultUserId(),
                GetInterfaceTools.getIGalaAccountManager().getUID(), key, "", "", "", starId, starChnId, pageNo, pageSize);
    }

    public void release() {
        cancel(hotWordsRequest);
        cancel(suggestRequest);
        cancel(resultRequest);
        cancel(intentRequest);
        cancel(starRequest);
        hotWordsRequest = null;
        suggestRequest = null;
        resultRequest = null;
        intentRequest = null;
        starRequest = null;
    }

    private static void cancel(ObserverWrapper<?, ?> request) {
        if (request != null) {
            request.onCancel();
        }
    }
}
