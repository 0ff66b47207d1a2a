package com.norlelor.video.app.epg.ui.search.callback;

import com.norlelor.video.app.epg.ui.search.data.DataResource;
import com.norlelor.video.app.epg.ui.search.data.SearchItem;
import com.norlelor.video.app.epg.ui.search.data.SearchSuggestItem;

import java.util.List;

/**
 * What the search page tells its parts: the typed keyword changed, a keyword (or an open-API
 * keyword with its type) is to be searched, suggestions arrived.
 */
public interface SearchCallback {
    void onKeywordChanged(String keyword);

    /** A keyword picked from a list: the item it came from and the list it was picked in. */
    void onKeywordChanged(String keyword, SearchItem item, int source);

    void onSearch(String keyword);

    void onSearchOpenApi(String keyword, String type);

    void onSuggestResult(DataResource<List<SearchSuggestItem>> resource);
}
