/*
 * Process-wide singleton that keeps Hideable listeners behind weak references.
 * notifyUserRightsChanged calls hide on every listener that is still alive. During that same pass
 * it removes entries whose referent has been collected. removeListener matches by identity of the
 * referent.
 */
package com.norlelor.video.app.player;

import base.dispatch.common.core.ListenerGroup;
import com.norlelor.video.app.player.common.Hideable;
import com.norlelor.video.widget.util.LogUtils;

import java.lang.ref.WeakReference;
import java.util.Iterator;

public class UserRightChangedMonitor {
    private final ListenerBroadcaster listenerList = new ListenerBroadcaster();
    /**
     * Created eagerly when the class loads.
     */
    private static UserRightChangedMonitor INSTANCE = new UserRightChangedMonitor();

    public static UserRightChangedMonitor getInstance() {
        return INSTANCE;
    }

    /**
     * The group of weak references doubles as the broadcaster: its own hide fans out to the
     * members.
     */
    private static class ListenerBroadcaster extends ListenerGroup<WeakReference<Hideable>> implements Hideable {
        @Override
        public void hide() {
            Iterator iterator = getListeners().iterator();

            while(iterator.hasNext()) {
                WeakReference<Hideable> listener = (WeakReference)iterator.next();
                Hideable lt = listener.get();
                if (lt != null) {
                    lt.hide();
                } else {
                    // Entries whose listener has been collected are dropped as they are met, so
                    // the group shrinks over notifications.
                    removeListener(listener);
                }
            }

        }
    }

    public void addListener(Hideable listener) {
        if (listener != null) {
            // Null is ignored; the listener is wrapped so registration does not keep it alive.
            this.listenerList.addListener(new WeakReference(listener));
        }

    }

    public void notifyUserRightsChanged() {
        LogUtils.i("UserRightChangedMonitor", "notifyUserRightsChanged()");
        this.listenerList.hide();
    }

    private UserRightChangedMonitor() {
    }

    /**
     * Finds the first entry whose referent is the same object (==) and removes it; returns quietly
     * when there is none.
     */
    public void removeListener(Hideable listener) {
        if (listener != null) {
            Iterator iterator = this.listenerList.getListeners().iterator();

            WeakReference wr;
            do {
                if (!iterator.hasNext()) {
                    return;
                }

                wr = (WeakReference)iterator.next();
            } while(wr.get() != listener);

            this.listenerList.removeListener(wr);
        }

    }
}
