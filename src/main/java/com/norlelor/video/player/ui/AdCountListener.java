package com.norlelor.video.player.ui;

public interface AdCountListener {
    /**
     * when the number of ad changed, the listener will be notified.
     *
     * @param left_count - the number of ad left
     */
    void onCountChanged(int left_count);
}
