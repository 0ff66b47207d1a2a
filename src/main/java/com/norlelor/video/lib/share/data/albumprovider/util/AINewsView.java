package com.norlelor.video.lib.share.data.albumprovider.util;

import com.norlelor.video.widget.util.LogUtils;

/**
 * The album provider's log.
 */
public class AINewsView {
    private static final String TAG = "AlbumProvider";

    public static void log(String message) {
        LogUtils.d(TAG, message);
    }
}
