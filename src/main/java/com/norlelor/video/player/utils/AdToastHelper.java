/*
 * Provides one shared instance, created on the first getInstance call; the private constructor
 * keeps other code from making more.
 */
package com.norlelor.video.player.utils;

public class AdToastHelper {
    private static AdToastHelper instance = null;

    public static AdToastHelper getInstance() {
        if (instance == null) {
            instance = new AdToastHelper();
        }
        return instance;
    }

    private AdToastHelper() {
    }

    public void report(String adToastPanelController) {
    }

    public void clear() {
    }
}
