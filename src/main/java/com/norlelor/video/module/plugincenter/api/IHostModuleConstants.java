/*
 * Module ids, each paired with the name passed beside it in @ModuleApi. Every id is a multiple of
 * 1 << 20, so its low 20 bits are zero. Example: 0x2 << 24 equals 0x20 << 20, which is 33554432,
 * on the same grid as the ids shifted by 20.
 */
package com.norlelor.video.module.plugincenter.api;

import android.support.annotation.Keep;

@Keep
public interface IHostModuleConstants {
    int MODULE_ID_HOST_BUILD = 0x4 << 20;
    String MODULE_NAME_HOST_BUILD = "HostBuild";

    int MODULE_ID_STARTUP_INFO = 0x14 << 20;
    String MODULE_NAME_STARTUP_INFO = "StartupInfo";

    /**
     * 0x1 << 24 equals 0x10 << 20 (16777216), which differs from the other ids here.
     */
    int MODULE_ID_PLUGIN_FETCH = 0x1 << 24;
    String MODULE_NAME_PLUGIN_FETCH = "PluginFetch";

    int MODULE_ID_DOWNLOAD = 0x2 << 24;
    String MODULE_NAME_DOWNLOADER = "Download";

    int MODULE_ID_PLUGIN_PROVIDER = 0xc << 20;
    String MODULE_NAME_PLUGIN_PROVIDER = "PluginProvider";

    int MODULE_ID_PLUGIN_CONFIG = 0x1c << 20;
    String MODULE_NAME_PLUGIN_CONFIG = "pluginconfig";

    int MODULE_ID_PROCSTAT = 0x24 << 20;
    String MODULE_NAME_STAT = "StatPrivoder";

    int MODULE_ID_DYNAMIC_LOAD = 0x8 << 20;
    String MODULE_NAME_DYNAMIC_LOAD = "DynamicLoad";
}
