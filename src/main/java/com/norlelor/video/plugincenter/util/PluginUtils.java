/*
 * Answers questions about the host's most recent plugin list, which PluginConstance holds: whether
 * that list is absent, and whether a given plugin instance appears in it.
 */
package com.norlelor.video.plugincenter.util;

import android.content.Context;
import android.text.TextUtils;

import com.norlelor.video.module.plugincenter.bean.CertainPlugin;
import com.norlelor.video.module.plugincenter.bean.PluginConfigurationInstance;
import com.norlelor.video.module.plugincenter.constant.PluginConstance;

public class PluginUtils {
    public static final String TAG = "PluginUtils";
    /**
     * The context argument is unused, and the list counts as empty only when it is null, not when
     * it has no entries.
     */
    public static boolean hostPluginConfigurationEmpty(Context context) {
        return PluginConstance.getLastHostPluginListInfo() == null;
    }

    public static boolean inHostConfiguration(PluginConfigurationInstance instance) {
        if (PluginConstance.getLastHostPluginListInfo() == null || PluginConstance.getLastHostPluginListInfo().certainPlugins == null) {
            return false;
        }
        // An instance listed under any CertainPlugin counts; a match needs an equal package name
        // and compareTo returning 0, and the search stops at the first hit.
        for (CertainPlugin certainPlugin : PluginConstance.getLastHostPluginListInfo().certainPlugins) {
            for (PluginConfigurationInstance instanceInfo : certainPlugin.pciInstances) {
                if (TextUtils.equals(instanceInfo.packageName, instance.packageName) && instanceInfo.compareTo(instance) == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only type 1 marks a host plugin; every other value, including 0, is treated as not host.
     */
    public static boolean isHostPluginType(int plugType) {
        return plugType == 1;
    }
}
