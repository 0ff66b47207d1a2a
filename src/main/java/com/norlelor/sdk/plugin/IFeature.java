package com.norlelor.sdk.plugin;

import android.content.Context;

/**
 * A feature a plugin offers: its type, name and description, and the provider it comes from.
 */
public interface IFeature {
    Context getContext();

    AbsPluginProvider getProvider();

    int getType();

    String getName();

    String getDescription();
}
