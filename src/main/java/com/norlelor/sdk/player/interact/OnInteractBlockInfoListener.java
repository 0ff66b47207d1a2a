package com.norlelor.sdk.player.interact;

/**
 * Told when the information of an interactive block is ready.
 */
public interface OnInteractBlockInfoListener {
    void onInteractBlockInfoReady(InteractBlockInfo blockInfo);
}
