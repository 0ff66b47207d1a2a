/*
 * Lets the host ask whether the page can go back internally and then fire that back event.
 */
package com.norlelor.video.app.epg.web.h;

public interface WebPageCallback {
    boolean canGoBackInner();

    void goBackEvent();
}
