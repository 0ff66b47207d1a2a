/*
 * Identifies the platform by comparing the configured agent type with fixed codes: "280" for DVB
 * and "18" for TW.
 */
package com.norlelor.tvapi.manager;

import com.norlelor.tvapi.config.TvApiConfig;

public class PlatformManager {
    public static boolean isDVBPlatform() {
        return "280".equals(TvApiConfig.get().getAgenttype());
    }

    public static boolean isTWPlatform() {
        return "18".equals(TvApiConfig.get().getAgenttype());
    }
}
