/*
 * Singleton registry, created on first use, that delivers each RefreshMessage to registered
 * RefreshObserver instances. A message with dataFrom 11 goes only to observers whose getTabId
 * matches the message's tab id; every other message goes to all observers. Adding and removing
 * observers are synchronized, and dispatch works on a copied array, so observers can change during
 * a dispatch without affecting the current one.
 */
package com.norlelor.video.lib.share.uikit2.loader.event;

import android.support.annotation.NonNull;

import com.norlelor.video.lib.share.uikit2.loader.refresh.RefreshMessage;
import com.norlelor.video.module.utils.LogUtils;

import java.util.Vector;

public class RefreshDispatcher {
    private static RefreshDispatcher instance;
    private final Vector<RefreshObserver> observers = new Vector<>();

    private RefreshDispatcher() {
    }

    public static RefreshDispatcher getInstance() {
        if (instance == null) {
            synchronized (RefreshDispatcher.class) {
                if (instance == null) {
                    instance = new RefreshDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * Duplicates are skipped through Vector.contains, which compares with equals, so each observer
     * is added only once.
     */
    public synchronized void addObserver(@NonNull RefreshObserver observer) {
        if (!observers.contains(observer)) {
            LogUtils.d("RefreshDispatcher", "refresh-page, addObserver , observer =", observer, ", tabId = ", observer.getTabId());
            observers.addElement(observer);
        }
    }

    public synchronized void removeObserver(@NonNull RefreshObserver observer) {
        if (observers.contains(observer)) {
            LogUtils.d("RefreshDispatcher", "refresh-page, deleteObserver \uff0cobserver =", observer, ", tabId = ", observer.getTabId());
            observers.removeElement(observer);
        }
    }

    public void dispatch(RefreshMessage refreshMessage) {
        Object[] localVector;
        synchronized (this) {
            // Copies the list under the lock and calls the observers outside it. Observers added
            // or removed during a dispatch take effect from the next dispatch.
            localVector = observers.toArray();
        }
        // Walks the copy from last to first, so the most recently added observer is notified
        // first.
        for (int i = localVector.length - 1; i >= 0; i--) {
            if (refreshMessage.dataFrom == 11) {
                if (refreshMessage.getTabId() == ((RefreshObserver) localVector[i]).getTabId()) {
                    ((RefreshObserver) localVector[i]).onRefresh(refreshMessage);
                }
            } else {
                ((RefreshObserver) localVector[i]).onRefresh(refreshMessage);
            }
        }
    }
}
