/*
 * Each call builds a new history provider, which loads its history from disk.
 */
package com.norlelor.video.app.opr.history;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveHistoryProvider;

public class LiveHistoryManagerFactory {
    public static LiveHistoryProvider create() {
        return new LiveHistoryCacheManager();
    }
}
