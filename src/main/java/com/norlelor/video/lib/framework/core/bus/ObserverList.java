/*
 * Holds the subscriptions of one observed source in a copy-on-write list, so readers can iterate
 * without locking. add and remove lock on the list itself. add ignores a subscription whose
 * observer is already present, because SubscriptionInfo equality compares observers by identity.
 */
package com.norlelor.video.lib.framework.core.bus;

import com.norlelor.video.lib.framework.core.bus.util.Logger2;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Func: The helper class of observed.
 */
final class ObserverList {

    final CopyOnWriteArrayList<SubscriptionInfo> observers = new CopyOnWriteArrayList<SubscriptionInfo>();

    private boolean isRegistered(SubscriptionInfo subscriptionInfo) {
        return observers.contains(subscriptionInfo);
    }

    public boolean isEmpty() {
        return observers.size() == 0;
    }

    public void add(SubscriptionInfo subscriptionInfo) {
        // The lock makes the contains check and the add one step, so two concurrent adds of the
        // same observer cannot both pass the check.
        synchronized (observers) {
            if (isRegistered(subscriptionInfo)) {
                Logger2.error(subscriptionInfo + " already registered");
                return;
            }
            observers.add(subscriptionInfo);
        }
    }

    public void remove(SubscriptionInfo subscriptionInfo) {
        synchronized (observers) {
            observers.remove(subscriptionInfo);
        }
    }

    @Override
    public String toString() {
        return "Observable{" +
                "observers=" + observers +
                '}';
    }
}
