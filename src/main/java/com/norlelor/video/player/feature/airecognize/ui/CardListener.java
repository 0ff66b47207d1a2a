package com.norlelor.video.player.feature.airecognize.ui;

/**
 * Click and focus events for a result card and its position.
 */
public interface CardListener {
    void onItemClick(AIRecognizeVideoData data, int position);

    void onItemFocus(AIRecognizeVideoData data, int position);
}
