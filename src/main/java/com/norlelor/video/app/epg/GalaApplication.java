package com.norlelor.video.app.epg;

import android.content.Context;

/**
 * The epg application, created by ApplicationBinder by name (no-argument constructor, then
 * initialize(Context)) once the host's providers are installed.
 */
public class GalaApplication {

    public void initialize(Context context) {
        AppInitializer.getInstance().init6(context);
    }
}
