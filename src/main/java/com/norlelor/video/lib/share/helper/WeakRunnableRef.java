package com.norlelor.video.lib.share.helper;

import java.lang.ref.WeakReference;

/**
 * A Runnable that holds its target only through a weak reference.
 *
 * @param <T> the type of the weak reference
 */
public abstract class WeakRunnableRef<T> extends WeakReference<T> implements Runnable {
    public WeakRunnableRef(T t) {
		super(t);
	}
}
