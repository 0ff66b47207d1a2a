/*
 * Callbacks a search-results screen receives: loading, a first page or appended pages with a
 * more-pages flag, hot words, an empty result, an error message and a scroll reset.
 */
package com.norlelor.video.app.epg.ui.search.view;

import android.util.SparseArray;

import com.norlelor.video.app.epg.ui.search.data.SearchCardItem;
import com.norlelor.video.lib.share.data.viewinter.BaseView;

import java.util.List;

public interface SearchListView extends BaseView {
    void appendResults(SparseArray<List<SearchCardItem>> sparseArray, boolean hasMore);

    void onEmpty();

    void showErrorTip(String str);

    void showHotWords(SparseArray<List<SearchCardItem>> sparseArray);

    void showLoading();

    void showResults(SparseArray<List<SearchCardItem>> sparseArray, boolean hasMore);

    /** A new keyword: the list forgets how far it was scrolled. */
    void resetScroll();
}
