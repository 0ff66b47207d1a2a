/*
 * Callback that receives the same owner, lifecycle code and info that an owner receives.
 */
package com.norlelor.video.lib.share.data.lifecycle;

/***
 * 派发接口参照LifecycleOwner
 */
public interface LifecycleObserver {

    void onLifecycleChanged(LifecycleOwner owner, int lifecycle,
            Object info);
}
