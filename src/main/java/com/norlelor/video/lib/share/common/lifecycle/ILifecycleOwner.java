package com.norlelor.video.lib.share.common.lifecycle;

/**
 * Something that has a lifecycle, such as the activity event dispatcher.
 */
public interface ILifecycleOwner {
    ILifecycle getLifecycle();
}
