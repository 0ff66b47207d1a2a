package com.norlelor.video.lib.share.albumlist.base;

/**
 * A presenter of the album list pages: started once its view is bound.
 */
public interface BasePresenter {
    void start();
}
