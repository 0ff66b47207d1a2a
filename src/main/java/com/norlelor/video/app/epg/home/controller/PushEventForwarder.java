/*
 * Wraps another PlayerDelegate and forwards almost every call to it unchanged. requestData first
 * raises HomeObservableManager's msMessageSignal with the request kind, so home-screen listeners
 * learn of each multi-screen data request before the delegate answers it. handleKeyCode and
 * setEventHelper are answered here without reaching the delegate.
 */
package com.norlelor.video.app.epg.home.controller;

import com.norlelor.video.lib.share.bus.HomeObservableManager;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.IMultiEventHelper;
import com.norlelor.video.lib.share.push.multiscreen.api.BasePushVideo;
import com.norlelor.video.lib.share.push.multiscreen.api.MSMessage;
import com.norlelor.video.lib.share.push.player.PlayerDelegate;

import java.util.List;

public class PushEventForwarder implements PlayerDelegate {

    private final PlayerDelegate delegate;

    public PushEventForwarder(PlayerDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean handleKeyCode(int keyCode) {
        // Key codes are neither handled nor forwarded here; onKeyChanged is the key call that
        // reaches the delegate.
        return false;
    }

    @Override
    public String requestData(MSMessage.RequestKind requestKind, String s) {
        // The signal fires before delegation, so it is raised even if the delegate's request then
        // fails.
        HomeObservableManager.getInstance().msMessageSignal.call(requestKind);
        return delegate.requestData(requestKind, s);
    }

    @Override
    public boolean onKeyChanged(int keyCode) {
        return delegate.onKeyChanged(keyCode);
    }

    @Override
    public boolean onResolutionChanged(String s) {
        return delegate.onResolutionChanged(s);
    }

    @Override
    public boolean onSeekChanged(long position) {
        return delegate.onSeekChanged(position);
    }

    @Override
    public boolean onPushPlayList(List<BasePushVideo> list) {
        return delegate.onPushPlayList(list);
    }

    @Override
    public void onResume() {
        delegate.onResume();
    }

    @Override
    public void onPause() {
        delegate.onPause();
    }

    @Override
    public boolean onStop() {
        return delegate.onStop();
    }

    @Override
    public void sendKey(MSMessage.KeyKind keyKind) {
        delegate.sendKey(keyKind);
    }

    /**
     * Ignores the helper and does not pass it on to the delegate.
     */
    @Override
    public void setEventHelper(IMultiEventHelper iMultiEventHelper) {

    }

    @Override
    public int getDuration() {
        return delegate.getDuration();
    }

    @Override
    public long getPlayPosition() {
        return delegate.getPlayPosition();
    }
}
