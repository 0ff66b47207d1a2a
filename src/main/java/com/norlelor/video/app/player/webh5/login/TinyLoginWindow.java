/*
 * Opens the in-player login web page as either a centered or a half-screen window; showCenterLogin
 * and showHalfLogin both delegate to redirectToTinyLoginPage. That method builds web intent
 * parameters with a from-page tag and the current play position. It then records the player
 * status, login group, type and window style in the H5WebDataModel, registers the caller's
 * receiver for the matching broadcast action and shows the window through the web entry. The
 * returned handle is kept so dismiss can close the window.
 */
package com.norlelor.video.app.player.webh5.login;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import com.norlelor.sdk.player.ILevelBitStream;
import com.norlelor.video.app.player.overlay.TailReminderChecker;
import com.norlelor.video.app.player.ui.overlay.ToastManager;
import com.norlelor.video.app.player.utils.PlayerDataUtils;
import com.norlelor.video.app.player.webh5.AdVisibilityController;
import com.norlelor.video.app.player.webh5.H5WebDataModel;
import com.norlelor.video.lib.framework.core.utils.LocalBroadcastManager;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.helper.GalaContextCompatHelper;
import com.norlelor.video.lib.share.ifimpl.web.utils.WebUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.web.model.WebIntentParams;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.web.window.WebWindow;
import com.norlelor.video.share.player.framework.OverlayContext;
import com.sccngitv.rzd.R;

import java.util.HashMap;

public class TinyLoginWindow {
    private final Context context;
    private final String tag = ("LoginTinyWindow@" + Integer.toHexString(hashCode()));
    private OverlayContext overlayContext;
    private WebWindow webWindow;

    public TinyLoginWindow(Context context, OverlayContext overlayContext) {
        this.context = context;
        this.overlayContext = overlayContext;
    }

    /**
     * Nothing is shown when the context has no activity or no H5WebDataModel is registered; in
     * both cases the receiver is not registered and webWindow is unchanged.
     */
    private void redirectToTinyLoginPage(int resultCode, ILevelBitStream bs, BroadcastReceiver receiver, boolean isCenter) {
        LogUtils.d(this.tag, "redirectToTinyLoginPage type=", Integer.valueOf(resultCode), ", bs=", bs);
        // Only the centered style shows the bit stream toast, and only when that stream's display
        // name is non-empty.
        if (isCenter && bs != null && !StringUtils.isEmpty(PlayerDataUtils.getBitStreamName(this.context, bs))) {
            ToastManager.getInstance().showUnqueuedToast(this.context, String.format(this.context.getResources().getString(R.string.player_login_tip_toast), new Object[]{PlayerDataUtils.getBitStreamName(this.context, bs)}), 5000);
        }
        // The half window always uses player_right_login; the centered one uses chgra for result
        // code 1 and ralogtips for any other code, e.g. 2.
        String fromPage = "player_right_login";
        if (isCenter) {
            fromPage = resultCode == 1 ? "chgra" : "ralogtips";
        }
        WebIntentParams params = new WebIntentParams();
        HashMap<String, String> attrs = new HashMap<>();
        attrs.put("s1", fromPage);
        params.resultCode = 22;
        // The current position is sent as its decimal string form.
        params.playPosition = String.valueOf(this.overlayContext.getPlayerManager().getCurrentPosition());
        Activity activity = GalaContextCompatHelper.toActivity(this.context);
        if (activity != null) {
            H5WebDataModel dataModel = this.overlayContext.getDataModel(H5WebDataModel.class);
            if (dataModel == null) {
                return;
            }
            // On the half path this runs before the possible pause below, so a video that was
            // playing is recorded as PLAYING even if it is then paused.
            dataModel.setPlayerStatusBefore(this.overlayContext.getPlayerManager().getStatus());
            dataModel.setBussinessGroup(H5WebDataModel.BussinessGroup.BUSSINISS_TYPE_LOGIN);
            dataModel.setType(4);
            if (isCenter) {
                LocalBroadcastManager.getInstance(this.context).registerReceiver(receiver, new IntentFilter("action_login_window"));
                dataModel.setWindowStyle(H5WebDataModel.WindowStyle.WINDOW_STYLE_CENTER_LOGIN);
                params.pageUrl = WebUtils.generateCommonPageUrl(1002, attrs);
                this.webWindow = GetInterfaceTools.getWebEntry().showLoginWindow(activity, false, params);
                return;
            }
            params.pageUrl = WebUtils.generateCommonPageUrl(2002, attrs);
            dataModel.setWindowStyle(H5WebDataModel.WindowStyle.WINDOW_STYLE_HALF_LOGIN);
            // Playback is paused, with the ad view hidden, only when TailReminderChecker approves
            // for the current position, the current video and 5000; otherwise the half window
            // opens over running playback.
            if (TailReminderChecker.canReAddReachTailReminder(this.tag, this.overlayContext.getPlayerManager().getCurrentPosition(), this.overlayContext, this.overlayContext.getPlayerManager().getVideo(), 5000)) {
                new AdVisibilityController(this.overlayContext).pausePlayback();
            }
            LocalBroadcastManager.getInstance(this.context).registerReceiver(receiver, new IntentFilter("action_half_login_window"));
            this.webWindow = GetInterfaceTools.getWebEntry().showHalfLoginWindow(activity, params);
            return;
        }
        LogUtils.d(this.tag, "jumpToTinyLoginPage error because activity is null");
    }

    /**
     * A second call, or a call before any window opened, does nothing because the handle is
     * cleared.
     */
    public void dismiss() {
        if (this.webWindow != null) {
            this.webWindow.dismissWebWindow();
            this.webWindow = null;
        }
    }

    public void showCenterLogin(int resultCode, ILevelBitStream bs, BroadcastReceiver receiver) {
        redirectToTinyLoginPage(resultCode, bs, receiver, true);
    }

    public void showHalfLogin(int resultCode, ILevelBitStream bs, BroadcastReceiver receiver) {
        redirectToTinyLoginPage(resultCode, bs, receiver, false);
    }
}
