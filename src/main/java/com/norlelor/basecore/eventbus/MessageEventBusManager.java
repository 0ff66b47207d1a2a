/*
 * Wraps one greenrobot EventBus behind a lazily created singleton. Subscriber indexes are fed into
 * a shared builder through addIndex and deduplicated by key, and the bus itself is built on the
 * first getEventBus call, so indexes must be added before that call to reach it. Post, postSticky,
 * register and unregister all go through getEventBus, catch any Exception and print its stack
 * trace instead of rethrowing. Register and unregister consult isRegistered first, which answers
 * true for null or on failure.
 */
package com.norlelor.basecore.eventbus;

import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusBuilder;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;

public class MessageEventBusManager {
    private Set<String> mIndexNameSet;
    /**
     * Turning off logNoSubscriberMessages keeps the bus from logging events that are posted with
     * no subscriber.
     */
    private EventBusBuilder mBuilder = EventBus.builder().logNoSubscriberMessages(false);
    private EventBus mEventBus;
    private static volatile MessageEventBusManager sInstance;

    private MessageEventBusManager() {

    }

    /**
     * Double-checked lazy singleton; sInstance is volatile.
     */
    public static MessageEventBusManager getInstance() {
        if (sInstance == null) {
            synchronized (MessageEventBusManager.class) {
                if (sInstance == null) {
                    sInstance = new MessageEventBusManager();
                }
            }
        }
        return sInstance;
    }

    public void addIndex(SubscriberInfoIndex index) {
        addIndex(index, index.getClass().getName());
    }

    //防止自动生成的索引类 相互覆盖，使用index类名作为key来区别
    public void addIndex(SubscriberInfoIndex index, String key) {
        if (mIndexNameSet == null) {
            mIndexNameSet = new HashSet<>();
        }

        // A null index, a null or empty key, or a key already seen is silently ignored; for
        // example, adding the same index object twice via the one-argument overload reaches the
        // builder only once, because both calls use its class name as the key.
        if (mBuilder != null && index != null
                && key != null && key.length() != 0 && !mIndexNameSet.contains(key)) {
            mIndexNameSet.add(key);
            mBuilder.addIndex(index);
        }
    }

    public synchronized EventBus getEventBus() {
        if (mEventBus == null) {
            mEventBus = mBuilder.build();
        }
        return mEventBus;
    }

    public boolean isRegistered(Object msg) {
        // Null and any failure answer true, so register never tries to register them.
        if (msg == null) return true;
        try {
            return getEventBus().isRegistered(msg);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    public void post(Object msg) {
        try {
            getEventBus().post(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void postSticky(Object msg) {
        try {
            getEventBus().postSticky(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void register(Object msg) {
        if (msg != null && !isRegistered(msg)) {
            try {
                getEventBus().register(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void unregister(Object msg) {
        if (msg != null && isRegistered(msg)) {
            try {
                getEventBus().unregister(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
