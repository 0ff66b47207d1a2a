/*
 * A callback with a single onReady notification that takes no arguments.
 */
package com.norlelor.video.widget.episode;

public interface EpisodelistReadyListener
{
    public void onReady();
}
