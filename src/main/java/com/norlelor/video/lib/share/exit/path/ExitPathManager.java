package com.norlelor.video.lib.share.exit.path;

import android.app.Activity;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.TabModel;

import java.util.List;

/**
 * The home's exit path: a user of the targeted population ("noplay_back_opt") who came back
 * without playing is led, on the back key, to the short-to-long video tab once instead of the
 * exit.
 */
public class ExitPathManager {
    private static final String TAG = "ExitPathManager";
    private static final ExitPathManager instance = new ExitPathManager();

    /** The exit path was taken (once a home session). */
    public volatile boolean exitPathHit = false;
    /** The server counts the user among the exit path's population. */
    public volatile boolean isTargetedPopulation = false;
    /** The last page opened from the home was left without playing. */
    public volatile boolean notPlay = false;

    public static ExitPathManager getInstance() {
        return instance;
    }

    private ExitPathManager() {
    }

    /** The position of the short-to-long video tab when the exit path applies, else -1. */
    public int findSearchTabPosition(Activity activity, List<TabModel> tabs) {
        LogUtils.i(TAG, "findSearchTabPosition, hit=", exitPathHit, ", targeted=", isTargetedPopulation, ", notPlay=", notPlay);
        if (exitPathHit || !isTargetedPopulation || !notPlay || tabs == null) {
            return -1;
        }
        for (int i = 0; i < tabs.size(); i++) {
            TabModel tab = tabs.get(i);
            if (tab != null && tab.isShortLongTab()) {
                return i;
            }
        }
        return -1;
    }

    /** As findSearchTabPosition, unless the current tab is that tab already. */
    public int findTabPosition(Activity activity, List<TabModel> tabs, TabModel current) {
        if (current != null && current.isShortLongTab()) {
            return -1;
        }
        return findSearchTabPosition(activity, tabs);
    }

    /** The path was taken: the not-played state that led there is used up. */
    public void onExitPathHit(Activity activity) {
        LogUtils.i(TAG, "onExitPathHit");
        notPlay = false;
    }
}
