/*
 * Contract for managing connection listeners and forwarding actions and named string events.
 */
package com.norlelor.video.lib.share.voice.aidl;

import com.norlelor.video.voice.ConnectionCallback;

public interface VoiceCallback {
    void addListener(ConnectionListener listener);
    void removeListener(ConnectionListener listener);
    void dispatchAction(ConnectionCallback callback);
    void dispatchEvent(String eventName, String eventParams);
}
