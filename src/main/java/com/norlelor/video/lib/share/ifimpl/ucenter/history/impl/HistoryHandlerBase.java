/*
 * Wraps an Android Handler so subclasses can post, delay and cancel messages on a given Looper
 * through simple forwarding methods.
 */
package com.norlelor.video.lib.share.ifimpl.ucenter.history.impl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

abstract class HistoryHandlerBase {
    /**
     * Must be assigned before any send or remove call, or those calls throw NullPointerException.
     */
    HistoryMessageHandler handler;

    class HistoryMessageHandler extends Handler {
        HistoryMessageHandler(Looper looper) {
            super(looper);
        }
    }

    HistoryHandlerBase() {
    }

    public void sendMessage(Message msg) {
        this.handler.sendMessage(msg);
    }

    public void sendMessageDelayed(Message msg, int delay) {
        this.handler.sendMessageDelayed(msg, (long) delay);
    }

    public void sendEmptyMessage(int what) {
        this.handler.sendEmptyMessage(what);
    }

    public void removeMessages(int what) {
        this.handler.removeMessages(what);
    }
}
