/*
 * Contract for loading recommended channels into an attached view, with lifecycle cleanup.
 */
package com.norlelor.video.app.epg.opr.item.presenter;

public interface RecommendPresenter {
    void detachView();

    void attachView(RecommendView recommendView);

    void getRecommendChannels(int i);

    void onActivityDestroy();
}
