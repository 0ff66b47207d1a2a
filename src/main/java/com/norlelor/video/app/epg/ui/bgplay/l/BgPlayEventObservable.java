/*
 * Holds the observers of a single event type and pushes each event to them. The publisher keeps
 * one instance per type and calls notifyEvent from its dispatch step.
 */
package com.norlelor.video.app.epg.ui.bgplay.l;

import com.norlelor.video.app.epg.ui.bgplay.event.BgPlayEvent;
import com.norlelor.video.app.epg.ui.bgplay.event.BgPlayEventType;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifimpl.logrecord.utils.LogRecordUtils;

import java.util.Observable;
import java.util.Observer;

public class BgPlayEventObservable extends Observable{
	
    BgPlayEventType eventType;
    private final String tag;

    public BgPlayEventObservable(BgPlayEventType type) {
        this.eventType = type;
        tag = LogRecordUtils.buildLogTag(this, "BgPlayObservable");
    }

    /**
     * java.util.Observable only notifies while its changed flag is set, so setChanged must come
     * first; notifyObservers then clears the flag.
     */
    public void notifyEvent(BgPlayEvent event) {
        setChanged();
        notifyObservers(event);
    }

    /**
     * Observable ignores an observer that is already in its set, so the logged count does not grow
     * on repeat adds.
     */
    public synchronized void addObserver(Observer observer) {
        super.addObserver(observer);
        LogUtils.i(this.tag, "addObserver: eventType=", this.eventType, ", countObservers=", Integer.valueOf(countObservers()));
    }
}
