package com.norlelor.video.lib.framework.core.bus;

/**
 * The process-wide data bus (ExtendDataBus): events by name and values by class, delivered to
 * observers on the thread mode that their class's SubscribeOnType asks for.
 */
public interface IDataBus {

    interface Observer<T> {
        void update(T event);
    }

    void init();

    void onDestroy();

    void postName(String eventName);

    void postStickyName(String eventName);

    void postValue(Object eventValue);

    void postStickyValue(Object eventValue);

    <T> void register(Observer<T> observer);

    <T> void unRegister(Observer<T> observer);

    <T> boolean isRegistered(Observer<T> observer);

    void register(String eventName, Observer<String> observer);

    <T> void unRegister(String eventName, Observer<T> observer);

    boolean isRegistered(String eventName, Observer<String> observer);

    boolean isRegistered(String eventName);
}
