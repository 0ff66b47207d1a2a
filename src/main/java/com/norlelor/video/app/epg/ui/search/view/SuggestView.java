/*
 * Surface the suggestion view model drives. It supplies the context for the history DAO and
 * receives loading, the combined keyword list, history refreshes, errors with an optional
 * exception and the suggestion resource.
 */
package com.norlelor.video.app.epg.ui.search.view;

import android.content.Context;
import android.support.annotation.Nullable;

import com.norlelor.tvapi.api.ApiException;
import com.norlelor.video.app.epg.ui.search.data.DataResource;
import com.norlelor.video.app.epg.ui.search.data.SearchItem;
import com.norlelor.video.app.epg.ui.search.data.SearchSuggestItem;
import com.norlelor.video.lib.share.data.viewinter.BaseView;

import java.util.List;

public interface SuggestView extends BaseView {
    Context getViewContext();

    void onLoading();

    void setData(List<SearchItem> list);

    void showError(@Nullable ApiException apiException);

    void showHistory(List<SearchItem> list);

    void showSuggestResult(DataResource<List<SearchSuggestItem>> dataResource);
}
