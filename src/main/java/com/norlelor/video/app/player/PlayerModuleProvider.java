/*
 * Loads the AI-watch provider module once through ModuleLoader, caches it in a static field, and
 * hands it to callers through a callback. Later calls get the cached instance at once. A failed
 * load passes null and leaves the cache empty, so the next call tries again.
 */
package com.norlelor.video.app.player;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.share.player.module.aiwatch.IPlayerAIWatchProvider;
import com.norlelor.video.share.player.module.ModuleLoader;
import com.norlelor.video.lib.share.sdk.player.util.ValueCallback;

public final class PlayerModuleProvider {
    private static final String TAG = "PlayerModuleProvider";
    /**
     * Written only by LoadCallback on a non-null result; volatile so a load finishing on another
     * thread is seen by later callers.
     */
    private static volatile IPlayerAIWatchProvider cachedAiWatchProvider;

    static class LoadCallback implements ValueCallback<IPlayerAIWatchProvider> {
        final ValueCallback<IPlayerAIWatchProvider> callback;

        LoadCallback(ValueCallback<IPlayerAIWatchProvider> callback) {
            this.callback = callback;
        }

        @Override // core.common.util.callback.ValueCallback
        public void accept(IPlayerAIWatchProvider iPlayerAIWatchProvider) {
            LogUtils.i(PlayerModuleProvider.TAG, "startLoad accept ", iPlayerAIWatchProvider);
            // A null result is not cached, so later requests start a fresh load.
            if (iPlayerAIWatchProvider != null) {
                PlayerModuleProvider.cachedAiWatchProvider = iPlayerAIWatchProvider;
                this.callback.accept(PlayerModuleProvider.cachedAiWatchProvider);
                return;
            }
            this.callback.accept(null);
        }
    }

    /**
     * Concurrent calls made before the first load finishes each start their own load, and
     * whichever result arrives last stays cached.
     */
    public static void loadAiWatchProvider(ValueCallback<IPlayerAIWatchProvider> resultCallback) {
        IPlayerAIWatchProvider iPlayerAIWatchProvider = cachedAiWatchProvider;
        if (iPlayerAIWatchProvider != null) {
            LogUtils.d(TAG, "startLoad success");
            resultCallback.accept(iPlayerAIWatchProvider);
        } else {
            LogUtils.i(TAG, "startLoad start");
            ModuleLoader.loadModule(IPlayerAIWatchProvider.class, new LoadCallback(resultCallback));
        }
    }
}
