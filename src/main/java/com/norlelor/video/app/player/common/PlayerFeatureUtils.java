/*
 * Static feature checks. A stream is supported unless its definition equals 10, and a null stream
 * counts as supported. The two switches read booleans from the SDK config provider and default to
 * false and true respectively when there is no provider.
 */
package com.norlelor.video.app.player.common;

import com.norlelor.sdk.player.IConfigProvider;
import com.norlelor.sdk.player.ILevelBitStream;
import com.norlelor.sdk.player.PlayerSdk;

public class PlayerFeatureUtils {
    public static boolean isStreamSupported(ILevelBitStream stream) {
        return stream == null || stream.getDefinition() != 10;
    }

    public static boolean isVideoChangeLoadingEnabled() {
        IConfigProvider provider = PlayerSdk.getInstance().getConfigProvider();
        return provider != null ? provider.getBoolean("enable_video_change_loading") : false;
    }

    public static boolean isResetSurfaceEnabled() {
        IConfigProvider provider = PlayerSdk.getInstance().getConfigProvider();
        return provider != null ? provider.getBoolean("enable_reset_surface") : true;
    }
}
