/*
 * Lets a proxy ask for a swap to another proxy without doing it inside its own callback. The
 * replacement is posted to the main looper and runs later, followed by an optional runnable.
 */
package com.norlelor.video.app.epg.home;

import android.os.Handler;
import android.os.Looper;

public class HomeProxyDispatcher {
    private HomeProxyManager manager;

    public HomeProxyDispatcher(HomeProxyManager manager) {
        this.manager = manager;
        // Registering with the manager also passes this dispatcher to the current active proxy.
        manager.setDispatcher(this);
    }

    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The swap runs on a later main-thread pass, so the caller's current callback finishes before
     * the old proxy is torn down.
     */
    public void postReplace(final HomeProxyBase homeProxyBase, final Runnable runnable) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                HomeProxyDispatcher.this.manager.replaceProxy(homeProxyBase);
                if (runnable != null) {
                    runnable.run();
                }
            }
        });
    }
}
