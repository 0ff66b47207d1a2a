/*
 * Fans one release notification out to every listener in the list returned by getListeners,
 * walking from the last entry back to the first, so the most recently listed listener runs first.
 * The list is then cleared, so a second onRelease call finds nothing to notify.
 */
package com.norlelor.video.app.player.generator;

import com.norlelor.video.lib.share.sdk.player.OnReleaseListener;

import java.util.List;
import java.util.ListIterator;

import base.dispatch.common.core.ListenerGroup;

public class ReleaseListenerGroup extends ListenerGroup<OnReleaseListener> implements OnReleaseListener {
    @Override
    public void onRelease() {
        List<OnReleaseListener> listeners = getListeners();
        for (ListIterator<OnReleaseListener> iter = listeners.listIterator(listeners.size()); iter.hasPrevious(); ) {
            OnReleaseListener listener = iter.previous();
            listener.onRelease();
        }
        listeners.clear();
    }
}
