/*
 * Answers module-to-plugin questions from the registry's child-plugin maps only. isModuleAvailable
 * treats a module that no child plugin lists as available, and otherwise defers to whether that
 * plugin's package is installed.
 */
package com.norlelor.video.lib.share.modulemanager.resolver;

import android.text.TextUtils;

public class PluginLookup {
    private static final PluginLookup INSTANCE = new PluginLookup();

    public static PluginLookup getInstance() {
        return INSTANCE;
    }

    private PluginLookup() {
    }

    /**
     * Returns null for modules that are host-side or that no plugin lists.
     */
    public String getPackageNameByModule(String moduleName) {
        return PluginConfigRegistry.getInstance().childModulePackages.get(moduleName);
    }

    public boolean isModuleAvailable(String moduleName) {
        String packageName = PluginConfigRegistry.getInstance().childModulePackages.get(moduleName);
        if (TextUtils.isEmpty(packageName)) {
            return true;
        }
        return SharedPluginResolver.getInstance().isPluginInstalled(packageName);
    }
}
