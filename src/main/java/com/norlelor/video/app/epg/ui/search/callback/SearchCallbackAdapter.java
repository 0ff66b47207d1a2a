package com.norlelor.video.app.epg.ui.search.callback;

import com.norlelor.video.app.epg.ui.search.data.DataResource;
import com.norlelor.video.app.epg.ui.search.data.SearchItem;
import com.norlelor.video.app.epg.ui.search.data.SearchSuggestItem;

import java.util.List;

/** A SearchCallback that ignores everything; listeners override what they follow. */
public class SearchCallbackAdapter implements SearchCallback {
    @Override
    public void onKeywordChanged(String keyword) {
    }

    @Override
    public void onKeywordChanged(String keyword, SearchItem item, int source) {
    }

    @Override
    public void onSearch(String keyword) {
    }

    @Override
    public void onSearchOpenApi(String keyword, String type) {
    }

    @Override
    public void onSuggestResult(DataResource<List<SearchSuggestItem>> resource) {
    }
}
