package com.norlelor.video.lib.share.sdk.player;

/**
 * A scene action that selects an episode by the number the voice command names (1-based): the
 * command's side sets the number before it runs the action.
 */
public abstract class EpisodeIndexRunnable implements Runnable {
    private int episodeIndex;

    public void setEpisodeIndex(int episodeIndex) {
        this.episodeIndex = episodeIndex;
    }

    public int getEpisodeIndex() {
        return episodeIndex;
    }
}
