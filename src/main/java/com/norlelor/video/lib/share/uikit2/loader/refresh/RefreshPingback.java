package com.norlelor.video.lib.share.uikit2.loader.refresh;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.TabModel;

/**
 * The request timing ("data from": launch, tab change, timed refresh 11, load more 10, ...) of the
 * data on screen, as the pingbacks report it in req_timing: the timing of the last loaded data is
 * active; a click or play saves it, so the player's pingbacks carry the timing of the data it
 * started from until the next save or clear.
 */
public class RefreshPingback {
    private static final String TAG = "RefreshPingback";
    private static volatile int activeDataFrom = -1;
    private static volatile String savedDataFrom = "";

    /** The data of a tab was loaded (or loaded more) with this timing. */
    public static void sendForTab(TabModel tab, int dataFrom) {
        LogUtils.d(TAG, "tab data loaded, tab = ", tab == null ? null : tab.getTitle(), ", dataFrom = ", dataFrom);
        activeDataFrom = dataFrom;
    }

    /** Data other than a tab's page (e.g. a video list) was loaded with this timing. */
    public static void reportDataLoaded(int dataFrom) {
        activeDataFrom = dataFrom;
    }

    /** The active timing as text; "" while no data was loaded. */
    public static String getActiveDataFrom() {
        int dataFrom = activeDataFrom;
        return dataFrom < 0 ? "" : String.valueOf(dataFrom);
    }

    /** Keeps the active timing for the pingbacks of what the user starts now. */
    public static void saveDataFrom() {
        savedDataFrom = getActiveDataFrom();
    }

    public static String getRequestTiming() {
        return savedDataFrom;
    }

    public static void clear() {
        savedDataFrom = "";
    }
}
