package com.norlelor.video.app.epg.home.suikevideo;

import android.content.Context;

import com.norlelor.tvapi.tv2.model.Album;

/**
 * Presenter contract driving the list view and playback choice.
 */
interface SuikePresenter {
    void attachListView(Context context, SuikeListView svListView);

    void onHide();

    /**
     * isFromClick tells a user click from automatic play.
     */
    void onPlayAlbum(Album album, int index, boolean isFromClick);

    void onBind();

    void onShow();

    void onUnbind();

    void release();

    /** Loads the next page of the list (the window item asks when its playback reaches the list's end). */
    void requestData();
}
