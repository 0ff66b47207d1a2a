/*
 * Callback interface delivering ad events, ad status, ad tips, and ad events with an extra Bundle.
 */
package com.norlelor.video.player.ui;

import android.os.Bundle;

/**
 * Player event callback
 */
public interface PlayerEventListener {
    void onAdEvent(int arg1, int arg2, String arg3);
    void onAdStatus(int arg1, int arg2, String arg3);
    void onAdTip(String str);
    void onAdEventWithData(int arg1, int arg2, String arg3, Bundle bundle);
}
