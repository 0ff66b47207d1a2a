package com.norlelor.video.lib.share.prioritypop;

/**
 * Status codes: 0 waiting, 1 ready, 2 showing, 3 removed, 4 done.
 */
public class PopStatus {

    /**
     * <p>Priorities accepted by a node; others fall back to -2.</p>
     */
    static boolean isValidPriority(int priority) {
        return priority == 2 || priority == 1
                || priority == 0 || priority == -1
                || priority == -2;
    }

    /**
     * Only these statuses are allowed at creation and at registration.
     */
    static boolean isWaiting(int status) {
        return status == 0 || status == 1;
    }

    /**
     * "Finished" means a status the control stores and dispatches, including ready (1).
     */
    static boolean isFinished(int status) {
        return status == 1 || status == 3 || status == 4;
    }
}
