/*
 * Holds a value through a WeakReference: get returns null when nothing was set or the value was
 * collected, and set replaces the reference.
 */
package com.norlelor.video.lib.share.uikit;

import java.lang.ref.WeakReference;

public class WeakReferenceHolder<T> {

    private WeakReference<T> ref;

    public T get(){
        if(ref != null){
            return ref.get();
        }else{
            return null;
        }
    }

    public void set(T reference){
        ref = new WeakReference<T>(reference);
    }

    public WeakReferenceHolder(T reference) {
        set(reference);
    }
}
