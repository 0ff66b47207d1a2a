/*
 * Callbacks a category presenter uses to report load results and loading state; isActive tells the
 * presenter whether results should be delivered at all.
 */
package com.norlelor.video.app.opr.live.player.controller.category;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.model.LiveCategory;

import java.util.List;

public interface CategoryListView {
    public boolean isActive();
    public void onLoadCategoriesFailure();
    void onLoadCategoriesSuccess(List<LiveCategory> categories);
    void showLoadingView();
    void hideLoadingView();
}
