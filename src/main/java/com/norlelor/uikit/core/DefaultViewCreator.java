package com.norlelor.uikit.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Constructor;

/**
 * Makes a fresh view of the registered class through its (Context) constructor.
 */
public class DefaultViewCreator<V extends View> {
    private final Class<V> mClass;

    public DefaultViewCreator(Class<V> clz) {
        mClass = clz;
    }

    public V create(Context context, ViewGroup parent) {
        try {
            Constructor<V> constructor = mClass.getConstructor(Context.class);
            return constructor.newInstance(context);
        } catch (Exception e) {
            throw new RuntimeException("can not create view " + mClass.getName(), e);
        }
    }

    @Override
    public String toString() {
        return "[DefaultViewCreator " + mClass + "]";
    }
}
