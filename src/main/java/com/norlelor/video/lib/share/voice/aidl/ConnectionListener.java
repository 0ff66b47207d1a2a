/*
 * Told when the voice service connects or disconnects, with a reason code.
 */
package com.norlelor.video.lib.share.voice.aidl;

public interface ConnectionListener {
    void onConnected();

    void onDisconnected(int disconnectType);
}
