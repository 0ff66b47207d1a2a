/*
 * Contract for permission checks, voice info queries, connection state, registering handlers,
 * listeners and a callback, and sending commands to a package.
 */
package com.norlelor.video.voice;

import com.norlelor.video.lib.share.voice.aidl.ConnectionListener;

public interface VoiceService {
    boolean checkPermission(String callerPackage, String action, String pkgName);
    String getVoiceInfo(String pkgName, String jsonStr, String views);
    boolean isConnected();
    void registerHandler(VoiceHandler handler);
    void registerListener(ConnectionListener listener);
    void sendCommand(String pkg, String content);
    void setConnectionCallback(ConnectionCallback callback);
    void unregisterListener(ConnectionListener listener);
}
