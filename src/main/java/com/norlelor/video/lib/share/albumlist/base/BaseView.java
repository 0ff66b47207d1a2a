package com.norlelor.video.lib.share.albumlist.base;

/**
 * A view of the album list pages, handed its presenter.
 */
public interface BaseView<T> {
    void setPresenter(T presenter);
}
