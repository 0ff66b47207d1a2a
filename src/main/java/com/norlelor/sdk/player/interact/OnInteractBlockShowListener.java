package com.norlelor.sdk.player.interact;

/**
 * Told when the content of an interactive block starts to show.
 */
public interface OnInteractBlockShowListener {
    void onInteractBlockShow(String blockId);
}
