/*
 * Adds a single onPageEvent callback on top of the TabPageBase marker.
 */
package com.norlelor.video.app.epg.home.component.homepage;

public interface TabPageCallback extends TabPageBase {
    void onPageEvent();
}
