package com.norlelor.video.app.epg.ui.search.interactor;

import com.norlelor.tvapi.api.ApiException;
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

    public void release() {
        cancel(hotWordsRequest);
        cancel(suggestRequest);
        hotWordsRequest = null;
        suggestRequest = null;
    }

    private static void cancel(ObserverWrapper<?, ?> request) {
        if (request != null) {
            request.onCancel();
        }
    }
}
