/*
 * Fetches the local module for a class through ModuleManager and delivers it to the callback
 * asynchronously. Success passes the module, possibly null, and an error passes null, so a null
 * value alone does not tell failure from an empty result.
 */
package com.norlelor.video.share.player.module;

import android.support.annotation.Nullable;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.module.extend.rx.MmAction;
import com.norlelor.video.module.extend.rx.MmResultObserver;
import com.norlelor.video.module.observables.MmObservables;
import com.norlelor.video.module.v2.ModuleManager;
import com.norlelor.video.lib.share.sdk.player.util.ValueCallback;

public final class ModuleLoader {

    public static <T> void loadModule(final Class<T> clazz, final ValueCallback<T> callback) {
        LogUtils.i("ModuleLoader", "load ", clazz);
        // The action only forwards the module; its null return value is not consumed.
        ModuleManager.withLocalModule(clazz, new MmAction<Object, T>() {
            @Override
            public Object execute(@Nullable T t) {
                LogUtils.i("ModuleLoader", "load ", clazz, " return=", t);
                callback.accept(t);
                return null;
            }
        }).proceed(MmObservables.subscribeMain(false))
                .proceedAll()
                .subscribe(new MmResultObserver<Object>() {
                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e("ModuleLoader", "load ", clazz, " failed!");
                        // Errors are reported to the caller as a null value rather than an
                        // exception.
                        callback.accept(null);
                    }
                });
    }
}
