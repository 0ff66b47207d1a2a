/*
 * Contract for a delivery strategy: take one subscription and one event and deliver them.
 */
package com.norlelor.video.lib.framework.core.bus;

/**
 * Posts events.
 */
interface Poster {

    void post(SubscriptionInfo subscriptionInfo, Object value);

}
