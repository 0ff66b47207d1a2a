/*
 * Carries the single boolean result of a pull, for IPluginFetch calls and isPluginInstalled.
 */
package com.norlelor.video.module.plugincenter.api;

import android.support.annotation.Keep;

@Keep
public interface IPluginInstallCallback {

    /**
     * 拉取完成回调
     */
    void onResult(final boolean pullResult);

}
