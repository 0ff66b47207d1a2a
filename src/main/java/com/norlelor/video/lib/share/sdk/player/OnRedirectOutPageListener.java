/*
 * Callback interface with three methods: onLevelBitStream and showLogin carry a type code and an
 * ILevelBitStream, while onRedirect carries an info string, the video, marketing data, an error, a
 * code and the RedirectFrom cause.
 */
package com.norlelor.video.lib.share.sdk.player;

import com.norlelor.sdk.player.ILevelBitStream;
import com.norlelor.sdk.player.ISdkError;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.data.InteractiveMarketingData;

public interface OnRedirectOutPageListener {

    /**
     * Cause values passed as onRedirect's last argument.
     */
    public enum RedirectFrom {
        ADBUY,
        TIP_CLICK_PREVUE,
        TIP_CLICK_WHEN_PLAYING,
        TIP_CLICK_HIGHLIGHT,
        TIP_CLICK_VIP_CAN_NOT_PLAY,
        TIP_CLICK_OTHER,
        ERROR_FREETOPAY,
        ERROR_VIP_STATUS,
        ERROR_PREVIEW_FINISHED,
        ERROR_PAYMENT_UNLOCK,
        ERROR_LIVE_NORIGHTS
    }

    void onLevelBitStream(int type, ILevelBitStream levelBitStream);

    void onRedirect(int type, String info, IVideo video, InteractiveMarketingData marketingData, ISdkError error, int code, RedirectFrom redirectFrom);

    /** The purchase overlay's name for onLevelBitStream. */
    void showLogin(int type, ILevelBitStream levelBitStream);
}
