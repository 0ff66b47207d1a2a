/*
 * Fans each surface event (create, change, destroy) out to every listener returned by
 * getListeners, passing the arguments through unchanged, so one object can stand in for many
 * listeners. TextureViewEx owns one instance, and it holds a lock on that instance whenever it
 * fires events or adds or removes listeners.
 */
package com.norlelor.video.player.player.surface;

import base.dispatch.common.core.ListenerGroup;

import com.norlelor.sdk.player.OnGalaSurfaceListener;

/**
 * OnGalaSurfaceListener 分发
 */
public class SurfaceListenerDispatcher extends ListenerGroup<OnGalaSurfaceListener> implements OnGalaSurfaceListener {

    @Override
    public void OnChanged(final Object surface, final int width, final int height, final int type) {
        for (OnGalaSurfaceListener listener : getListeners()) {
            listener.OnChanged(surface, width, height, type);
        }
    }

    @Override
    public void OnCreate(final Object o, int viewTag) {
        for (OnGalaSurfaceListener listener : getListeners()) {
            listener.OnCreate(o, viewTag);
        }
    }

    @Override
    public void OnDestoryed(final Object surface, int viewTag) {
        for (OnGalaSurfaceListener listener : getListeners()) {
            listener.OnDestoryed(surface, viewTag);
        }

    }
}
