/*
 * Two no-argument notifications, one for connect and one for disconnect.
 */
package com.norlelor.video.voice;

public interface ConnectionCallback {
    void onConnected();
    void onDisconnected();
}
