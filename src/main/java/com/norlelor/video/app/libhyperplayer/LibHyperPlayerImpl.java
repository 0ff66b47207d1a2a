/*
 * Supplies the LibHyperPlayer module as a lazily created single instance; its getData answers null
 * for every id and any extra data.
 */
package com.norlelor.video.app.libhyperplayer;

import android.support.annotation.Keep;

import com.norlelor.annotation.module.Module;
import com.norlelor.annotation.module.SingletonMethod;
import com.norlelor.video.share.player.libhyperplayer.ILibHyperPlayerApi;

@Module(api = ILibHyperPlayerApi.class, v2 = true, value = "LibHyperPlayer")
@Keep
public class LibHyperPlayerImpl extends BaseLibHyperPlayerModule {

    private static volatile LibHyperPlayerImpl sInstance;

    @SingletonMethod(false)
    public static LibHyperPlayerImpl getInstance() {
        // Double-checked locking: the volatile field lets other threads see a fully built
        // instance, and the lock stops two threads from each creating one.
        if (sInstance == null) {
            synchronized (LibHyperPlayerImpl.class) {
                if (sInstance == null) {
                    sInstance = new LibHyperPlayerImpl();
                }
            }
        }
        return sInstance;
    }

    @Override
    public Object getData(int id, Object detailExtraData) {
        return null;
    }
}
