/*
 * Picks immediate dispatch (HIGH) or queued main-thread delivery (LOW) in the publisher.
 */
package com.norlelor.video.app.epg.ui.bgplay.event;

public enum BgPlayEventPriority {
    PRIORITY_HIGH,
    PRIORITY_LOW
}
