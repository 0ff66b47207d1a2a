/*
 * Contract for a presenter that loads live categories into a CategoryListView, picks a default
 * index, cancels pending loads, releases itself and, as a TimeoutListener, receives timeouts.
 */
package com.norlelor.video.app.opr.live.player.controller.category;

import com.norlelor.video.app.opr.live.player.controller.TimeoutListener;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.model.LiveCategory;

import java.util.List;

public interface CategoriesPresenter extends TimeoutListener {
    public void cancelRequest();
    public void loadCategories(boolean showLoading);
    public int findDefaultIndex(List<LiveCategory> list);
    public void release();
    void setView(CategoryListView listView);
}
