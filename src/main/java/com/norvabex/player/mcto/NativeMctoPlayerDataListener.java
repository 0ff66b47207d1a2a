/*
 * Passes each audio, user-data and video-picture callback straight to a native method with the
 * same arguments. Java does no buffering, copying or checking, and the work runs on the calling
 * thread.
 */
package com.norvabex.player.mcto;

/**
 * 用来接受native模块返回的视频帧/音频包数据
 */
public class NativeMctoPlayerDataListener implements IMctoPlayerDataListener {
    @Override
    public void OnGotAudioData(MctoPlayerAudioFormat format, MctoPlayerAudioMeta meta) {
        nativeOnGotAudioData(format, meta);
    }

    @Override
    public void OnGotCommonUserData(int type, byte[] data, int length, String extra) {
        // length is passed apart from data, and nothing here checks it against data.length.
        nativeOnGotCommonUserData(type, data, length, extra);
    }

    @Override
    public void OnGotVideoPicture(MctoPlayerVideoPicture picture) {
        nativeOnGotVideoPicture(picture);
    }

    public native void nativeOnGotAudioData(MctoPlayerAudioFormat format, MctoPlayerAudioMeta meta);
    public native void nativeOnGotCommonUserData(int type, byte[] data, int length, String extra);
    public native void nativeOnGotVideoPicture(MctoPlayerVideoPicture picture);
}
