package com.norlelor.video.lib.share.modulemanager;

import com.norlelor.video.lib.share.modulemanager.api.IVoiceExtendApi;

/**
 * The voice extend module ("Voice"), which the pages register their voice commands with.
 */
public class VoiceExtendModule {
    public static IVoiceExtendApi getProvider() {
        return ModuleApiProvider.getVoiceExtendApi();
    }
}
