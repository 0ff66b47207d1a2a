/*
 * Turns an observer object into a SubscriptionInfo by reading the SubscribeOnType annotation on
 * its runtime class. Without the annotation it falls back to POSTING mode with every flag false.
 * One method builds a plain subscription for String observers. The other also resolves the event
 * type from the class's first generic interface and keys the result by that type. Both log and
 * return null on a failure inside their try block instead of throwing.
 */
package com.norlelor.video.lib.framework.core.bus;

import com.norlelor.video.lib.framework.core.bus.util.Logger2;

import java.lang.reflect.ParameterizedType;
import java.util.HashMap;
import java.util.Map;

class SubscriptionFinder {

    SubscriptionFinder() {
    }

    /**
     * Func: 获取用户订阅的相关信息
     */
    SubscriptionInfo findSubscriptionInfo(IDataBus.Observer<String> observer) {
        // Catching Throwable also covers a null observer, since getClass then throws and the
        // method returns null.
        try {
            Class clazz = observer.getClass();

            // Defaults used when the class has no annotation: deliver on the posting thread, not
            // sticky, default executor, no merging of events.
            boolean sticky = false;
            ThreadMode threadMode = ThreadMode.POSTING;
            boolean executeInOneThread = false;
            boolean mergeEventsPost = false;

            SubscribeOnType subscribeOnType = (SubscribeOnType) clazz.getAnnotation(SubscribeOnType.class);
            if (subscribeOnType != null) {
                sticky = subscribeOnType.sticky();
                threadMode = subscribeOnType.threadMode();
                executeInOneThread = subscribeOnType.executeInOneThread();
                mergeEventsPost = subscribeOnType.mergeEventsPost();
            }
            SubscriptionInfo newSubscription = new SubscriptionInfo(
                    observer,
                    sticky,
                    threadMode,
                    executeInOneThread,
                    mergeEventsPost);

            Logger2.debug("findSubscriptionsOfEventName newSubscription: " + newSubscription);

            return newSubscription;
        } catch (Throwable throwable) {
            Logger2.errorWithThrowable("findSubscriptionsOfEventName exception", throwable);
            return null;
        }
    }

    /**
     * Func: 获取用户订阅的相关信息, 按事件类型
     */
    <T> Map<Class<?>, SubscriptionInfo> findSubscriptionsByEventType(IDataBus.Observer<T> observer) {
        // This line runs before the try block, so a null observer throws here instead of returning
        // null.
        Class clazz = observer.getClass();
        Map<Class<?>, SubscriptionInfo> observerMap = new HashMap<>();

        try {
            // Assumes the observer class directly implements a generic interface listed first; a
            // lambda, or a subclass of a generic base class, has none and ends in the catch below.
            ParameterizedType type = (ParameterizedType) clazz.getGenericInterfaces()[0];
            // Example: for class Foo implements IDataBus.Observer<Bar>, the first generic
            // interface is Observer<Bar>, and eventType becomes Bar.class. If that argument is
            // itself parameterized or is a type variable, the cast fails and the method returns
            // null.
            final Class<T> eventType = (Class<T>) type.getActualTypeArguments()[0];
            Logger2.debug("findCareSpecificSubscriptions of " + observer + " eventType is " + eventType);

            boolean sticky = false;
            ThreadMode threadMode = ThreadMode.POSTING;
            boolean executeInOneThread = false;
            boolean mergeEventsPost = false;

            SubscribeOnType subscribeOnType = (SubscribeOnType) clazz.getAnnotation(SubscribeOnType.class);
            if (subscribeOnType != null) {
                sticky = subscribeOnType.sticky();
                threadMode = subscribeOnType.threadMode();
                executeInOneThread = subscribeOnType.executeInOneThread();
                mergeEventsPost = subscribeOnType.mergeEventsPost();
            }
            SubscriptionInfo newSubscription = new SubscriptionInfo(
                    observer,
                    sticky,
                    threadMode,
                    executeInOneThread,
                    mergeEventsPost);

            Logger2.debug("findSubscriptionsOfEventType newSubscription: " + newSubscription);
            Logger2.debug("findCareSpecificSubscriptions success");
            // On success the map holds exactly one entry, keyed by the resolved event type.
            observerMap.put(eventType, newSubscription);
        } catch (Throwable throwable) {
            Logger2.errorWithThrowable("findSubscriptionsOfEventType exception", throwable);
            return null;
        }

        return observerMap;
    }

}
