/*
 * Read-only timing figures: ad, seek and first-frame times are looked up by a string key, while
 * load and play times take no key.
 */
package com.norlelor.video.lib.share.sdk.player;

public interface PlayStats {
    long getAdTime(String key);

    long getSeekTime(String key);

    long getFirstFrameTime(String key);

    long getLoadTime();

    long getPlayTime();
}
