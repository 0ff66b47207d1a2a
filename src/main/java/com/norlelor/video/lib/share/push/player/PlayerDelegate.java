/*
 * Declares nearly the same player calls as PlayerController, with these differences: stop is named
 * onStop, and a request goes through requestData, which returns a String instead of the void
 * sendRequest. setEventHelper gives it an IMultiEventHelper, and there is no method that takes a
 * single pushed video.
 */
package com.norlelor.video.lib.share.push.player;

import com.norlelor.video.lib.share.push.multiscreen.api.MSMessage;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.IMultiEventHelper;
import com.norlelor.video.lib.share.push.multiscreen.api.BasePushVideo;

import java.util.List;

public interface PlayerDelegate {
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
    boolean onStop();

    boolean onPushPlayList(List<BasePushVideo> videos);


    long getPlayPosition();

    int getDuration();
    void onPause();
    void onResume();
    boolean handleKeyCode(int keyCode);

    void setEventHelper(IMultiEventHelper mEventHelper);

    void sendKey(MSMessage.KeyKind downKeyKind);

    String requestData(MSMessage.RequestKind requestKind, String data);

}
