package com.norlelor.video.lib.share.sdk.event;

/**
 * Hears the player's interactive-info events: the video changing (with the change's type), as the
 * player generator's interactive-info listener.
 */
public interface EventObserver extends OnVideoChangedListener {
}
