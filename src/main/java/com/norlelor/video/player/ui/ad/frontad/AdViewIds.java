/*
 * Holds three shared atomic counters with fixed starting values, named for the tag, jump and mask
 * views.
 */
package com.norlelor.video.player.ui.ad.frontad;

import java.util.concurrent.atomic.AtomicInteger;

public class AdViewIds {
    public static final AtomicInteger tagViewId = new AtomicInteger(10000003);
    public static final AtomicInteger jumpViewId = new AtomicInteger(10000004);
    public static final AtomicInteger maskViewId = new AtomicInteger(10000006);
}
