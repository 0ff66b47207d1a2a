/*
 * Screen hooks the presenter drives: activity access, loading, network error, content and data
 * loaded.
 */
package com.norlelor.video.app.epg.home.elder;

import android.app.Activity;

public interface ElderModeView {

    Activity getActivity();

    void showLoading();

    void showNetworkError();

    void showContent();

    void onDataLoaded();

}
