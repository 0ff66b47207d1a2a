package com.norlelor.video.lib.share.ifmanager.bussnessIF.openplay;

import android.content.Context;

import com.norlelor.video.lib.share.ifimpl.openplay.service.OpenPlayManager;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.widget.util.LogUtils;

import java.util.List;

/**
 * The epg's open-API helper: its init serves the epg's commands (SOpenApiEpgCommandHolder) of the
 * features listed.
 */
public class EpgHelperProvider {
    private static final IOpenApiHelper EPG_HELPER = new IOpenApiHelper() {
        @Override
        public void init(Context context, List<String> features) {
            OpenPlayManager.getInstance().register(context, GetInterfaceTools.getEpgOpenApiCommandHolder(), features);
        }
    };

    public IOpenApiHelper getEPGHelper() {
        return EPG_HELPER;
    }
}
