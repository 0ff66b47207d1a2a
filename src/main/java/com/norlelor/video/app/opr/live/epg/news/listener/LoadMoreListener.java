package com.norlelor.video.app.opr.live.epg.news.listener;

public interface LoadMoreListener {

    /**
     * Asks for the next page; onHideEndView hides the list's end view when the list scrolls up.
     */
    void onLoadMore();

    void onHideEndView();
}
