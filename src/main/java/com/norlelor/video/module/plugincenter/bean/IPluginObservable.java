/*
 * Lets callers register and unregister IPluginObserver callbacks.
 */
package com.norlelor.video.module.plugincenter.bean;

public interface IPluginObservable {
    void addPluginObserver(IPluginObserver observer);
    void removePluginObserver(IPluginObserver observer);
}
