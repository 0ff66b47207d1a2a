/*
 * Extends EventBus so that, in debug builds, each subscriber call is timed and reported through
 * LogUtils. A timed report also rejects any subscriber method that is sticky or not on the POSTING
 * thread mode, by throwing after that subscriber has already run. Instances come from
 * EventMetroBuilder via builder(), since the constructor is package-private.
 */
package org.greenrobot.eventbus;

import android.os.SystemClock;

import com.norlelor.video.module.events.Lifecycle_Launch_initWithoutPermission;
import com.norlelor.video.module.utils.LogUtils;

public class EventMetro extends EventBus {
    private static final long MAX_INVOKE_TIME_LIMIT = 100;
    public static final int PRIORITY_DEFAULT = 0;
    public static final int PRIORITY_HIGH = 1000;
    public static final int PRIORITY_LOW = -1000;
    public static final String TAG = "EventMetro";

    EventMetro(EventMetroBuilder builder) {
        super(builder);
    }

    public static EventMetroBuilder builder() {
        return new EventMetroBuilder();
    }

    /**
     * Builds the log line from the subscriber's simple class name, the event class name with its
     * package removed, and the elapsed milliseconds. For a class named "a.b.FooEvent",
     * lastIndexOf(".") + 1 keeps "FooEvent", and a name with no dot gives -1 + 1 = 0, which keeps
     * it whole. Launch events also get their process name appended.
     */
    private void onInvokeSubscriber_(Subscription subscription, Object event, long invokeTime) {
        String subscriberName = subscription.subscriber.getClass().getSimpleName();
        String eventName = event.getClass().getName();
        eventName = eventName.substring(eventName.lastIndexOf(".") + 1);
        String msg = String.format("#####>>>>>%s %s %s", subscriberName, event instanceof Lifecycle_Launch_initWithoutPermission ? eventName + String.format("|process:%s", ((Lifecycle_Launch_initWithoutPermission) event).processname) : eventName, Long.valueOf(invokeTime));
        SubscriberMethod subscriberMethod = subscription.subscriberMethod;
        // The subscriber has already been invoked by this point, so the exception surfaces after
        // its work is done, not in place of it.
        if (subscriberMethod.sticky || subscriberMethod.threadMode != ThreadMode.POSTING) {
            throw new RuntimeException(String.format("考虑到以后可能做精简包，且EventMetroManager中已有异步实现，暂不支持sticky和别的threadmode\n@ %s", new Object[]{msg}));
        }
        LogUtils.d(TAG, msg);
    }

    @Override
    void invokeSubscriber(Subscription subscription, Object event) {
        // Release builds skip timing entirely, so the sticky and thread-mode check never runs
        // there.
        if (!LogUtils.isDebug()) {
            super.invokeSubscriber(subscription, event);
            return;
        }
        long startTime = SystemClock.elapsedRealtime();
        super.invokeSubscriber(subscription, event);
        long invokeTime = SystemClock.elapsedRealtime() - startTime;
        // A call that finishes within one clock tick measures 0 ms and is neither checked nor
        // logged.
        if (invokeTime != 0) {
            if (invokeTime > 100) {
                onInvokeTimeTooLong_(subscription, event, invokeTime);
            }
            onInvokeSubscriber_(subscription, event, invokeTime);
        }
    }

    private void onInvokeTimeTooLong_(Subscription subscription, Object event, long invokeTime) {
    }
}
