/*
 * Decides what the live player does after a playback failure, using a retry counter kept per
 * instance. getRetryAction returns ACTION_NOT_RETRY at once for DVB errors. Otherwise it allows up
 * to three restarts in a row, then gives up and resets the count, so a later failure starts a new
 * cycle. reset() clears both the counter and the retrying flag.
 */
package com.norlelor.video.app.opr.live.player.retry;

import com.norlelor.video.app.opr.live.errorcode.DvbPlayerErrorCode;
import com.norlelor.video.app.opr.live.player.controller.address.PlayPolicy;
import com.norlelor.video.widget.util.LogUtils;

/**
 * Basic retry policy
 *
 */
public class BaseRetryPolicy implements RetryPolicy
{
    private static final String TAG = "Live/LiveRetryPolicy";
    /**
     * Restarts allowed per cycle. Calls one to three return ACTION_RESTART with counts 1, 2 and 3;
     * the fourth returns ACTION_NOT_RETRY and sets the count back to 0.
     */
    private static final int MAX_RETRY = 3;

    static final int ACTION_RESTART = 100;
    static final int ACTION_ON_ADDRESS_READY = 101;
    static final int ACTION_NOT_RETRY = 102;

    /**
     * Protected so MulticastRetryPolicy can zero it when it switches to the unicast address.
     */
    protected int retryCount = 0;

    // whether enter retrying progress
    protected boolean retrying = false;

    @Override
    public int getRetryAction(PlayPolicy playPolicy)
    {
        int retryAction;
        if (DvbPlayerErrorCode.isDvbError(playPolicy.getIndex()))
        {
            retryAction = ACTION_NOT_RETRY;
            retryCount = 0;
            LogUtils.e(TAG, "getRetryAction：not retry error type,reset retryCount = ", retryCount);
        }
        else
        {
            if (retryCount < MAX_RETRY)
            {
                retryAction = ACTION_RESTART;
                retryCount += 1;
                // Giving up below does not clear this flag; reset() clears it here, and
                // MulticastRetryPolicy also sets it.
                retrying = true;
                LogUtils.i(TAG, "getRetryAction, retryCount=", retryCount);
            }
            else
            {
                retryAction = ACTION_NOT_RETRY;
                retryCount = 0;
                LogUtils.e(TAG, "getRetryAction：Reach the maximum number of retries," +
                        "reset retryCount = ", retryCount);
            }
        }

        return retryAction;
    }

    @Override
    public boolean isRetrying()
    {
        return retrying;
    }

    @Override
    public void reset()
    {
        retryCount = 0;
        retrying = false;
    }

    /**
     * Maps an action code to its constant name for logging; an unknown code gives an empty string.
     */
    public static String getActionName(int action)
    {
        String actionName;
        switch (action)
        {
            case ACTION_RESTART:
                actionName = "ACTION_RESTART";
                break;
            case ACTION_ON_ADDRESS_READY:
                actionName = "ACTION_ON_ADDRESS_READY";
                break;
            case ACTION_NOT_RETRY:
                actionName = "ACTION_NOT_RETRY";
                break;
            default:
                actionName = "";
                break;
        }

        return actionName;
    }
}
