/*
 * Owns the active home proxy and swaps it for another, passing along the activity, container,
 * saved Bundle and dispatcher it keeps. replaceProxy walks the old proxy down from its recorded
 * status to destroy and walks the new one up to that same status. It then persists the new mode in
 * StartModeManager and notifies any registered listeners. setActivity and setContainer must be
 * called before the first replacement.
 */
package com.norlelor.video.app.epg.home;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.norlelor.video.widget.util.LogUtils;

import java.util.HashSet;
import java.util.Set;

public class HomeProxyManager {
    private Activity activity;
    private HomeProxyDispatcher dispatcher;
    private FrameLayout container;
    /**
     * The Bundle from the activity's onCreate; it is reused for every proxy created by a later
     * replacement.
     */
    private Bundle savedState;
    private HomeProxyBase activeProxy = null;
    private Set<HookCallbackListener> observers = new HashSet<>();

    public HomeProxyManager() {
        new Handler(Looper.getMainLooper());
    }

    public HomeProxyBase getActiveProxy() {
        return this.activeProxy;
    }

    public String getProxyType() {
        return this.activeProxy.getProxyType();
    }

    /**
     * The first proxy is not attached or started here; HomeActivityProxy drives its lifecycle
     * directly.
     */
    void setInitialProxy(HomeProxyBase proxy) {
        this.activeProxy = proxy;
        proxy.setDispatcher(this.dispatcher);
    }

    // Tears down the active proxy and brings the new one up to the same lifecycle state.
    public boolean replaceProxy(HomeProxyBase proxy) {
        if (this.activeProxy == null) {
            throw new NullPointerException("mActiveProxy is null");
        }
        // The old status decides both how far down the old proxy goes and how far up the new one
        // goes. For example, "pause" means the old proxy gets stop and destroy, and the new one
        // gets attach, create, start, resume and pause.
        String oldStatus = this.activeProxy.getStatus();
        String newProxyType = null;
        proxy.setDispatcher(this.dispatcher);
        LogUtils.d("ActiveActivityProxy", "replaceTop,old proxy status:", oldStatus);
        if ("start".equals(oldStatus)) {
            // A started proxy is resumed before pausing so its teardown follows the full resume,
            // pause, stop, destroy order.
            this.activeProxy.onResume();
            this.activeProxy.onPause();
            this.activeProxy.onStop();
            this.activeProxy.onDestroy();
            // The old proxy's views are removed before the new proxy attaches into the same
            // container.
            this.container.removeAllViews();
            proxy.attach(this.activity, this.container);
            proxy.onCreate(this.savedState);
            proxy.onStart();
        } else if ("resume".equals(oldStatus)) {
            this.activeProxy.onPause();
            this.activeProxy.onStop();
            this.activeProxy.onDestroy();
            this.container.removeAllViews();
            proxy.attach(this.activity, this.container);
            proxy.onCreate(this.savedState);
            proxy.onStart();
            proxy.onResume();
        } else if ("pause".equals(oldStatus)) {
            this.activeProxy.onStop();
            this.activeProxy.onDestroy();
            this.container.removeAllViews();
            proxy.attach(this.activity, this.container);
            proxy.onCreate(this.savedState);
            proxy.onStart();
            proxy.onResume();
            proxy.onPause();
        } else if ("stop".equals(oldStatus)) {
            this.activeProxy.onDestroy();
            this.container.removeAllViews();
            proxy.attach(this.activity, this.container);
            proxy.onCreate(this.savedState);
            proxy.onStart();
            proxy.onResume();
            proxy.onPause();
            proxy.onStop();
        }
        // For any other status, such as "undef", "create" or "destroy", no lifecycle calls run and
        // the new proxy only becomes active here.
        this.activeProxy = proxy;
        newProxyType = proxy.getProxyType();
        // Every successful replacement is saved as both the next start mode and the current mode.
        StartModeManager.getInstance().saveNextStartMode(newProxyType);
        StartModeManager.getInstance().setCurrentMode(newProxyType);
        LogUtils.d("ActiveActivityProxy", "mode status is changed! current proxyType = ", newProxyType);
        if (!this.observers.isEmpty()) {
            // Listeners get the new active proxy after it and the stored modes are updated.
            for (HookCallbackListener observer : this.observers) {
                observer.onCallbackAvailable(this.activeProxy);
            }
        }
        return true;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setDispatcher(HomeProxyDispatcher dispatcher) {
        this.dispatcher = dispatcher;
        if (this.activeProxy != null) {
            this.activeProxy.setDispatcher(dispatcher);
        }
    }

    public void setContainer(FrameLayout container) {
        this.container = container;
    }

    public void setSavedState(Bundle savedState) {
        this.savedState = savedState;
    }
}
