package com.norlelor.video.lib.share.data.callback;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The handler that data callbacks are brought back to the UI thread with. A disabled handler drops
 * what comes due; an inactive one keeps the posted runnables and runs them once active again; one
 * made for an owner drops its work once the owner is gone.
 */
public class CallbackHandler extends Handler {
    private final WeakReference<?> owner;
    private boolean enabled = true;
    private boolean active = true;
    private boolean async;
    private final List<Runnable> pending = new ArrayList<>();

    public CallbackHandler() {
        this(Looper.getMainLooper(), (Handler.Callback) null);
    }

    public CallbackHandler(Looper looper, Handler.Callback callback) {
        super(looper, callback);
        this.owner = null;
    }

    public CallbackHandler(WeakReference<?> owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Whether the UI thread's looper is there to post to.
     */
    public static boolean isReady() {
        return Looper.getMainLooper() != null;
    }

    private boolean accepts() {
        return enabled && (owner == null || owner.get() != null);
    }

    /**
     * Marks what is posted from now on as asynchronous (not held back by sync barriers).
     */
    public void setAsync(boolean async) {
        this.async = async;
    }

    @Override
    public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
        if (async) {
            msg.setAsynchronous(true);
        }
        return super.sendMessageAtTime(msg, uptimeMillis);
    }

    @Override
    public void dispatchMessage(Message msg) {
        if (!accepts()) {
            return;
        }
        Runnable r = msg.getCallback();
        synchronized (pending) {
            if (!active && r != null) {
                pending.add(r);
                return;
            }
        }
        super.dispatchMessage(msg);
    }

    public void remove(Runnable r) {
        synchronized (pending) {
            pending.remove(r);
        }
        removeCallbacks(r);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            synchronized (pending) {
                pending.clear();
            }
        }
    }

    public void setActive(boolean active) {
        List<Runnable> resume = new ArrayList<>();
        synchronized (pending) {
            this.active = active;
            if (active) {
                resume.addAll(pending);
                pending.clear();
            }
        }
        for (Runnable r : resume) {
            post(r);
        }
    }
}
