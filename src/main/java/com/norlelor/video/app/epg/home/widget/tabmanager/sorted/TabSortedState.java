package com.norlelor.video.app.epg.home.widget.tabmanager.sorted;

/**
 * The look of a tab in the sort list: plain, focused, focused with the move guide, or picked up for
 * moving with the arrows of the sides it can still move to.
 */
public enum TabSortedState {
    NORMAL,
    FOCUS,
    FOCUS_GUIDE,
    FOCUS_ACTIVATED_ARROW_LEFT,
    FOCUS_ACTIVATED_ARROW_RIGHT,
    FOCUS_ACTIVATED_ARROW_LEFT_RIGHT
}
