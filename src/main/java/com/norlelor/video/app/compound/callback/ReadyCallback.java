/*
 * Declares one no-argument notification, onReady, carrying no data and returning nothing.
 */
package com.norlelor.video.app.compound.callback;

public interface ReadyCallback {
    void onReady();
}
