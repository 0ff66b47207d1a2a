package com.norlelor.video.share.player.framework;

import com.norlelor.video.widget.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The player's event bus: hands each posted event, on the posting thread, to the receivers registered for its class
 * (higher priority first). While a barrier is up (addBarrier, e.g. until the player's views are ready) events are
 * buffered and pushed in order when the last barrier goes or forcePushBufferEvents is called. A sticky receiver also
 * gets the last event of its type posted before it registered (kept until clearPeriodStickyEvent), at once unless
 * that event still waits in the buffer, whose push hands it on.
 */
public class EventRouter {
    private static final String TAG = "EventRouter";

    private static class Entry {
        final EventReceiver<Object> receiver;
        final int priority;

        Entry(EventReceiver<Object> receiver, int priority) {
            this.receiver = receiver;
            this.priority = priority;
        }
    }

    private final boolean debug;
    private final Map<Class<?>, List<Entry>> receivers = new HashMap<Class<?>, List<Entry>>();
    private final Map<Class<?>, Object> stickyEvents = new HashMap<Class<?>, Object>();
    private final List<Object> bufferedEvents = new CopyOnWriteArrayList<Object>();
    private int barriers;

    public EventRouter(boolean debug) {
        this.debug = debug;
    }

    public void postEvent(Object event) {
        if (event == null) {
            return;
        }
        synchronized (this) {
            stickyEvents.put(event.getClass(), event);
            if (barriers > 0) {
                bufferedEvents.add(event);
                return;
            }
        }
        dispatch(event);
    }

    private void dispatch(Object event) {
        List<Entry> list;
        synchronized (this) {
            List<Entry> registered = receivers.get(event.getClass());
            list = registered == null ? null : new ArrayList<Entry>(registered);
        }
        if (debug) {
            LogUtils.d(TAG, "post ", event, " receivers=", list == null ? 0 : list.size());
        }
        if (list != null) {
            for (Entry entry : list) {
                entry.receiver.onReceive(event);
            }
        }
    }

    public synchronized void addBarrier() {
        barriers++;
    }

    public void removeBarrier() {
        synchronized (this) {
            if (barriers > 0) {
                barriers--;
            }
            if (barriers > 0) {
                return;
            }
        }
        pushBufferedEvents();
    }

    public void forcePushBufferEvents() {
        pushBufferedEvents();
    }

    private void pushBufferedEvents() {
        List<Object> events;
        synchronized (this) {
            events = new ArrayList<Object>(bufferedEvents);
            bufferedEvents.clear();
        }
        for (Object event : events) {
            dispatch(event);
        }
    }

    public synchronized void clearPeriodStickyEvent() {
        stickyEvents.clear();
    }

    public <T> void registerReceiver(Class<T> key, EventReceiver<T> receiver) {
        registerReceiver(key, receiver, 0);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> void registerReceiver(Class<T> key, EventReceiver<T> receiver, int priority) {
        List<Entry> list = receivers.get(key);
        if (list == null) {
            list = new ArrayList<Entry>();
            receivers.put(key, list);
        }
        int i = 0;
        while (i < list.size() && list.get(i).priority >= priority) {
            i++;
        }
        list.add(i, new Entry((EventReceiver<Object>) receiver, priority));
    }

    public <T extends EventType> void registerStickyReceiver(Class<T> key, EventReceiver<T> receiver) {
        registerStickyReceiver(key, receiver, 0);
    }

    public <T extends EventType> void registerStickyReceiver(Class<T> key, EventReceiver<T> receiver, int priority) {
        Object sticky;
        synchronized (this) {
            registerReceiver(key, receiver, priority);
            sticky = stickyEvents.get(key);
            if (sticky != null && bufferedEvents.contains(sticky)) {
                sticky = null;
            }
        }
        if (sticky != null) {
            receiver.onReceive(key.cast(sticky));
        }
    }

    public synchronized <T> void unregisterReceiver(Class<T> key, EventReceiver<T> receiver) {
        List<Entry> list = receivers.get(key);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).receiver == receiver) {
                    list.remove(i);
                    return;
                }
            }
        }
    }

    public synchronized <T> boolean containsReceiver(Class<T> key, EventReceiver<T> receiver) {
        List<Entry> list = receivers.get(key);
        if (list != null) {
            for (Entry entry : list) {
                if (entry.receiver == receiver) {
                    return true;
                }
            }
        }
        return false;
    }

    public synchronized void clearAllReceivers() {
        receivers.clear();
    }

    public synchronized void release() {
        bufferedEvents.clear();
        stickyEvents.clear();
        barriers = 0;
    }
}
