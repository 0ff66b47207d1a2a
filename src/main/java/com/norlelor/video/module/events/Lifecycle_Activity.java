/*
 * Base event payload holding an activity through a weak reference, so an event kept around does
 * not stop the activity from being garbage collected.
 */
package com.norlelor.video.module.events;

import android.app.Activity;
import android.support.annotation.Keep;

import java.lang.ref.WeakReference;

@Keep
public class Lifecycle_Activity {
    private WeakReference<Activity> mActivityRef;

    /**
     * Null if the activity was never set or has already been collected.
     */
    public Activity getActivity() {
        return mActivityRef == null ? null : mActivityRef.get();
    }

    public Lifecycle_Activity setActivity(Activity activity) {
        mActivityRef = new WeakReference<>(activity);
        return this;
    }
}
