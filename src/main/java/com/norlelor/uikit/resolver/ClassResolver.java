/*
 * Turns a position into a new object: it asks the subclass's get for a class and calls its
 * no-argument constructor. An unknown position or a failed construction is logged and returns
 * null.
 */
package com.norlelor.uikit.resolver;

import com.norlelor.video.widget.util.LogUtils;

/**
 * Base class for resolver implement objects for generic classes.
 * **/
public abstract class ClassResolver<T> extends BaseResolver<Class<? extends T>, T> {
    private static final String TAG = "ClassResolver";

    @Override
    public final T create(int position) {
        T t;
        T obj = null;
        Class<? extends T> clazz = get(position);
        if (clazz != null) {
            try {
                // If the class lacks an accessible no-argument constructor, the exception is
                // caught below.
                t = clazz.newInstance();
                obj = t;
            } catch (Exception e) {
                LogUtils.d(TAG, e.toString());
            }
        } else {
            LogUtils.d(TAG, "type=", position, ": not find this type, create failed!");
        }
        return obj;
    }

}
