package com.norlelor.sdk.player.interact;

/**
 * Told when the branch being waited for is about to come.
 */
public interface OnInteractBlockPredictionListener {
    void onInteractBlockPrediction();
}
