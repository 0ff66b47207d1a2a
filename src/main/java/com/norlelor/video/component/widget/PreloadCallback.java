package com.norlelor.video.component.widget;

import android.os.Handler;
import android.os.Message;

/**
 * Runs one preload pass on the preload thread unless the layout manager was stopped meanwhile.
 */
public class PreloadCallback implements Handler.Callback {
    private final PreloadLayoutManager mLayoutManager;

    public PreloadCallback(PreloadLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (!mLayoutManager.isStopped()) {
            mLayoutManager.updatePreloadRange();
        }
        return true;
    }
}
