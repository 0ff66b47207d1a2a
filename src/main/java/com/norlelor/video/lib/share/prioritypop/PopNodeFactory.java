/*
 * Builds nodes in waiting status 0 with fixed priorities: high 2, normal 1, medium 0, low -2.
 * Overloads without a timeout pass -1, and only positive timeouts are scheduled, so these nodes
 * get no timer. A high node always takes an explicit timeout, and when it expires the node is
 * demoted to 0 rather than removed.
 */
package com.norlelor.video.lib.share.prioritypop;

public class PopNodeFactory {

    public static PriorityPopNode createHighPriority(String tag, long timeout) {
        return new PriorityPopNode(tag, 2, 0, timeout);
    }

    public static PriorityPopNode createMediumPriority(String tag) {
        return createMediumPriority(tag, -1);
    }

    public static PriorityPopNode createMediumPriority(String tag, long timeout) {
        return new PriorityPopNode(tag, 0, 0, timeout);
    }

    public static PriorityPopNode createLowPriority(String tag) {
        return createLowPriority(tag, -1);
    }

    public static PriorityPopNode createLowPriority(String tag, long timeout) {
        return new PriorityPopNode(tag, -2, 0, timeout);
    }

    public static PriorityPopNode createNormalPriority(String tag) {
        return createNormalPriority(tag, -1);
    }

    public static PriorityPopNode createNormalPriority(String tag, long timeout) {
        return new PriorityPopNode(tag, 1, 0, timeout);
    }
}
