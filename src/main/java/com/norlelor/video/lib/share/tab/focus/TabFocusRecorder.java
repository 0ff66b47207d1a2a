package com.norlelor.video.lib.share.tab.focus;

/**
 * Which kinds of home tab the user has focused or clicked already in this run (the home page's
 * action policy sets them once each).
 */
public class TabFocusRecorder {
    private static final TabFocusRecorder INSTANCE = new TabFocusRecorder();
    public volatile boolean hasShortLongTab;
    public volatile boolean hasMyTab;

    public static TabFocusRecorder getInstance() {
        return INSTANCE;
    }
}
