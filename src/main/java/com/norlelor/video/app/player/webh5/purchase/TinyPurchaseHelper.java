/*
 * Drives the player's small-window cashier and reacts to its outcome. jumpToPurchase asks
 * H5OverlayHelper whether a new window may open. It then records the prior player status, the
 * purchase group, type 5 and the window style in the shared H5WebDataModel, and opens a center,
 * half or half-TVOD window. For the center style, a listener routes the result code into
 * procPurchaseFinished. That method hides the overlay and then, by result code and play-end state,
 * replays, changes screen mode, sends a special event, finishes the Activity or resumes playback.
 */
package com.norlelor.video.app.player.webh5.purchase;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;

import com.norlelor.sdk.player.ISdkError;
import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.app.player.UserRightChangedMonitor;
import com.norlelor.video.app.player.common.InteractPurchaseHelper;
import com.norlelor.video.app.player.common.PlayerStateListener;
import com.norlelor.video.app.player.history.AlbumHistoryHelper;
import com.norlelor.video.app.player.overlay.TailReminderChecker;
import com.norlelor.video.app.player.webh5.AdVisibilityController;
import com.norlelor.video.app.player.webh5.H5WebDataModel;
import com.norlelor.video.app.player.webh5.H5WebDataModel.WindowStyle;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.web.window.listener.PurchaseListener;
import com.norlelor.video.lib.share.sdk.event.SpecialEventConstants;
import com.norlelor.video.lib.share.sdk.event.SpecialEventSender;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.share.player.datamodel.ProgressDataModel;
import com.norlelor.video.share.player.framework.OverlayContext;

import java.util.List;

public class TinyPurchaseHelper {
    private Context activityContext;
    /**
     * The identity hash suffix separates log lines of different helper instances.
     */
    private final String logTag = ("Player/Lib/Data/JumpTinyPurchaseHelper" + Integer.toHexString(hashCode()));
    private OverlayContext overlayContext;

    public TinyPurchaseHelper(Context context, OverlayContext overlayContext) {
        this.activityContext = context;
        this.overlayContext = overlayContext;
    }

    private boolean isSupportWindowScreen() {
        return this.overlayContext.getPlayerManager().isSupportWindowScreen();
    }

    public void dismissPurchaseOverlay() {
        // Overlay id 8 with type 5 matches the type jumpToPurchase writes into the data model.
        this.overlayContext.hideOverlay(8, 5);
    }

    /**
     * Acts only when the player feature "is_elder_mode_window" is set. It looks up the history
     * entry for the current album's qpId, then switches to the playlist video whose album id
     * equals that qpId and whose tv id equals its tvQid. It returns true only after that switch;
     * an empty playlist, no history or no match returns false.
     */
    private boolean changeVideoFromHistory() {
        if (this.overlayContext.getPlayerManager() != null && this.overlayContext.getPlayerFeature().getBoolean("is_elder_mode_window")) {
            LogUtils.i(this.logTag, "changeVideoFromHistory");
            IVideo curVideo = this.overlayContext.getPlayerManager().getVideo();
            if (curVideo != null && curVideo.getAlbum() != null) {
                Album curAlbum = curVideo.getAlbum();
                List<IVideo> videoList = this.overlayContext.getVideoProvider().getPlaylist();
                if (videoList != null && videoList.size() > 0) {
                    Album historyAlbum = new AlbumHistoryHelper().getAlbumHistory(curAlbum.qpId);
                    LogUtils.i(this.logTag, "changeVideoFromHistory found historyAlbum:");
                    if (historyAlbum != null) {
                        LogUtils.i(this.logTag, "changeVideoFromHistory qpid:", historyAlbum.qpId, ",tvid:", historyAlbum.tvQid);
                        for (IVideo video : videoList) {
                            if (historyAlbum.qpId.equals(video.getAlbumId()) && historyAlbum.tvQid.equals(video.getTvId())) {
                                this.overlayContext.getPlayerManager().switchVideo(video);
                                return true;
                            }
                        }
                    }
                }
                LogUtils.i(this.logTag, "changeVideoFromHistory not change video from history");
                return false;
            }
            LogUtils.i(this.logTag, "changeVideoFromHistory currentVideo is null");
            return false;
        }
        LogUtils.i(this.logTag, "changeVideoFromHistory not change video from history");
        return false;
    }

    public void procPurchaseFinished(int type, int showType, int resultCode, Album albumInfo, boolean isPlayEnd, boolean isInteraction, ProgressDataModel progress, SpecialEventSender specialEventSender, InteractPurchaseHelper interactPurchaseHelper, PlayerStateListener playerStateListener, ISdkError error, WindowStyle windowStyle) {
        LogUtils.i(this.logTag, "procPurchaseFinished, resultCode=", Integer.valueOf(resultCode), ", supportWindow=", Boolean.valueOf(isSupportWindowScreen()), ", playEnd=", Boolean.valueOf(isPlayEnd), ", showType=", Integer.valueOf(showType));
        // The purchase overlay is hidden first, whatever the result code.
        dismissPurchaseOverlay();
        // Code 1 counts as a completed purchase. Live programs also lose overlay 1, and
        // non-interactive playback goes full screen when windowed mode is supported. Then the
        // sender gets TINY_BUY_SUCCESS_CODE, or, with no sender, user rights are refreshed and the
        // video replays.
        if (1 == resultCode) {
            if (albumInfo != null && albumInfo.isLiveProgram()) {
                this.overlayContext.hideOverlay(1);
            }
            if (!isInteraction && isSupportWindowScreen()) {
                LogUtils.d(this.logTag, "procPurchaseFinished buy success, screen mode is changed to full screen");
                this.overlayContext.getPlayerManager().changeScreenMode(ScreenMode.FULLSCREEN);
            }
            if (specialEventSender != null) {
                LogUtils.d(this.logTag, "procPurchaseFinished send onSpecialEvent TINY_BUY_SUCCESS_CODE");
                specialEventSender.onSpecialEvent(SpecialEventConstants.TINY_BUY_SUCCESS_CODE, resultCode);
            } else {
                UserRightChangedMonitor.getInstance().notifyUserRightsChanged();
                this.overlayContext.getPlayerManager().replay();
                LogUtils.d(this.logTag, "procPurchaseFinished replay");
            }
        } else if (2 == resultCode) {
            if (isPlayEnd) {
                LogUtils.i(this.logTag, "procPurchaseFinished jump to purchase!");
                if (isInteraction && (interactPurchaseHelper == null || !interactPurchaseHelper.onJumpToNormalPurchase())) {
                    if (isSupportWindowScreen()) {
                        LogUtils.d(this.logTag, "procPurchaseFinished buy jump to normal purchase, screen mode is changed to window");
                        if (specialEventSender != null) {
                            specialEventSender.onSpecialEvent(SpecialEventConstants.FULL_PURCHASE_WINDOW_SHOW, error);
                        }
                    } else if (this.activityContext != null && (this.activityContext instanceof Activity)) {
                        LogUtils.d(this.logTag, "procPurchaseFinished buy jump to normal purchase, device not support small window, finish current Activity");
                        ((Activity) this.activityContext).finish();
                    }
                }
            } else {
                playerStateListener.onPlayerStateChanged(true);
            }
        } else if (isPlayEnd) {
            if (isInteraction) {
                LogUtils.d(this.logTag, "procPurchaseFinished current interactType:", Integer.valueOf(albumInfo.interactType));
                if (interactPurchaseHelper == null || !interactPurchaseHelper.onPostPurchaseFail()) {
                    if (isSupportWindowScreen()) {
                        LogUtils.d(this.logTag, "procPurchaseFinished buy canceled, screen mode is changed to window");
                        // A history switch wins. Otherwise the sender gets TINY_BUY_SUCCESS_CODE
                        // carrying this non-1 code, or, without a sender, playback restarts
                        // without history. In all three cases the screen then goes WINDOWED.
                        if (!changeVideoFromHistory()) {
                            if (specialEventSender != null) {
                                LogUtils.d(this.logTag, "procPurchaseFinished playend send onSpecialEvent TINY_BUY_SUCCESS_CODE");
                                specialEventSender.onSpecialEvent(SpecialEventConstants.TINY_BUY_SUCCESS_CODE, resultCode);
                            } else {
                                LogUtils.d(this.logTag, "procPurchaseFinished playend replayWithoutHistory");
                                this.overlayContext.getPlayerManager().replayWithoutHistory();
                            }
                        }
                        this.overlayContext.getPlayerManager().changeScreenMode(ScreenMode.WINDOWED);
                    } else if (this.activityContext != null && (this.activityContext instanceof Activity)) {
                        LogUtils.d(this.logTag, "procPurchaseFinished buy canceled, device not support small window, finish current Activity");
                        ((Activity) this.activityContext).finish();
                    }
                }
            }
        } else if (this.overlayContext.getPlayerManager().isSleeping()) {
            this.overlayContext.getPlayerManager().wakeup();
        } else {
            this.overlayContext.getPlayerManager().start();
        }
    }

    /**
     * Returns the caller's window unchanged when H5OverlayHelper refuses or the data model is
     * missing. Otherwise it returns the newly created PurchaseTinyWindow.
     */
    public PurchaseTinyWindow jumpToPurchase(final int type, final int showType, final Album albumInfo, final String autoTrySource, final InteractPurchaseHelper interactPurchaseHelper, PurchaseTinyWindow purchaseTinyWindow, String url, final boolean isPlayEnd, final boolean isInteraction, final ProgressDataModel progress, final SpecialEventSender specialEventSender, final ISdkError error, final PlayerStateListener playerStateListener, final WindowStyle windowStyle, BroadcastReceiver receiver) {
        if (H5OverlayHelper.hideOverlayIfNeeded(this.overlayContext, windowStyle)) {
            if (interactPurchaseHelper != null) {
                interactPurchaseHelper.clearJumpToNormal();
            }
            H5WebDataModel purchaseDataModel = this.overlayContext.getDataModel(H5WebDataModel.class);
            if (purchaseDataModel == null) {
                return purchaseTinyWindow;
            }
            // The prior player status, purchase group and type 5 are stored in the shared model,
            // and dismissPurchaseOverlay later hides by that same type.
            purchaseDataModel.setPlayerStatusBefore(this.overlayContext.getPlayerManager().getStatus());
            purchaseDataModel.setBussinessGroup(H5WebDataModel.BussinessGroup.BUSSINISS_TYPE_PURCHASE);
            purchaseDataModel.setType(5);
            PurchaseTinyWindow purchaseWindow = new PurchaseTinyWindow(this.activityContext);
            if (windowStyle == WindowStyle.WINDOW_STYLE_CENTER_CASHIER) {
                purchaseDataModel.setWindowStyle(windowStyle);
                // Arguments go by position: url fills the window's from parameter, which becomes
                // buySource, and autoTrySource fills its url parameter, which becomes pageUrl.
                // Only this style gets a listener, and it forwards each result with
                // WINDOW_STYLE_CENTER_CASHIER.
                purchaseWindow.showCenterWindow(type, url, albumInfo, autoTrySource, new PurchaseListener() {
                    @Override
                    public void onPurchaseFinished(int resultCode) {
                        TinyPurchaseHelper.this.procPurchaseFinished(type, showType, resultCode, albumInfo, isPlayEnd, isInteraction, progress, specialEventSender, interactPurchaseHelper, playerStateListener, error, WindowStyle.WINDOW_STYLE_CENTER_CASHIER);
                    }
                }, progress.getPlayPosition());
                return purchaseWindow;
            } else if (windowStyle == WindowStyle.WINDOW_STYLE_HALF_CASHIER_TVOD) {
                purchaseDataModel.setWindowStyle(windowStyle);
                // No listener is passed here; the receiver is handed on for registration under the
                // TVOD action.
                purchaseWindow.showHalfTvodWindow(type, url, albumInfo, autoTrySource, progress.getPlayPosition(), receiver);
                return purchaseWindow;
            } else if (windowStyle != WindowStyle.WINDOW_STYLE_HALF_CASHIER) {
                return purchaseWindow;
            } else {
                purchaseDataModel.setWindowStyle(windowStyle);
                // Playback is paused only when TailReminderChecker decides it should be, given a 5000 ms
                // window.
                if (TailReminderChecker.canReAddReachTailReminder(this.logTag, this.overlayContext.getPlayerManager().getCurrentPosition(), this.overlayContext, this.overlayContext.getPlayerManager().getVideo(), 5000)) {
                    new AdVisibilityController(this.overlayContext).pausePlayback();
                }
                // The window opens whether or not playback was paused above.
                purchaseWindow.showHalfWindow(type, url, albumInfo, autoTrySource, progress.getPlayPosition(), receiver);
                return purchaseWindow;
            }
        }
        return purchaseTinyWindow;
    }
}
