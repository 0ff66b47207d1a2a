package com.norlelor.video.lib.share.prioritypop;

/**
 * App-level hook for pop timeouts.
 */
public interface PopCallback {
    /**
     * <p>A callback called when a registered poster times out.</p>
     * @param tag the tag of the registered poster.
     */
    void onTimeout(String tag);
}
