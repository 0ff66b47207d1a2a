package com.norlelor.video.app.epg.ui.supermovie.sellcard;

import android.content.Context;

import com.norlelor.uikit.contract.ItemContract;
import com.norlelor.uikit.page.Page;

import java.util.List;

/**
 * presenter for SellItem, handler business
 */
public interface SellItemPresenter extends ItemContract.Presenter {

    /**
     * calculated the selected movie index by qipuid
     */
    void initSelectMovieByQipuid(String selectQipuid);

    /**
     * select the movie at the given position
     *
     * @param delta position of the movie, a negative value counts back from the end
     */
    void selectMovieAt(int delta, int direction);

    /**
     * get current showing movie
     */
    Movie getSelectedMovie();

    /**
     * get current showing movie index
     */
    int getSelectedIndex();

    /**
     * return movies
     */
    List<Movie> getMovies();

    /**
     * fetch buy info for current selected movie
     */
    void fetchSelectedMovieState();

    Context getContext();

    boolean isVisible(boolean logInfo);

    Page getPage();

    void detachView(SellItemView itemView);

    void requestBuyInfo(Movie movieToBuy);

    void attachView(SellItemView itemView);

}
