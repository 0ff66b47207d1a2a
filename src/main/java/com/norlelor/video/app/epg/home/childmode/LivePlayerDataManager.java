package com.norlelor.video.app.epg.home.childmode;

import com.norlelor.video.widget.util.LogUtils;

/**
 * Notes when the mode-pick dialog covers the home (show/dismiss), for the home's live-card player
 * data; nothing reads the state beyond the log.
 */
public class LivePlayerDataManager {
    private static final LivePlayerDataManager INSTANCE = new LivePlayerDataManager();
    private volatile boolean modeDialogShowing;

    public static LivePlayerDataManager getInstance() {
        return INSTANCE;
    }

    public void onModeDialogShow() {
        modeDialogShowing = true;
        LogUtils.i("LivePlayerDataManager", "mode dialog shown");
    }

    public void onModeDialogDismiss() {
        modeDialogShowing = false;
        LogUtils.i("LivePlayerDataManager", "mode dialog dismissed");
    }
}
