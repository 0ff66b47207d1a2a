package com.norlelor.video.app.epg.stats.preview;

import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.uikit.item.Item;
import com.norlelor.video.widget.util.LogUtils;

/**
 * Records each focused preview that the home shows (in the log).
 */
public class PreviewShowRecorder {
    private static final String TAG = "PreviewShowRecorder";

    public static void record(Item item, EPGData epgData) {
        LogUtils.d(TAG, "preview shown, qpid=", epgData == null ? "" : String.valueOf(epgData.qipuId), ", item=", item);
    }
}
