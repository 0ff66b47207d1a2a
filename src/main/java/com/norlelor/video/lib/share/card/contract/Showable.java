/*
 * Single-method callback; CardAdapterHost.setShowable accepts it.
 */
package com.norlelor.video.lib.share.card.contract;

public interface Showable {
    /**
     * Show UI.
     */
    void show();
}
