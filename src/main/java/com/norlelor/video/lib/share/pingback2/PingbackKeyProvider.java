/*
 * Declares a source of the page key and the block key for pingbacks.
 */
package com.norlelor.video.lib.share.pingback2;

public interface PingbackKeyProvider {

    String getPageKey();

    String getBlockKey();
}
