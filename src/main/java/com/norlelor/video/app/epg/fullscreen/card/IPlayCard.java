package com.norlelor.video.app.epg.fullscreen.card;

/**
 * A card that plays its own items (the full-screen play card); the home page stops it when focus
 * leaves and starts it from a position.
 */
public interface IPlayCard {
    void stopPlay();

    void startPlayer(int startIndex);
}
