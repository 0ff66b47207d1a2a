package com.norlelor.video.share.player.danmaku;

/**
 * What the danmaku overlay reports back to the player: open and close, the number of comments
 * shown in one play, and the result of each part's request.
 */
public interface IDanmakuCallBack {
    void onDanmakuOpen();

    void onDanmakuClose();

    void onDanmakuCounterFinished(int showNum);

    void onRuestCallBack(boolean hasDanmakuData, String tvId, int periodStartTime);

    void release();
}
