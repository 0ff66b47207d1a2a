package com.norlelor.video.lib.share.push.multiscreen.coreservice.impl;

import com.norlelor.video.lib.share.push.multiscreen.api.BasePushVideo;
import com.norlelor.video.lib.share.push.multiscreen.api.MSMessage;
import com.norlelor.video.lib.share.push.player.PlayerController;
import com.norlelor.video.lib.share.push.player.PlayerController.KeyListener;
import com.norlelor.video.lib.share.push.player.PlayerController.RequestListener;
import com.norlelor.video.lib.share.push.player.PlayerController.VideoListener;

import java.util.List;

/**
 * The multi-screen core: routes what the phone sends (keys, requests, play lists, seeks) to the
 * current player controller while push is enabled, and tells the listeners.
 */
public class CoreService {
    private volatile PlayerController controller;
    private volatile boolean pushEnabled;
    private volatile boolean disposed;
    private KeyListener keyListener;
    private RequestListener requestListener;
    private VideoListener videoListener;

    private PlayerController target() {
        return disposed || !pushEnabled ? null : controller;
    }

    /** PhoneActionImpl.onStopPush's call: the player exits; true when it did. */
    public boolean isRunning() {
        PlayerController c = target();
        return c != null && c.onStopPush();
    }

    /** PhoneActionImpl.onGetDuration's call: the player's duration (ms), 0 without a player. */
    public int getStatus() {
        PlayerController c = target();
        return c == null ? 0 : c.getDuration();
    }

    /** The keys the phone can send are the known key kinds (UNKOWN excluded). */
    public boolean isKeySupported(int code) {
        return code > 0 && code < MSMessage.KeyKind.values().length;
    }

    public void setKeyListener(KeyListener listener) {
        this.keyListener = listener;
    }

    public void setRequestListener(RequestListener listener) {
        this.requestListener = listener;
    }

    public void setVideoListener(VideoListener listener) {
        this.videoListener = listener;
    }

    public void setPlayerController(PlayerController controller) {
        this.controller = controller;
    }

    public void setPushEnabled(boolean enabled) {
        this.pushEnabled = enabled;
    }

    public long getPlayPosition() {
        PlayerController c = target();
        return c == null ? 0L : c.getPlayPosition();
    }

    public boolean handleKeyCode(int code) {
        if (keyListener != null) keyListener.onKeyCode(code);
        PlayerController c = target();
        return c != null && c.handleKeyCode(code);
    }

    public void dispatchKeyEvent(MSMessage.KeyKind key) {
        if (keyListener != null) keyListener.onKeyCode(key.ordinal());
        PlayerController c = target();
        if (c != null) c.onKeyChanged(key.ordinal());
    }

    public void sendKey(MSMessage.KeyKind key) {
        PlayerController c = target();
        if (c != null) c.sendKey(key);
    }

    public void dispatchRequest(MSMessage.RequestKind kind, String content) {
        if (requestListener != null) requestListener.onRequest(kind, content);
        PlayerController c = target();
        if (c != null) c.sendRequest(kind, content);
    }

    public void pushPlayList(List<BasePushVideo> videos) {
        PlayerController c = target();
        if (c != null) c.onPushPlayList(videos);
    }

    public void pushVideoEvent(BasePushVideo video) {
        if (videoListener != null) videoListener.onVideoEvent(video);
        PlayerController c = target();
        if (c != null) c.onPushVideoEvent(video);
    }

    public boolean changeResolution(String resolution) {
        PlayerController c = target();
        return c != null && c.onResolutionChanged(resolution);
    }

    public boolean seekTo(long positionMs) {
        PlayerController c = target();
        return c != null && c.onSeekChanged(positionMs);
    }

    /** PhoneActionImpl.onResume's call: the player plays again. */
    public void stopPlayback() {
        PlayerController c = target();
        if (c != null) c.onResume();
    }

    /** PhoneActionImpl.onPause's call: the player pauses. */
    public void clearState() {
        PlayerController c = target();
        if (c != null) c.onPause();
    }

    /** Forgets the player and stops taking pushes until a player starts them again. */
    public void unbind() {
        controller = null;
        pushEnabled = false;
    }

    public void dispose() {
        unbind();
        disposed = true;
    }
}
