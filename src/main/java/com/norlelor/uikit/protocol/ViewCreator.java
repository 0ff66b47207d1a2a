package com.norlelor.uikit.protocol;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * ViewCreator.java
 *
 * @param <V> the type parameter
 */
public interface ViewCreator<V extends View> {

    /**
     * createView.
     *
     * @param context context
     * @param parent parent
     * @return v
     */
    V createView(Context context, ViewGroup parent);
}
