package com.norlelor.video.app.record;

/**
 * The record page as its navigation bar sees it (NavigationBarFragment.setPageHost): where the
 * focus goes back to, and whether the top bar holds it.
 */
public interface BaseDetailJobWithId {
    /** Puts the focus back on the navigation. */
    void resetFocus();

    /** Whether the top bar is there and does not hold the focus. */
    boolean isTopBarUnfocused();
}
