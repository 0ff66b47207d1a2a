package com.norlelor.video.lib.share.ifmanager.bussnessIF.player;

import com.norlelor.sdk.player.UniPlayerSdk;

/**
 * The name the implementation uses for {@link IUniplayerSdkHelper}.
 */
public interface IPlayerEventIdProvider extends IUniplayerSdkHelper {
    String getCurrentEventId();

    /** The SDK's version, "" until the SDK is initialized. */
    @Override
    default String getSdkInfo() {
        return UniPlayerSdk.getInstance().getVersion();
    }
}
