/*
 * Callback that PlayerViewController fires after each view it actually shows.
 */
package com.norlelor.video.player.feature.ui.overlay;

public interface ViewShowListener {
    void onViewShown(int viewKey, int viewShowType);
}
