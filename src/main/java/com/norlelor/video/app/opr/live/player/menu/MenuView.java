/*
 * View side of the menu: adds a loading-pending flag and a hide action to the recommendation view
 * callbacks, redeclaring three of them.
 */
package com.norlelor.video.app.opr.live.player.menu;

import com.norlelor.video.app.opr.live.player.menu.view.RecommendVideosView;

public interface MenuView extends RecommendVideosView {
    void setPrepareShowLoading(boolean prepareShowLoading);

    @Override
    boolean isActive();

    @Override
    void showLoading();

    @Override
    void showLoadFailedView();

    void hideMenuView();
}
