/*
 * Callback for code that must react when the search keyword text changes.
 */
package com.norlelor.video.app.epg.ui.search;

public interface KeywordCallback {
    /**
     * 关键词改变的回调
     */
    void onKeywordChanged(String keyword);
}
