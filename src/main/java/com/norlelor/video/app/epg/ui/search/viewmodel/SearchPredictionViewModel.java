/*
 * Turns a suggestion result into a map of sections and hands it to the prediction view on the UI
 * handler. onSuggestDataChanged keeps the raw SuggestResult for getCurrentData, rebuilds mDataMap
 * through SearchDataUtils and posts a copy. Click reporting goes straight to SearchLogger.
 */
package com.norlelor.video.app.epg.ui.search.viewmodel;

import android.util.SparseArray;

import com.norlelor.tvapi.tv3.result.SuggestResult;
import com.norlelor.video.app.epg.ui.search.data.DataResource;
import com.norlelor.video.app.epg.ui.search.data.SearchItem;
import com.norlelor.video.app.epg.ui.search.data.SearchSuggestItem;
import com.norlelor.video.app.epg.ui.search.drawable.SearchDataUtils;
import com.norlelor.video.app.epg.ui.search.log.SearchLogger;
import com.norlelor.video.app.epg.ui.search.view.PredictionView;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.model.AlbumInfoModel;

import java.util.List;

public class SearchPredictionViewModel extends SearchBaseViewModel<PredictionView> {
    private final SparseArray<List<SearchSuggestItem>> mDataMap = new SparseArray<>();
    /**
     * Raw result behind the current predictions. Each onSuggestDataChanged call replaces it rather
     * than merging, and a null input leaves it null.
     */
    private SuggestResult mSuggestResult;

    public SearchPredictionViewModel(PredictionView view) {
        super(view);
    }

    public SuggestResult getCurrentData() {
        return this.mSuggestResult;
    }

    public void onSuggestDataChanged(DataResource<List<SearchSuggestItem>> result) {
        // A null result counts as no data: the map is cleared, fillSuggestions receives a null
        // list and the stored raw result becomes null.
        List<SearchSuggestItem> datas = result == null ? null : (List) result.getData();
        this.mSuggestResult = result != null ? result.getRaw(SuggestResult.class) : null;
        // Clearing first stops sections left from the previous result from surviving into the new
        // one.
        this.mDataMap.clear();
        SearchDataUtils.fillSuggestions(this.mDataMap, datas);
        final SparseArray<List<SearchSuggestItem>> snapshot = this.mDataMap.clone();
        // A copy of the map is posted; a later call clears and refills only this model's own
        // instance, not the one the view holds.
        this.mUiHandler.post(new Runnable() {
            public void run() {
                SearchPredictionViewModel.this.mView.showPredictions(snapshot);
            }
        });
    }

    public void postPredictionClickPingback(int section, SearchItem item, AlbumInfoModel albumInfo) {
        SearchLogger.logPredictionClick(section, item, albumInfo);
    }
}
