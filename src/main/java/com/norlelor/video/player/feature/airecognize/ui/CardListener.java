package com.norlelor.video.player.feature.airecognize.ui;

/**
 * Clicks on a result card's videos: a recommended or music video, or a debut episode, with its position.
 */
public interface CardListener {
    void onVideoItemClicked(AIRecognizeVideoData data, int position);

    void onEpisodeItemClicked(AIRecognizeVideoData data, int position);
}
