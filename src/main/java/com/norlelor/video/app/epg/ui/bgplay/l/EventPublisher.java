/*
 * Contract for sending background-play events to observers registered by event type, including
 * bulk registration and removal.
 */
package com.norlelor.video.app.epg.ui.bgplay.l;

import com.norlelor.video.app.epg.ui.bgplay.event.BgPlayEvent;

import io.reactivex.annotations.NonNull;

import java.util.List;

public interface EventPublisher {
    void registerObserver(@NonNull BgPlayEventObserver observer);

    void sendEvent(BgPlayEvent event);

    void registerObservers(@NonNull List<BgPlayEventObserver> observerList);

    void unregisterObservers(@NonNull List<BgPlayEventObserver> observerList);
}
