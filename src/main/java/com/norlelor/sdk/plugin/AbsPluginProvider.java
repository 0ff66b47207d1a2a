package com.norlelor.sdk.plugin;

/**
 * The plugin a feature is loaded from.
 */
public abstract class AbsPluginProvider {
}
