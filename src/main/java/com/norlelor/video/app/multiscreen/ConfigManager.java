package com.norlelor.video.app.multiscreen;

import com.norlelor.video.app.multiscreen.model.PSConfig;

/**
 * Holds the multiscreen config; start and stop run the services with it.
 */
public class ConfigManager {
    private PSConfig config;
    ServiceManager serviceManager;

    public void applyConfig(PSConfig config) {
        this.config = config;
    }

    /** Starts nothing until a config has been applied. */
    public void start() {
        if (config != null && serviceManager != null) {
            serviceManager.start(config);
        }
    }

    public void stop() {
        if (serviceManager != null) {
            serviceManager.stop();
        }
    }
}
