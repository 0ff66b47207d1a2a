package com.norlelor.sdk.player.interact;

import com.norlelor.sdk.player.IMedia;

/**
 * Told when a play block starts and ends.
 */
public interface OnPlayBlockPlayListener {
    void onPlayBlockPlayStart(IMedia media);

    void onPlayBlockPlayEnd(IMedia media);
}
