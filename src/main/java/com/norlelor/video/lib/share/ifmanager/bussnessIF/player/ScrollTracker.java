/*
 * attach takes the Activity; trackEvent records an action given by name.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.player;

import android.app.Activity;

public interface ScrollTracker {

    public void attach(Activity mActivity);

    public void trackEvent(String action);
}
