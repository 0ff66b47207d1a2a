package com.norlelor.danmaku.bullet;

/**
 * Callbacks of the native bullet engine, handed to it through createHandler.
 */
public interface BulletObserver {
    void onClick(long bulletId, int showTime);

    void onDrop(long bulletId);

    void onError(int errorCode);

    void onLowFps(float fps);

    void onNonfluency(int fps);

    void onSleep();

    void onStart();

    void onStop();

    void onWakeUp();

    void sendLog(int priority, String msg);
}
