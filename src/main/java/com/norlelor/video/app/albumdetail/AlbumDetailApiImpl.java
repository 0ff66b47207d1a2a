/*
 * Provides the AlbumDetail module API as one lazily created instance, whose only added job is
 * handing out a ControllerFactory. The factory is an AlbumDetailProxyFactory created on first
 * request and reused afterwards, and requests through the base class's module messages reach it
 * too.
 */
package com.norlelor.video.app.albumdetail;

import android.support.annotation.Keep;

import com.norlelor.annotation.module.Module;
import com.norlelor.annotation.module.SingletonMethod;
import com.norlelor.video.lib.share.controller.ControllerFactory;
import com.norlelor.video.lib.share.modulemanager.api.IAlbumDetailApi;

@Module(api = IAlbumDetailApi.class, v2 = true, value = "AlbumDetail")
@Keep
public class AlbumDetailApiImpl extends BaseAlbumDetailModule {
    /**
     * volatile makes a fully constructed instance visible to threads that read it outside the lock
     * in getInstance.
     */
    private static volatile AlbumDetailApiImpl instance;
    private ControllerFactory mAlbumDetailFactory;

    private AlbumDetailApiImpl() {

    }

    @SingletonMethod(false)
    public static AlbumDetailApiImpl getInstance() {
        // Double-checked locking: the unlocked check avoids synchronizing once created, and the
        // second check stops two racing threads from each constructing one.
        if (instance == null) {
            synchronized (AlbumDetailApiImpl.class) {
                if (instance == null) {
                    instance = new AlbumDetailApiImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public ControllerFactory getAlbumDetailFactory() {
        // Created on first call and returned unchanged afterwards; this check is not under a lock.
        if (mAlbumDetailFactory == null) {
            mAlbumDetailFactory = new AlbumDetailProxyFactory();
        }
        return mAlbumDetailFactory;
    }
}
