/*
 * Hands out started HandlerThreads for the data loader: either a new private thread per call, or
 * one shared thread created on the first shared request and reused by every later one.
 * destroyThread stops only private threads.
 */
package com.norlelor.video.lib.share.uikit2.loader;

import android.os.Build;
import android.os.HandlerThread;

import com.norlelor.video.widget.util.LogUtils;

class ThreadHandlerFactory {
    private static HandlerThread globalThread;

    ThreadHandlerFactory() {
    }

    public static HandlerThread createThread(boolean isSingleThread) {
        if (isSingleThread) {
            HandlerThread thread = new HandlerThread("UikitDataLoader-SingleThread");
            thread.start();
            return thread;
        } else {
            // Created on the first shared request and then returned to every later caller.
            if (globalThread == null) {
                globalThread = new HandlerThread("UikitDataLoader-GlobalThread");
                globalThread.start();
            }

            return globalThread;
        }
    }

    public static void destroyThread(HandlerThread thread) {
        // The shared global thread is kept alive for the whole process.
        if (thread == globalThread) {
            LogUtils.w("UikitDataLoader-ThreadHandlerFactory", "Globle Thread cann't be destroyed!");
        } else if (thread != null) {
            // Interrupts first, then asks the looper to quit; quitSafely on API 18 and up lets
            // messages already due run before stopping, while quit on older versions drops all
            // pending messages.
            thread.interrupt();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                thread.quitSafely();
            } else {
                thread.quit();
            }
        }

    }
}
