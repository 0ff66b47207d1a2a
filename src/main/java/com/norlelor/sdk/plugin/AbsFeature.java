/*
 * Base for plugin features. It keeps the context, owning provider and feature type given at
 * construction and returns them through IFeature. Name and description return null unless a
 * subclass overrides them, and getProvider is final.
 */
package com.norlelor.sdk.plugin;

import android.content.Context;

/**
 * 仅作为Plugin对外的Feature接口的统一处理类，供内部使用。
 */
public abstract class AbsFeature implements IFeature {
    private final AbsPluginProvider mProvider;
    private final int mType;
    private Context mContext;

    public AbsFeature(Context context, AbsPluginProvider provider, int featureType) {
        mContext = context;
        mProvider = provider;
        mType = featureType;
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public final AbsPluginProvider getProvider() {
        return mProvider;
    }

    @Override
    public int getType() {
        return mType;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public String getDescription() {
        return null;
    }
}
