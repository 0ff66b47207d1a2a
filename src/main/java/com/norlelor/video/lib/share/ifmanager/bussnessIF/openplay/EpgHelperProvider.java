package com.norlelor.video.lib.share.ifmanager.bussnessIF.openplay;

import android.content.Context;

import com.norlelor.video.widget.util.LogUtils;

import java.util.List;

/**
 * The epg's open-API helper. The first commit holds the epg's open-API commands (BaseTask) but no
 * table that hands requests to them, so starting it only records the features served.
 */
public class EpgHelperProvider {
    private static final IOpenApiHelper EPG_HELPER = new IOpenApiHelper() {
        @Override
        public void init(Context context, List<String> features) {
            LogUtils.i("openplay/EpgHelper", "open-API features served: ", features);
        }
    };

    public IOpenApiHelper getEPGHelper() {
        return EPG_HELPER;
    }
}
