/*
 * A single process-wide hub that relays tab page events to registered listeners and routes
 * background data, built models and tab views to single handlers. Page listeners are kept in a
 * list and notified in registration order. The data, build and view handlers each hold one slot
 * that a later setter replaces. clearAll empties all of them and is the only way in this class to
 * drop a page listener.
 */
package com.norlelor.video.app.epg.home.component.homepage;

import android.view.View;

import com.norlelor.video.app.epg.home.build.HomeBuildListener;
import com.norlelor.video.app.epg.home.data.BackgroundData;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.TabModel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TabEventDispatcher {

    private TabEventDispatcher() {}

    public static TabEventDispatcher getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The holder class is initialised on the first getInstance call, which gives lazy, thread-safe
     * creation through class loading.
     */
    private static class InstanceHolder {
        static final TabEventDispatcher instance = new TabEventDispatcher();
    }

    public interface TabPageListener {
        void onPageStart(TabModel model);

        void onScrollEnd(TabModel model, boolean scrolled);

        void onScreenModeChanged(TabModel model, boolean fullScreen);

        void onPageStop(TabModel model);

        void onPageDestroy(TabModel model);

        void onScrollChanged(TabModel model, boolean scrolled);
    }

    public interface TabViewProvider {
        View createView(TabModel model);
    }

    public interface TabDataListener {
        void onData(BackgroundData data);
    }

    /**
     * Copy-on-write iteration works on a snapshot, so a listener added during a notify loop is not
     * called in that loop, and no ConcurrentModificationException arises.
     */
    private final List<TabPageListener> listeners = new CopyOnWriteArrayList<>();
    private HomeBuildListener dataListener;
    private TabDataListener cachedInstance;
    private TabViewProvider viewProvider;

    public void clearAll() {
        listeners.clear();
        cachedInstance = null;
        dataListener = null;
        viewProvider = null;
    }

    public void dispatchData(BackgroundData data) {
        // If no listener has been set, the data is dropped.
        if (cachedInstance != null) {
            cachedInstance.onData(data);
        }
    }

    public void dispatchModel(TabModel model) {
        if (dataListener != null) {
            dataListener.onBuildPageComplete(model);
        }
    }

    public void notifyScrollChanged(TabModel model, boolean b) {
        for (TabPageListener listener : listeners) {
            listener.onScrollChanged(model, b);
        }
    }

    public View getTabView(TabModel model) {
        // Returns null when no provider is set, so callers must handle null.
        return (viewProvider != null) ? viewProvider.createView(model) : null;
    }

    public void notifyPageStart(TabModel model) {
        for (TabPageListener listener : listeners) {
            listener.onPageStart(model);
        }
    }

    public void notifyScrollEnd(TabModel model, boolean scrolled) {
        for (TabPageListener listener : listeners) {
            listener.onScrollEnd(model, scrolled);
        }
    }

    public void notifyPageStop(TabModel model) {
        for (TabPageListener listener : listeners) {
            listener.onPageStop(model);
        }
    }

    public void notifyScreenModeChanged(TabModel model, boolean fullScreen) {
        for (TabPageListener listener : listeners) {
            listener.onScreenModeChanged(model, fullScreen);
        }
    }

    public void notifyPageDestroy(TabModel model) {
        for (TabPageListener listener : listeners) {
            listener.onPageDestroy(model);
        }
    }

    public void addListener(TabPageListener listener) {
        // Null and already-present listeners are ignored, so each listener gets each event once.
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
    }

    public void setDataListener(TabDataListener listener) {
        // Stored in the field that dispatchData reads, replacing any earlier listener.
        cachedInstance = listener;
    }

    public void setCallback(HomeBuildListener callback) {
        // This callback receives the models passed to dispatchModel.
        dataListener = callback;
    }

    public void setViewProvider(TabViewProvider provider) {
        viewProvider = provider;
    }
}
