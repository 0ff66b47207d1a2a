package com.norvabex.player.nativemediaplayer;

import com.norvabex.player.mcto.IMctoPlayerDataListener;
import com.norvabex.player.mcto.MctoPlayerAudioFormat;
import com.norvabex.player.mcto.MctoPlayerAudioMeta;
import com.norvabex.player.mcto.MctoPlayerVideoPicture;

/**
 * Hands the data the native media player captures (pictures, audio, user data) to the app's
 * data listener.
 */
public class NativeMediaPlayerDataListenerBridge {
    private final IMctoPlayerDataListener listener;

    public NativeMediaPlayerDataListenerBridge(IMctoPlayerDataListener listener) {
        this.listener = listener;
    }

    public void OnGotVideoPicture(MctoPlayerVideoPicture picture) {
        listener.OnGotVideoPicture(picture);
    }

    public void OnGotAudioData(MctoPlayerAudioFormat format, MctoPlayerAudioMeta meta) {
        listener.OnGotAudioData(format, meta);
    }

    public void OnGotCommonUserData(int type, byte[] data, int ms, String liveExtraInfo) {
        listener.OnGotCommonUserData(type, data, ms, liveExtraInfo);
    }
}
