package com.norlelor.video.lib.share.prioritypop;

/**
 * Work shown for a pop, plus a hook when its timeout fires.
 */
public interface TimeoutRunnable extends Runnable {

    /**
     * Callback when the priority poster is timeout, then try to remove this poster from queue.
     * and show other posters if possible
     * @param tag the tag of the timed-out poster
     */
    void onTimeout(String tag);
}
