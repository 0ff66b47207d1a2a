package com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.tab;

/**
 * A home tab as the shared pingback code sees it; the epg's TabInfo is one.
 */
public interface ITabInfo {
}
