/*
 * Factory that hands out a new BackgroundManagerImpl as the IBackgroundManager on each call.
 */
package com.norlelor.video.lib.share.ifimpl.background;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.background.IBackgroundManager;

public class BackgroundManagerCreator {
    public static IBackgroundManager create() {
        return new BackgroundManagerImpl();
    }
}
