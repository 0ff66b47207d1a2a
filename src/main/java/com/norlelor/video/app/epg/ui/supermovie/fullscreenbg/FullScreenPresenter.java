/*
 * Declares what the full-screen poster view calls back into: the selected movie, the movie list
 * and count, pausing or resuming auto-switching, scroll completion and release.
 */
package com.norlelor.video.app.epg.ui.supermovie.fullscreenbg;

import com.norlelor.video.app.epg.ui.supermovie.sellcard.Movie;

import java.util.List;

public interface FullScreenPresenter {

    void reportMovieSelected(int index, int direction);


    Movie getCurrentMovie();

    void reloadMovies();

    void pauseAutoSwitch();

    void resumeAutoSwitch();

    void release();

    void setMovieList(List<Movie> list, int i);

    int getMovieCount();

    void onScrollFinish();

    void prepareViews();

    String getTag();
}
