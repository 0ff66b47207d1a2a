/*
 * Immutable record of one observer and its delivery options: thread mode, stickiness,
 * single-thread execution and merging of events. Equality is by observer identity alone, so two
 * infos built for the same observer with different options compare equal.
 */
package com.norlelor.video.lib.framework.core.bus;

final class SubscriptionInfo {

    final boolean executeInOneThread;
    final boolean mergeEventsPost;
    final IDataBus.Observer observer;
    final boolean sticky;
    final ThreadMode threadMode;

    SubscriptionInfo(IDataBus.Observer observer, boolean stick,
                     ThreadMode threadMode, boolean executeInOneThread, boolean mergeEventsPost) {
        this.observer = observer;
        this.sticky = stick;
        this.threadMode = threadMode;
        this.executeInOneThread = executeInOneThread;
        this.mergeEventsPost = mergeEventsPost;
    }

    /**
     * 去除重复订阅
     */
    @Override
    public boolean equals(Object o) {
        // Uses == rather than equals on the observer, so an observer class that overrides equals
        // still cannot make distinct instances count as duplicates.
        return o instanceof SubscriptionInfo &&
                ((SubscriptionInfo) o).observer == observer;
    }

    @Override
    public String toString() {
        return "SubscriptionInfo{" +
                "observer=" + observer +
                ", sticky=" + sticky +
                ", threadMode=" + threadMode +
                ", executeInOneThread=" + executeInOneThread +
                ", mergeEventsPost=" + mergeEventsPost +
                '}';
    }
}
