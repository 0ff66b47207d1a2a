package com.norlelor.video.app.player.webh5.login;

import android.content.BroadcastReceiver;
import android.content.Context;

import com.norlelor.sdk.player.ILevelBitStream;
import com.norlelor.video.app.player.overlay.TailReminderChecker;
import com.norlelor.video.app.player.webh5.AdVisibilityController;
import com.norlelor.video.app.player.webh5.H5WebDataModel;
import com.norlelor.video.lib.share.login.LoginWindowConfig;
import com.norlelor.video.share.player.framework.OverlayContext;

/**
 * The login helper (TinyLoginHelper, as PurchaseOverlay names it; the first file was named TinyPurchaseHelper like
 * webh5.purchase's cashier helper). Picks the center or half login window from the shared login config and records the chosen style
 * in the H5 data model.
 */
public class TinyLoginHelper {
    private final String tag = ("Player/Lib/Data/JumpTinyPurchaseHelper" + Integer.toHexString(hashCode()));
    private Context context;
    private OverlayContext overlayContext;

    public TinyLoginHelper(Context context, OverlayContext overlayContext) {
        this.context = context;
        this.overlayContext = overlayContext;
    }

    // Returns false when a login window of the requested style is already showing
    private boolean shouldJump(boolean isCenter) {
        H5WebDataModel dataModel = this.overlayContext.getDataModel(H5WebDataModel.class);
        if (dataModel == null) {
            return false;
        }
        if (dataModel.getBussinessGroup() == H5WebDataModel.BussinessGroup.BUSSINISS_TYPE_PURCHASE) {
            // Overlay 8 is hidden with the type stored when the purchase window opened.
            this.overlayContext.hideOverlay(8, dataModel.getType());
        } else if (dataModel.getBussinessGroup() == H5WebDataModel.BussinessGroup.BUSSINISS_TYPE_LOGIN) {
            if (isCenter) {
                if (dataModel.getWindowStyle() == H5WebDataModel.WindowStyle.WINDOW_STYLE_CENTER_LOGIN) {
                    return false;
                }
            } else if (dataModel.getWindowStyle() == H5WebDataModel.WindowStyle.WINDOW_STYLE_HALF_LOGIN) {
                return false;
            }
        }
        return true;
    }

    public void hideOverlay() {
        // Type 4 matches the type the login window records in the data model.
        this.overlayContext.hideOverlay(8, 4);
    }

    /**
     * Returns the given window unchanged when no jump happens, otherwise a newly built one.
     */
    public TinyLoginWindow jumpToTinyLogin(int resultCode, ILevelBitStream bs, BroadcastReceiver receiver, TinyLoginWindow tinyLogin) {
        H5WebDataModel dataModel = this.overlayContext.getDataModel(H5WebDataModel.class);
        if (dataModel == null) {
            return tinyLogin;
        }
        boolean isCenter = LoginWindowConfig.getInstance().isCenterLoginWindow();
        if (!shouldJump(isCenter)) {
            return tinyLogin;
        }
        TinyLoginWindow centerTinyLogin = new TinyLoginWindow(this.context, this.overlayContext);
        if (isCenter) {
            // The style is set before showing; showCenterLogin sets the same style again once it
            // has an activity.
            dataModel.setWindowStyle(H5WebDataModel.WindowStyle.WINDOW_STYLE_CENTER_LOGIN);
            centerTinyLogin.showCenterLogin(resultCode, bs, receiver);
            return centerTinyLogin;
        }
        // Only the half window pauses playback, and only when TailReminderChecker agrees, given
        // the current position and a 5000 threshold. The center window leaves playback running.
        if (TailReminderChecker.canReAddReachTailReminder(this.tag, this.overlayContext.getPlayerManager().getCurrentPosition(), this.overlayContext, this.overlayContext.getPlayerManager().getVideo(), 5000)) {
            new AdVisibilityController(this.overlayContext).pausePlayback();
        }
        dataModel.setWindowStyle(H5WebDataModel.WindowStyle.WINDOW_STYLE_HALF_LOGIN);
        centerTinyLogin.showHalfLogin(resultCode, bs, receiver);
        return centerTinyLogin;
    }
}
