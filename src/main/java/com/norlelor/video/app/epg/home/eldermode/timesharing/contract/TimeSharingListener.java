/*
 * Callback contract for changes of the current index and of an item's play state.
 */
package com.norlelor.video.app.epg.home.eldermode.timesharing.contract;

public interface TimeSharingListener {

    void onIndexChanged(int newIndex);

    void onPlayStateChanged(int index, boolean isPlayingItemClicked);

}
