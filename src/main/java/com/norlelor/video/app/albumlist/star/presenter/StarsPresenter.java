package com.norlelor.video.app.albumlist.star.presenter;

/**
 * The star page's presenter: start loads the star and its works; pause and resume follow the page.
 */
public interface StarsPresenter {
    void start();

    void onPause();

    void onResume();
}
