/*
 * Keeps a list of EventListener per event id and calls them synchronously. registerEventListener
 * creates the list on the first use of an id and then appends, so the same listener registered
 * twice runs twice, in registration order. dispatchEvent and post look up the list and invoke each
 * entry, logging instead when the id has no listeners or an entry is null.
 * unregisterAllEventListeners empties the map and the held keys together.
 */
package com.norlelor.video.lib.share.event;

import com.norlelor.video.widget.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public class EventController {
    /**
     * Keys are boxed Integers held weakly by the map; heldKeys keeps each one strongly reachable
     * so a registered id keeps its listener list.
     */
    private WeakHashMap<Integer, List<EventListener>> listenerMap = new WeakHashMap<>(50);
    private final List<Integer> heldKeys = new ArrayList<>();

    public void dispatchEvent(int event, Object data) {
        if (listenerMap != null && listenerMap.size() > 0) {
            // Autoboxing gives an Integer equal to the stored key, so the lookup works even when
            // it is a different Integer instance.
            List<EventListener> listeners = this.listenerMap.get(event);
            if (listeners != null && listeners.size() > 0) {
                // Example: after registering a then b for id 5, dispatchEvent(5, x) calls
                // a.onEvent(5, x) and then b.onEvent(5, x).
                for (EventListener listener : listeners) {
                    if (listener != null) {
                        listener.onEvent(event, data);
                    } else {
                        LogUtils.i("EventController",
                                "没有注册 eventId : " + event + "的回调");
                    }
                }
            } else {
                LogUtils.i("EventController",
                        "没有注册 eventId : " + event + "的回调");
            }
        } else {
            LogUtils.i("EventController",
                    "mEventListenerMap 的初始化失败或者mEventListenerMap中没有注册任何event事件 通知回调的event事件id : " + event);
        }

    }

    /** Hands the event to its listeners at once (dispatchEvent). */
    public void post(int event, Object data) {
        dispatchEvent(event, data);
    }

    public synchronized void registerEventListener(int eventId, EventListener listener) {
        if (listenerMap != null) {
            List<EventListener> listeners = this.listenerMap.get(eventId);
            if (listeners == null) {
                listeners = new ArrayList<>();
                Integer key = eventId;
                heldKeys.add(key);
                this.listenerMap.put(key, listeners);
            }

            listeners.add(listener);
            LogUtils.i("EventController", "mEventListenerMap 添加了eventId : " + eventId + "的回调");
        } else {
            LogUtils.i("EventController", "mEventListenerMap 被释放 方法名称为registerEventListener");
        }

    }

    public void unregisterAllEventListeners() {
        if (listenerMap != null) {
            listenerMap.clear();
            // Both are cleared so that later registrations start fresh lists and fresh key
            // holders.
            heldKeys.clear();
            LogUtils.i("EventController", ">>>unRegisterAllEventListener  mEventListenerMap 释放了所有的监听事件");
        } else {
            LogUtils.i("EventController", ">>>unRegisterAllEventListener mEventListenerMap 被释放");
        }


    }
}
