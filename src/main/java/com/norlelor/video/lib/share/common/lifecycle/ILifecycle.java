package com.norlelor.video.lib.share.common.lifecycle;

import com.norlelor.video.lib.share.livedata.LifecycleObserver;

/**
 * A lifecycle that observers (top bar, page show pingback) follow.
 */
public interface ILifecycle {
    void addObserver(LifecycleObserver observer);
}
