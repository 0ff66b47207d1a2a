package com.norlelor.video.lib.share.ifmanager.bussnessIF.openplay;

import android.content.Context;

import com.norlelor.video.lib.share.ifimpl.openplay.service.OpenPlayManager;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.widget.util.LogUtils;

import java.util.List;

/**
 * The player's open-API helper, as EpgHelperProvider is the epg's: its init serves the player's
 * commands (the player provider's open-API holder) of the features listed.
 */
public class OpenPlayInterfaceProvider {
    private static final IOpenApiHelper PLAYER_HELPER = new IOpenApiHelper() {
        @Override
        public void init(Context context, List<String> features) {
            OpenPlayManager.getInstance().register(context, GetInterfaceTools.getPlayerProvider().createPlayerOpenApiHolder(), features);
        }
    };

    public IOpenApiHelper getPlayerHelper() {
        return PLAYER_HELPER;
    }
}
