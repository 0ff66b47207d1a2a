/*
 * Callback receiving a loaded plugin element and its package, or an error.
 */
package com.norlelor.video.plugincenter.listener;

public interface IPluginElementLoadListener<T> {
    void onFail(int errCode, String errMsg);

    void onSuccess(T plugin, String pkgName);
}
