/*
 * Provides the single, lazily created instance of the module that the Module annotation declares
 * as AlbumList for IAlbumListApi; all of its behaviour comes from BaseAlbumListModule.
 */
package com.norlelor.video.app.albumlist.listpage.api;

import android.annotation.SuppressLint;
import android.support.annotation.Keep;

import com.norlelor.annotation.module.Module;
import com.norlelor.annotation.module.SingletonMethod;
import com.norlelor.video.lib.share.modulemanager.api.IAlbumListApi;

@Module(v2 = true, value = "AlbumList", api = IAlbumListApi.class)
@Keep
public class AlbumListManager extends BaseAlbumListModule
{

    @SuppressLint({ "StaticFieldLeak" })
    private static volatile AlbumListManager sInstance;

    /**
     * The constructor is private so that getInstance is the only way to create an instance.
     */
    private AlbumListManager() {

    }

    @SingletonMethod(false)
    public static AlbumListManager getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both saw null from each creating an instance.
        if (AlbumListManager.sInstance == null) {
            synchronized (AlbumListManager.class) {
                // volatile on sInstance keeps a thread from seeing the reference before
                // construction has finished.
                if (AlbumListManager.sInstance == null) {
                    AlbumListManager.sInstance = new AlbumListManager();
                }
            }
        }
        return AlbumListManager.sInstance;
    }
}
