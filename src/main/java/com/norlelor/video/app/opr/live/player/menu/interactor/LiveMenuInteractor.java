/*
 * Runs paged album searches through a search repository and keeps the one outstanding request
 * wrapped so it can be cancelled. A new request cancels the one before it. The exception is a
 * later page asked for while a request is still started: that call is dropped instead.
 */
package com.norlelor.video.app.opr.live.player.menu.interactor;

import com.norlelor.tvapi.api.ApiException;
import com.norlelor.tvapi.tv3.result.AlbumListResult;
import com.norlelor.video.app.opr.common.OprLogUtils;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.share.data.Observer;
import com.norlelor.video.lib.share.data.ObserverWrapper;
import com.norlelor.video.lib.share.data.WeakObserver;
import com.norlelor.video.lib.share.data.search.DefaultSearchRepository;
import com.norlelor.video.lib.share.data.search.SearchRequester;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;

public class LiveMenuInteractor {
    private final SearchRequester searchData;
    /**
     * The request in flight, or null when there is none. It is replaced on every accepted request
     * and cleared by cancelRequest.
     */
    private ObserverWrapper<AlbumListResult, ApiException> pendingRequest;

    public LiveMenuInteractor() {
        searchData = new DefaultSearchRepository();
    }

    public void cancelRequest() {
        if (pendingRequest != null) {
            pendingRequest.onCancel();
            pendingRequest = null;
        }
    }

    public void requestAlbumList(final Observer<AlbumListResult, ApiException> observer, String keyword, int pageNumber, int pageSize) {
        // A load-more call (page above 1) is ignored while a request is running, so page loads
        // never overlap. A page-1 call instead cancels the running request and replaces it.
        if (pageNumber > 1 && pendingRequest != null && pendingRequest.isStart()) {
            OprLogUtils.info("Live/Data/OprLiveMenuInteractor", "load more data cancel, in loading...");
            return;
        }

        if (pendingRequest != null) {
            pendingRequest.onCancel();
        }

        pendingRequest = new ObserverWrapper<>(observer);
        // The repository gets the wrapper inside a WeakObserver. Cancelling always goes through
        // pendingRequest, never back through the repository.
        searchData.searchAlbums(true, WeakObserver.newInstance(pendingRequest), AppRuntimeEnv.get().getDefaultUserId(), GetInterfaceTools.getIGalaAccountManager().getUID(), keyword, "0", "", "", pageNumber, pageSize, 0, 0, "");
    }
}
