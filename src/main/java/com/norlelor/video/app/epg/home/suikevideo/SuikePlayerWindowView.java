/*
 * Declares what a player window view offers: attach state, player size, screen location, cover,
 * error and focus styles, and title updates.
 */
package com.norlelor.video.app.epg.home.suikevideo;

public interface SuikePlayerWindowView {

    boolean isAttached();

    int getPlayerWidth();

    int getPlayerHeight();

    void hideWindowCoverView();

    void getLocation(int[] location);

    void showNormalStyle();

    void showWindowCoverView();

    void showWindowErrorView();

    void showFocusStyle();

    void updateTitle(String title);

    void showPlaybackCoverView(String title);
}
