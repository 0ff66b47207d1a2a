/*
 * Adds one address fallback ahead of the base rules. While the play policy is multicast, a failure
 * releases it, switches it to unicast, zeroes the retry count and returns ACTION_ON_ADDRESS_READY
 * so the new address gets played. Once the policy is unicast, failures follow BaseRetryPolicy's
 * three-restart limit.
 */
package com.norlelor.video.app.opr.live.player.retry;

import com.norlelor.video.app.opr.live.data.model.PlayAddressType;
import com.norlelor.video.app.opr.live.player.controller.address.PlayPolicy;
import com.norlelor.video.widget.util.LogUtils;

public class MulticastRetryPolicy extends BaseRetryPolicy
{
    private static final String TAG = "LiveMulticastRetryPolicy";

    @Override
    public int getRetryAction(PlayPolicy playPolicy)
    {
        int retryAction;
        if (playPolicy.isMulticast())
        {
            playPolicy.release();
            playPolicy.setPlayAddressType(PlayAddressType.TYPE_UNICAST);
            retryCount = 0;
            retrying = true;
            retryAction = ACTION_ON_ADDRESS_READY;
            LogUtils.i(TAG, "getRetryAction: retry playback using unicast address, retryCount=",
                    retryCount);
        }
        else
        {
            retryAction = super.getRetryAction(playPolicy);
        }
        LogUtils.d(TAG, "getRetryAction, retryAction=", retryAction);

        return retryAction;
    }
}
