package com.norlelor.video.app.multiscreen;

import android.content.Context;

import com.landerel.gala.PsServiceManager;
import com.norlelor.video.app.multiscreen.model.PSConfig;

/**
 * Runs the casting services (PsServiceManager) for the config that its ConfigManager holds,
 * with this app's player and status listeners.
 */
public class ServiceManager {
    private Context context;

    public ServiceManager(ConfigManager configManager) {
        configManager.serviceManager = this;
    }

    public void init(Context context) {
        this.context = context;
    }

    void start(PSConfig config) {
        PsServiceManager.getInstance().init(context, config, new QimoStatusListener(), new QimoPlaybackListener());
        PsServiceManager.getInstance().startService();
    }

    void stop() {
        PsServiceManager.getInstance().stopService();
    }

    public void release() {
        context = null;
    }
}
