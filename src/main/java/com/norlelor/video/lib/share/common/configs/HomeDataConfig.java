package com.norlelor.video.lib.share.common.configs;

/**
 * Timing of the home page's background data tasks.
 */
public class HomeDataConfig {
    /** Delay (ms) of the first plugin upgrade check after start, after the page's own data tasks. */
    public static final long PLUGIN_UPGRADE_DELAY = 120000L;
}
