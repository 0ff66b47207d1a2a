/*
 * Sends home-screen lifecycle and tab events to every registered BaseHomeController, in
 * registration order. Each dispatch method logs the event name, then calls the matching hook on
 * each listener. destroy empties the list, after which dispatches reach no one. Because the
 * copy-on-write list iterates over a snapshot, a listener added during a dispatch does not break
 * the loop and first hears the next event.
 */
package com.norlelor.video.app.epg.home.controller;

import com.norlelor.video.app.epg.home.component.homepage.PageManager;
import com.norlelor.video.app.epg.home.widget.tablayout.TabItem;
import com.norlelor.video.widget.util.LogUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HomeEventDispatcher {
    /**
     * Copy-on-write list: every write copies the array, and iteration never throws
     * ConcurrentModificationException, which suits a short list that is read far more often than
     * it is changed.
     */
    private final List<BaseHomeController> listeners = new CopyOnWriteArrayList<>();

    public void addListener(BaseHomeController listener) {
        // Null listeners are ignored. Since contains() uses equals, adding the same controller
        // twice still notifies it only once per event.
        if (listener == null) return;
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void destroy() {
        LogUtils.d("HomeEventDispatcher", "destroy");
        // Only drops references and calls no listener hook, so dispatchActivityDestroy is the call
        // that lets listeners release their state.
        listeners.clear();
    }

    public void dispatchActivityDestroy() {
        LogUtils.d("HomeEventDispatcher", "onActivityDestroy");
        for (BaseHomeController listener : listeners) {
            listener.onActivityDestroy();
        }
    }

    public void dispatchActivityPause() {
        LogUtils.d("HomeEventDispatcher", "onActivityPause");
        for (BaseHomeController listener : listeners) {
            listener.onActivityPause();
        }
    }

    public void dispatchActivityResume() {
        LogUtils.d("HomeEventDispatcher", "onActivityResume");
        for (BaseHomeController listener : listeners) {
            listener.onActivityResume();
        }
    }

    public void dispatchActivityStart() {
        LogUtils.d("HomeEventDispatcher", "onActivityStart");
        for (BaseHomeController listener : listeners) {
            listener.onActivityStart();
        }
    }

    public void dispatchActivityStop() {
        LogUtils.d("HomeEventDispatcher", "onActivityStop");
        for (BaseHomeController listener : listeners) {
            listener.onActivityStop();
        }
    }

    /**
     * Event names and controller methods differ: dynamic-ready calls onStop, first-page-finished
     * calls markPreviewReady, home-ready calls markTabReady, and preview-complete calls
     * markFirstPageReady.
     */
    public void dispatchDynamicReady() {
        LogUtils.d("HomeEventDispatcher", "onDynamicReady");
        for (BaseHomeController listener : listeners) {
            listener.onStop();
        }
    }

    public void dispatchFirstPageFinished() {
        LogUtils.d("HomeEventDispatcher", "onFirstPageFinished");
        for (BaseHomeController listener : listeners) {
            listener.markPreviewReady();
        }
    }

    public void dispatchHomeReady() {
        LogUtils.d("HomeEventDispatcher", "onHomeReady");
        for (BaseHomeController listener : listeners) {
            listener.markTabReady();
        }
    }

    public void dispatchTabFocusChange(int position, TabItem tabItem, boolean hasFocus) {
        LogUtils.d("HomeEventDispatcher", "onTabFocusChange");
        for (BaseHomeController listener : listeners) {
            listener.onTabFocus(position, tabItem, hasFocus);
        }
    }

    public void dispatchPageChanged(int preIndex, int newIndex, PageManager prePage, PageManager newInfo) {
        LogUtils.d("HomeEventDispatcher", "onPageChanged");
        for (BaseHomeController listener : listeners) {
            listener.onPageChanged(preIndex, newIndex, prePage, newInfo);
        }
    }

    public void dispatchPreviewComplete() {
        LogUtils.d("HomeEventDispatcher", "onPreviewComplete");
        for (BaseHomeController listener : listeners) {
            listener.markFirstPageReady();
        }
    }
}
