/*
 * Implemented by both lifecycle fragments so LifecycleBinder can add and remove listeners on
 * either one.
 */
package com.norlelor.video.lib.share.prioritypop;

import android.support.annotation.NonNull;

interface PopLifecycleHost {
    void addListener(@NonNull LifecycleListener listener);
    void removeListener(@NonNull LifecycleListener listener);
}
