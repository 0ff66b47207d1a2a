package com.norlelor.video.app.epg.home.childmode;

import com.norlelor.video.lib.share.uikit2.loader.CardUpdateMessage;

/**
 * The child home's data presenter as the activity proxy and the action policy drive it: the
 * activity's lifecycle, the network state, the page load and the loader events.
 */
public interface ChildModeController {
    void onCreate();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void sendUikitEvent(CardUpdateMessage event, boolean isSendRequest);

    void onNetworkChanged(boolean explictly);

    void loadData(int index);
}
