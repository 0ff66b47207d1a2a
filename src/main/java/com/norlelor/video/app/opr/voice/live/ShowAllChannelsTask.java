/*
 * Runs on the UI thread and, for the all-channels command, stops playback on the action's screen
 * controller instead of changing the screen mode.
 */
package com.norlelor.video.app.opr.voice.live;

import com.norlelor.tv.voice.core.Log;

class ShowAllChannelsTask implements Runnable {
    final ShowAllChannelsAction action;

    ShowAllChannelsTask(ShowAllChannelsAction action) {
        this.action = action;
    }

    @Override
    public void run() {
        Log.d(LiveVoiceController.TAG, "showAllChannels");
        this.action.controller.stopPlayback();
    }
}
