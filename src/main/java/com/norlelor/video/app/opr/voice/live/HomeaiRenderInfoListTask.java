/*
 * Runs on the UI thread and gives the URL captured at dispatch time to the action's screen
 * controller for playback.
 */
package com.norlelor.video.app.opr.voice.live;

class HomeaiRenderInfoListTask implements Runnable {
    final HomeaiRenderInfoListAction action;
    final String url;

    HomeaiRenderInfoListTask(HomeaiRenderInfoListAction action, String url) {
        this.action = action;
        this.url = url;
    }

    @Override
    public void run() {
        this.action.controller.playUrl(this.url);
    }
}
