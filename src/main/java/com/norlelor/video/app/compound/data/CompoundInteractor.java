/*
 * Sits between the presenter and CompoundApi and tracks the latest request of each kind. Each load
 * method cancels the wrapper of the previous request of that kind, wraps the new observer in an
 * ObserverWrapper stored in a field, and hands that wrapper through WeakObserver.newInstance to
 * the matching CompoundApi fetch; cancelling the stored wrapper is how an older request is
 * silenced. Episode loading adds its own rules for load-more and forced reloads.
 */
package com.norlelor.video.app.compound.data;

import com.norlelor.tvapi.tv3.result.EpgInfoResult;
import com.norlelor.tvapi.tv3.result.EpisodeListResult;
import com.norlelor.tvapi.tv3.result.MultipleSubjectResult;
import com.norlelor.tvapi.tv3.result.PlayListResult;
import com.norlelor.tvapi.tv3.result.ResGroupResult;
import com.norlelor.tvapi.tv3.result.ResourceResult;
import com.norlelor.video.api.ApiException;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.data.Observer;
import com.norlelor.video.lib.share.data.ObserverWrapper;
import com.norlelor.video.lib.share.data.WeakObserver;

public class CompoundInteractor {
    /**
     * One wrapper per request kind; each field holds the latest request's wrapper, or null before
     * the first load of that kind.
     */
    private ObserverWrapper<ResGroupResult, ApiException> resGroupObserver;
    private ObserverWrapper<MultipleSubjectResult, ApiException> multipleSubjectObserver;
    private ObserverWrapper<PlayListResult, ApiException> playListObserver;
    private CompoundApi api;
    private ObserverWrapper<ResourceResult, ApiException> resourceObserver;
    private ObserverWrapper<EpisodeListResult, ApiException> episodeListObserver;
    private ObserverWrapper<EpgInfoResult, ApiException> epgInfoObserver;

    public CompoundInteractor() {
        api = new CompoundApi();
    }


    public void loadEpisodes(Observer<EpisodeListResult, ApiException> observer, long albumId, int tvCount, int size, String order, boolean asc, boolean force) {
        // For a load-more call (asc true) while the current episode request reports isStart(), the
        // new call returns without fetching, so a page is not requested twice.
        if (asc && episodeListObserver != null && episodeListObserver.isStart()) {
            if (LogUtils.mIsDebug) {
                LogUtils.d("CompoundInteractor", "load more data cancel, in loading...");
            }
            return;
        }

        // A forced load cancels the previous episode request; without force the previous wrapper
        // is only replaced in the field, not cancelled, so its result can still reach its own
        // observer.
        if (this.episodeListObserver != null && force) {
            if (LogUtils.mIsDebug) {
                LogUtils.d("CompoundInteractor", "cancel");
            }
            this.episodeListObserver.onCancel();
        }
        // The field is set before the fetch starts, so a later isStart() check or cancel sees this
        // request.
        this.episodeListObserver = new ObserverWrapper<>(observer);
        api.fetchEpisodeList(WeakObserver.<EpisodeListResult, ApiException>newInstance(episodeListObserver),
                albumId,
                tvCount,
                size,
                order);

    }


    public void loadResGroup(Observer<ResGroupResult, ApiException> observer, String channelId, String title, String pageRank, String rankTyp) {
        // Last call wins: the pending res-group request is cancelled before the new one is
        // tracked.
        if (resGroupObserver != null) {
            resGroupObserver.onCancel();
        }
        this.resGroupObserver = new ObserverWrapper<>(observer);
        api.fetchResGroup(WeakObserver.<ResGroupResult, ApiException>newInstance(resGroupObserver),
                channelId,
                title,
                pageRank,
                rankTyp);

    }

    public void loadEpgInfo(Observer<EpgInfoResult, ApiException> observer, long qipuId) {
        if (epgInfoObserver != null) {
            epgInfoObserver.onCancel();
        }
        this.epgInfoObserver = new ObserverWrapper<>(observer);
        // This passes the wrapper to WeakObserver, so cancelling the wrapper reaches this request.
        api.fetchEpgInfo(WeakObserver.<EpgInfoResult, ApiException>newInstance(epgInfoObserver),
                qipuId);

    }

    public void loadPlayList(Observer<PlayListResult, ApiException> observer, String channelId, String date, String areId, String subCategoryId) {
        if (playListObserver != null) {
            playListObserver.onCancel();
        }
        this.playListObserver = new ObserverWrapper<>(observer);
        api.fetchPlayList(WeakObserver.<PlayListResult, ApiException>newInstance(playListObserver), channelId, date, areId, subCategoryId);
    }

    public void loadResource(Observer<ResourceResult, ApiException> observer, String providerType, String channelId, String tags, String contentType) {
        if (resourceObserver != null) {
            resourceObserver.onCancel();
        }
        this.resourceObserver = new ObserverWrapper<>(observer);
        // Same as the EPG call: the wrapper is passed rather than the raw observer.
        api.fetchResource(WeakObserver.<ResourceResult, ApiException>newInstance(resourceObserver),
                providerType,
                channelId,
                tags,
                contentType);
    }

    public void loadMultipleSubject(Observer<MultipleSubjectResult, ApiException> observer, String version, String subIds) {
        if (multipleSubjectObserver != null) {
            multipleSubjectObserver.onCancel();
        }
        this.multipleSubjectObserver = new ObserverWrapper<>(observer);
        api.fetchMultipleSubject(WeakObserver.<MultipleSubjectResult, ApiException>newInstance(multipleSubjectObserver), version, subIds);
    }

    /**
     * Cancels and nulls the res-group, play-list, multiple-subject and episode-list wrappers, so
     * the next load of those kinds has nothing to cancel and an asc episode load is not blocked.
     */
    public void cancelAll() {
        if (resGroupObserver != null) {
            resGroupObserver.onCancel();
            resGroupObserver = null;
        }
        if (playListObserver != null) {
            playListObserver.onCancel();
            playListObserver = null;
        }
        if (multipleSubjectObserver != null) {
            multipleSubjectObserver.onCancel();
            multipleSubjectObserver = null;
        }
        if (episodeListObserver != null) {
            episodeListObserver.onCancel();
            episodeListObserver = null;
        }
    }
}
