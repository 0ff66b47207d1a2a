/*
 * Returns a new CustomUserInteractions as a ConfigStore on each call, since that class is
 * package-private.
 */
package com.norlelor.video.lib.share.voice.interaction;

import com.norlelor.video.lib.share.ifmanager.features.voice.ConfigStore;

public class CustomUserInteractionsFactory {
    public static ConfigStore create() {
        return new CustomUserInteractions();
    }
}
