package com.norlelor.video.lib.share.sdk.player;

import com.norlelor.sdk.player.ILevelBitStream;
import com.norlelor.sdk.player.ISdkError;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.data.InteractiveMarketingData;

public interface OnRedirectOutPageListener {

    /**
     * Identifies which tip click or error state led to leaving the page.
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

    /**
     * Leaves the page for the login (type 3) or a bit stream's sign-in (the stream given): the
     * purchase overlay does it as showLogin; the tips call it onLevelBitStream, the recommend
     * overlay onRedirectOutPage, the bit-stream helper redirectOutPage.
     */
    void showLogin(int type, ILevelBitStream levelBitStream);

    default void onLevelBitStream(int type, ILevelBitStream levelBitStream) {
        showLogin(type, levelBitStream);
    }

    default void onRedirectOutPage(int type, ILevelBitStream levelBitStream) {
        showLogin(type, levelBitStream);
    }

    /** BitStreamHelper's name for it. */
    default void redirectOutPage(int type, ILevelBitStream levelBitStream) {
        showLogin(type, levelBitStream);
    }

    void onRedirect(int type, String info, IVideo video, InteractiveMarketingData marketingData, ISdkError error, int code, RedirectFrom redirectFrom);
}
