package com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model;

/**
 * What changed in a home widget (tab bar, tab page) since it was last built.
 */
public enum WidgetChangeStatus {
    Default,
    NoChange,
    NoData,
    InitChange,
    CacheInitChange,
    TabDataChange,
    TabLayoutChange,
    TabLayoutChangeManual,
    TabOrderChangeManual,
    PageAllRebuild,
    TAB_FOCUS_RESET,
    TAB_FOCUS_CHANGE,
    TAB_FOCUS_CHANGE_EXCLUSIVE
}
