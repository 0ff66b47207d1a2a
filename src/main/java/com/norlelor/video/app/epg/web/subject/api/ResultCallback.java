/*
 * Callback that receives a single integer key code as its result.
 */
package com.norlelor.video.app.epg.web.subject.api;

public interface ResultCallback {
    void onResult(int keyCode);
}
