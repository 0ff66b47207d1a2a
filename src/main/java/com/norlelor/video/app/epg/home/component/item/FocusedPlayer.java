/*
 * Declares a tab view that takes a player host and starts, stops and resets play.
 */
package com.norlelor.video.app.epg.home.component.item;

import com.norlelor.video.lib.share.card.contract.TabView;

interface FocusedPlayer extends TabView {
    void setPlayerCallback(PlayerViewHost playerViewHost);

    void startPlay();

    void stopPlay();

    void resetPlayer();
}
