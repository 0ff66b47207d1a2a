/*
 * Extends VoiceCallback with calls that send and query voice information: user, app and area
 * codes, player state with positions, screen mode and action, voice-window dismissal, and forced
 * unregistration.
 */
package com.norlelor.video.lib.share.voice.aidl;

import com.norlelor.video.lib.share.voice.VoicePlayerAction;
import com.norlelor.video.lib.share.voice.VoicePlayerScreenMode;

public interface VoiceTransClient extends VoiceCallback {
    String getVoiceInfo(String packageName, String key, String value);

    void updateVoicebar(String key, String value1, String value2);

    boolean sendVoiceInfo(String key, String value1, String value2);

    void sendUserInfo(String UID, String PCUID);

    void sendAppInfo();

    void sendAreaCode(String areaCode, String pcCode);

    /**
     * Positions are passed as longs; screenMode and the action are enums whose toString gives
     * their labels.
     */
    void sendPlayerData(String videoId, long startPosition,
                        long headPosition, long tailPosition,
                        VoicePlayerScreenMode screenMode, VoicePlayerAction voicePlayerActionType,
                        boolean enableVoiceCtrl);

    void dismissVoiceWindow(boolean forceDismiss);

    void unregisterWithForceHide(String packageName, String action);
}
