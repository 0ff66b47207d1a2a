/*
 * Player error, start and stop callbacks that FeedItem relays from its player event listener.
 */
package com.norlelor.video.app.epg.home.component.item.feed;

public interface PreviewPlayerListener {
    void onPlayerError();
    void onPlayerStart();
    void onPlayerStop();
}
