/*
 * Base for pending-request objects that expose their RequestStats to ResponseDispatcher.
 */
package com.dorrolia.ares;

public abstract class StatsHolder {
    protected RequestStats stats;

    public RequestStats getStats() {
        return stats;
    }
}
