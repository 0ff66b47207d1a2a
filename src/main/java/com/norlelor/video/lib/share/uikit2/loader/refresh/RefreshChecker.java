package com.norlelor.video.lib.share.uikit2.loader.refresh;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.TabModel;

/**
 * Decides whether a refresh message for a tab is dropped (true) instead of refreshing its page.
 */
public interface RefreshChecker {
    boolean matches(TabModel tab, RefreshMessage message);
}
