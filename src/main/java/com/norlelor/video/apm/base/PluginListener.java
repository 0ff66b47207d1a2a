package com.norlelor.video.apm.base;

/**
 * Hears a plugin start and stop.
 */
public interface PluginListener {
    void onStart(Plugin plugin);

    void onStop(Plugin plugin);
}
