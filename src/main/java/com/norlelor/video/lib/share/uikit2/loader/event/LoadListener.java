/*
 * Callback for page loads, each of which carries a type, a version, a card update and a
 * PageInfoListener, and for changes in whether home is active.
 */
package com.norlelor.video.lib.share.uikit2.loader.event;

import com.norlelor.video.lib.share.uikit2.loader.CardUpdateMessage;

public interface LoadListener {
    void onPageLoad(int type, int version, CardUpdateMessage card, PageInfoListener listener);
    void onHomeStateChanged(boolean isActive);
}
