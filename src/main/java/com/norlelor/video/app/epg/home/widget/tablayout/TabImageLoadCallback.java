/*
 * Callback that prepareTabImages calls once all three tab images are cached and given a width.
 */
package com.norlelor.video.app.epg.home.widget.tablayout;

interface TabImageLoadCallback {
    void success();
}
