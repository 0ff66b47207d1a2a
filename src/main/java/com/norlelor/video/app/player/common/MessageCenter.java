package com.norlelor.video.app.player.common;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hands messages to the observers registered under a name (TipSendHelper sends the player's tips,
 * TipOverlay shows them). A message is delivered on the main thread after it is sent, so queued
 * messages under a name can still be dropped with removeMessages.
 */
public class MessageCenter {
    private static final MessageCenter INSTANCE = new MessageCenter();

    /** Told each message sent under its name. */
    public interface MessageObserver {
        void onMessage(Object message, int what);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, List<MessageObserver>> observers = new HashMap<>();

    public static MessageCenter getInstance() {
        return INSTANCE;
    }

    public synchronized void registerObserver(String name, MessageObserver observer) {
        List<MessageObserver> list = observers.get(name);
        if (list == null) {
            list = new ArrayList<>();
            observers.put(name, list);
        }
        if (!list.contains(observer)) {
            list.add(observer);
        }
    }

    public synchronized void unregisterObserver(String name, MessageObserver observer) {
        List<MessageObserver> list = observers.get(name);
        if (list != null) {
            list.remove(observer);
        }
    }

    public void sendMessage(final String name, final Object message, final int what) {
        // The name is the token, so removeMessages(name) drops what is still queued under it.
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                List<MessageObserver> targets;
                synchronized (MessageCenter.this) {
                    List<MessageObserver> list = observers.get(name);
                    targets = list == null ? new ArrayList<MessageObserver>() : new ArrayList<>(list);
                }
                for (MessageObserver observer : targets) {
                    observer.onMessage(message, what);
                }
            }
        }, name, android.os.SystemClock.uptimeMillis());
    }

    public void removeMessages(String name) {
        handler.removeCallbacksAndMessages(name);
    }
}
