/*
 * No-op StartPluginCallback whose phase methods do nothing; only the disposed flag holds state, so
 * subclasses override just the phases they need.
 */
package com.norlelor.video.module.plugincenter.impl;

import com.norlelor.video.module.plugincenter.api.StartPluginCallback;

public class SimpleStartPluginCallback implements StartPluginCallback {
    /**
     * volatile so a dispose() on one thread is seen by isDisposed() on another.
     */
    private volatile boolean mIsDisposed = false;

    @Override
    public void onPhases1Ongoing() { }

    @Override
    public void onPhases1Complete() { }

    @Override
    public void onPhases1Error(int errorCode) { }

    @Override
    public void onPhases2Ongoing() { }

    @Override
    public void onPhases2Error(String pluginName) { }

    @Override
    public void onPhases2Over() { }

    @Override
    public void dispose() {
        mIsDisposed = true;
    }

    @Override
    public boolean isDisposed() {
        return mIsDisposed;
    }
}
