/*
 * Presenter contract for the hot-list tile, adding view bind, unbind, show and hide callbacks to
 * the generic item presenter.
 */
package com.norlelor.video.app.epg.opr.item.rating;

import com.norlelor.uikit.contract.ItemContract;

public interface RatingHotListItemContract extends ItemContract.Presenter {

    void onViewHide();

    void onViewUnbind();

    void onViewShown();

    void onViewBind(RatingHotListView view);
}
