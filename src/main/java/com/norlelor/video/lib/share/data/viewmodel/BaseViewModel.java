/*
 * Gives a view model a lifecycle that follows a view: onLifecycleChanged turns numeric status
 * codes into calls to the stage methods, and each stage records its code as a bit in mState.
 * Create and destroy also switch the active flag, which fires the onActiveChanged hook, and enable
 * or disable the UI CallbackHandler. A subclass that overrides a stage without calling super skips
 * these bit and flag updates. A static counter hands out increasing ids shared by all instances.
 */
package com.norlelor.video.lib.share.data.viewmodel;

import android.os.Bundle;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.data.callback.CallbackHandler;
import com.norlelor.video.lib.share.data.lifecycle.LifecycleOwner;
import com.norlelor.video.lib.share.data.viewinter.BaseView;
import com.norlelor.video.lib.share.data.viewinter.IViewLifecycle;

import java.util.concurrent.atomic.AtomicLong;

/**
 * ViewModel基类，让ViewModel具有生命周期，可以跟随一个View
 * @param <V> 持有的View的类型
 */
public abstract class BaseViewModel<V extends BaseView> implements IViewLifecycle {
    private static final boolean DEBUG = true;
    private static final AtomicLong GUID_PROVIDER = new AtomicLong(0);

    protected String TAG = "BaseViewModel";

    private boolean mActive;
    protected final Object mMutex;
    protected final CallbackHandler mUiHandler;
    protected final V mView;

    // Bit set of lifecycle states that have been reached
    private int mState = 0;

    public BaseViewModel(V view) {
        mView = view;
        mMutex = new Object();
        mUiHandler = new CallbackHandler();
    }

    /**
     * Returns from cast to the target only when both are non-null and from's runtime class is the
     * target or a subtype, otherwise null, so onCreate gets a null Bundle for any other payload.
     */
    protected static <C> C CAST(Object from, Class<C> to) {
        C obj = null;
        if (from != null && to != null && to.isAssignableFrom(from.getClass())) {
            obj = (C) from;
        }
        return obj;
    }

    /**
     * Ids start at 1 and grow by one per call across every instance and thread, since the
     * AtomicLong increments atomically.
     */
    public static long getGUID() {
        return GUID_PROVIDER.incrementAndGet();
    }

    private boolean isLifecycleCalled(int state) {
        if (state < 0) {
            return false;
        }
        // Bit n stands for lifecycle code n; after onCreate (1) and onStart (2) mState is 0b110 =
        // 6, so state 3 reads false.
        return ((1 << state) & mState) != 0;
    }

    /**
     * Fires onActiveChanged on every call, even when the flag keeps its value.
     */
    private void setActive(boolean active) {
        mActive = active;
        onActiveChanged(mActive);
    }

    /**
     * Get the mutex object, could be used in synchronized keyword
     * @return mutex
     */
    public Object getMutex() {
        return mMutex;
    }

    /**
     * Get the handler for the current View of the View Model
     * @return handler for the current View
     */
    public CallbackHandler getUiHandler() {
        return mUiHandler;
    }

    public boolean isActive() {
        return mActive;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.i(TAG, "onCreate called.");
        updateLifecycleState(1);
        setActive(true);
        mUiHandler.setEnabled(true);
    }

    @Override
    public void onDestroy() {
        LogUtils.i(TAG, "onDestroy called.");
        setActive(false);
        mUiHandler.setEnabled(false);
        updateLifecycleState(6);
    }

    @Override
    public void onLifecycleChanged(LifecycleOwner owner, int status, Object from) {
        // Codes are 1 create, 2 start, 3 resume, 4 pause, 5 stop, 6 destroy; any other code is
        // ignored.
        switch (status) {
            case 1:
                onCreate(CAST(from, Bundle.class));
                break;
            case 6:
                onDestroy();
                break;
            case 4:
                onPause();
                break;
            case 3:
                onResume();
                break;
            case 2:
                onStart();
                break;
            case 5:
                onStop();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        LogUtils.i(TAG, "onPause called.");
        updateLifecycleState(4);
    }

    @Override
    public void onResume() {
        LogUtils.i(TAG, "onResume called.");
        updateLifecycleState(3);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtils.i(TAG, "onSaveInstanceState called.");
    }

    @Override
    public void onStart() {
        LogUtils.i(TAG, "onStart called.");
        updateLifecycleState(2);
    }

    @Override
    public void onStop() {
        LogUtils.i(TAG, "onStop called.");
        updateLifecycleState(5);
    }

    protected void removeLifecycleState(int state) {
        if (state < 0) {
            return;
        }
        mState &= ~(1 << state);
    }

    /**
     * Bits only accumulate here, so a stage reached once stays set until removeLifecycleState
     * clears it; Java masks int shift distances to five bits, so codes above 31 would wrap onto
     * lower bits.
     */
    protected void updateLifecycleState(int state) {
        if (state < 0) {
            return;
        }
        mState |= (1 << state);
    }

    protected void onActiveChanged(boolean active) {
        // Do nothing
    }
}
