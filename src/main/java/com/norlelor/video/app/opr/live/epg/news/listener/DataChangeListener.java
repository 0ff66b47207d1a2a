/*
 * Declares a callback telling a listener that count items, starting at startPosition, have
 * changed.
 */
package com.norlelor.video.app.opr.live.epg.news.listener;

public interface DataChangeListener {

    void onDataChanged(int startPosition, int count);
}
