/*
 * Drives card refreshing for a page, with per-card refresh listeners keyed by an int plus pause,
 * resume, refresh, recycle and release.
 */
package com.norlelor.video.lib.share.uikit2.loader;

import com.norlelor.video.lib.share.uikit2.loader.refresh.CardInfo;

public interface PageViewController {
    void addRefreshListener(int i, CardInfo cardInfo);

    void pause();

    void recycle();

    void refresh();

    void release();

    void removeRefreshListener(int i, CardInfo cardInfo);

    void resume();
}
