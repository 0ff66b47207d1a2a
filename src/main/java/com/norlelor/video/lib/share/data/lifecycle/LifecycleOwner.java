/*
 * Notified when a lifecycle state changes, with the owner, lifecycle code and info.
 */
package com.norlelor.video.lib.share.data.lifecycle;

/**
 * 这是个最基本的个观察模式，owner 的状态变化，通知observer
 */
public interface LifecycleOwner {

    void onLifecycleChanged(LifecycleOwner owner, int lifecycle,
            Object info);
}
