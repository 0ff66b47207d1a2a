/*
 * Receives refresh messages and reports a tab id that RefreshDispatcher uses to route messages
 * meant for one tab.
 */
package com.norlelor.video.lib.share.uikit2.loader.event;

import com.norlelor.video.lib.share.uikit2.loader.refresh.RefreshMessage;

public interface RefreshObserver {
    void onRefresh(RefreshMessage msg);

    int getTabId();
}
