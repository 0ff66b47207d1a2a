package com.norlelor.video.app.player.ui.overlay;

/**
 * What a player content with an ad slot tells the overlay that hosts it (menu panel, tips): an ad
 * it shows (type 102 with the ad's id) and an ad it needs (type 3: the naming ad of the episode
 * lists), which the overlay asks the ad manager for.
 */
public interface AdStateListener {
    void onShow(int type, Object extra);

    void onRequest(int type);
}
