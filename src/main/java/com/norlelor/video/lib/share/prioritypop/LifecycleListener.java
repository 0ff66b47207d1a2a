package com.norlelor.video.lib.share.prioritypop;

/**
 * Lifecycle events of the activity a pop manager is bound to.
 */
interface LifecycleListener {
    /**
     * <p>Called when the host's activity is destroyed.</p>
     */
    void onDestroy();

    /**
     * <p> Called when the host's activity is visible.</p>
     */
    void onResume();

    /**
     * <p> Called when the host's activity is invisible.</p>
     */
    void onPause();
}
