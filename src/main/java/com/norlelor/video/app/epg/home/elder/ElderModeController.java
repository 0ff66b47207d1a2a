package com.norlelor.video.app.epg.home.elder;

import com.norlelor.video.lib.share.uikit2.loader.CardUpdateMessage;

/**
 * The elder home's data presenter as the activity proxy and the action policy drive it: the
 * activity's lifecycle, the network state, the page load and the loader events.
 */
public interface ElderModeController {
    void sendUikitEvent(CardUpdateMessage msg, boolean autoPlay);

    void onNetworkChanged(boolean connect);

    void loadData(String pageId);

    void onCreate();

    void onResume();

    void onPause();

    void onStop();

    void onStart();

    void onDestroy();
}
