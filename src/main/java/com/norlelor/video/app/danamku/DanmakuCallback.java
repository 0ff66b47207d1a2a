/*
 * Receives one DanmakuInfo for each danmaku that DanmakuSdkController reports removed.
 */
package com.norlelor.video.app.danamku;

import com.norlelor.video.share.player.danmaku.DanmakuInfo;

/**
 * 弹幕监听回调。
 */
public interface DanmakuCallback {
    void onDanmakuInfo(DanmakuInfo danmakuInfo);
}
