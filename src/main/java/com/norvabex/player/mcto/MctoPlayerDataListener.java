/*
 * No-op implementation of IMctoPlayerDataListener: each callback ignores its arguments, so a
 * subclass can override only the data callbacks it needs.
 */
package com.norvabex.player.mcto;

/**
 * 数据监听回调类.
 */
public class MctoPlayerDataListener implements IMctoPlayerDataListener {

    public MctoPlayerDataListener() {}

    @Override
    public void OnGotVideoPicture(MctoPlayerVideoPicture picture) {

    }

    @Override
    public void OnGotAudioData(MctoPlayerAudioFormat format, MctoPlayerAudioMeta meta) {

    }

    @Override
    public void OnGotCommonUserData(int type, byte[] data, int size, String extend_info) {

    }
}
