/*
 * Display states of a visibility card: normal or focused, each with the tab added or not.
 */
package com.norlelor.video.app.epg.home.widget.tabmanager.visibility;

public enum TabVisibilityState {
    NORMAL_NOT_ADDED,
    NORMAL_ADDED,
    FOCUS_ADDIBLE,
    FOCUS_REMOVABLE
}
