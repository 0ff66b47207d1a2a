/*
 * Forwards each StartPluginCallback event to an optional wrapped callback after running the base
 * no-op version, so a null callback still yields a usable object. Disposal is shared: dispose()
 * marks both this wrapper and the wrapped callback, and isDisposed() reports true if either has
 * been disposed.
 */
package com.norlelor.video.module.plugincenter.impl;

import com.norlelor.video.module.plugincenter.api.StartPluginCallback;

public class StartPluginCallbackWrapper extends SimpleStartPluginCallback{
    /**
     * May be null; every forwarding method checks for null before calling it.
     */
    private final StartPluginCallback mStartPluginCallback;

    public StartPluginCallbackWrapper(StartPluginCallback startPluginCallback) {
        mStartPluginCallback = startPluginCallback;
    }

    @Override
    public void onPhases1Ongoing() {
        super.onPhases1Ongoing();
        if (mStartPluginCallback != null) {
            mStartPluginCallback.onPhases1Ongoing();
        }
    }

    @Override
    public void onPhases1Complete() {
        super.onPhases1Complete();
        if (mStartPluginCallback != null) {
            mStartPluginCallback.onPhases1Complete();
        }
    }

    @Override
    public void onPhases1Error(int errorCode) {
        super.onPhases1Error(errorCode);
        if (mStartPluginCallback != null) {
            mStartPluginCallback.onPhases1Error(errorCode);
        }
    }

    @Override
    public void onPhases2Ongoing() {
        super.onPhases2Ongoing();
        if (mStartPluginCallback != null) {
            mStartPluginCallback.onPhases2Ongoing();
        }
    }

    @Override
    public void onPhases2Error(String pluginName) {
        super.onPhases2Error(pluginName);
        if (mStartPluginCallback != null) {
            mStartPluginCallback.onPhases2Error(pluginName);
        }
    }

    @Override
    public void onPhases2Over() {
        super.onPhases2Over();
        if (mStartPluginCallback != null) {
            mStartPluginCallback.onPhases2Over();
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        if (mStartPluginCallback != null) {
            mStartPluginCallback.dispose();
        }
    }

    @Override
    public boolean isDisposed() {
        // Combines the two flags with OR, e.g. if only the wrapped callback was disposed
        // elsewhere, the wrapper still reports true even though its own flag is false.
        boolean isDisposed = super.isDisposed();
        if (mStartPluginCallback != null) {
            isDisposed = isDisposed || mStartPluginCallback.isDisposed();
        }
        return isDisposed;
    }
}
