/*
 * Callback interface with one no-argument method, onFinish, returning nothing.
 */
package com.norlelor.video.lib.share.sdk.event;

public interface ExitListener {
    void onFinish();
}
