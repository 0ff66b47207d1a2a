/*
 * Callback interface that delivers a single integer event code to a listener.
 */
package com.norlelor.video.lib.share.sdk.event;

public interface EventListener {
    void onEventCode(int code);
}
