/*
 * Drives the search result list: it turns keyword changes and load-more requests into paged search
 * calls and builds the card blocks the list view shows. `reLoad` stores the newest keyword under
 * `mMutex`, and `onRefresh` then decides on the UI thread whether page 1 must be fetched.
 * `requestData` handles every page and drops any reply whose item or page no longer matches
 * `mLoadingData` and `mPageNo`. Cards collect in `mDataMap`, keyed by block type. Intent and star
 * cards come from `SearchDataManager` caches or the network through `RequestCallback`. One-shot
 * show pingbacks fire from `onDisplayDataChanged` and are re-armed for each new result set.
 */
package com.norlelor.video.app.epg.ui.search.viewmodel;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;

import com.norlelor.tvapi.api.ApiException;
import com.norlelor.tvapi.tv2.model.ThreeLevelTag;
import com.norlelor.tvapi.tv3.result.AlbumListResult;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.video.app.epg.ui.search.SearchPingback;
import com.norlelor.video.app.epg.ui.search.data.DataResource;
import com.norlelor.video.app.epg.ui.search.data.SearchAlbumData;
import com.norlelor.video.app.epg.ui.search.data.SearchCardItem;
import com.norlelor.video.app.epg.ui.search.data.SearchItem;
import com.norlelor.video.app.epg.ui.search.data.SearchMixData;
import com.norlelor.video.app.epg.ui.search.data.TitleCardItem;
import com.norlelor.video.app.epg.ui.search.drawable.SearchDataUtils;
import com.norlelor.video.app.epg.ui.search.dvbvoice.VoiceBarData;
import com.norlelor.video.app.epg.ui.search.dvbvoice.VoiceBarDataType;
import com.norlelor.video.app.epg.ui.search.interactor.SearchInteractor;
import com.norlelor.video.app.epg.ui.search.manager.SearchDataManager;
import com.norlelor.video.app.epg.ui.search.log.SearchLogger;
import com.norlelor.video.app.epg.ui.search.view.SearchListView;
import com.norlelor.video.component.layout.BlockLayout;
import com.norlelor.video.component.layout.GridLayout;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.NetworkUtils;
import com.norlelor.video.lib.share.albumlist.BlockViewsUtils;
import com.norlelor.video.lib.share.constants.IAlbumConfig;
import com.norlelor.video.lib.share.data.Observable;
import com.norlelor.video.lib.share.data.Observer;
import com.norlelor.video.lib.share.data.callback.CallbackHandler;
import com.norlelor.video.lib.share.data.callback.NeedMutex;
import com.norlelor.video.lib.share.data.callback.RunUiThread;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.model.AlbumInfoModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.utils.SearchRequestUtils;
import com.norlelor.video.lib.share.modulemanager.FeatureSupportChecker;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SearchResultViewModel extends SearchBaseViewModel<SearchListView> {
    /**
     * Pages are numbered from 1; `onRefresh` resets `mPageNo` to this value before fetching a new
     * keyword.
     */
    private static final int DEFAULT_PAGE_NO = 1;

    /**
     * Page size for every page after the first. The intent and star network requests also pass
     * this value, not their manager's own page size.
     */
    private static final int DEFAULT_PAGE_SIZE = 60;

    /**
     * Smaller size used only for the first page of a new keyword.
     */
    private static final int FIRST_PAGE_SIZE = 30;

    /**
     * Page size given to the star card `SearchDataManager` when it is created.
     */
    private static final int STAR_PAGE_SIZE = 8;

    /**
     * Page size given to the intent card `SearchDataManager` when it is created.
     */
    private static final int INTENT_PAGE_SIZE = 8;

    private static final int MAX_STAR_NUM = 16;

    private static final int MAX_INTENT_NUM = 16;

    /**
     * Sentinel meaning "nothing here", compared by identity. It is distinct from null: a pending
     * null item means an empty keyword, which clears the list.
     */
    private final SearchItem NOT_SET = new SearchItem.EmptySearchItem();

    /**
     * Delay for a refresh posted from a background thread; zero means it runs on the next loop
     * turn.
     */
    private static final long DELAY_MILLS = 0;

    /**
     * The loading indicator for a later page appears only if that page has not answered within
     * this many milliseconds.
     */
    private static final long DELAY_MILLS_LOADING = 1000;

    /**
     * Next page to request. It also filters replies: a reply is kept only if its page equals this
     * value, and it advances by one only when a page is accepted.
     */
    private int mPageNo = DEFAULT_PAGE_NO;

    private int mPageSize = DEFAULT_PAGE_SIZE;

    private int mFirstPageSize = FIRST_PAGE_SIZE;

    private final SearchInteractor mSearchInteractor;

    /**
     * Written by `reLoad` and consumed by `onRefresh`, both under `mMutex`. `mCurrentInputs` is
     * the input text of the results now shown; a change in it resets show tracking.
     */
    private String mPendingInputs = null;
    private String mCurrentInputs = null;

    /**
     * Newest requested item not yet handled by `onRefresh`. `NOT_SET` means nothing is waiting.
     */
    @NeedMutex
    private SearchItem mPendingData;

    /**
     * Item of the request in flight, or `NOT_SET`. Setting it to `NOT_SET` cancels the request in
     * effect, because replies are compared against it.
     */
    private SearchItem mLoadingData;

    /**
     * Item whose results are displayed. It becomes null after an empty keyword.
     */
    private SearchItem mCurrentData;

    /**
     * Cleared when a page comes back with zero cards or page 1 fails; `onLoad` refuses to page
     * further while it is false.
     */
    private volatile boolean mHasMore = true;

    /**
     * Number of result cards shown across all accepted pages. Zero forces `onRefresh` to fetch
     * even when the same item is requested again.
     */
    private long mTotalDataSize = 0L;

    // 所有结果卡片数据
    private final SparseArray<List<SearchCardItem>> mDataMap = new SparseArray<>();

    // 每页数据列表
    private final SparseArray<AlbumListResult> mResultList = new SparseArray<>();

    // 已经上报一次数据的关键词列表
    private final List<SearchItem> mResultShowPingback = new ArrayList<>();

    // 是否需要上报【意向卡】展现
    private boolean mIntentShowPingback = false;

    // 是否需要上报【明星卡】展现
    private boolean mStarShowPingback = false;

    // 明星卡是否首次展现
    private boolean mIsStarCardFirstShow = false;

    // 是否需要上报【vip入口卡】展现
    private boolean mVipEntryPingback = false;

    // 是否需要上报【追播剧卡】展现
    private boolean mAlbumPingback = false;

    // 是否需要上报【加载更多】展现
    private boolean mLoadMorePingback = false;

    /**
     * Created lazily in `requestStarData` and emptied whenever a new first page is accepted.
     */
    private SearchDataManager mStarData;

    /**
     * Created lazily in `requestIntentData` and emptied whenever a new first page is accepted.
     */
    private SearchDataManager mIntentManager;

    public SearchResultViewModel(SearchListView view) {
        super(view);
        TAG = "SearchResultViewModel";
        mSearchInteractor = new SearchInteractor();
        // All three item slots start at `NOT_SET`, so the first real item passed to `onRefresh`
        // always triggers a fetch.
        mPendingData = mCurrentData = mLoadingData = NOT_SET;
    }

    /**
     * 加载更多
     */
    public void loadMore() {
        // Drops a load that is already queued, so quick repeated scrolls end in at most one
        // pending `onLoad`.
        mUiHandler.removeCallbacks(mLoadRunnable);//避免连续下拉下载
        if (CallbackHandler.isMainThread()) {
            mLoadRunnable.run();
        } else {
            mUiHandler.post(mLoadRunnable);
        }
    }

    /**
     * 关键词变化刷新列表
     *
     * @param inputs 关键词
     * @param item   搜索项
     */
    public void onKeyWordChanged(String inputs, SearchItem item) {
        // Goes through `reLoad`, so the newest keyword replaces any pending one before the refresh
        // runs.
        LogUtils.i(TAG, "onKeyWordChanged");
        reLoad(inputs, item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the interactor when the view model is destroyed; replies that still arrive are
        // filtered by the checks in `requestData`.
        mSearchInteractor.release();
    }

    /**
     * TVApi获取数据以及更新UI
     *
     * @param input       输入内容
     * @param suggestData 搜索项
     * @param pn          页码
     * @param ps          每页数量
     */
    @RunUiThread
    private void requestData(final String input, final SearchItem suggestData, final int pn, final int ps) {
        // Used by `onRefresh` for page 1 and by `onLoad` for later pages. Replies come back
        // through the observer and are applied on the UI handler.
        if (mSearchInteractor == null) {
            return;
        }
        LogUtils.i(TAG, "requestData");
        List<SearchCardItem> errorList = new ArrayList<>();
        // With no network, a net-error title card replaces the list and paging stops right away.
        // The request below is still made.
        if (!NetworkUtils.isNetworkAvaliable()) {
            errorList.add(new TitleCardItem(ResourceUtil.getStr(R.string.tip_search_net_error)));
            mTotalDataSize = 0;
            mHasMore = false;
            mDataMap.clear();
            SearchDataUtils.setFirstResult(mDataMap, errorList);
            mView.appendResults(mDataMap, mHasMore);
        }
        // Start time, used to work out the request duration reported by
        // `postResultRequestPingBack`.
        final long startLoadingTime = System.currentTimeMillis();
        LogUtils.i(TAG, "request data key is " + suggestData.getQuery() + ", pn is " + pn + ", ps is " + ps);
        mSearchInteractor.requestSearchResult(new Observer<AlbumListResult, ApiException>() {

            @Override
            public void onSubscribe(Observable observable) {
                LogUtils.i(TAG, "onSubscribe");
                // Marks this item as in flight. Only later pages schedule the delayed loading
                // indicator; page 1 never shows it.
                mLoadingData = suggestData;
                if (pn > 1) {
                    mUiHandler.removeCallbacks(SHOW_LOADING_TASK);
                    mUiHandler.postDelayed(SHOW_LOADING_TASK, DELAY_MILLS_LOADING);
                }
            }

            @Override
            public void onComplete(final AlbumListResult result) {
                LogUtils.i(TAG, "onComplete " + result);
                // A null result or a result that cannot be converted takes the same path as an API
                // error.
                if (result == null) {
                    onError(null);
                    return;
                }
                final DataResource<List<SearchCardItem>> data = SearchDataUtils.toAlbumResource(pn, result);
                if (data == null) {
                    onError(null);
                } else {
                    data.setPageNo(pn);
                    data.setPageSize(ps);
                    data.setTotalSize(result.total);
                    data.setRaw(result);
                    mUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Keeps the reply only if it still matches the item and page in
                            // flight. For example, if "a" page 1 is loading and the user types
                            // "ab", the new request makes `mLoadingData` the "ab" item, so the
                            // late "a" reply is ignored.
                            if (isEquals(suggestData, mLoadingData) && pn == mPageNo) {//已经取消
                                List<SearchCardItem> list = data.getData();
                                int size = list != null ? list.size() : 0;
                                // An empty page ends paging, so the next `onLoad` does nothing.
                                mHasMore = size > 0;

                                // Later pages append their cards to the existing sections and hide
                                // the loading indicator.
                                if (mPageNo > 1) {
                                    mTotalDataSize += size;
                                    SearchDataUtils.applyResultSection(mDataMap, list, result, suggestData, true);
                                    mUiHandler.removeCallbacks(SHOW_LOADING_TASK);
                                    mView.showResults(mDataMap, false);
                                } else {
                                    // A first page replaces everything: the raw page results, all
                                    // blocks, and the intent and star caches.
                                    mResultList.clear();
                                    mDataMap.clear();
                                    clearData();
                                    mTotalDataSize = size;
                                    // A first page with no cards shows a single "no result" title
                                    // card.
                                    if (mTotalDataSize == 0) {
                                        list = new ArrayList<>();
                                        list.add(new TitleCardItem(ResourceUtil.getStr(R.string.tip_search_no_result)));
                                        SearchDataUtils.setFirstResult(mDataMap, list);
                                    } else {
                                        SearchDataUtils.applyResultSection(mDataMap, list, result, suggestData, false);
                                    }
                                    LogUtils.i(TAG, "data merged");
                                    mUiHandler.removeCallbacks(SHOW_LOADING_TASK);
                                    // The new list starts fresh block tracking, and every one-shot
                                    // show flag is re-armed so each card type reports once for
                                    // this result set.
                                    SearchPingback.clearBlocks();
                                    mView.appendResults(mDataMap, false);
                                    notifyOprVoiceBarUpdateByResultData();
                                    mIntentShowPingback = true;
                                    mStarShowPingback = true;
                                    mIsStarCardFirstShow = true;
                                    mVipEntryPingback = true;
                                    mAlbumPingback = true;
                                    mLoadMorePingback = true;
                                    // The result-show de-duplication list survives a re-fetch of
                                    // the same input text and is cleared only when the text
                                    // changes.
                                    if (!isEquals(input, mCurrentInputs)) {
                                        // 非同一次
                                        mResultShowPingback.clear();
                                    }
                                    // The current item changes only when page 1 is accepted; later
                                    // pages keep it.
                                    mCurrentData = mLoadingData;
                                    mCurrentInputs = input;
                                }
                                // Raw results are kept per page because the click pingbacks need
                                // them.
                                mResultList.put(pn, result);
                                postResultRequestPingBack(list, result, startLoadingTime, pn);
                                // Clears the in-flight marker and moves to the next page, so the
                                // next `loadMore` asks for page pn+1.
                                mLoadingData = NOT_SET;
                                mPageNo++;
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(@Nullable ApiException error) {
                LogUtils.i(TAG, "onError" + error);
                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Errors go through the same stale-reply filter as successful replies.
                        if (isEquals(suggestData, mLoadingData) && pn == mPageNo) {//已经取消
                            // A page 1 failure replaces the list with an error card, chosen by
                            // whether the network is up. A later-page failure keeps the cards and
                            // leaves `mPageNo` unchanged, so the next load retries the same page.
                            if (mPageNo == 1) {
                                List<SearchCardItem> errorList = new ArrayList<>();
                                if (!NetworkUtils.isNetworkAvaliable()) {
                                    errorList.add(new TitleCardItem(ResourceUtil.getStr(R.string.tip_search_net_error)));
                                } else {
                                    errorList.add(new TitleCardItem(ResourceUtil.getStr(R.string.tip_search_data_error)));
                                }
                                mTotalDataSize = 0;
                                mHasMore = false;
                                mDataMap.clear();
                                SearchDataUtils.setFirstResult(mDataMap, errorList);
                                mView.appendResults(mDataMap, mHasMore);
                            } else {
                                mUiHandler.removeCallbacks(SHOW_LOADING_TASK);
                                mView.showResults(mDataMap, false);
                            }
                            mLoadingData = NOT_SET;
                        }
                    }
                });
            }

        }, suggestData.getQuery(), pn, ps, 16, 16);
    }

    private void notifyOprVoiceBarUpdateByResultData() {
        // Runs only where home AI is supported. The voice bar text is the title of the first card
        // in block 33, else of the first card in block 49, else a fixed fallback word.
        if (FeatureSupportChecker.isHomeAiSupported()) {
            String voiceText = "";

            if (!ListUtils.isEmpty(mDataMap.get(33))) {
                voiceText = mDataMap.get(33).get(0).getData().getTitle();
            } else if (!ListUtils.isEmpty(mDataMap.get(49))) {
                LogUtils.d(TAG, "正片数据为空，取短视频数据的第一个内容");
                voiceText = mDataMap.get(49).get(0).getData().getTitle();
            } else {
                LogUtils.d(TAG, "正片和短视频都为空，使用兜底文案：电影");
                voiceText = "电影";
            }

            LogUtils.d(TAG, "result keyword = ", voiceText);

            ExtendDataBus.getInstance().postValue(new VoiceBarData(VoiceBarDataType.RESULT, voiceText));
        }
    }

    private void onBlockShown(int type, List<SearchCardItem> items) {
        // Dispatches on block type using the block's first card. For block 33 the card's index
        // picks intent (2) or result (3) reporting. `SearchLogger` calls are guarded by one-shot
        // flags, but `SearchPingback` sends fire on every call. Block 32's first card is cast to
        // `SearchMixData`.
        SearchCardItem item = items.get(0);
        switch (type) {
            case 3:
                postStarShowPingback(item);
                SearchPingback.sendStarShow();
                break;
            case 33:
                int index = item.getIndex();
                if (index == 2) {
                    postIntentShowPingback(item);
                    SearchPingback.sendIntentionShow();
                } else if (index == 3) {
                    postResultShowPingback();
                    SearchPingback.sendSearchResultsShow();
                }
                break;
            case 49:
                postAlbumShowPingback();
                SearchPingback.sendZhoubianShow();
                break;
            case 32:
                postVipEntryShowPingback((SearchMixData) item);
                break;
            case 35:
                postLoadMoreShowPingback();
                SearchPingback.sendMoreResultsShow();
                break;
            default:
                break;
        }
    }

    /*
     * 意向卡展现上报
     */
    public void postIntentShowPingback(SearchAlbumData data) {
        // Reports only the first time after the flag is re-armed by a new first page or a new
        // input text; later calls do nothing.
        if (mIntentShowPingback) {
            SearchLogger.postIntentShow(data);
            mIntentShowPingback = false;
        }
    }

    /*
     * 明星卡展现上报
     */
    public void postStarShowPingback(SearchAlbumData data) {
        // One-shot in the same way as the intent report; `mIsStarCardFirstShow` is tracked
        // separately through its getter and setter.
        if (mStarShowPingback) {
            SearchLogger.postStarShow(data);
            mStarShowPingback = false;
        }
    }

    /*
     * 压制卡展现上报
     */
    public void postResultShowPingback() {
        // Reported at most once per item for as long as the list keeps it, checked with
        // `contains`. The list is cleared when the input text changes.
        SearchItem data = mCurrentData;
        if (mResultShowPingback.contains(data)) {
            return;
        }
        SearchLogger.postResultShow(data);
        mResultShowPingback.add(data);
    }

    /*
     * 加载更多展现上报
     */
    public void postLoadMoreShowPingback() {
        // One-shot until the next first page or change of input text.
        if (mLoadMorePingback) {
            SearchLogger.postLoadMoreShow();
            mLoadMorePingback = false;
        }
    }

    /*
     * vip入口卡展现上报
     */
    public void postVipEntryShowPingback(SearchMixData data) {
        // One-shot in the same way; the vip entry model is taken from the block's mixed card.
        if (mVipEntryPingback) {
            SearchLogger.postVipEntryShow(data.getVipEntryModel());
            mVipEntryPingback = false;
        }
    }

    /*
     * 追播剧卡展现上报
     */
    public void postAlbumShowPingback() {
        // One-shot in the same way as the other show flags.
        if (mAlbumPingback) {
            SearchLogger.postAlbumShow();
            mAlbumPingback = false;
        }
    }

    /*
     * 意向卡点击上报
     */
    public void postIntentClickPingback(int row, SearchCardItem card, AlbumInfoModel model) {
        // Clicks are attributed to `mCurrentData`, not to the item in flight. The result click
        // report also receives the per-page raw results.
        SearchItem data = mCurrentData;
        SearchLogger.postIntentClick(card, data, model);
        SearchLogger.postIntentResultClick(row, card, data, mResultList, model);
        SearchLogger.postCardClick(card, data, model);
        onSearchResultClick(card, model);
    }

    /*
     * 压制卡点击上报
     */
    public void postResultClickPingback(int row, SearchCardItem card, AlbumInfoModel model) {
        // Same attribution as the intent click, with the card and result click reports.
        SearchItem data = mCurrentData;
        SearchLogger.postCardClick(card, data, model);
        SearchLogger.postResultClick(row, card, data, mResultList, model);
        onSearchResultClick(card, model);
    }

    private void postResultRequestPingBack(List<SearchCardItem> cards, AlbumListResult result, long startLoadingTime,
                                           int pageNo) {
        // Elapsed time runs from request start until the accepted reply runs on the UI handler,
        // including the posting delay.
        long totalTime = System.currentTimeMillis() - startLoadingTime;
        SearchLogger.postRequestPingback(cards, mCurrentData, result, totalTime, pageNo);
    }

    private void onSearchResultClick(SearchCardItem data, AlbumInfoModel model) {
        // With no model there is no row or column, so the album click pingback is skipped.
        if (model == null) {
            return;
        }
        SearchPingback.sendAlbumClick(model.getSelectRow(), model.getSelectColumn(), data);
    }

    private boolean loadLocalData(SearchDataManager dataManager, boolean isLoadMore) {
        // Returns true when the manager handled the request itself: either it has no more data (a
        // tip is shown) or it returned cached cards. False means the caller must go to the
        // network.
        if (!dataManager.hasMore()) {
            // 不再获取更多数据
            showNoMoreData();
            return true;
        }
        List<SearchCardItem> cardItems = dataManager.getLocalData(isLoadMore);
        if (!ListUtils.isEmpty(cardItems)) {
            bindCardResultData(cardItems, dataManager.getTag(), dataManager.hasMore(), isLoadMore);
            return true;
        }
        return false;
    }

    private String buildKv(ThreeLevelTag allTag, List<EPGData.TermQuery> queryList) {
        // Applies the tag change to the term queries, then turns them into the kv request
        // parameter.
        List<EPGData.TermQuery> newList = buildTermQuery(allTag, queryList);
        return SearchRequestUtils.buildKvParams(newList);
    }

    private void bindCardResultData(final List<SearchCardItem> cardItems, final ThreeLevelTag tag,
                                    final boolean hasMore, final boolean isLoadMore) {
        // Posted to the UI handler because `RequestCallback` may call this off the UI thread.
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                SearchDataUtils.updateRelatedVideos(mDataMap, cardItems, tag, hasMore, isLoadMore);
                mView.showHotWords(mDataMap);
            }
        });
    }

    private void bindCardResultError(final ThreeLevelTag tag, final boolean isNoData) {
        // `isNoData` tells an empty reply (true) apart from a failure (false) for the placeholder
        // shown under the tag.
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                SearchDataUtils.showPredictionPlaceholder(mDataMap, tag, isNoData);
                mView.showHotWords(mDataMap);
            }
        });
    }

    private void showLoadError() {
        String text = ResourceUtil.getStr(R.string.tip_search_tag_error);
        // Shown for failed load-more requests of intent or star cards.
        showErrorMsg(text);
    }

    private void showNoMoreData() {
        // Shown when a tag's manager has no more pages or a load-more reply is empty.
        String text = ResourceUtil.getStr(R.string.tip_search_no_more_data);
        showErrorMsg(text);
    }

    private void showErrorMsg(final String text) {
        // Posted so that callers on any thread can show the tip.
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                mView.showErrorTip(text);
            }
        });
    }

    /**
     * Result handler shared by intent and star requests. It holds the view model weakly, so a
     * pending request does not keep it alive; once it is collected, replies are ignored.
     */
    private static class RequestCallback implements SearchDataManager.ResultCallback {

        private WeakReference<SearchResultViewModel> mRef;

        private SearchDataManager mDataManager;
        private boolean mLoadMore;
        private String mKey;

        public RequestCallback(SearchResultViewModel ref, SearchDataManager dataManager, boolean isLoadMore, String key) {
            mRef = new WeakReference<>(ref);
            mDataManager = dataManager;
            mLoadMore = isLoadMore;
            mKey = key;
        }

        @Override
        public void onFailure(Throwable error) {
            SearchResultViewModel ref = mRef.get();
            if (ref == null) {
                return;
            }
            // A failed load-more only shows a tip and keeps the cards; a failed first load shows
            // the error placeholder in the block.
            if (mLoadMore) {
                // 请求更多数据失败的时候，像加载更多一样显示错误内容
                ref.showLoadError();
            } else {
                ref.bindCardResultError(mDataManager.getTag(), false);
            }
        }

        @Override
        public void onSuccess(List<SearchCardItem> items) {
            SearchResultViewModel ref = mRef.get();
            if (ref == null) {
                return;
            }
            ThreeLevelTag tag = mDataManager.getTag();
            // An empty reply on load-more means no further pages; on a first load it shows the
            // no-data placeholder.
            if (ListUtils.isEmpty(items)) {
                if (mLoadMore) {
                    ref.showNoMoreData();
                } else {
                    ref.bindCardResultError(tag, true);
                }
            } else {
                ref.bindCardResultData(items, tag, mDataManager.hasMore(), mLoadMore);
            }
        }
    }

    public boolean isStarCardFirstShow() {
        return mIsStarCardFirstShow;
    }

    public void setStarCardFirstShow(boolean isShow) {
        mIsStarCardFirstShow = isShow;
    }

    public int[] getItemPosition(BlocksView bv, int pos) {
        // Returns a 1-based pair, or null when the block at `pos` is not a `GridLayout` or `bv` is
        // null. Example: first position 10, pos 17, `getNumRows` returns 4: (17-10)/4+1 = 2, and
        // the second value is `getColumn(17)`+1.
        int[] position = null;
        BlockLayout tmp = bv == null ? null : bv.getBlockLayout(pos);
        if (tmp instanceof GridLayout) {
            GridLayout layout = (GridLayout) tmp;
            int rows = layout.getNumRows(pos);
            int colIndex = pos - layout.getFirstPosition();
            position = new int[]{colIndex / rows + 1, layout.getColumn(pos) + 1};
        }
        return position;
    }

    /**
     * 请求意向卡数据
     *
     * @param keyword       搜索的词
     * @param queryTag      queryTag
     * @param queryList     queryList
     * @param isLoadingMore 是否为加载更多
     */
    public void requestIntentData(String keyword, ThreeLevelTag queryTag, List<EPGData.TermQuery> queryList, boolean isLoadingMore) {
        // 保证数据结构
        if (mIntentManager == null) {
            // Created on first use, with intent page size 8.
            mIntentManager = new SearchDataManager(INTENT_PAGE_SIZE);
        }
        // A different tag makes the manager drop its cache and paging before serving.
        if (!mIntentManager.isSameTag(queryTag)) {
            mIntentManager.reset();
        }

        // Cached cards or the no-more tip end the call here without a network request.
        if (loadLocalData(mIntentManager, isLoadingMore)) {
            return;
        }
        String kv = buildKv(queryTag, queryList);
        SearchDataManager.ResultCallback resultCallback = new RequestCallback(this, mIntentManager, isLoadingMore, null);
        Observer<AlbumListResult, ApiException> observer = mIntentManager.createObserver(isLoadingMore, mDataMap, resultCallback);
        // The manager's own observer applies the reply to `mDataMap` and then calls
        // `resultCallback`.
        mSearchInteractor.requestIntentData(observer, mIntentManager.getPageNo(), DEFAULT_PAGE_SIZE, keyword, kv);
    }

    public List<EPGData.TermQuery> buildTermQuery(ThreeLevelTag allTag, List<EPGData.TermQuery> list) {
        // A null tag or the "all" tag returns the caller's list unchanged. Otherwise `changeTag`
        // runs on a new list that shares the same elements.
        String tag = allTag != null ? allTag.n : null;
        if (tag == null || tag.equals(IAlbumConfig.STR_ALL)) {
            return list;
        } else {
            List<EPGData.TermQuery> newList = new ArrayList<>(list);
            SearchRequestUtils.changeTag(newList, tag, tag, "entity_name");
            return newList;
        }
    }

    public List<EPGData.GraphCategories> buildGraphCategoriesHit(ThreeLevelTag allTag, List<EPGData.GraphCategories> list) {
        // A null or empty list is returned as is. Otherwise the first element's `hit` is set in
        // place: cleared for no tag or "all", else set to the tag's value.
        if (ListUtils.isEmpty(list)) {
            return list;
        }
        EPGData.GraphCategories gc = list.get(0);
        String tag = allTag != null ? allTag.n : null;
        if (tag == null || tag.equals(IAlbumConfig.STR_ALL)) {
            gc.hit = null;
        } else {
            gc.hit = allTag.v;
        }
        return list;
    }

    /**
     * 请求明星卡数据
     *
     * @param albumId       albumId
     * @param queryTag      queryTag
     * @param isLoadingMore 是否为加载更多
     */
    public void requestStarData(long albumId, ThreeLevelTag queryTag, boolean isLoadingMore) {
        // 保证数据结构
        if (mStarData == null) {
            // Created on first use, with star page size 8.
            mStarData = new SearchDataManager(STAR_PAGE_SIZE);
        }

        // A tag change resets the star cache and paging, as in `requestIntentData`.
        if (!mStarData.isSameTag(queryTag)) {
            mStarData.reset();
        }

        if (loadLocalData(mStarData, isLoadingMore)) {
            // 本地数据展示
            return;
        }

        // 请求网络
        String kv = queryTag == null ? "" : queryTag.v;

        // The kv value is the tag's raw value, or empty when there is no tag. The request is keyed
        // by the displayed item's query and the album id.
        SearchDataManager.ResultCallback resultCallback = new RequestCallback(this, mStarData, isLoadingMore, null);
        Observer<AlbumListResult, ApiException> observer = mStarData.createObserver(isLoadingMore, mDataMap, resultCallback);
        mSearchInteractor.requestStarData(observer, mCurrentData.getQuery(), albumId, kv, mStarData.getPageNo(), DEFAULT_PAGE_SIZE);
    }

    /*
     * 清空所有数据
     */
    private void clearData() {
        // Called for each accepted first page, so intent and star cards never carry over to a new
        // keyword.
        clearIntentData();
        clearStarData();
    }

    private void clearIntentData() {
        if (mIntentManager != null) {
            mIntentManager.clear();
        }
    }

    private void clearStarData() {
        if (mStarData != null) {
            mStarData.clear();
        }
    }

    /**
     * 刷新
     */
    private final Runnable mRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            // A single shared instance, so `reLoad` can cancel a queued refresh with
            // `removeCallbacks`.
            onRefresh();
        }
    };

    /**
     * 加载更多数据
     */
    private final Runnable mLoadRunnable = new Runnable() {
        @Override
        public void run() {
            // A single shared instance, so `loadMore` and `reLoad` can remove a queued load.
            onLoad();
        }
    };

    /**
     * 显示加载
     */
    private final Runnable SHOW_LOADING_TASK = new Runnable() {
        public void run() {
            // Posted with a delay for later pages and removed when the page arrives or fails.
            mView.showLoading();
        }
    };

    private static boolean isEquals(String data1, String data2) {
        // Null-safe string equality: two nulls are equal, and null never equals a non-null string.
        if (data1 != null) {
            return data1.equals(data2);
        }
        return data2 == null;
    }

    private static boolean isEquals(SearchItem data1, SearchItem data2) {
        // Checks identity first, so `NOT_SET` equals only itself unless the queries match.
        // Otherwise items match by query text; a null query matches only by identity.
        if (data1 == data2) {
            return true;
        }
        if (data1 != null && data2 != null && data1.getQuery() != null) {
            return data1.getQuery().equals(data2.getQuery());
        }
        return false;
    }

    /**
     * 刷新界面数据（搜索词发生变化时）
     */
    @RunUiThread
    private void onRefresh() {
        SearchItem data;
        boolean reload = true;
        String inputs;
        // Takes and clears the pending pair under the lock, so a refresh handles each `reLoad`
        // request at most once.
        synchronized (mMutex) {
            data = mPendingData;
            mPendingData = NOT_SET;
            inputs = mPendingInputs;
            mPendingInputs = null;
        }

        // `NOT_SET` means this request was already handled. A null item falls through to the
        // empty-keyword branch below.
        if (data != null && data != NOT_SET) {
            // 有需要加载的数据
            if (mLoadingData == NOT_SET) {
                // 无加载的数据
                // 如果已有数据且与当前数据相同，则不刷新列表
                reload = mTotalDataSize <= 0 || !isEquals(data, mCurrentData);
                // Nothing is loading: the same query with results on screen keeps the list and
                // only adopts the new item object.
                if (!reload) {
                    mCurrentData = data;
                }
            } else {
                // The wanted query is already displayed while a load runs.
                if (mTotalDataSize > 0 && isEquals(data, mCurrentData)) {
                    // 要查询的关键字与已加载的一致
                    if (isEquals(mLoadingData, mCurrentData)) {
                        // 数据确实是相同的
                        reload = !isEquals(inputs, mCurrentInputs);
                    } else {
                        // The running load is for another query, so it is cancelled by clearing
                        // `mLoadingData` and the displayed results stay.
                        mLoadingData = NOT_SET;//中断
                        mCurrentData = data;
                        reload = false;
                    }
                } else {
                    // The same query with the same input text is already loading, so it is left to
                    // finish.
                    if (isEquals(inputs, mCurrentInputs) && isEquals(data, mLoadingData)) {
                        reload = false;
                        // 正在加载与同一关键字
                    }
                }
            }
        } else if (data == NOT_SET) {
            // 没有待加载的数据
            reload = false;
        }

        if (!reload) {
            LogUtils.i(TAG, "Search canceled, there is no need to reload.");
            // Even without a fetch, a change of input text re-arms every show report, as a new
            // first page would.
            if (!isEquals(inputs, mCurrentInputs)) {
                // 非同一次
                mResultShowPingback.clear();
                // 重置展现上报标记
                mIntentShowPingback = true;
                mStarShowPingback = true;
                mIsStarCardFirstShow = true;
                mVipEntryPingback = true;
                mAlbumPingback = true;
                mLoadMorePingback = true;
            }

            mCurrentInputs = inputs;

            return;
        }


        // An empty keyword clears the list. The current item becomes null, so `onLoad` refuses to
        // page.
        if (data == null || TextUtils.isEmpty(data.getQuery())) {
            LogUtils.i(TAG, "Keyword is null, clear all data.");
            mView.appendResults(null, false);
            mCurrentInputs = inputs;
            mCurrentData = null;
        } else {
            // A new keyword always starts from page 1 with the first-page size.
            mPageNo = DEFAULT_PAGE_NO;
            requestData(inputs, data, DEFAULT_PAGE_NO, mFirstPageSize);
        }
    }

    @RunUiThread
    private void onLoad() {
        // Paging needs a displayed keyword, a previous non-empty page and no request in flight;
        // otherwise it is skipped with a log line.
        SearchItem data = mCurrentData;
        if (data == null || TextUtils.isEmpty(data.getQuery())) {
            LogUtils.i(TAG, "Load more data failed, keyword is null");
        } else if (!mHasMore) {
            LogUtils.i(TAG, "Load more data canceled, no more data.");
        } else if (mLoadingData != NOT_SET) {
            LogUtils.i(TAG, "Load more data canceled, on loading.");
        } else {
            // Later pages use the current input text and item, with the full page size.
            requestData(mCurrentInputs, mCurrentData, mPageNo, mPageSize);
        }
    }

    private void reLoad(String inputs, SearchItem suggestData) {
        // The newest call replaces any pending item not yet handled by `onRefresh`.
        synchronized (mMutex) {
            mPendingData = suggestData;
            mPendingInputs = inputs;
        }
        // Queued loads and refreshes are dropped, so a load-more queued for the old keyword cannot
        // run after the change.
        mUiHandler.removeCallbacks(mLoadRunnable);//抛弃已有的load任务
        mUiHandler.removeCallbacks(mRefreshRunnable);
        if (CallbackHandler.isMainThread()) {
            mRefreshRunnable.run();
        } else {
            mUiHandler.postDelayed(mRefreshRunnable, DELAY_MILLS);
        }
    }

    public SearchItem getCurrentData() {
        return mCurrentData;
    }

    public void onDisplayDataChanged(BlocksView view) {
        // Takes the first and last visible positions; fewer than two values means nothing to
        // report.
        int[] visibleItems = BlockViewsUtils.findVisibleItems(view);
        if (visibleItems.length < 2) {
            return;
        }
        int first = visibleItems[0];
        int last = visibleItems[1];
        int count = 0;
        // Walks the blocks in ascending key order, treating their cards as consecutive positions
        // and keeping a running total of cards.
        for (int index = 0; index < mDataMap.size(); index++) {
            int type = mDataMap.keyAt(index);
            List<SearchCardItem> items = mDataMap.get(type);
            if (!ListUtils.isEmpty(items)) {
                count += items.size();
                // A block counts as shown once its running end reaches `first`. Example: sizes 4,
                // 10, 6 with visible 5 to 12: the first block ends at 4 and is skipped; the second
                // ends at 14, is reported, and 14 > 12 stops the walk.
                if (count >= first) {
                    onBlockShown(type, items);
                    if (count > last) {
                        return;
                    }
                    first = count;
                }
            }
        }
    }
}
