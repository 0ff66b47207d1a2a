/*
 * Implements every PlayerDelegate method as a no-op. Void callbacks do nothing, requestData
 * returns null, getDuration and getPlayPosition return 0, and each boolean handler returns false.
 * A controller that forwards to this delegate therefore gets false back for every push event and
 * zero for every playback query.
 */
package com.norlelor.video.lib.share.push.multiscreen.coreservice.impl;

import com.norlelor.video.lib.share.push.multiscreen.api.MSMessage;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.IMultiEventHelper;
import com.norlelor.video.lib.share.push.player.PlayerDelegate;
import com.norlelor.video.lib.share.push.multiscreen.api.BasePushVideo;

import java.util.List;

public class EmptyPushEventListener implements PlayerDelegate {
    @Override
    public void sendKey(MSMessage.KeyKind key) {
    }

    @Override
    public String requestData(MSMessage.RequestKind kind, String content) {
        // The reply is null rather than an empty string, so any caller that reads requestData's
        // result must allow for a missing value.
        return null;
    }

    @Override
    public int getDuration() {
        return 0;
    }

    @Override
    public long getPlayPosition() {
        return 0;
    }

    @Override
    public boolean onKeyChanged(int keyCode) {
        return false;
    }

    @Override
    public void onPause() {
    }

    @Override
    public boolean onPushPlayList(List<BasePushVideo> list) {
        return false;
    }

    @Override
    public boolean onResolutionChanged(String resolution) {
        return false;
    }

    @Override
    public void onResume() {
    }

    @Override
    public boolean onSeekChanged(long positionMs) {
        return false;
    }

    @Override
    public void setEventHelper(IMultiEventHelper eventHelper) {
    }

    @Override
    public boolean onStop() {
        return false;
    }

    @Override
    public boolean handleKeyCode(int keyCode) {
        return false;
    }
}
