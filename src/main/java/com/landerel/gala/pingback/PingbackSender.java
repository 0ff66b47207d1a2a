/*
 * Sends queued pingback strings on a dedicated background thread with the lowest priority.
 * enqueueAndSend adds a string to the shared PingbackQueue and posts message 1. The handler on the
 * sender thread then drains the queue in order, sending each item until the queue is empty or a
 * send fails. After a failure the remaining items wait for the next message, which only another
 * enqueueAndSend call posts.
 */
package com.landerel.gala.pingback;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;

public class PingbackSender {

    private static PingbackSender instance;
    private SenderHandler handler;
    private HandlerThread senderThread;
    private PingbackQueue pendingQueue;

    /**
     * The thread must be started before getLooper is called, because the handler is bound to that
     * looper.
     */
    private PingbackSender() {
        this.pendingQueue = PingbackQueue.getInstance();
        this.senderThread = new HandlerThread("com.tvos.pingback.senderThread", Process.THREAD_PRIORITY_LOWEST);
        this.senderThread.start();
        this.handler = new SenderHandler(senderThread.getLooper());
    }

    public static synchronized PingbackSender getInstance() {
        if (instance == null) {
            instance = new PingbackSender();
        }
        return instance;
    }

    private boolean send(String pingback) {
        boolean boxResponse = AINewsPresenterImpl.send(pingback);
        Log.v("Pingback", "The result of pingback is " + boxResponse);
        return boxResponse;
    }

    /**
     * A null pingback adds nothing but still posts a message, so it starts a new attempt at
     * anything already waiting.
     */
    public void enqueueAndSend(String pingback) {
        if (pingback != null) {
            pendingQueue.enqueue(pingback);
        }
        Message msg = handler.obtainMessage(1);
        handler.sendMessage(msg);
    }

    class SenderHandler extends Handler {

        public SenderHandler(Looper looper){
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Other message codes are ignored here and passed to the base class.
            if (msg.what == 1) {
                String pingback;
                while((pingback = pendingQueue.poll()) != null) {
                    // A failed pingback goes back to the head of the queue for the next attempt
                    if (!send(pingback)) {
                        pendingQueue.enqueueFirst(pingback);
                        break;
                    }
                }
            }
            super.handleMessage(msg);
        }
    }

}
