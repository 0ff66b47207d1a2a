/*
 * Wraps another IPluginObserver so that each callback reaches it on one chosen Looper's thread:
 * the given work looper, or the main looper when none is given. Each callback checks whether it
 * already runs on that looper. If not, it posts a Runnable that re-enters the same method there,
 * where the check passes and the call is forwarded. Equality and hash follow the wrapped observer,
 * and onPluginListChanged hands over cloned maps rather than the caller's.
 */
package com.norlelor.video.plugincenter.observer;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.norlelor.video.module.plugincenter.bean.CertainPlugin;
import com.norlelor.video.module.plugincenter.bean.IPluginObserver;
import com.norlelor.video.module.plugincenter.bean.PluginConfigurationInstance;
import com.norlelor.video.module.plugincenter.bean.download.PluginListInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PluginWorkThreadObserver implements IPluginObserver {
    private Handler handler;
    private final IPluginObserver iPluginObserver;

    public PluginWorkThreadObserver(@NonNull IPluginObserver iPluginObserver, Looper workLooper) {
        this.iPluginObserver = iPluginObserver;
        // A null looper falls back to the main looper, so callbacks then run on the UI thread.
        this.handler = new Handler((workLooper == null) ? Looper.getMainLooper() : workLooper);
    }

    @Override
    public boolean careAboutStateChange(@NonNull PluginConfigurationInstance bean) {
        return this.iPluginObserver.careAboutStateChange(bean);
    }

    /**
     * Copies into a ConcurrentHashMap and calls clone on each value, so the posted task works on a
     * snapshot that later changes to the caller's map do not reach. ConcurrentHashMap rejects null
     * keys and values with a NullPointerException, and a null original throws as well.
     */
    public Map<String, CertainPlugin> clone(Map<String, CertainPlugin> original){
        Map<String, CertainPlugin> cloned = new ConcurrentHashMap<>();
        for (Map.Entry<String,CertainPlugin> entry : original.entrySet()) {
            cloned.put(entry.getKey(),entry.getValue().clone());
        }
        return cloned;
    }

    /**
     * Two wrappers around equal observers are equal, so wrapping the same observer twice yields
     * objects that collections treat as one.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o != null && PluginWorkThreadObserver.class == o.getClass()) {
            return this.iPluginObserver.equals(((PluginWorkThreadObserver) o).iPluginObserver);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.iPluginObserver.hashCode();
    }

    @Override
    public void onHostPluginAllInstalledChange(@NonNull final PluginListInfo information) {
        if (Looper.myLooper() != this.handler.getLooper()) {
            this.handler.post(new Runnable( ) {

                @Override
                public void run() {
                    PluginWorkThreadObserver.this.onHostPluginAllInstalledChange(information);
                }
            });
            return;
        }
        this.iPluginObserver.onHostPluginAllInstalledChange(information);
    }

    @Override
    public void onPluginListChanged(@NonNull final Map<String, CertainPlugin> needUpateHoodPlugins, @NonNull final Map<String, CertainPlugin> needUpdateCommonPlugins) {
        // Only the cross-thread path clones; a call already on the looper passes the caller's maps
        // straight through.
        if (Looper.myLooper() != this.handler.getLooper()) {
            final Map<String, CertainPlugin> finalHostPluginMap = clone(needUpateHoodPlugins);
            final Map<String, CertainPlugin> finalCommonPluginMap = clone(needUpdateCommonPlugins);
            this.handler.post(new Runnable( ) {

                @Override
                public void run() {
                    PluginWorkThreadObserver.this.onPluginListChanged(finalHostPluginMap, finalCommonPluginMap);
                }
            });
            return;
        }
        this.iPluginObserver.onPluginListChanged(needUpateHoodPlugins, needUpdateCommonPlugins);
    }

    @Override
    public void onPluginListFetched(final boolean isForceUpdate, final boolean success,final Map<String, CertainPlugin> localPlugins) {
        if (Looper.myLooper() != this.handler.getLooper()) {
            this.handler.post(new Runnable( ) {

                @Override
                public void run() {
                    PluginWorkThreadObserver.this.onPluginListFetched(isForceUpdate,success,localPlugins);
                }
            });
            return;
        }
        this.iPluginObserver.onPluginListFetched(isForceUpdate,success,localPlugins);
    }

    @Override
    public void onPluginStateChanged(@NonNull final PluginConfigurationInstance pluginConfigurationInstance) {
        if (Looper.myLooper() != this.handler.getLooper()) {
            this.handler.post(new Runnable( ) {

                @Override
                public void run() {
                    PluginWorkThreadObserver.this.onPluginStateChanged(pluginConfigurationInstance);
                }
            });
            return;
        }
        this.iPluginObserver.onPluginStateChanged(pluginConfigurationInstance);
    }
}
