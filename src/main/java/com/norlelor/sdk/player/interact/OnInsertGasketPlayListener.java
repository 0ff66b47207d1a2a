package com.norlelor.sdk.player.interact;

/**
 * Told when an inserted (gasket) video starts and stops playing.
 */
public interface OnInsertGasketPlayListener {
    void onInsertGasketPlayStart();

    void onInsertGasketPlayStop();
}
