/*
 * Routes events to observers grouped by type. sendEvent calls dispatchEvent at once on the
 * caller's thread for HIGH events. It posts LOW events to a main-looper handler, and the handler
 * calls dispatchEvent when the message runs. Before posting an undelayed LOW event, it cancels
 * pending messages of the same type and of the event's exclusive types. Observers must be
 * registered before an event is dispatched, or the event is logged and dropped.
 */
package com.norlelor.video.app.epg.ui.bgplay.l;

import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import com.norlelor.video.app.epg.ui.bgplay.event.BgPlayEvent;
import com.norlelor.video.app.epg.ui.bgplay.event.BgPlayEventPriority;
import com.norlelor.video.app.epg.ui.bgplay.event.BgPlayEventType;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.debug.MonitorHandler;
import com.norlelor.video.lib.share.ifimpl.logrecord.utils.LogRecordUtils;

import io.reactivex.annotations.NonNull;

import java.lang.ref.WeakReference;
import java.util.List;

public class BgPlayEventPublisher implements EventPublisher {
    private static String tag;
    private final MainThreadHandler handler;
    private final SparseArray<BgPlayEventObservable> observableMap;

    /**
     * Holds the publisher weakly so queued messages do not keep it alive; if it has been
     * collected, the message is logged and dropped.
     */
    private static final class MainThreadHandler extends MonitorHandler {
        private final WeakReference<BgPlayEventPublisher> eventPublisherRef;

        public MainThreadHandler(BgPlayEventPublisher eventPublisher) {
            super(Looper.getMainLooper());
            this.eventPublisherRef = new WeakReference(eventPublisher);
        }

        @Override
        public void handleMessage(Message msg) {
            BgPlayEventPublisher eventPublisher = this.eventPublisherRef.get();
            if (eventPublisher == null) {
                LogUtils.d(BgPlayEventPublisher.tag, "handleMessage: eventPublisher is null");
            } else {
                eventPublisher.dispatchEvent((BgPlayEvent) msg.obj);
            }
        }
    }

    /**
     * Ordinals are unique per type, so one message code and one observable slot belong to each
     * type.
     */
    private int toKey(BgPlayEventType eventType) {
        return eventType.ordinal();
    }

    public BgPlayEventPublisher() {
        // The tag is static, so each new publisher overwrites the tag used by all instances and
        // their handlers.
        tag = LogRecordUtils.buildLogTag(this, "BgPlayEventPublisher");
        observableMap = new SparseArray(BgPlayEventType.values().length);
        handler = new MainThreadHandler(this);
    }

    private void dispatchEvent(BgPlayEvent event) {
        if (event == null) {
            LogUtils.i(tag, "consumeEvent event is null");
            return;
        }
        LogUtils.i(tag, "notifyEvent: event = ", event.eventType);
        BgPlayEventObservable observable = observableMap.get(toKey(event.eventType));
        if (observable != null) {
            observable.notifyEvent(event);
        } else {
            LogUtils.e(tag, "consumeEvent: No observable, eventType=", event.eventType);
        }
    }

    /**
     * Removes every queued message of the type, delayed or not, and reports whether any were
     * queued.
     */
    private boolean removePendingEvent(BgPlayEventType eventType, String reason) {
        int what = toKey(eventType);
        if (!handler.hasMessages(what)) {
            return false;
        }
        handler.removeMessages(what);
        LogUtils.i(tag, "removeMsg: removed event type=", eventType, ", reason=", reason);
        return true;
    }

    /**
     * A delayMs of zero or less still queues the message behind those already pending; 300
     * delivers it about 300 ms later on the main thread.
     */
    private void scheduleEvent(BgPlayEvent event) {
        Message msg = handler.obtainMessage();
        msg.what = toKey(event.eventType);
        msg.obj = event;
        int delayMs = event.delayMs;
        if (delayMs > 0) {
            handler.sendMessageDelayed(msg, (long) delayMs);
        } else {
            handler.sendMessage(msg);
        }
    }

    /**
     * Creates one observable per type on first use; if the observer lists a type twice, it is
     * still added once.
     */
    public void registerObserver(@NonNull BgPlayEventObserver observer) {
        for (BgPlayEventType eventType : observer.getInterestingType()) {
            BgPlayEventObservable observable = this.observableMap.get(toKey(eventType));
            if (observable == null) {
                observable = new BgPlayEventObservable(eventType);
                this.observableMap.put(toKey(eventType), observable);
            }
            observable.addObserver(observer);
        }
    }

    public void sendEvent(BgPlayEvent event) {
        if (event == null) {
            LogUtils.e(tag, "sendEvent: event is null");
            return;
        }
        LogUtils.d(tag, "sendEvent: event type =", event.eventType);
        // For example, an undelayed LOW event of type A that lists B as exclusive removes every
        // pending A and B message and then queues itself. Delayed LOW events skip these removals.
        if (BgPlayEventPriority.PRIORITY_HIGH == event.priority) {
            dispatchEvent(event);
        } else if (event.delayMs > 0) {
            scheduleEvent(event);
        } else {
            removeDuplicateEvents(event);
            removeMutuallyExclusiveEvents(event);
            scheduleEvent(event);
        }
    }

    public void registerObservers(@NonNull List<BgPlayEventObserver> observerList) {
        if (!ListUtils.isEmpty((List) observerList)) {
            for (BgPlayEventObserver observer : observerList) {
                registerObserver(observer);
            }
        }
    }

    public void unregisterObservers(@NonNull List<BgPlayEventObserver> observerList) {
        if (!ListUtils.isEmpty((List) observerList)) {
            for (BgPlayEventObserver observer : observerList) {
                unregisterObserver(observer);
            }
        }
    }

    /**
     * Removal follows the types the observer reports at call time; observables stay in the map
     * even once they are empty.
     */
    public void unregisterObserver(@NonNull BgPlayEventObserver observer) {
        for (BgPlayEventType eventType : observer.getInterestingType()) {
            BgPlayEventObservable observable = this.observableMap.get(toKey(eventType));
            if (observable != null) {
                observable.deleteObserver(observer);
                LogUtils.d(tag, "deleteObserver: type=", eventType, ", observer=", observer);
            }
        }
    }

    public BgPlayEventPublisher removeDuplicateEvents(BgPlayEvent event) {
        removePendingEvent(event.eventType, "removeDuplicateEvent");
        return this;
    }

    public BgPlayEventPublisher removeMutuallyExclusiveEvents(BgPlayEvent event) {
        List<BgPlayEventType> exclusiveTypes = event.exclusiveTypes;
        if (ListUtils.isEmpty((List) exclusiveTypes)) {
            return this;
        }
        for (BgPlayEventType eventType : exclusiveTypes) {
            removePendingEvent(eventType, "removeMutuallyExclusiveEvent");
        }
        return this;
    }
}
