/*
 * Callback through which the prediction view model hands over suggestion items grouped into
 * sections keyed by int.
 */
package com.norlelor.video.app.epg.ui.search.view;

import android.util.SparseArray;

import com.norlelor.video.app.epg.ui.search.data.SearchSuggestItem;
import com.norlelor.video.lib.share.data.viewinter.BaseView;

import java.util.List;

public interface PredictionView extends BaseView {
    void showPredictions(SparseArray<List<SearchSuggestItem>> sparseArray);
}
