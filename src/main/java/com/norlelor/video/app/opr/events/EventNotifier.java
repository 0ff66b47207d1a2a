/*
 * Broadcasts ObjectEvents to Observable observers, marking the notifier changed first because
 * Observable skips notification otherwise.
 */
package com.norlelor.video.app.opr.events;

import java.util.Observable;

public class EventNotifier extends Observable {
    public void publishCode(int i) {
        publish(new ObjectEvent(i));
    }

    public void publish(ObjectEvent objectEvent) {
        setChanged();
        notifyObservers(objectEvent);
    }
}
