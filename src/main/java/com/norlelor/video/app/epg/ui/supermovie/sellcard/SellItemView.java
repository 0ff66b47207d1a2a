package com.norlelor.video.app.epg.ui.supermovie.sellcard;

/**
 * to communicate with SuperMovieSellItem
 */
public interface SellItemView {

    /**
     * notice the sellItemView to update the new selected movie
     *
     * @param index index of new selected movie
     */
    void onSelectMovieAt(int index, int direction);

    /**
     * notice the sellItemView to update its children
     */
    void updateUi(boolean force);

}
