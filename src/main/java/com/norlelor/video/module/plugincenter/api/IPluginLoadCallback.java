/*
 * Reports, per plugin name, whether loading succeeded; used by loadPluginByPackageName.
 */
package com.norlelor.video.module.plugincenter.api;

import android.support.annotation.Keep;

@Keep
public interface IPluginLoadCallback {
    void onResult(String plugin, boolean success);
}
