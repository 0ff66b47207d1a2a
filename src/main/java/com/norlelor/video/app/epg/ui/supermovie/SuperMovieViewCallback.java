/*
 * Two signals SuperMovieActionPolicy sends its host after layout and scrolling.
 */
package com.norlelor.video.app.epg.ui.supermovie;

public interface SuperMovieViewCallback
{
    void onScrollIdle();

    void onContentReady();
}
