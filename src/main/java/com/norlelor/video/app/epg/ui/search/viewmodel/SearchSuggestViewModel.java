/*
 * Drives the suggestion panel. An empty key shows history, or an open-API keyword block, followed
 * by hot words, and a typed key shows server suggestions, adding hot words when none come back.
 * Each block has its own list, rebuilt with a TypedKeywordItem header when its data arrives and
 * joined with the others before going to the view. History reads run through JM.postAsync and
 * network loads through SearchInteractor. Each result is applied on mUiHandler only after checking
 * mLoadingInputs against the key it was started for, so replies for an older key are dropped.
 */
package com.norlelor.video.app.epg.ui.search.viewmodel;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;

import com.norlelor.tvapi.api.ApiException;
import com.norlelor.tvapi.tv2.TVApiBase;
import com.norlelor.tvapi.tv3.result.SuggestResult;
import com.norlelor.video.app.epg.ui.search.SearchPingback;
import com.norlelor.video.app.epg.ui.search.data.DataResource;
import com.norlelor.video.app.epg.ui.search.data.HotWordItem;
import com.norlelor.video.app.epg.ui.search.data.QueryItem;
import com.norlelor.video.app.epg.ui.search.data.SearchItem;
import com.norlelor.video.app.epg.ui.search.data.SearchSuggestItem;
import com.norlelor.video.app.epg.ui.search.data.TypedKeywordItem;
import com.norlelor.video.app.epg.ui.search.drawable.SearchDataUtils;
import com.norlelor.video.app.epg.ui.search.dvbvoice.VoiceBarData;
import com.norlelor.video.app.epg.ui.search.dvbvoice.VoiceBarDataType;
import com.norlelor.video.app.epg.ui.search.history.SearchHistoryDao;
import com.norlelor.video.app.epg.ui.search.interactor.SearchInteractor;
import com.norlelor.video.app.epg.ui.search.log.SearchLogger;
import com.norlelor.video.app.epg.ui.search.view.SuggestView;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.job.JM;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.albumlist.BlockViewsUtils;
import com.norlelor.video.lib.share.data.Observable;
import com.norlelor.video.lib.share.data.Observer;
import com.norlelor.video.lib.share.data.callback.RunUiThread;
import com.norlelor.video.lib.share.data.search.model.HotWordsResult;
import com.norlelor.video.lib.share.modulemanager.FeatureSupportChecker;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SearchSuggestViewModel extends SearchBaseViewModel<SuggestView> {
    private static final String EMPTY = "";
    private SearchHistoryDao mHistoryDao;
    /**
     * History block: a type-5 header plus the stored queries, or empty when none are stored.
     * clearSearchHistory empties it.
     */
    private final List<SearchItem> mHistoryDataList = new ArrayList();
    /**
     * Hot-words block: a type-1 header and the words, empty when the reply has none, or the header
     * and an error tip after a failed load. updateSearchHistory reuses it without reloading.
     */
    private final List<SearchItem> mHotDataList = new ArrayList();
    /**
     * Key of the request the panel is waiting for, with "" used for both the history and open-API
     * modes. Setting it makes every reply for another key fail its check.
     */
    private String mLoadingInputs = null;
    /**
     * Key whose results were last applied. It stays null until the first hot-word or suggestion
     * result is applied.
     */
    private String mCurrentInputs = null;
    /**
     * Open-API block: a type-1 header plus the keyword. Once filled, it replaces the history block
     * whenever the empty-key list is built, and nothing in this class empties it again.
     */
    private final List<SearchItem> mOpenApiDataList = new ArrayList();
    private SearchInteractor mSearchInteractor;
    /**
     * Suggestion block for the typed key: a type-1 header, then either the suggestions or one
     * type-4 tip.
     */
    private final List<SearchItem> mSuggestDataList = new ArrayList();

    /**
     * The history DAO is built from the view's context, so getViewContext must already work during
     * construction.
     */
    public SearchSuggestViewModel(SuggestView view) {
        super(view);
        this.TAG = "SearchSuggestViewModel";
        this.mSearchInteractor = new SearchInteractor();
        this.mHistoryDao = new SearchHistoryDao(this.mView.getViewContext());
    }

    // Maps the visible range to positions relative to the first pinned item.
    private SparseArray<SearchItem> findVisibleData(List<SearchItem> data, int begin, int end) {
        int start = -1;
        for (int i = 0; i < data.size(); i++) {
            SearchItem item = data.get(i);
            if (item.getType() == 4) {
                return null;
            }
            if (item.isPinned()) {
                start = i;
                break;
            }
        }
        if (start < 0) {
            return null;
        }
        begin = Math.max(begin, start);
        end = Math.min(end, data.size() - 1);
        SparseArray<SearchItem> result = new SparseArray(end - begin + 1);
        for (int index = begin; index <= end; index++) {
            result.put(((index - start) + 2) - 1, data.get(index));
        }
        return result;
    }

    /**
     * Element 0 is read, so the hot list must be non-empty. Its only caller checks this first.
     * Nothing is posted unless home AI is supported.
     */
    private void notifyOprVoiceBarUpdateByHotData(DataResource<List<HotWordItem>> hotResource) {
        if (FeatureSupportChecker.isHomeAiSupported()) {
            String keyword = ((HotWordItem) ((List) hotResource.getData()).get(0)).getQuery();
            LogUtils.d(this.TAG, "hot keyword = ", keyword);
            ExtendDataBus.getInstance().postValue(new VoiceBarData(VoiceBarDataType.HOT, keyword));
        }
    }

    /**
     * Same precondition as the hot-data variant: it is called only from the branch where the
     * suggestion list has at least one item.
     */
    private void notifyOprVoiceBarUpdateBySuggestData(DataResource<List<SearchSuggestItem>> recordResource) {
        if (FeatureSupportChecker.isHomeAiSupported()) {
            String keyword = ((SearchSuggestItem) ((List) recordResource.getData()).get(0)).getQuery();
            LogUtils.d(this.TAG, "suggest keyword = ", keyword);
            ExtendDataBus.getInstance().postValue(new VoiceBarData(VoiceBarDataType.SUGGEST, keyword));
        }
    }

    private void onSearchHotwordsShow(int begin, int end) {
        SearchPingback.sendHotwordsShow();
    }

    private void onSearchRecordShow(int begin, int end) {
        SearchPingback.sendRecordsShow();
    }

    private void onSearchSuggestShow(int begin, int end) {
        SearchPingback.sendSearchSuggestShow();
    }

    /**
     * key is "" for the empty-key modes, or the typed key when that key got no suggestions. It
     * decides which block goes before the hot words.
     */
    private void requestHotWords(final String key) {
        LogUtils.i(this.TAG, "requestHotWords");
        this.mSearchInteractor.loadHotWords(new Observer<HotWordsResult, ApiException>() {
            public void onSubscribe(Observable source) {
                LogUtils.i(SearchSuggestViewModel.this.TAG, "onSubscribe");
            }

            public void onComplete(HotWordsResult hotWordsResult) {
                LogUtils.i(SearchSuggestViewModel.this.TAG, "process HotWords");
                // A null reply, or one SearchDataUtils cannot convert, follows the same path as a
                // network failure.
                if (hotWordsResult == null) {
                    onError(null);
                    return;
                }
                final DataResource<List<HotWordItem>> data = SearchDataUtils.toHotWordResource(1, hotWordsResult);
                if (data == null) {
                    onError(null);
                    return;
                }
                data.setRaw(hotWordsResult);
                SearchSuggestViewModel.this.mUiHandler.post(new Runnable() {
                    public void run() {
                        // This passes only if both keys are empty, or key is non-empty and equals
                        // mLoadingInputs. Example: a request started with "" in history mode, then
                        // the user types "ab" and the suggestion request sets mLoadingInputs to
                        // "ab". The late reply fails both tests and is dropped.
                        if ((TextUtils.isEmpty(key) && TextUtils.isEmpty(SearchSuggestViewModel.this.mLoadingInputs)) || (!TextUtils.isEmpty(key) && key.equals(SearchSuggestViewModel.this.mLoadingInputs))) {
                            SearchSuggestViewModel.this.mCurrentInputs = key;
                            SearchSuggestViewModel.this.mHotDataList.clear();
                            // An empty reply leaves the hot block empty with no header and skips
                            // the voice-bar update, which needs an element 0.
                            if (!(data.getData() == null || ((List) data.getData()).size() <= 0 || ((List) data.getData()).size() <= 0)) {
                                SearchSuggestViewModel.this.mHotDataList.add(new TypedKeywordItem(ResourceUtil.getStr(R.string.search_hot), 1));
                                SearchSuggestViewModel.this.mHotDataList.addAll((Collection) data.getData());
                                SearchSuggestViewModel.this.notifyOprVoiceBarUpdateByHotData(data);
                            }
                            final List<SearchItem> list = new ArrayList();
                            // The order is fixed: for an empty key, the open-API block if it has
                            // items, otherwise history; for a typed key, the suggestion block. Hot
                            // words always come last.
                            if (TextUtils.isEmpty(key)) {
                                if (ListUtils.isEmpty(SearchSuggestViewModel.this.mOpenApiDataList)) {
                                    list.addAll(SearchSuggestViewModel.this.mHistoryDataList);
                                } else {
                                    list.addAll(SearchSuggestViewModel.this.mOpenApiDataList);
                                }
                            } else {
                                list.addAll(SearchSuggestViewModel.this.mSuggestDataList);
                            }
                            list.addAll(SearchSuggestViewModel.this.mHotDataList);
                            SearchSuggestViewModel.this.mView.setData(list);
                            SearchSuggestViewModel.this.mView.showSuggestResult(null);
                        }
                    }
                });
            }

            // On failure the hot block becomes a header plus a type-4 error tip. The view gets the
            // exception, which is null when the reply was empty or could not be converted.
            public void onError(@Nullable final ApiException exception) {
                LogUtils.i(SearchSuggestViewModel.this.TAG, "onError");
                SearchSuggestViewModel.this.mUiHandler.post(new Runnable() {
                    public void run() {
                        if ((TextUtils.isEmpty(key) && TextUtils.isEmpty(SearchSuggestViewModel.this.mLoadingInputs)) || (!TextUtils.isEmpty(key) && key.equals(SearchSuggestViewModel.this.mLoadingInputs))) {
                            SearchSuggestViewModel.this.mCurrentInputs = key;
                            SearchSuggestViewModel.this.mHotDataList.clear();
                            SearchSuggestViewModel.this.mHotDataList.add(new TypedKeywordItem(ResourceUtil.getStr(R.string.search_hot), 1));
                            SearchSuggestViewModel.this.mHotDataList.add(new TypedKeywordItem(ResourceUtil.getStr(R.string.tip_search_data_error), 4));
                            List<SearchItem> list = new ArrayList();
                            if (TextUtils.isEmpty(SearchSuggestViewModel.this.mLoadingInputs)) {
                                list.addAll(SearchSuggestViewModel.this.mHistoryDataList);
                            } else {
                                list.addAll(SearchSuggestViewModel.this.mSuggestDataList);
                            }
                            list.addAll(SearchSuggestViewModel.this.mHotDataList);
                            SearchSuggestViewModel.this.mView.showError(exception);
                        }
                    }
                });
            }
        });
    }

    /**
     * Switches to history mode. It reads history off the UI thread, then chains a hot-word
     * request, and that request's reply is what pushes the list.
     */
    private void requestSearchHistory() {
        LogUtils.i(this.TAG, "requestSearchHistory");
        this.mView.onLoading();
        // This is set before the async read, so a suggestion reply still in flight for a typed key
        // fails its check.
        this.mLoadingInputs = "";
        JM.postAsync(new Runnable() {
            public void run() {
                final List<QueryItem> list = SearchSuggestViewModel.this.mHistoryDao.queryHistory(6);
                LogUtils.i(SearchSuggestViewModel.this.TAG, "process History");
                SearchSuggestViewModel.this.mUiHandler.post(new Runnable() {
                    public void run() {
                        // If a typed key became the awaited one while the read ran, this result is
                        // dropped, and so is the chained hot-word request.
                        if (TextUtils.isEmpty(SearchSuggestViewModel.this.mLoadingInputs)) {
                            SearchSuggestViewModel.this.mHistoryDataList.clear();
                            if (!(list == null || list.size() <= 0 || list.size() <= 0)) {
                                SearchSuggestViewModel.this.mHistoryDataList.add(new TypedKeywordItem(ResourceUtil.getStr(R.string.search_history), 5));
                                SearchSuggestViewModel.this.mHistoryDataList.addAll(list);
                            }
                            SearchSuggestViewModel.this.requestHotWords("");
                        }
                    }
                });
            }
        });
    }

    /**
     * Open-API mode shares the "" key with history mode. The keyword block is pushed at once, then
     * hot words are requested, and their reply shows this block instead of history.
     */
    private void requestSearchOpenApi(final String openApiKeyword) {
        this.mView.onLoading();
        this.mLoadingInputs = "";
        JM.postAsync(new Runnable() {
            public void run() {
                final List<QueryItem> list = new ArrayList();
                if (!TextUtils.isEmpty(openApiKeyword)) {
                    list.add(new QueryItem(openApiKeyword));
                }
                SearchSuggestViewModel.this.mUiHandler.post(new Runnable() {
                    public void run() {
                        if (TextUtils.isEmpty(SearchSuggestViewModel.this.mLoadingInputs)) {
                            SearchSuggestViewModel.this.mOpenApiDataList.clear();
                            SearchSuggestViewModel.this.mOpenApiDataList.add(new TypedKeywordItem(ResourceUtil.getStr(R.string.search_ing), 1));
                            SearchSuggestViewModel.this.mOpenApiDataList.addAll(list);
                            // setData receives a copy, so later clear() calls on mOpenApiDataList
                            // do not change the list the view holds.
                            List<SearchItem> showList = new ArrayList(SearchSuggestViewModel.this.mOpenApiDataList);
                            SearchSuggestViewModel.this.mView.setData(showList);
                            SearchSuggestViewModel.this.requestHotWords("");
                        }
                    }
                });
            }
        });
    }

    /**
     * The awaited key is set in onSubscribe, not here, so a reply is accepted only after that
     * callback has run for this request.
     */
    private void requestSuggestData(final String key) {
        this.mSearchInteractor.loadSuggest(new Observer<SuggestResult, ApiException>() {
            public void onSubscribe(Observable source) {
                LogUtils.i(SearchSuggestViewModel.this.TAG, "onSubscribe");
                SearchSuggestViewModel.this.mView.onLoading();
                // From this point, pending "" replies from the history, open-API or hot-word paths
                // fail their checks.
                SearchSuggestViewModel.this.mLoadingInputs = key;
            }

            public void onComplete(SuggestResult suggestResult) {
                LogUtils.i(SearchSuggestViewModel.this.TAG, "onComplete");
                if (suggestResult == null) {
                    onError(null);
                    return;
                }
                final DataResource<List<SearchSuggestItem>> data = SearchDataUtils.toSuggestResource(1, suggestResult);
                if (data == null) {
                    onError(null);
                    return;
                }
                data.setRaw(suggestResult);
                SearchSuggestViewModel.this.mUiHandler.post(new Runnable() {
                    public void run() {
                        // Unlike the hot-word check, an empty key never passes here, because
                        // onSearch sends empty keys to history mode.
                        if (!TextUtils.isEmpty(key) && key.equals(SearchSuggestViewModel.this.mLoadingInputs)) {
                            SearchSuggestViewModel.this.mCurrentInputs = key;
                            SearchSuggestViewModel.this.mSuggestDataList.clear();
                            SearchSuggestViewModel.this.mSuggestDataList.add(new TypedKeywordItem(ResourceUtil.getStr(R.string.search_suggest), 1));
                            // With no suggestions, the block becomes a header plus a type-4 tip
                            // and is not pushed yet. requestHotWords(key) later pushes it with the
                            // hot words appended. Example: "zz" with zero matches shows the tip,
                            // then the hot list.
                            if (data.getData() == null || ((List) data.getData()).size() <= 0) {
                                SearchSuggestViewModel.this.mSuggestDataList.add(new TypedKeywordItem(ResourceUtil.getStr(R.string.tip_search_no_suggestion), 4));
                                SearchSuggestViewModel.this.requestHotWords(key);
                            } else {
                                SearchSuggestViewModel.this.mSuggestDataList.addAll((Collection) data.getData());
                                List<SearchItem> showList = new ArrayList(SearchSuggestViewModel.this.mSuggestDataList);
                                // With matches, the block is pushed on its own, without hot words.
                                SearchSuggestViewModel.this.mView.setData(showList);
                                SearchSuggestViewModel.this.notifyOprVoiceBarUpdateBySuggestData(data);
                            }
                            // This runs in both branches, so the view gets the converted resource
                            // even when it holds no items.
                            SearchSuggestViewModel.this.mView.showSuggestResult(data);
                        }
                    }
                });
            }

            // On failure the block is rebuilt as a header plus an error tip, and only showError is
            // called; no hot words are requested.
            public void onError(@Nullable final ApiException exception) {
                LogUtils.i(SearchSuggestViewModel.this.TAG, "onError");
                SearchSuggestViewModel.this.mUiHandler.post(new Runnable() {
                    public void run() {
                        if (!TextUtils.isEmpty(key) && key.equals(SearchSuggestViewModel.this.mLoadingInputs)) {
                            SearchSuggestViewModel.this.mCurrentInputs = key;
                            SearchSuggestViewModel.this.mSuggestDataList.clear();
                            SearchSuggestViewModel.this.mSuggestDataList.add(new TypedKeywordItem(ResourceUtil.getStr(R.string.search_suggest), 1));
                            SearchSuggestViewModel.this.mSuggestDataList.add(new TypedKeywordItem(ResourceUtil.getStr(R.string.tip_search_data_error), 4));
                            List<SearchItem> showList = new ArrayList(SearchSuggestViewModel.this.mSuggestDataList);
                            SearchSuggestViewModel.this.mView.showError(exception);
                        }
                    }
                });
            }
        }, key);
    }

    /**
     * Refreshes the history block without a new hot-word request and reuses mHotDataList as it
     * stands.
     */
    private void updateSearchHistory() {
        // This runs only when the applied key is exactly "". A null key, before any result has
        // been applied, skips it, and so does any typed key.
        if ("".equals(this.mCurrentInputs)) {
            JM.postAsync(new Runnable() {
                public void run() {
                    final List<QueryItem> list = SearchSuggestViewModel.this.mHistoryDao.queryHistory(6);
                    SearchSuggestViewModel.this.mUiHandler.post(new Runnable() {
                        public void run() {
                            // This is checked again on the UI thread because the user may have
                            // typed while the read ran. Here a null key also passes.
                            if (TextUtils.isEmpty(SearchSuggestViewModel.this.mCurrentInputs)) {
                                SearchSuggestViewModel.this.mHistoryDataList.clear();
                                if (list != null && list.size() > 0) {
                                    SearchSuggestViewModel.this.mHistoryDataList.add(new TypedKeywordItem(ResourceUtil.getStr(R.string.search_history), 5));
                                    SearchSuggestViewModel.this.mHistoryDataList.addAll(list);
                                }
                                List<SearchItem> showList = new ArrayList();
                                if (ListUtils.isEmpty(SearchSuggestViewModel.this.mOpenApiDataList)) {
                                    showList.addAll(SearchSuggestViewModel.this.mHistoryDataList);
                                } else {
                                    showList.addAll(SearchSuggestViewModel.this.mOpenApiDataList);
                                }
                                showList.addAll(SearchSuggestViewModel.this.mHotDataList);
                                SearchSuggestViewModel.this.mView.showHistory(showList);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Marks history mode, then on the UI handler empties both the history block and the DAO before
     * requesting hot words. The hot-word reply rebuilds the list without history entries.
     */
    public void clearSearchHistory() {
        this.mView.onLoading();
        this.mLoadingInputs = "";
        SearchLogger.logClearHistory();
        SearchPingback.sendDeleteRecordClick();
        this.mUiHandler.post(new Runnable() {
            public void run() {
                // This is skipped if a typed key became the awaited one first, and then history is
                // kept both in memory and in the DAO.
                if (TextUtils.isEmpty(SearchSuggestViewModel.this.mLoadingInputs)) {
                    SearchSuggestViewModel.this.mHistoryDataList.clear();
                    SearchSuggestViewModel.this.mHistoryDao.clear();
                    SearchSuggestViewModel.this.requestHotWords("");
                }
            }
        });
    }

    public String getCurrentInputs() {
        return this.mCurrentInputs;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.mSearchInteractor.release();
    }

    /**
     * Uses the first two values from BlockViewsUtils.findVisibleItems as a start and end position.
     * Ranges with a negative or inverted position send nothing.
     */
    public void onDisplayDataChanged(BlocksView blocksView) {
        int[] items = BlockViewsUtils.findVisibleItems(blocksView);
        if (items.length >= 2) {
            int start = items[0];
            int end = items[1];
            if (start >= 0 && end >= 0 && end >= start) {
                // A key that is empty after trimming counts as history mode, so both the history
                // and hot-word pingbacks are sent. Any other key sends only the suggestion
                // pingback.
                if (StringUtils.isTrimEmpty(this.mCurrentInputs)) {
                    onSearchRecordShow(start, end);
                    onSearchHotwordsShow(start, end);
                    return;
                }
                onSearchSuggestShow(start, end);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateSearchHistory();
    }

    @RunUiThread
    public void onSearch(String key) {
        if (key == null) {
            key = "";
        }
        if (TextUtils.isEmpty(key)) {
            requestSearchHistory();
        } else {
            requestSuggestData(key);
            TVApiBase.setOverseaFlag(key);
        }
    }

    public void onSearchOpenApi(String openApiKeyword, String source) {
        if (!StringUtils.isEmpty(source) && !StringUtils.isEmpty(openApiKeyword)) {
            requestSearchOpenApi(openApiKeyword);
        }
    }
}
