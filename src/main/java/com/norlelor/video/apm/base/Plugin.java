package com.norlelor.video.apm.base;

import android.content.Context;

/**
 * One APM monitor: Apm initialises, starts, stops and destroys it. It counts as supported from
 * enableSupported (its start) until unSupported (its stop).
 */
public abstract class Plugin {
    private Context context;
    private PluginListener listener;
    private volatile boolean supported;

    public abstract String getTag();

    public void init(Context context, PluginListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void start() {
        if (listener != null) {
            listener.onStart(this);
        }
    }

    public void stop() {
        if (listener != null) {
            listener.onStop(this);
        }
    }

    public void destroy() {
        unSupported();
        listener = null;
    }

    public Context getContext() {
        return context;
    }

    public boolean isSupported() {
        return supported;
    }

    protected void enableSupported() {
        supported = true;
    }

    protected void unSupported() {
        supported = false;
    }
}
