/*
 * Declares lifecycle and interaction callbacks for a tab page on top of the TabPageBase marker;
 * implementers must supply all of them, since none has a default body.
 */
package com.norlelor.video.app.epg.home.component.homepage;

public interface TabPageLifecycleListener extends TabPageBase {

    void onPageShow();

    void onPageHide();

    void onPageCreate();

    void onPageDestroy();

    void onPageFocus();

    void onPageRefresh();

    void onPageScroll();

    void onPageSwitch();
}
