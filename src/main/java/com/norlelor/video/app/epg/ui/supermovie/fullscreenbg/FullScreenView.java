/*
 * Declares what a presenter can ask of the full-screen backdrop: bind a movie list, select or
 * auto-switch a movie, show or hide the poster and top cover, and report animation or cashier
 * state.
 */
package com.norlelor.video.app.epg.ui.supermovie.fullscreenbg;

import com.norlelor.video.app.epg.ui.supermovie.sellcard.Movie;

import java.util.List;

public interface FullScreenView {
    void autoSwitch();
    void bindData(List<Movie> list, int i);

    SuperMovieFullScreenView get();

    void hidePoster();

    boolean isAnimatorRunning();

    boolean isCashierShowing();

    void onScrollMakeFirstCardHide();

    void onScrollMakeFirstCardShow();

    void onSelectMovieAt(int what, int which);

    void setParams(FullScreenPresenter supermovieGuideFullScreenPresenter, String tag);

    void setTopCoverVisible(boolean visible);

    void showPoster();
}
