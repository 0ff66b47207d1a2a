/*
 * Callback run when the tab layout completes its first layout.
 */
package com.norlelor.video.app.epg.home.widget.tablayout;

public interface OnHomeTabFirstLayoutListener {
    void onFirstLayout();
}
