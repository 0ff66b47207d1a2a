/*
 * Asks the module registered as "DynamicLoad" whether the context runs as one APK, and answers
 * true when that module isn't registered.
 */
package com.norlelor.video.lib.share.plugin;

import android.content.Context;

import com.norlelor.video.module.plugincenter.api.IDynamicLoad;
import com.norlelor.video.module.v2.ModuleManager;

public class DynamicLoadHelper {
    public boolean isOneApk(Context c) {
        IDynamicLoad iDynamicLoad = ModuleManager.getModule("DynamicLoad", IDynamicLoad.class);
        return iDynamicLoad != null ? iDynamicLoad.isOneApk(c) : true;
    }
}
