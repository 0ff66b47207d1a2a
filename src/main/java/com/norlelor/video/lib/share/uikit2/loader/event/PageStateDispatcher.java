/*
 * Singleton for the whole process that tracks whether the home page is active and passes state
 * changes on to registered PageStateObserver instances. setActive fires onTurnToHomePage only when
 * the state goes from false to true, and setHomeActive fires onHomeActiveChanged on every call.
 * onHomeKeyEvent fires onTurnToActive and restarts a main-looper timer that calls onTurnToInActive
 * every 600000 ms (ten minutes). Every notification loop runs under the same lock, so
 * notifications started from different threads do not interleave.
 */
package com.norlelor.video.lib.share.uikit2.loader.event;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.norlelor.video.widget.util.LogUtils;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class PageStateDispatcher {
    /**
     * Created eagerly when the class initializes, which also creates the handler bound to the main
     * looper.
     */
    private static final PageStateDispatcher INSTANCE = new PageStateDispatcher();
    private final Object lock = new Object();
    /**
     * Volatile because RefreshEngine reads isActive() from its own handler thread.
     */
    private volatile boolean active;
    /**
     * Milliseconds from SystemClock.elapsedRealtime. It stays 0 until setActive(true) or
     * onHomeKeyEvent runs.
     */
    private long lastActiveTime = 0;
    private boolean dispatchPaused = false;
    private boolean homeActive;
    private Set<PageStateObserver> observers;
    private InactiveHandler inactiveHandler;

    private PageStateDispatcher() {
        inactiveHandler = new InactiveHandler(Looper.getMainLooper());
        // Copy-on-write iteration works on a snapshot, so addObserver, which does not take the
        // lock, can run during a notification without breaking the loop. Adding an observer that
        // is already registered has no effect.
        observers = new CopyOnWriteArraySet<>();
    }

    public static PageStateDispatcher getInstance() {
        return INSTANCE;
    }

    public void setCurrentPageId(String pageId) {
        LogUtils.d("PageStateDispatcher", "setCurrentPageId: ", pageId);
    }

    public void setUnusedFlag(boolean unused) {
    }

    private void notifyObserversHomeChanged() {
        synchronized (lock) {
            for (PageStateObserver observer : observers) {
                observer.onHomeActiveChanged();
            }
        }
    }

    private void notifyObserversTurnToActive() {
        LogUtils.d("PageStateDispatcher", "turnToActive");
        synchronized (lock) {
            for (PageStateObserver observer : observers) {
                observer.onTurnToActive();
            }
        }
    }

    private void notifyObserversFirstActive() {
        synchronized (lock) {
            for (PageStateObserver observer : observers) {
                observer.onTurnToHomePage();
            }
        }
    }

    private void notifyObserversTurnToInActive() {
        LogUtils.d("PageStateDispatcher", "turnToInActive");
        synchronized (lock) {
            for (PageStateObserver observer : observers) {
                observer.onTurnToInActive();
            }
        }
    }

    public boolean isDispatchPaused() {
        return dispatchPaused;
    }

    public void setDispatchPaused(boolean paused) {
        this.dispatchPaused = paused;
    }

    public void setUnusedIndex(int unused) {
    }

    /**
     * Notifies observers first, then records the time. It then replaces every pending timer
     * message with one fresh message due 600000 ms later, so each key event pushes the next
     * onTurnToInActive ten minutes past that event.
     */
    public void onHomeKeyEvent() {
        LogUtils.d("PageStateDispatcher", "notifyHomeKeyEvent");
        notifyObserversTurnToActive();
        lastActiveTime = SystemClock.elapsedRealtime();
        inactiveHandler.removeCallbacksAndMessages(null);
        inactiveHandler.sendEmptyMessageDelayed(1, 600000);
    }

    /**
     * Notifies observers on every call, even when the value does not change.
     */
    public void setHomeActive(boolean active) {
        this.homeActive = active;
        notifyObserversHomeChanged();
    }

    public boolean isHomeActive() {
        return homeActive;
    }

    /**
     * Fires a notification only when the state goes from inactive to active. true after false
     * fires onTurnToHomePage; true after true fires nothing but still updates lastActiveTime;
     * false only clears the flag.
     */
    public void setActive(boolean active) {
        LogUtils.d("PageStateDispatcher", "Active Update-set home activity state- before-",
                Boolean.valueOf(this.active), "-after- ", Boolean.valueOf(active));
        boolean oldValue = this.active;
        this.active = active;
        if (active) {
            lastActiveTime = SystemClock.elapsedRealtime();
        }
        if (!oldValue && active) {
            notifyObserversFirstActive();
        }
    }

    public boolean isActive() {
        return active;
    }

    public long getLastActiveTime() {
        return lastActiveTime;
    }

    public void addObserver(PageStateObserver observer) {
        observers.add(observer);
    }

    // Periodically reports the inactive state until a home key event resets the timer.
    private class InactiveHandler extends Handler {
        InactiveHandler(Looper looper) {
            super(looper);
        }

        /**
         * Runs on the main looper. It queues the next message before returning, so the cycle stops
         * only when onHomeKeyEvent's removeCallbacksAndMessages clears the queue.
         */
        @Override public void handleMessage(Message msg) {
            if (msg.what == 1) {
                LogUtils.d("PageStateDispatcher", "turn into inactive state");
                notifyObserversTurnToInActive();
                inactiveHandler.sendEmptyMessageDelayed(1, 600000);
            }
        }
    }
}
