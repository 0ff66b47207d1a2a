/*
 * An observer that names the event types the publisher should subscribe it to.
 */
package com.norlelor.video.app.epg.ui.bgplay.l;

import com.norlelor.video.app.epg.ui.bgplay.event.BgPlayEventType;

import java.util.List;
import java.util.Observer;

public interface BgPlayEventObserver extends Observer {
    List<BgPlayEventType> getInterestingType();
}
