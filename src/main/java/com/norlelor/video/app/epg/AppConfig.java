package com.norlelor.video.app.epg;

import com.norlelor.video.lib.share.common.configs.DebugConfig;

public class AppConfig {
    /**
     * Mirrors DebugConfig.isEnabled(), copied once when this class is initialised.
     */
    public static final boolean DEBUG = DebugConfig.isEnabled();
}
