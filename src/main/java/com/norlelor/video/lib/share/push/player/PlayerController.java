/*
 * Defines the player side of screen casting. Its members report whether a key, seek, resolution or
 * stop request was handled, take one pushed video or a list, answer position and duration queries,
 * bring the player back to the foreground or pause it, and send key and request messages. Three
 * nested single-method listeners let other code receive key codes, pushed videos and requests.
 */
package com.norlelor.video.lib.share.push.player;

import com.norlelor.video.lib.share.push.multiscreen.api.MSMessage;

import com.norlelor.video.lib.share.push.multiscreen.api.BasePushVideo;

import java.util.List;

/**
 * 播放控制器
 *
 */

public interface PlayerController {
    /**
     * 手机端的播放控制切换为发送通知，返回按键事件是否处理过
     */
    boolean onKeyChanged(final int keyCode);

    /**
     * 手机端的播放控制切换为发送通知，返回seek事件是否处理过
     */
    boolean onSeekChanged(final long seekValue);

    /**
     * 手机端的播放控制切换为发送通知，返回码率事件是否处理过
     */
    boolean onResolutionChanged(final String videoResolution);

    /**
     * 手机端的播放控制切换为发送通知，返回stop事件是否处理过
     */
    boolean onStopPush();

    boolean onPushPlayList(List<BasePushVideo> pushVideoInfoList);

    void onPushVideoEvent(BasePushVideo basePushVideo);

    long getPlayPosition();

    int getDuration();

    boolean handleKeyCode(int keyCode);

    /**
     * 将播放器恢复到前台
     */
    void onResume();

    /**
     * 播放器进入暂停状态
     */
    void onPause();

    void sendKey(MSMessage.KeyKind keyKind);

    void sendRequest(MSMessage.RequestKind requestKind, String data);

    interface KeyListener {
        void onKeyCode(int keyCode);
    }

    interface VideoListener {
        void onVideoEvent(BasePushVideo basePushVideo);
    }

    interface RequestListener {
        void onRequest(MSMessage.RequestKind request, String data);
    }

}
