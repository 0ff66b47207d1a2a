/*
 * Callback reporting plugin load success or failure, each with one string.
 */
package com.norlelor.video.plugincenter.listener;

public interface IPluginLoadListener {
    void onLoadFailed(String str);

    void onLoadSuccess(String str);
}
