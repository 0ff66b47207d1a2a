/*
 * Forwards special events to a listener held only through a WeakReference, so the forwarder does
 * not keep that listener reachable. After the listener is collected, events are silently dropped.
 */
package com.norlelor.video.app.albumdetail.weakevent;

import com.norlelor.video.lib.share.sdk.event.SpecialEventConstants;
import com.norlelor.video.lib.share.sdk.event.SpecialEventSender;

import java.lang.ref.WeakReference;

public class WeakEventForwarder implements SpecialEventSender {
    private final WeakReference<SpecialEventSender> listenerRef;

    public WeakEventForwarder(SpecialEventSender listener) {
        listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void onSpecialEvent(SpecialEventConstants tag, Object data) {
        // Reading the reference once into a local keeps the target alive for the whole call.
        SpecialEventSender target = listenerRef.get();
        if (target != null) {
            target.onSpecialEvent(tag,data);
        }
    }
}
