/*
 * Callbacks that PageStateDispatcher calls on return to the home page, on becoming active, on the
 * inactivity timer and on home-active changes.
 */
package com.norlelor.video.lib.share.uikit2.loader.event;

public interface PageStateObserver {
    void onTurnToHomePage();

    void onTurnToActive();

    void onTurnToInActive();

    void onHomeActiveChanged();
}
