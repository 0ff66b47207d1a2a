/*
 * Bridges IMctoPlayerHandler to native code. Each of the 21 callbacks hands its arguments,
 * unchanged, to one matching native method. No state, logging, null checks or thread switching
 * happen in Java. Each native call runs on whichever thread invoked the callback, and objects such
 * as errors, settings and byte arrays are passed by reference, not copied.
 */
package com.norvabex.player.mcto;

public class NativeMctoPlayerHandler implements IMctoPlayerHandler {
    @Override
    public void OnAdCallback(int type, String data) {
        nativeOnAdCallback(type, data);
    }

    @Override
    public void OnAdPrepared() {
        nativeOnAdPrepared();
    }

    @Override
    public void OnError(MctoPlayerError mctoPlayerError) {
        nativeOnError(mctoPlayerError);
    }

    @Override
    public void OnGotAudioData(int type, byte[] bytes, int size, double pts, double duration) {
        nativeOnGotAudioData(type, bytes, size, pts, duration);
    }

    @Override
    public void OnLiveStreamCallback(int type, String data) {
        nativeOnLiveStreamCallback(type, data);
    }

    @Override
    public void OnMctoPlayerCallback(int type, String data) {
        nativeOnMctoPlayerCallback(type, data);
    }

    @Override
    public void OnNotifyStreamState(int state, MctoPlayerMovieSetting oldSetting, MctoPlayerMovieSetting newSetting) {
        // The old and new settings are forwarded as the same references the caller passed, so
        // native sees any later change the caller makes to them.
        nativeOnNotifyStreamState(state, oldSetting, newSetting);
    }

    @Override
    public void OnP2PCallback(int type, String data) {
        nativeOnP2PCallback(type, data);
    }

    @Override
    public void OnPlayerStateChanged(int state) {
        nativeOnPlayerStateChanged(state);
    }

    @Override
    public void OnPrepared() {
        nativeOnPrepared();
    }

    @Override
    public void OnRelease() {
        // nativeOnRelease is private, unlike the other native methods, so only this override can
        // reach it from Java.
        nativeOnRelease();
    }

    @Override
    public void OnSeekSuccess(long time) {
        nativeOnSeekSuccess(time);
    }

    @Override
    public void OnSendPingback(int type, int value) {
        nativeOnSendPingback(type, value);
    }

    @Override
    public void OnShowSubtitle(String subtitle, int status, int mode) {
        nativeOnShowSubtitle(subtitle, status, mode);
    }

    @Override
    public void OnSnapShot(byte[] bytes, int width, int height, int format) {
        // The Java method is OnSnapShot, but the native one is nativeOnSnapshot with a lower-case
        // s; the native side must use that exact spelling.
        nativeOnSnapshot(bytes, width, height, format);
    }

    @Override
    public void OnStart() {
        nativeOnStart();
    }

    @Override
    public void OnSubtitleLanguageChanged(int languagePosition) {
        nativeOnSubtitleLanguageChanged(languagePosition);
    }

    @Override
    public void OnSubtitleStateChange(String language, int index, boolean enabled, boolean leaf, boolean selected) {
        nativeOnSubtitleStateChange(language, index, enabled, leaf, selected);
    }

    @Override
    public void OnTrialWatching(int remainingSeconds, long totalCountdown, long totalDuration, String extra) {
        nativeOnTrialWatching(remainingSeconds, totalCountdown, totalDuration, extra);
    }

    @Override
    public void OnVideoSizeChanged(int width, int height, int sarNum, int sarDen) {
        nativeOnVideoSizeChanged(width, height, sarNum, sarDen);
    }

    @Override
    public void OnWaiting(boolean waiting) {
        nativeOnWaiting(waiting);
    }

    /**
     * Unless the natives are registered explicitly, JNI binds each native method by class and
     * method name. Renaming, moving or changing the parameters of any declaration below breaks
     * that binding at call time with UnsatisfiedLinkError.
     */
    public native void nativeOnAdCallback(int type, String data);
    public native void nativeOnAdPrepared();
    public native void nativeOnError(MctoPlayerError mctoPlayerError);
    /**
     * This is a separate native symbol from the nativeOnGotAudioData of
     * NativeMctoPlayerDataListener, because the class differs and so do the parameters.
     */
    public native void nativeOnGotAudioData(int type, byte[] bytes, int size, double pts, double duration);
    public native void nativeOnLiveStreamCallback(int type, String data);
    public native void nativeOnMctoPlayerCallback(int type, String data);
    public native void nativeOnNotifyStreamState(int state, MctoPlayerMovieSetting oldSetting, MctoPlayerMovieSetting newSetting);
    public native void nativeOnP2PCallback(int type, String data);
    public native void nativeOnPlayerStateChanged(int state);
    public native void nativeOnPrepared();
    private native void nativeOnRelease();
    /**
     * The parameter is named pts here and time in OnSeekSuccess; the long value is passed through
     * unchanged.
     */
    public native void nativeOnSeekSuccess(long pts);
    public native void nativeOnSendPingback(int type, int value);
    public native void nativeOnShowSubtitle(String subtitle, int status, int mode);
    public native void nativeOnSnapshot(byte[] bytes, int width, int height, int format);
    public native void nativeOnStart();
    public native void nativeOnSubtitleLanguageChanged(int languagePosition);
    public native void nativeOnSubtitleStateChange(String language, int index, boolean enabled, boolean leaf, boolean selected);
    public native void nativeOnTrialWatching(int remainingSeconds, long totalCountdown, long totalDuration, String extra);
    public native void nativeOnVideoSizeChanged(int width, int height, int sarNum, int sarDen);
    public native void nativeOnWaiting(boolean waiting);
}
