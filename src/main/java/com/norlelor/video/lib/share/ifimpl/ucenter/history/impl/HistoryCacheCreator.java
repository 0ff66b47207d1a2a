/*
 * Returns a fresh HistoryCacheManager on every create call, typed as IHistoryCacheManager.
 */
package com.norlelor.video.lib.share.ifimpl.ucenter.history.impl;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.ucenter.IHistoryCacheManager;

public class HistoryCacheCreator {
    public static IHistoryCacheManager create() {
        return new HistoryCacheManager();
    }
}
