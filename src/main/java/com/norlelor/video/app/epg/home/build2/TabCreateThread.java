/*
 * Lazily starts one background HandlerThread and runs posted Runnables on it in the order they
 * were posted. destroy quits the thread and clears both fields, so the next postTask starts a new
 * thread. The single instance is created by the holder class on the first getInstance call. The
 * fields are read and written with no locking.
 */
package com.norlelor.video.app.epg.home.build2;

import android.os.Handler;
import android.os.HandlerThread;

import com.norlelor.video.widget.util.LogUtils;

class TabCreateThread {

    private HandlerThread handlerThread;
    private Handler handler;

    static TabCreateThread getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static TabCreateThread instance = new TabCreateThread();
    }

    private TabCreateThread() {
    }

    /**
     * The Handler is built only after start(), because getLooper waits until the started thread
     * has created its looper.
     */
    private void ensureStarted() {
        if (handlerThread == null) {
            LogUtils.d("TabCreateHandlerThread", "init");
            HandlerThread rxProcessPageThread = new HandlerThread("TabCreateHandlerThread");
            handlerThread = rxProcessPageThread;
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }
    }

    void destroy() {
        LogUtils.d("TabCreateHandlerThread", "destroy");
        if (handlerThread != null) {
            // quit drops any messages that have not run yet.
            handlerThread.quit();
        }
        handlerThread = null;
        handler = null;
    }

    void postTask(Runnable runnable) {
        ensureStarted();
        LogUtils.d("TabCreateHandlerThread", "postTask");
        handler.post(runnable);
    }
}
