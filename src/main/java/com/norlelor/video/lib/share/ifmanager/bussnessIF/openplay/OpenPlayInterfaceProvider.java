package com.norlelor.video.lib.share.ifmanager.bussnessIF.openplay;

import android.content.Context;

import com.norlelor.video.widget.util.LogUtils;

import java.util.List;

/**
 * The player's open-API helper, as EpgHelperProvider is the epg's: the first commit has no table
 * that hands open-API requests to the player, so starting it only records the features served.
 */
public class OpenPlayInterfaceProvider {
    private static final IOpenApiHelper PLAYER_HELPER = new IOpenApiHelper() {
        @Override
        public void init(Context context, List<String> features) {
            LogUtils.i("openplay/PlayerHelper", "open-API features served: ", features);
        }
    };

    public IOpenApiHelper getPlayerHelper() {
        return PLAYER_HELPER;
    }
}
