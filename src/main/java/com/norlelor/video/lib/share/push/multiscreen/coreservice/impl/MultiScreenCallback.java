package com.norlelor.video.lib.share.push.multiscreen.coreservice.impl;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.IMultiEventHelper;
import com.norlelor.video.lib.share.push.multiscreen.api.BasePushVideo;
import com.norlelor.video.lib.share.push.multiscreen.api.MSMessage;
import com.norlelor.video.lib.share.push.player.PlayerDelegate;

import java.util.List;

/**
 * The answers of a screen that plays nothing (the home, bound on resume): it has no position or
 * duration and handles no player key, seek, resolution or stop.
 */
public class MultiScreenCallback implements PlayerDelegate {
    @Override
    public boolean onKeyChanged(int keyCode) {
        return false;
    }

    @Override
    public boolean onSeekChanged(long seekValue) {
        return false;
    }

    @Override
    public boolean onResolutionChanged(String videoResolution) {
        return false;
    }

    @Override
    public boolean onStop() {
        return false;
    }

    @Override
    public boolean onPushPlayList(List<BasePushVideo> videos) {
        return false;
    }

    @Override
    public long getPlayPosition() {
        return 0;
    }

    @Override
    public int getDuration() {
        return 0;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public boolean handleKeyCode(int keyCode) {
        return false;
    }

    @Override
    public void setEventHelper(IMultiEventHelper helper) {
    }

    @Override
    public void sendKey(MSMessage.KeyKind downKeyKind) {
    }

    @Override
    public String requestData(MSMessage.RequestKind requestKind, String data) {
        return null;
    }
}
