/*
 * Player error, start and stop callbacks; FeedItem passes one to its player controller.
 */
package com.norlelor.video.app.epg.home.component.item.feed;

public interface PlayerEventListener {
    void onPlayerError();
    void onPlayerStart();
    void onPlayerStop();
}
