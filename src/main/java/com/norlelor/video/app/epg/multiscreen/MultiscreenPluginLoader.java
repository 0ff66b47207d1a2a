package com.norlelor.video.app.epg.multiscreen;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.share.plugin.DynamicLoadHelper;
import com.norlelor.video.lib.share.plugin.center.PluginInfoHelper;

/**
 * Loads the multiscreen plugin through the plugin center (PushInitJob): success when it is loaded,
 * failure when it can't be; the one-APK build has no plugin file, so it fails at once and the
 * caller starts the local multiscreen.
 */
public class MultiscreenPluginLoader {
    private static final String PLUGIN = "com.norlelor.video.plugin.multiscreen";
    private static final MultiscreenPluginLoader INSTANCE = new MultiscreenPluginLoader();

    public interface Callback {
        void onFailure();

        void onSuccess();
    }

    public static MultiscreenPluginLoader getInstance() {
        return INSTANCE;
    }

    public void loadPlugin(final Callback callback) {
        if (new DynamicLoadHelper().isOneApk(AppRuntimeEnv.get().getApplicationContext())) {
            callback.onFailure();
            return;
        }
        PluginInfoHelper.load(PLUGIN, new PluginInfoHelper.LoadCallback() {
            @Override
            public void onError() {
                callback.onFailure();
            }

            @Override
            public void onSuccess() {
                callback.onSuccess();
            }
        });
    }

    /** The plugin's service runs when the plugin center knows its process. */
    public void checkPluginStarted(Callback callback) {
        if (PluginInfoHelper.getServiceProcessPid(PLUGIN) > 0) {
            callback.onSuccess();
        } else {
            callback.onFailure();
        }
    }
}
