package com.norlelor.video.app.opr.live.epg.news.listener;

public interface LoadMoreListener {

    /**
     * Asks for the next page; onLoadFinished marks that request as done.
     */
    void onLoadMore();

    void onLoadFinished();
}
