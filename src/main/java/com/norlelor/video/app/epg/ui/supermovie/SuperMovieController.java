/*
 * Operations the activity and its views use to drive the super movie presenter: data binding and
 * refresh, poster and full-screen view control, back-key exit checks, scroll and content-ready
 * signals, and activity pause, resume and release hooks.
 */
package com.norlelor.video.app.epg.ui.supermovie;

import com.norlelor.video.app.epg.ui.supermovie.fullscreenbg.SuperMovieFullScreenView;
import com.norlelor.video.lib.share.uikit2.loader.UikitLoader;

public interface SuperMovieController
{
    void prepareViews();

    void setDataLoader(UikitLoader loader);

    void bindData();

    void refreshData();

    void hidePoster();

    void showPoster();

    boolean isAnimatorRunning();

    int getCurrentIndex();

    boolean canExit();

    String getPageId();

    void resetState();

    void setQipuId(String servicesId);

    void recycle();

    void release();

    void detachViews();

    void onScrollIdle();

    void onContentReady();

    SuperMovieFullScreenView obtainFullScreenView();

    void releaseAndHide();

    void onActivityPause();

    void onActivityResume();

    void hideLoading();
}
