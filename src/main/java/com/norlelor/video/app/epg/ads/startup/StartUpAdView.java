/*
 * Contract for a startup ad: show it into a root, take a listener, handle keys, stop.
 */
package com.norlelor.video.app.epg.ads.startup;

import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

public interface StartUpAdView {
    void showAd(ViewGroup root, ImageView logoView);
    void setCallback(StartupAdListener adPlaybackListener);
    boolean dispatchKeyEvent(KeyEvent keyEvent);
    void stopAd(boolean destroy);
}
