/*
 * A singleton event bus that carries two kinds of events: String names and typed values. Each kind
 * has its own subscription map, sticky store and lock. A post is appended to a per-thread queue,
 * and the first post active on that thread drains the queue in order. Each event goes to every
 * matching subscription, and the subscription's thread mode decides whether the observer runs
 * inline or is handed to the main-thread, background or async poster. Registration gets
 * SubscriptionInfo from SubscriptionFinder and replays stored sticky events at once for sticky
 * subscriptions. Every posted name is stored as sticky, while typed values are stored only through
 * postStickyValue.
 */
package com.norlelor.video.lib.framework.core.bus;

import android.os.Looper;
import android.text.TextUtils;

import com.norlelor.video.lib.framework.core.bus.util.CollectionUtils;
import com.norlelor.video.lib.framework.core.bus.util.ExecutorProvider;
import com.norlelor.video.lib.framework.core.bus.util.Logger2;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

final public class ExtendDataBus implements IDataBus {
    /**
     * The executors and posters are built once in the constructor, and each poster is given this
     * bus. invokeObserver is the package-level entry that delivers a PendingPost.
     */
    private final ExecutorService asyncExecutorService;
    private final PosterFactory mainThreadSupport;
    private final Poster mainThreadPoster;
    private final BackgroundPoster backgroundPoster;
    private final Executor backgroundExecutor;
    private final AsyncPoster asyncPoster;
    private final SubscriptionFinder subscriberMethodFinder;

    // String name events
    private final Map<String, ObserverList> nameSubscriptions;
    /**
     * Holds the names posted at least once since the last clear. A sticky name subscriber that
     * registers later gets the name delivered at once if it is in this set.
     */
    private final Set<String> eventNameStickyEvents;
    /**
     * Guards nameSubscriptions and eventNameStickyEvents. typeLock guards the two type maps, so
     * name operations and type operations take different locks.
     */
    private final Object nameLock;

    // Object value events
    private final Map<Class<?>, ObserverList> typeSubscriptions;
    /**
     * Sticky values are keyed by their exact runtime class and kept in posting order. Only
     * postStickyValue appends to them, and replay in subscribeType matches keys that are
     * subclasses of a subscriber's event class.
     */
    private final Map<Class<?>, ArrayList<Object>> stickyEvents;
    private final Object typeLock;

    /**
     * Each thread gets its own queue and isPosting flag, so a post on one thread never drains
     * another thread's queue.
     */
    private final ThreadLocal<PostingThreadState> postingState;

    /**
     * Mutable record of the delivery in progress on one thread. event and subscription are set
     * around each postToSubscription call and reset in a finally block, and canceled skips the
     * remaining subscriptions of the current event.
     */
    static final class PostingThreadState {
        final List<ObjectWrapper> eventQueue = new ArrayList<ObjectWrapper>();
        boolean isPosting;
        boolean isMainThread;
        SubscriptionInfo subscription;
        Object event;
        boolean canceled;

        @Override
        public String toString() {
            return "PostingThreadState{" +
                    "eventQueue=" + eventQueue +
                    ", isPosting=" + isPosting +
                    ", isMainThread=" + isMainThread +
                    ", subscription=" + subscription +
                    ", event=" + event +
                    ", canceled=" + canceled +
                    '}';
        }
    }

    /**
     * Queue entry that pairs a posted item with its kind: isEventTypeObject true means a value
     * routed by its class, and false means a String event name.
     */
    static final class ObjectWrapper {
        final Object obj;
        final boolean isEventTypeObject;

        ObjectWrapper(Object obj, boolean isEventTypeObject) {
            this.obj = obj;
            this.isEventTypeObject = isEventTypeObject;
        }

        @Override
        public String toString() {
            return "ObjectWrapper{" +
                    "obj=" + obj +
                    ", isEventTypeObject=" + isEventTypeObject +
                    '}';
        }
    }

    /**
     * Holder idiom: the JVM initializes InstanceHolder, and so builds the single bus, only on the
     * first getInstance call.
     */
    private static class InstanceHolder {
        static final ExtendDataBus instance = new ExtendDataBus();
    }

    public static ExtendDataBus getInstance() {
        return InstanceHolder.instance;
    }

    private ExtendDataBus() {
        // Both executors are exposed to the package through getSingleThreadExecutor and
        // getDefaultExecutor.
        asyncExecutorService = ExecutorProvider.newSinglePoolExecutor();
        backgroundExecutor = ExecutorProvider.getDefaultExecutor();

        // subscriptions
        nameSubscriptions = new HashMap<String, ObserverList>();
        eventNameStickyEvents = new HashSet<String>();
        nameLock = new Object();
        typeSubscriptions = new HashMap<Class<?>, ObserverList>();
        stickyEvents = new HashMap<Class<?>, ArrayList<Object>>();
        typeLock = new Object();

        // initialValue gives each thread a fresh PostingThreadState on its first get().
        postingState = new ThreadLocal<PostingThreadState>() {
            @Override
            protected PostingThreadState initialValue() {
                return new PostingThreadState();
            }
        };

        // Order matters here. mainThreadSupport must be assigned before mainThreadPoster, which is
        // only created when a main Looper was found. Otherwise the poster stays null and
        // isMainThread reports true, so MAIN deliveries run inline and never reach the null
        // poster.
        mainThreadSupport = createMainThreadSupport();
        Logger2.debug("mainThreadSupport: " + mainThreadSupport);
        mainThreadPoster = mainThreadSupport == null ? null : mainThreadSupport.createPoster(this);
        Logger2.debug("mainThreadPoster: " + mainThreadPoster);
        backgroundPoster = new BackgroundPoster(this);
        asyncPoster = new AsyncPoster(this);
        subscriberMethodFinder = new SubscriptionFinder();
    }

    /**
     * Returns null instead of propagating when Looper.getMainLooper throws, so the constructor can
     * finish with no main-thread support.
     */
    private Looper getMainLooper() {
        try {
            return Looper.getMainLooper();
        } catch (RuntimeException e) {
            // no main looper available
            return null;
        }
    }

    /**
     * Called from the constructor while the mainThreadSupport field is still null, so the early
     * return is not taken there. A LooperPosterFactory is built only when a main Looper exists.
     */
    private PosterFactory createMainThreadSupport() {
        PosterFactory support = mainThreadSupport;
        if (null != support) return support;
        Looper looper = getMainLooper();
        return looper == null ? null : new PosterFactory.LooperPosterFactory(looper);
    }

    /**
     * Empties the subscription maps and both sticky stores, so earlier sticky events are no longer
     * replayed. Queues held by individual threads are not touched.
     */
    @Override
    public void init() {
        Logger2.debug("init()");
        nameSubscriptions.clear();
        eventNameStickyEvents.clear();
        typeSubscriptions.clear();
        stickyEvents.clear();
    }

    /**
     * A list counts as active only if it exists and holds at least one subscription.
     */
    private static boolean hasActiveSubscription(ObserverList list) {
        return list != null && !list.isEmpty();
    }

    /**
     * Takes the event class from the first generic interface the observer's class implements. The
     * observer must therefore directly implement a parameterized interface as its first interface,
     * or the ParameterizedType cast fails. Matching is by identity on the observer instance.
     */
    @Override
    public <T> boolean isRegistered(Observer<T> observer) {
        Type observerGenericType = observer.getClass().getGenericInterfaces()[0];
        Class eventTypeClass = (Class) ((ParameterizedType) observerGenericType).getActualTypeArguments()[0];
        synchronized (typeLock) {
            if (typeSubscriptions.size() > 0) {
                ObserverList list = typeSubscriptions.get(eventTypeClass);
                if (hasActiveSubscription(list)) {
                    for (SubscriptionInfo subscriptionInfo : list.observers) {
                        if (subscriptionInfo.observer == observer) {
                            Logger2.debug("isRegistered of eventType: " + observer);
                            return true;
                        }

                    }
                }
            }
        }
        return false;
    }

    /**
     * name or object?
     *
     * @param object The name of event or exactly object itself.
     * @param isObj  true for object, false for name.
     */
    private void postSingleEvent(Object object, boolean isObj) {
        // Events are queued per thread rather than delivered recursively. If an observer posts
        // again on the same thread, isPosting is already true, so the new item is only appended
        // and is delivered after the current one. For example, posting A whose POSTING observer
        // posts B delivers A to all of A's subscriptions, then B.
        PostingThreadState postingState = this.postingState.get();
        List<ObjectWrapper> eventQueue = postingState.eventQueue;
        ObjectWrapper objectWrapper = new ObjectWrapper(object, isObj);
        eventQueue.add(objectWrapper);
        Logger2.debug("checkAndPostSingleEvent: " + object + ",postingState: " + postingState);
        if (!postingState.isPosting) {
            // The main-thread check is taken once per drain and reused for every event in the
            // queue.
            postingState.isMainThread = isMainThread();
            postingState.isPosting = true;
            if (postingState.canceled) {
                Logger2.error("posting state was canceled");
            }
            try {
                // remove(0) takes the oldest item first, which keeps posting order.
                while (!eventQueue.isEmpty()) {
                    dispatchQueuedEvent(eventQueue.remove(0), postingState);
                }
            } finally {
                Logger2.debug("checkAndPostSingleEvent finally block");
                // The finally block clears isPosting even if an observer throws, so the thread is
                // not left stuck. Items still queued stay where they are and are drained by the
                // next post on this thread.
                postingState.isPosting = false;
                postingState.isMainThread = false;
            }
        }
    }

    /**
     * Copies event and subscription out of the PendingPost before PendingPost.release is called,
     * then notifies the observer on whatever thread calls this method.
     */
    void invokeObserver(PendingPost pendingPost) {
        Object event = pendingPost.event;
        SubscriptionInfo subscription = pendingPost.subscription;
        PendingPost.release(pendingPost);
        notifyObserver(subscription.observer, event);
    }

    /**
     * A null observer or a null event is skipped silently. The cast is unchecked, so a value of
     * the wrong type only fails inside the observer's update.
     */
    private <T> void notifyObserver(Observer<T> observer, Object eventObj) {
        if (observer != null && eventObj != null) {
            observer.update((T) eventObj);
        }
    }

    /**
     * Routes a queued item by its flag, and a name item is cast back to String.
     */
    private void dispatchQueuedEvent(ObjectWrapper objectWrapper, PostingThreadState postingState) {
        if (objectWrapper != null) {
            if (objectWrapper.isEventTypeObject) {
                postTypeEvent(objectWrapper.obj, postingState);
            } else {
                postNameEvent((String) objectWrapper.obj, postingState);
            }
        }
    }

    /**
     * Delivers to the subscriptions of exactly this name while holding nameLock, so POSTING and
     * inline deliveries run under the lock. Other threads touching name subscriptions wait until
     * delivery finishes.
     */
    private void postNameEvent(String eventName, PostingThreadState postingState) {
        synchronized (nameLock) {
            ObserverList list = nameSubscriptions.get(eventName);
            if (list != null && !list.isEmpty()) {
                for (SubscriptionInfo subscription : list.observers) {
                    postingState.event = eventName;
                    postingState.subscription = subscription;
                    try {
                        postToSubscription(subscription, eventName, postingState.isMainThread);
                        // A set canceled flag skips the remaining subscriptions of this event. The
                        // finally block resets it so it does not carry into the next subscription
                        // or event.
                        if (postingState.canceled) {
                            break;
                        }
                    } finally {
                        postingState.event = null;
                        postingState.subscription = null;
                        postingState.canceled = false;
                    }
                }
            }
            // Every posted name is remembered, whether or not anyone was subscribed, so later
            // sticky subscribers get it replayed. This is why postName and postStickyName behave
            // alike.
            eventNameStickyEvents.add(eventName);
        }
    }

    /**
     * Looks up subscriptions only by the event's exact runtime class, so an observer of a
     * supertype receives nothing here, unlike sticky replay in subscribeType, which accepts
     * subclasses. A null event fails at getClass.
     */
    private void postTypeEvent(Object eventObj, PostingThreadState postingState) {
        synchronized (typeLock) {
            Class eventClass = eventObj.getClass();
            ObserverList list = typeSubscriptions.get(eventClass);
            if (list != null && !list.isEmpty()) {
                for (SubscriptionInfo subscription : list.observers) {
                    postingState.event = eventObj;
                    postingState.subscription = subscription;
                    try {
                        postToSubscription(subscription, eventObj, postingState.isMainThread);
                        if (postingState.canceled) {
                            break;
                        }
                    } finally {
                        postingState.event = null;
                        postingState.subscription = null;
                        postingState.canceled = false;
                    }
                }
            } else {
                Logger2.error("observer is null or empty  event: " + eventObj);
            }
        }
    }

    private boolean isMainThread() {
        PosterFactory support = mainThreadSupport;
        // without main thread support the current thread counts as the main thread
        return support == null || support.isMainThread();
    }

    /**
     * Decides where the observer runs: POSTING always runs inline on the caller. MAIN runs inline
     * if the caller is on the main thread, otherwise through mainThreadPoster. BACKGROUND is
     * handed to backgroundPoster from the main thread and runs inline otherwise. ASYNC always goes
     * through asyncPoster. The isMainThread argument is the caller's flag and is not rechecked
     * here.
     */
    private void postToSubscription(SubscriptionInfo subscription, Object eventObj, boolean isMainThread) {
        Logger2.debug("postToSubscription-" + subscription);
        switch (subscription.threadMode) {
            case POSTING:
                notifyObserver(subscription.observer, eventObj);
                break;
            case MAIN:
                if (isMainThread) {
                    // subscriber will run in ui
                    notifyObserver(subscription.observer, eventObj);
                } else {
                    // subscriber will be posted to the main thread
                    mainThreadPoster.post(subscription, eventObj);
                }
                break;
            case BACKGROUND:
                if (isMainThread) {
                    // subscriber will run in sub-thread
                    backgroundPoster.post(subscription, eventObj);
                } else {
                    // subscriber will run in current thread
                    notifyObserver(subscription.observer, eventObj);
                }
                break;
            case ASYNC:
                asyncPoster.post(subscription, eventObj);
                break;
            default:
                throw new IllegalStateException("Unknown thread mode: " + subscription.threadMode);
        }
    }

    /**
     * Package-private accessors for the executors created in the constructor.
     */
    ExecutorService getSingleThreadExecutor() {
        return asyncExecutorService;
    }

    Executor getDefaultExecutor() {
        return backgroundExecutor;
    }

    /**
     * Clears the subscriptions and sticky stores under their locks, so a later sticky subscriber
     * gets no replay of earlier events. The singleton itself stays usable.
     */
    @Override
    public void onDestroy() {
        Logger2.debug("onDestroy");
        synchronized (nameLock) {
            nameSubscriptions.clear();
            eventNameStickyEvents.clear();
        }
        synchronized (typeLock) {
            typeSubscriptions.clear();
            stickyEvents.clear();
        }

        Logger2.debug("eventNameStickyEvents: " + eventNameStickyEvents);
    }

    @Override
    public void postName(String eventName) {
        postSingleEvent(eventName, false);
    }

    @Override
    public void postStickyName(String eventName) {
        postSingleEvent(eventName, false);
    }

    /**
     * Stores the value before posting it, so sticky subscribers that register afterwards get it
     * replayed. Each call appends rather than replaces: posting v1 and then v2 of class C leaves
     * [v1, v2] under C.
     */
    @Override
    public void postStickyValue(Object eventValue) {
        synchronized (typeLock) {
            Class eventClass = eventValue.getClass();
            ArrayList<Object> eventValues = stickyEvents.get(eventClass);
            if (eventValues == null) {
                eventValues = new ArrayList<>();
                stickyEvents.put(eventClass, eventValues);
            }
            eventValues.add(eventValue);
        }
        // Delivery happens after typeLock is released here, and postTypeEvent takes the lock
        // again.
        postSingleEvent(eventValue, true);
    }

    @Override
    public void postValue(Object eventValue) {
        postSingleEvent(eventValue, true);
    }

    /**
     * Asks the finder for one SubscriptionInfo per event class the observer handles and subscribes
     * each, all under typeLock. Sticky replay inside subscribeType therefore also runs under the
     * lock and uses the calling thread's main/background status.
     */
    @Override
    public <T> void register(Observer<T> observer) {
        CollectionUtils.requireNonNull(observer);
        Logger2.debug("register " + observer);
        synchronized (typeLock) {
            Map<Class<?>, SubscriptionInfo> siList = subscriberMethodFinder.findSubscriptionsByEventType(observer);
            if (!CollectionUtils.isEmpty(siList)) {
                for (Entry<Class<?>, SubscriptionInfo> entry : siList.entrySet()) {
                    Class eventClass = entry.getKey();
                    final SubscriptionInfo subscriptionInfo = entry.getValue();
                    // register observers
                    subscribeType(eventClass, subscriptionInfo);
                }
            }
        }
    }

    /**
     * Uses the same reflective lookup and precondition as isRegistered(Observer). Removes the
     * first subscription whose observer is this exact instance, and breaking right after the
     * remove means the loop never continues over the list it just changed.
     */
    @Override
    public <T> void unRegister(Observer<T> observer) {
        Type observerGenericType = observer.getClass().getGenericInterfaces()[0];
        Class eventTypeClass = (Class) ((ParameterizedType) observerGenericType).getActualTypeArguments()[0];
        synchronized (typeLock) {
            if (typeSubscriptions.size() > 0) {
                ObserverList list = typeSubscriptions.get(eventTypeClass);
                if (hasActiveSubscription(list)) {
                    for (SubscriptionInfo subscriptionInfo : list.observers) {
                        if (subscriptionInfo.observer == observer) {
                            Logger2.debug("unRegister of eventType: " + observer);
                            list.remove(subscriptionInfo);
                            break;
                        }

                    }
                }
            }
        }
    }

    /**
     * Called with typeLock held by register. Null arguments are ignored, and the class's list is
     * created on first use before the new subscription is appended.
     */
    private void subscribeType(Class<?> eventClass, SubscriptionInfo subscriptionInfo) {
        Logger2.debug("subscribe of eventType: " + subscriptionInfo);
        if (null != eventClass && null != subscriptionInfo) {
            ObserverList list;
            if (!typeSubscriptions.keySet().contains(eventClass)) {
                list = new ObserverList();
                typeSubscriptions.put(eventClass, list);
            } else {
                list = typeSubscriptions.get(eventClass);
            }
            // list is not null
            list.add(subscriptionInfo);
            Logger2.debug("subscribe success: " + list);

            // Sticky replay scans the stored classes and takes the first non-empty one that
            // eventClass is assignable from, meaning the same class or a subclass. HashMap order
            // decides which one when several match, and only that one class is replayed.
            if (subscriptionInfo.sticky) {
                Logger2.debug("subscribe sticky");
                Set<Entry<Class<?>, ArrayList<Object>>> entrySet = stickyEvents.entrySet();
                if (!CollectionUtils.isEmpty(entrySet)) {
                    //try to find assignable class for eventClass
                    for (Entry<Class<?>, ArrayList<Object>> candidatePhase : entrySet) {
                        if (eventClass.isAssignableFrom(candidatePhase.getKey())) {
                            ArrayList<Object> candidates = candidatePhase.getValue();
                            //we found a candidate(s) to post
                            Logger2.debug("stickyEvents will be posted: " + candidates);
                            if (!CollectionUtils.isEmpty(candidates)) {
                                // With mergeEventsPost only the newest stored value is delivered;
                                // without it, all values are delivered in posting order. For
                                // example, stored [a, b, c] gives c alone, or a, b, c.
                                if (subscriptionInfo.mergeEventsPost) {
                                    int eventCount = candidates.size();
                                    postStickyEvent(subscriptionInfo, candidates.get(eventCount - 1));
                                } else {
                                    int eventCount = candidates.size();
                                    for (int i = 0; i < eventCount; i++) {
                                        postStickyEvent(subscriptionInfo, candidates.get(i));
                                    }
                                }
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Replays one stored event immediately, using the thread status at registration time rather
     * than the original poster's. Null values are skipped.
     */
    private void postStickyEvent(SubscriptionInfo info, Object value) {
        if (null != value) {
            boolean isMainThread = isMainThread();
            postToSubscription(info, value, isMainThread);
        }
    }


    /**
     * A null or empty name is ignored without error. If the finder returns no SubscriptionInfo,
     * nothing is subscribed.
     */
    @Override
    public void register(String eventName, Observer<String> observer) {
        if (TextUtils.isEmpty(eventName)) return;
        CollectionUtils.requireNonNull(observer);
        synchronized (nameLock) {
            SubscriptionInfo subscriptionInfo = subscriberMethodFinder.findSubscriptionInfo(observer);
            if (null != subscriptionInfo) {
                // subscription 是根据eventName产生的 info自身还保存了observer的引用 所以与调用者在语义层面相关
                subscribeName(eventName, subscriptionInfo);
            }
        }
    }

    /**
     * eventName与observer是一对多的关系 这里只unregister当前的observer
     */
    @Override
    public <T> void unRegister(String eventName, Observer<T> observer) {
        // An emptied list stays in nameSubscriptions, and hasActiveSubscription then treats it as
        // having no subscription.
        synchronized (nameLock) {
            if (nameSubscriptions.size() > 0) {
                ObserverList list = nameSubscriptions.get(eventName);
                if (hasActiveSubscription(list)) {
                    for (SubscriptionInfo sInfo : list.observers) {
                        if (sInfo.observer == observer) {
                            Logger2.debug("unRegister of eventName: " + observer);
                            list.remove(sInfo);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true only if this exact observer instance is subscribed to the name.
     */
    @Override
    public boolean isRegistered(String eventName, Observer<String> observer) {
        synchronized (nameLock) {
            if (nameSubscriptions.size() > 0) {
                ObserverList list = nameSubscriptions.get(eventName);
                if (hasActiveSubscription(list)) {
                    for (SubscriptionInfo subscriptionInfo : list.observers) {
                        if (subscriptionInfo.observer == observer) {
                            Logger2.debug("isRegistered of eventName: " + observer);
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns true when at least one observer is subscribed to the name.
     */
    @Override
    public boolean isRegistered(String eventName) {
        synchronized (nameLock) {
            if (nameSubscriptions.size() > 0) {
                ObserverList list = nameSubscriptions.get(eventName);
                if (hasActiveSubscription(list)) {
                    Logger2.debug("isRegistered of eventName: " + eventName + ", size = " + list.observers.size());
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Called with nameLock held. Appends to the name's list, creating the list on first use.
     */
    private void subscribeName(String eventName, SubscriptionInfo subscriptionInfo) {
        ObserverList newObserverList;
        if (!nameSubscriptions.keySet().contains(eventName)) {
            newObserverList = new ObserverList();
            nameSubscriptions.put(eventName, newObserverList);
        } else {
            newObserverList = nameSubscriptions.get(eventName);
        }

        newObserverList.add(subscriptionInfo);

        if (subscriptionInfo.sticky) {
            Logger2.debug("subscribe eventName: " + eventName + ",events: " + eventNameStickyEvents);
            // The delivered event is the name string itself, and it is sent only if that name was
            // posted since the last clear. For example, postName("x") followed by a sticky
            // register for "x" delivers "x" at once.
            if (eventNameStickyEvents.contains(eventName)) {
                postStickyEvent(subscriptionInfo, eventName);
            }
        }
    }
}
