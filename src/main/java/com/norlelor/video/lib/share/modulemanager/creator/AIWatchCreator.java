/*
 * Offers two static lookups. One fetches the module registered under the name "AIWatch" from
 * ModuleManager as an IAIWatchProvider. The other asks FunctionModeTool's current instance whether
 * the feature is supported.
 */
package com.norlelor.video.lib.share.modulemanager.creator;

import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.modulemanager.api.IAIWatchProvider;
import com.norlelor.video.module.v2.ModuleManager;

public class AIWatchCreator {
    public static IAIWatchProvider getAIWatchProvider() {
        return ModuleManager.getModule("AIWatch", IAIWatchProvider.class);
    }

    public static boolean isAIWatchSupported() {
        return FunctionModeTool.get().isSupportAIWatch();
    }
}
