package com.norlelor.video.app.opr.live.player.retry;

import com.norlelor.video.app.opr.live.player.controller.address.PlayPolicy;

/**
 * Live player retry policy.
 *
 */
public interface RetryPolicy
{
    /**
     * get action of retry
     *
     * @return retry action code
     */
    int getRetryAction(PlayPolicy playPolicy);

    /**
     * indicates whether retrying
     * @return true is retrying,other false
     */
    boolean isRetrying();

    /**
     * Clears the retry count and the retrying flag, so the next failure starts from the first
     * attempt.
     */
    void reset();
}
