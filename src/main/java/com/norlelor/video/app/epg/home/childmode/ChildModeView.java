/*
 * Contract for a child-mode screen: host activity, retry, and loading and failure display.
 */
package com.norlelor.video.app.epg.home.childmode;

import android.app.Activity;

public interface ChildModeView {
    Activity getActivity();
    void onRetry();
    void showLoading();
    void onLoadFailed();
    void hideLoading();
}
