/*
 * Drives the recommended-videos panel. A keyword arrives through onKeyWordChanged and is stored as
 * pending under a mutex; onRefresh, on the UI thread, then decides whether to search again or keep
 * what is shown. Searches go through LiveMenuInteractor, and their callbacks are posted to the UI
 * handler and applied only if their key and page still match the load in progress. Three strings
 * track state: mPendingData is the queued key, loadingSearchKey is the key in flight (empty when
 * idle), and currentSearchKey is the key whose results are shown. A loading indicator is posted
 * with a one-second delay and removed when results, an empty state or a failure arrive.
 */
package com.norlelor.video.app.opr.live.player.menu.videomodel;

import android.text.TextUtils;

import com.norlelor.tvapi.api.ApiException;
import com.norlelor.tvapi.tv3.result.AlbumListResult;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.video.app.opr.common.OprLogUtils;
import com.norlelor.video.app.opr.live.player.menu.data.EpgItemData;
import com.norlelor.video.app.opr.live.player.menu.interactor.LiveMenuInteractor;
import com.norlelor.video.app.opr.live.player.menu.view.RecommendVideosView;
import com.norlelor.video.app.opr.live.util.OprSearchDataUtils;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.lib.share.data.Observable;
import com.norlelor.video.lib.share.data.Observer;
import com.norlelor.video.lib.share.data.callback.CallbackHandler;
import com.norlelor.video.lib.share.data.callback.NeedMutex;
import com.norlelor.video.lib.share.data.callback.RunUiThread;
import com.norlelor.video.lib.share.data.viewmodel.BaseViewModel;

import java.util.List;

public class LiveRecommendVideosViewModel extends BaseViewModel<RecommendVideosView> {
    private static final String EMPTY_VALUE = "";
    /**
     * When it fires, it shows the spinner only if the view is active and the last onKeyWordChanged
     * allowed loading display.
     */
    private final Runnable SHOW_LOADING_TASK;
    private final LiveMenuInteractor liveMenuInteractor;
    /**
     * reLoad may write this off the UI thread, and onRefresh reads and clears it, so both access
     * it inside mMutex blocks.
     */
    @NeedMutex
    private String mPendingData;
    /**
     * The empty value means idle; onLoad refuses to start while this holds any other key.
     */
    private String loadingSearchKey;
    private String currentSearchKey;
    private boolean isShowLoading = true;
    private static final long DELAY_MILLS = 0;
    private static final long DELAY_MILLS_LOADING = 1000;
    private static final int DEFAULT_PAGE_NUMBER = 1;
    private static final int DEFAULT_PAGE_SIZE = 60;
    /**
     * A page asks for 60 results, but more than 20 are cut to the first 20 before display.
     */
    private static final int RECOMMEND_VIDEOS_SHOW_MAX_SIZE = 20;
    /**
     * Result callbacks are applied only when their page number equals this value.
     */
    private int curPageNumber = DEFAULT_PAGE_NUMBER;
    private int curPageSize = DEFAULT_PAGE_SIZE;
    /**
     * Count of items on screen. Zero forces onRefresh to reload even when the key is unchanged.
     */
    private int mTotalDataSize = 0;
    public LiveRecommendVideosViewModel(RecommendVideosView view) {
        super(view);
        this.SHOW_LOADING_TASK = new Runnable() {
            @Override
            public void run() {
                if (LiveRecommendVideosViewModel.this.isViewActive() && LiveRecommendVideosViewModel.this.isShowLoading) {
                    LiveRecommendVideosViewModel.this.mView.showLoading();
                }
            }
        };
        TAG = "Live/LiveRecommendVideosViewModel";
        this.liveMenuInteractor = new LiveMenuInteractor();
        mPendingData = EMPTY_VALUE;
        loadingSearchKey = EMPTY_VALUE;
        currentSearchKey = EMPTY_VALUE;
    }

    private List<EPGData> convertToEpgDataList(AlbumListResult data) {
        return data == null ? null : data.epg;
    }

    private final Runnable mRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            onRefresh();
        }
    };

    private final Runnable mLoadRunnable = new Runnable() {
        @Override
        public void run() {
            onLoad();
        }
    };

    private boolean isViewActive() {
        // The view must exist, report itself active, and be shown.
        return mView != null && mView.isActive() && mView.isShown();
    }

    @RunUiThread
    private void onLoad() {
        // Repeats the shown key's search at curPageNumber, but only when a key is shown and no
        // load is running.
        if (TextUtils.isEmpty(currentSearchKey)) {
            OprLogUtils.debug(TAG, "Load more data failed, keyword is null");
            return;
        }
        if (!TextUtils.equals(loadingSearchKey, EMPTY_VALUE)) {
            OprLogUtils.debug(TAG, "Load more data canceled, on loading.");
            return;
        }
        requestData(currentSearchKey, curPageNumber, curPageSize);
    }

    @RunUiThread
    private void onRefresh() {
        String searchKey;
        synchronized (mMutex) {
            // Reads and clears the key in one step, so a key queued while this runs is kept for
            // the next refresh.
            searchKey = mPendingData;
            mPendingData = EMPTY_VALUE;
        }
        OprLogUtils.info(TAG, "searchKey :", searchKey
                , ",loadingSearchKey :", loadingSearchKey, ","
                , "currentSearchKey :", currentSearchKey
                , ",mTotalDataSize :", mTotalDataSize);

        // A new request is only needed when the key differs from what is shown or being loaded
        boolean needReload = false;

        // An empty key always reloads, which clears all shown data.
        if (TextUtils.isEmpty(searchKey)) {
            needReload = true;
        } else if (TextUtils.isEmpty(loadingSearchKey)) {
            // Idle: keep the shown results only when there are some and they belong to the same
            // key.
            if (mTotalDataSize > 0) {
                if (TextUtils.equals(currentSearchKey, searchKey)) {
                } else {
                    needReload = true;
                }

            } else {
                needReload = true;
            }
        } else {
            // A load is running and results are shown for the same key. If that load is for
            // another key, state drops back to idle showing searchKey, and the running load's
            // callbacks stop matching. Example: "A" is shown, "B" is loading, and "A" arrives
            // again; loadingSearchKey becomes empty, currentSearchKey stays "A", and B's result is
            // ignored.
            if (mTotalDataSize > 0) {
                if (TextUtils.equals(currentSearchKey, searchKey)) {
                    if (TextUtils.equals(loadingSearchKey, currentSearchKey)) {
                    } else {
                        loadingSearchKey = EMPTY_VALUE;
                        currentSearchKey = searchKey;
                    }
                } else {
                    // A key different from the shown one reloads, unless that same key is already
                    // loading.
                    needReload = !TextUtils.equals(loadingSearchKey, searchKey);
                }
            } else {
                needReload = true;
            }
        }
        if (!needReload) {
            OprLogUtils.debug(TAG, "Search canceled, there is no need to reload.");
            // The no-reload paths reach here only with a key equal to currentSearchKey.
            currentSearchKey = searchKey;
            if (isViewActive()) {
                mView.showSameContent();
            }
        } else {
            if (TextUtils.isEmpty(searchKey)) {
                OprLogUtils.debug(TAG, "Keyword is null, clear all data.");
                showEmptyDataView();
                currentSearchKey = EMPTY_VALUE;
            } else {
                // A new search always restarts from page one.
                curPageNumber = DEFAULT_PAGE_NUMBER;
                requestData(searchKey, DEFAULT_PAGE_NUMBER, curPageSize);
            }
        }
    }

    private void reLoad(String searchKey) {
        OprLogUtils.info(TAG, "reLoad: searchKey= ", searchKey);
        synchronized (mMutex) {
            mPendingData = searchKey;
        }
        // Dropping queued load and refresh tasks means only the latest key is processed. On the
        // main thread the refresh runs at once; otherwise it is posted with zero delay.
        mUiHandler.removeCallbacks(mLoadRunnable);
        mUiHandler.removeCallbacks(mRefreshRunnable);
        if (CallbackHandler.isMainThread()) {
            mRefreshRunnable.run();
        } else {
            mUiHandler.postDelayed(mRefreshRunnable, DELAY_MILLS);
        }

    }

    @RunUiThread
    private void requestData(final String requestSearchKey, final int requestPageNumber, final int requestPageSize) {
        if(liveMenuInteractor == null){
            return;
        }

        OprLogUtils.info(TAG, "request data key is ", requestSearchKey, ", requestPageNumber is ", requestPageNumber, ", requestPageSize is ", requestPageSize);
        liveMenuInteractor.requestAlbumList(new Observer<AlbumListResult, ApiException>() {

            @Override
            public void onSubscribe(Observable observable) {
                OprLogUtils.debug(TAG, "onSubscribe");
                // Marks the key as loading and restarts the one-second spinner timer, so a fast
                // reply removes it before it appears.
                loadingSearchKey = requestSearchKey;
                mUiHandler.removeCallbacks(SHOW_LOADING_TASK);
                mUiHandler.postDelayed(SHOW_LOADING_TASK, DELAY_MILLS_LOADING);
            }

            @Override
            public void onComplete(AlbumListResult post) {
                OprLogUtils.debug(TAG, "onComplete ");
                // A null result or null epg list shows the empty view, which also resets to idle.
                // currentSearchKey is left unchanged on this path.
                if (post == null) {
                    OprLogUtils.warn(TAG, "onComplete:  result is null.");
                    showEmptyDataView();
                    return;
                }

                final List<EPGData> searchResultDataList = convertToEpgDataList(post);
                if (searchResultDataList == null) {
                    OprLogUtils.warn(TAG, "onComplete:  searchResultDataList is null.");
                    showEmptyDataView();
                    return;
                }

                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        OprLogUtils.warn(TAG, "proc data run");
                        // A reply for a superseded key or page is dropped and changes no state,
                        // since a newer request owns loadingSearchKey.
                        if (TextUtils.equals(requestSearchKey, loadingSearchKey) && requestPageNumber == curPageNumber) {
                            List<EpgItemData> sortedList = OprSearchDataUtils.toEpgItemList(searchResultDataList);
                            OprSearchDataUtils.filterAvailable(sortedList);

                            if (ListUtils.isEmpty(sortedList)) {
                                OprLogUtils.warn(TAG, "sortedList is null!");
                                mTotalDataSize = 0;
                                mUiHandler.removeCallbacks(SHOW_LOADING_TASK);
                                showEmptyDataView();
                            } else {

                                List<EpgItemData> showUIList;
                                if (sortedList.size() > RECOMMEND_VIDEOS_SHOW_MAX_SIZE) {
                                    // subList is a view of sortedList, not a copy. Example: 35
                                    // items remaining after filtering means 20 are shown and
                                    // mTotalDataSize is 20.
                                    showUIList = sortedList.subList(0, RECOMMEND_VIDEOS_SHOW_MAX_SIZE);
                                } else {
                                    showUIList = sortedList;
                                }
                                mTotalDataSize = showUIList.size();
                                OprLogUtils.debug(TAG, "searchResultDataList.size=", searchResultDataList.size(),
                                        ", showUIList.size= ", showUIList.size());

                                mUiHandler.removeCallbacks(SHOW_LOADING_TASK);

                                mView.buildRecommendVideosView(showUIList);
                            }

                            // Only an applied reply makes its key current and returns to idle,
                            // including when the filtered list came out empty.
                            currentSearchKey = loadingSearchKey;
                            loadingSearchKey = EMPTY_VALUE;
                        }

                    }
                });

            }

            @Override
            public void onError(ApiException e) {
                OprLogUtils.warn(TAG, "onError", e);
                mUiHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        // The same staleness guard applies to errors. mTotalDataSize becomes 0, so
                        // the next refresh reloads even with the same key, and currentSearchKey is
                        // unchanged.
                        if (TextUtils.equals(requestSearchKey, loadingSearchKey) && requestPageNumber == curPageNumber) {
                            if (isViewActive()) {
                                mView.showLoadFailedView();
                            }
                            mTotalDataSize = 0;
                            loadingSearchKey = EMPTY_VALUE;
                        }
                    }
                });
            }
        }, requestSearchKey, requestPageNumber, requestPageSize);
    }


    private void showEmptyDataView() {
        // The reset is posted even from the UI thread, so it runs after the task in progress. The
        // view call is guarded by isViewActive.
        mUiHandler.post(new Runnable() {

            @Override
            public void run() {
                mUiHandler.removeCallbacks(SHOW_LOADING_TASK);
                if (isViewActive()) {
                    mView.showEmptyDataView();
                }
                mTotalDataSize = 0;
                loadingSearchKey = EMPTY_VALUE;
            }
        });

    }

    public String getCurrentSearchKey() {
        // The key whose results or empty state are on screen; it is empty after the keyword is
        // cleared.
        return currentSearchKey;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Besides cancelling the request, this drops every queued handler task, including pending
        // refreshes and the spinner.
        liveMenuInteractor.cancelRequest();
        mUiHandler.removeCallbacksAndMessages(null);
    }

    public void onKeyWordChanged(String starId, boolean showLoading) {
        // This flag gates the delayed spinner for this load and every later one until the next
        // call changes it.
        isShowLoading = showLoading;
        reLoad(starId);
    }

    /**
     * Cancels the request and all queued tasks; loadingSearchKey is reset to idle here.
     */
    public void onMenuViewHidden() {
        // currentSearchKey and mTotalDataSize are kept here. After reopening, a refresh with the
        // same key finds the state idle with results shown, skips the request, and calls
        // showSameContent.
        liveMenuInteractor.cancelRequest();
        mUiHandler.removeCallbacksAndMessages(null);
        loadingSearchKey = EMPTY_VALUE;
    }

}
