/*
 * Drives the single action button on the album detail page, which works in one of three modes held
 * in buttonMode: favorite, order (subscribe) or multi-screen projection. refreshButton picks the
 * mode from DetailConfig, and the update methods restyle the button. onButtonClick sends a press
 * to the favorite, order or projection flow for the album held by the detail view model. Favorite
 * and order state live in that view model as its loading and ended flags, and each flag changes
 * only when its request succeeds. Toasts and button updates coming from request callbacks are
 * posted to the UI thread. An order also starts a WeChat bind check through WeChatBindChecker, and
 * in order mode the guide popup from GuideManager is shown and is dismissed on destroy.
 */
package com.norlelor.video.app.albumdetail.buttons;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.video.api.ApiException;
import com.norlelor.video.app.albumdetail.data.DetailDataManager;
import com.norlelor.video.app.albumdetail.banner.ButtonPanel.FocusPathCallback;
import com.norlelor.video.app.albumdetail.pingback.DetailPingBackUtils;
import com.norlelor.video.app.albumdetail.guide.GuideFactory;
import com.norlelor.video.app.albumdetail.guide.GuideManager;
import com.norlelor.video.app.albumdetail.utils.AlbumInfoTools;
import com.norlelor.video.app.albumdetail.utils.DetailConfig;
import com.norlelor.video.app.albumdetail.utils.DetailTools;
import com.norlelor.video.app.albumdetail.viewmodel.AlbumDetailViewModel;
import com.norlelor.video.core.uicomponent.toast.IQToast;
import com.norlelor.video.core.uicomponent.witget.dialog.BaseDialog2;
import com.norlelor.video.core.uicomponent.witget.dialog.DialogActionListener;
import com.norlelor.video.core.uicomponent.witget.dialog.DialogBuilder;
import com.norlelor.video.job.JM;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.RunUtil;
import com.norlelor.video.lib.share.common.widget.ExpandTextView;
import com.norlelor.video.lib.share.common.widget.PopupWindowHelper.PopupClickListener;
import com.norlelor.video.lib.share.controller.HostContext;
import com.norlelor.video.lib.share.data.Observable;
import com.norlelor.video.lib.share.data.Observer;
import com.norlelor.video.lib.share.data.detail.DetailOuter;
import com.norlelor.video.lib.share.data.focus.FocusCondition;
import com.norlelor.video.lib.share.detail.utils.DetailAlbumUtils;
import com.norlelor.video.lib.share.event.EventManager;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.modulemanager.FeatureSupportChecker;
import com.norlelor.video.lib.share.modulemanager.ModuleApiProvider;
import com.norlelor.video.lib.share.uikit2.action.biaction.BIAction;
import com.norlelor.video.lib.share.uikit2.action.biaction.BIActionCollector;
import com.norlelor.video.lib.share.uikit2.action.biaction.BIActionModel;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.player.feature.pingback.IPingbackContext;
import com.sccngitv.rzd.R;

public class FavButton implements FocusCondition {
    /**
     * Album captured on the last order-mode click; refreshIfAlbumChanged compares the current
     * album against it and does nothing while it is still null.
     */
    private Album cachedAlbum;
    /**
     * Order guide popup anchored to actionButton and created once in the constructor; used only
     * for order tips.
     */
    private GuideFactory tipsController;
    private Activity activity;
    private FocusPathCallback detailPanel;
    private ExpandTextView actionButton;
    private IPingbackContext pingbackContext;
    /**
     * Main-looper handler used to post the favorite toasts from request callbacks, so onDestroy
     * can drop any toast that has not run yet.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    // 0 = order, 1 = favorite, 2 = multi screen
    private int buttonMode = -1;

    /**
     * The activity taken from the host is the key for every DetailDataManager.getViewModel lookup
     * here, so all state reads and writes go to that page's view model.
     */
    public FavButton(HostContext hostContext, ExpandTextView actionButton, FocusPathCallback detailPanel, GuideManager tipManager) {
        activity = hostContext.getActivity();
        pingbackContext = hostContext.getPingbackContext();
    	this.actionButton = actionButton;
    	this.tipsController = tipManager.createOrderGuide(this.actionButton);
    	this.detailPanel = detailPanel;
    }
    
    /**
     * Fires controller event 30 with no payload; handleOrderClick uses it when an order is
     * attempted while logged out.
     */
    private void dispatchEvent30() {
        EventManager.getInstance().getEventController(activity).dispatchEvent(30, null);
    }
    
    /**
     * Package-private so WeChatBindCallback can call it when the account is not bound; dispatches
     * event 32 with the album after switching to the UI thread.
     */
    final void openWeChatBind(final Album album) {
        RunUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EventManager.getInstance().getEventController(activity).dispatchEvent(32, album);
            }
        });
    }
    
    /**
     * The duration does not control how long the guide shows; it is only passed to dismiss when
     * the user clicks the popup. Both position offsets are zero.
     */
    private void showOrderTips(int tipStringResId, int duration) {
        tipsController.showSubscribeGuide(new PopupClickListener() {
            @Override
            public void onClick() {
                tipsController.dismiss(duration);
            }
        }, 0, 0, tipStringResId);
    }

    /**
     * Two-second toast wrapped in runOnUiThread, so the subscribe callbacks can call it from
     * whatever thread they run on.
     */
    private void showToast(int resId) {
        RunUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IQToast.showText(resId, 2000);
            }
        });
    }
    
    /**
     * Goes through updateOrderButton, so it changes nothing while the button is in multi-screen
     * mode.
     */
    private void updateOrderButtonOnUi(final boolean ordered) {
        RunUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateOrderButton(ordered);
            }
        });
    }
    
    /**
     * Swaps only the compound icon (the filled one when checked) at a 24dp square; text and color
     * are set by updateFavButton.
     */
    private void updateFavIcon(boolean checked) {
        Drawable drawable = checked ? ResourceUtil.getDrawable(R.drawable.player_detail_btn_fav_img) :
                ResourceUtil.getDrawable(R.drawable.player_detail_btn_no_fav_img);
    	int size = ResourceUtil.getDimensionPixelSize(R.dimen.dimen_24dp);
        DetailTools.setCompoundDrawableSized(actionButton, drawable, size, size);
    }
    
    /**
     * Adds the view model's current album to favorites; login selects the cookie-based request,
     * otherwise the default user id is sent. Returns without a request if the view model holds no
     * album.
     */
    private void addFavorite(boolean login) {
        final Album album = DetailDataManager.getViewModel(activity).getAlbum();
        if (album == null) return;
        if (login) {
            // Runs for this album before DetailAlbumUtils.favSubType and favSubKey are passed
            // below as request arguments.
            DetailAlbumUtils.updateFavData(album);
            String authCookie = GetInterfaceTools.getIGalaAccountManager().getAuthCookie();
            new DetailOuter().addFavLogin(new Observer<ApiResult, ApiException>() {

                @Override
                public void onSubscribe(Observable observable) {
                }

                @Override
                public void onComplete(ApiResult result) {
                    LogUtils.i("FavButtonUtil", "gotoAddlFav add successful ");
                    GetInterfaceTools.getOpenapiReporterManager().onAddFavRecord(album);
                    if (FeatureSupportChecker.isIfManagerFeatureEnabledAlt()) {
                        ModuleApiProvider.getWatchTrackApi().getPlayRecordWatchTrack().onFavAdded(album);
                    }
                    // This loading flag is what onButtonClick and onFavClick read as "already
                    // favorited"; it is set only after the server confirms, so a failed add leaves
                    // the state unchanged.
                    DetailDataManager.getViewModel(activity).setLoading(true);
                    DetailPingBackUtils.sendWatchLaterPingback("detail");
                    // Posted through mainHandler rather than shown directly, so onDestroy can
                    // remove it if the page goes away first.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            IQToast.showText(R.string.palyer_detail_add_fav_sucessful_toast, 2000);
                        }
                    });
                }

                @Override
                public void onError(ApiException e) {
                    LogUtils.i("FavButtonUtil", "gotoAddlFav add exception : ", e + " e.getCode() :" + e.getCode()
                            + " http code :" + e.getHttpCode());
                    e.getCode();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            IQToast.showText(R.string.palyer_detail_add_fav_failed_toast, 2000);
                        }
                    });
                }
                
            }, DetailAlbumUtils.favSubType, DetailAlbumUtils.favSubKey, authCookie, String.valueOf(album.chnId), false);
        } else {
            DetailAlbumUtils.updateFavData(album);
            String userId = AppRuntimeEnv.get().getDefaultUserId();
            // The argument order differs from addFavLogin: here the channel id comes before the
            // user id, while addFavLogin takes the cookie before the channel id.
            new DetailOuter().addFavNormal(new Observer<ApiResult, ApiException>() {

                @Override
                public void onSubscribe(Observable observable) {
                }

                @Override
                public void onComplete(ApiResult result) {
                    LogUtils.i("FavButtonUtil", "gotoAddlFav add successful ");
                    GetInterfaceTools.getOpenapiReporterManager().onAddFavRecord(album);
                    if (FeatureSupportChecker.isIfManagerFeatureEnabledAlt()) {
                        ModuleApiProvider.getWatchTrackApi().getPlayRecordWatchTrack().onFavAdded(album);
                    }
                    DetailDataManager.getViewModel(activity).setLoading(true);
                    DetailPingBackUtils.sendWatchLaterPingback("detail");
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            IQToast.showText(R.string.palyer_detail_add_fav_sucessful_toast, 2000);
                        }
                    });
                }

                @Override
                public void onError(ApiException e) {
                    LogUtils.i("FavButtonUtil", "gotoAddlFav add exception : ", e + " e.getCode() :" + e.getCode()
                            + " http code :" + e.getHttpCode());
                    e.getCode();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            IQToast.showText(R.string.palyer_detail_add_fav_failed_toast, 2000);
                        }
                    });
                }
            }, DetailAlbumUtils.favSubType, DetailAlbumUtils.favSubKey, String.valueOf(album.chnId), userId, false);
        }
        // Collected as soon as either request is issued, not in a callback, so a COLLECTION action
        // is recorded even when the add later fails.
        BIActionCollector.getInstance().collect(new BIActionModel.Builder()
                .setBIAction(BIAction.COLLECTION)
                .setEntity(DetailAlbumUtils.favSubKey)
                .setTimestamp(DeviceUtils.getServerTimeMillis())
                .build());
    }
    
    /**
     * Hands the cancel request to JM.postAsync; on success the button shows not-ordered and the
     * ended flag, which handleOrderClick reads as "already ordered", is cleared.
     */
    private void cancelOrder(final Album album) {
        JM.postAsync(new Runnable() {
            @Override
            public void run() {
                GetInterfaceTools.getISubscribeProvider().cancelSubscribe(new IApiCallback<ApiResult>() {
                    @Override
                    public void onSuccess(ApiResult result) {
                        updateOrderButtonOnUi(false);
                        DetailDataManager.getViewModel(activity).setEndedFlag(false);
                        showToast(R.string.player_detail_cancel_order_success);
                    }
        
                    @Override
                    public void onException(com.norlelor.tvapi.tv3.ApiException e) {
                        LogUtils.e("FavButtonUtil", "cancelOrder error", e.getException());
                        showToast(R.string.player_detail_cancel_order_failed);
                    }
        
                }, album.qpId);
            }
        });
    }
    
    /**
     * The bind check runs apart from the order request; its callback may open the bind flow or
     * show the order-failed toast whatever the order result is.
     */
    private void checkWeChatBind(Album album) {
        JM.postAsync(new WeChatBindChecker(this, album));
    }
    
    /**
     * Package-private so WeChatBindCallback can show the same failure toast when the bind-status
     * check errors.
     */
    final void showOrderFailed() {
        showToast(R.string.player_detail_order_failed);
    }
    
    /**
     * Example: a subscribable album with the ended flag true sends the pingback with false and
     * then opens the cancel dialog; flag false and logged out dispatches event 30; flag false and
     * logged in starts both the order and the bind check.
     */
    private void handleOrderClick(final Album album) {
        if (album == null) return;
        if (!AlbumInfoTools.canSubscribe(album)) return;
        boolean currentlyEnded = DetailDataManager.getViewModel(activity).isEnded();
        // The last argument is the state the click moves toward, the negation of the current
        // ordered flag.
        DetailPingBackUtils.sendOrderClickPingback2(activity,
                DetailDataManager.getViewModel(activity).getAlbum(), pingbackContext, !currentlyEnded);
        if (currentlyEnded) {
            showCancelOrderDialog(album);
        } else if (!DetailTools.isLogin2(activity)) {
            dispatchEvent30();
        } else {
            // Both calls are started together; the bind check does not wait for the order result.
            addOrder(album);
            checkWeChatBind(album);
        }
    }
    
    /**
     * Mirrors addFavorite for removal with the same album guard, but success clears the loading
     * flag and sends a favorite-show pingback instead of the watch-later one.
     */
    private void cancelFavorite(boolean login) {
        final Album album = DetailDataManager.getViewModel(activity).getAlbum();
        if (album == null) return;
        
        DetailOuter detail = new DetailOuter();
        DetailAlbumUtils.updateFavData(album);
        String source = DetailAlbumUtils.favSubType;
        String entity = DetailAlbumUtils.favSubKey;
        
        if (login) {
            String cookie = GetInterfaceTools.getIGalaAccountManager().getAuthCookie();
            // cancelFavLogin receives the channel id before the cookie, the reverse of the order
            // passed to addFavLogin.
            detail.cancelFavLogin(new Observer<ApiResult, ApiException>() {

                @Override
                public void onSubscribe(Observable observable) {
                }

                @Override
                public void onComplete(ApiResult apiResult) {
                    LogUtils.i("FavButtonUtil", "gotoCancelFav cancel successful ");
                    if (FeatureSupportChecker.isIfManagerFeatureEnabledAlt()) {
                        ModuleApiProvider.getWatchTrackApi().getPlayRecordWatchTrack().onFavRemoved(album);
                    }
                    // Cleared only on confirmed removal; a failed cancel keeps the button in the
                    // favorited state.
                    DetailDataManager.getViewModel(activity).setLoading(false);
                    DetailPingBackUtils.sendDetailFavShowPingback2(activity, DetailDataManager.getViewModel(activity).getAlbum(),
                            pingbackContext);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            IQToast.showText(R.string.player_detail_remove_fav_toast, 2000);
                        }
                    });
                }

                @Override
                public void onError(ApiException e) {
                    LogUtils.i("FavButtonUtil", "gotoCancelFav cancel exception, code=", e.getCode());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            IQToast.showText(R.string.player_detail_remove_fav_failed_toast, 2000);
                        }
                    });
                }

            }, source, entity, String.valueOf(album.chnId), cookie, false);
        } else {
            String userId = AppRuntimeEnv.get().getDefaultUserId();
            // Same identity order as addFavNormal: channel id, then user id.
            detail.cancelFavNormal(new Observer <ApiResult, ApiException>() {

                @Override
                public void onSubscribe(Observable observable) {
                }

                @Override
                public void onComplete(ApiResult apiResult) {
                    LogUtils.i("FavButtonUtil", "gotoCancelFav cancel successful ");
                    if (FeatureSupportChecker.isIfManagerFeatureEnabledAlt()) {
                        ModuleApiProvider.getWatchTrackApi().getPlayRecordWatchTrack().onFavRemoved(album);
                    }
                    DetailDataManager.getViewModel(activity).setLoading(false);
                    DetailPingBackUtils.sendDetailFavShowPingback2(activity, DetailDataManager.getViewModel(activity).getAlbum(),
                            pingbackContext);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            IQToast.showText(R.string.player_detail_remove_fav_toast, 2000);
                        }
                    });
                }

                @Override
                public void onError(ApiException e) {
                    LogUtils.i("FavButtonUtil", "gotoCancelFav cancel exception, code=", e.getCode());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            IQToast.showText(R.string.player_detail_remove_fav_failed_toast, 2000);
                        }
                    });
                }

            }, source, entity, String.valueOf(album.chnId), userId, false);
        }
    }
    
    /**
     * Sends the subscribe request for album.qpId. Called on the UI thread, the request is handed
     * to JM.postAsync; called off it, the request runs inline on the caller's thread.
     */
    private void addOrder(final Album album) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                GetInterfaceTools.getISubscribeProvider().addSubscribe(new IApiCallback<ApiResult>() {
                    @Override
                    public void onSuccess(ApiResult result) {
                        // Success marks the button ordered and sets the ended flag that
                        // handleOrderClick and isMet read as "already ordered".
                        updateOrderButtonOnUi(true);
                        DetailDataManager.getViewModel(activity).setEndedFlag(true);
                        showToast(R.string.player_detail_order_success);
                    }
        
                    @Override
                    public void onException(com.norlelor.tvapi.tv3.ApiException e) {
                        LogUtils.e("FavButtonUtil", "order error", e.getException());
                        showOrderFailed();
                    }    
                }, album.qpId);
            }
        };
        if (RunUtil.isUiThread()) {
            JM.postAsync(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * Confirmation before cancelling an order: the primary button's listener does nothing, and
     * only the confirm button calls cancelOrder.
     */
    private void showCancelOrderDialog(final Album album) {
        DialogBuilder builder = new DialogBuilder(activity);
        builder.setIconRes(17);
        builder.setMessage(ResourceUtil.getStr(R.string.player_detail_dialog_cancel_order));
        builder.addPrimaryButton(ResourceUtil.getStr(R.string.player_detail_dialog_cancel_order_cancel),
                new DialogActionListener() {

                    @Override
                    public void onAction(BaseDialog2 dialog, int whichId) {
                        // nothing
                    }
                    
                }, true);
        builder.addButton(ResourceUtil.getStr(R.string.player_detail_dialog_cancel_order_confirm),
                new DialogActionListener() {

                    @Override
                    public void onAction(BaseDialog2 dialog, int whichId) {
                        cancelOrder(album);
                    }
                    
                });
        builder.show();
    }

    /**
     * Shows the short guide only while getShowTimes() is below 1, so once it has been shown this
     * returns early. Any guide already up is dismissed first.
     */
    public void onOrderTipsIfNeeded() {
        if (tipsController.getShowTimes() >= 1) {
            return;
        }
        tipsController.dismiss(0);
        showOrderTips(R.string.player_detail_order_tips, 5000);
    }
    
    /**
     * Same guide, with no show-count limit and with 20000 instead of 5000 passed to dismiss on
     * click.
     */
    public void showOrderTipsLong() {
        tipsController.dismiss(0);
        showOrderTips(R.string.player_detail_order_tips, 20000);
    }

    /**
     * Switches to favorite mode; fav selects the subscribe text color and the filled icon. Ignored
     * while multi-screen mode holds, so a late favorite update cannot replace the projection
     * button.
     */
    public void updateFavButton(boolean fav) {
        if (isMultiScreenMode()) return;
        buttonMode = 1;
        if (LogUtils.mIsDebug) {
            LogUtils.d("FavButtonUtil", "updateButton fav = ", fav);
        }
        
        int color;
        if (fav) {
            color = R.color.text_color_player_detail_btn_subscribe;
        } else {
            color = R.color.text_color_player_detail_btn;
        }
        actionButton.setTextColor(ResourceUtil.getColorStateList(color));
        actionButton.setText(ResourceUtil.getStr(R.string.player_detail_btn_fav_text));
        updateFavIcon(fav);
    }
    
    /**
     * Switches to order mode, also ignored in multi-screen mode. The icon is the same in both
     * states; only the color, the text and the selected state show that the album is ordered.
     */
    public void updateOrderButton(boolean ordered) {
        if (isMultiScreenMode()) return;
        buttonMode = 0;
        
        int color;
        String text;
        if (ordered) {
            color = R.color.text_color_player_detail_btn_subscribe;
            text = ResourceUtil.getStr(R.string.player_detail_btn_order_already_text);
        } else {
            color = R.color.text_color_player_detail_btn;
            text = ResourceUtil.getStr(R.string.player_detail_btn_order_text);
        }
        actionButton.setTextColor(ResourceUtil.getColorStateList(color));
        actionButton.setText(text);
        actionButton.setSelected(ordered);

        Drawable drawable = ResourceUtil.getDrawable(R.drawable.iqui_subscribe_medium_icon);
        int size = ResourceUtil.getDimensionPixelSize(R.dimen.dimen_24dp);
        DetailTools.setCompoundDrawableSized(actionButton, drawable, size, size);
    }
    
    /**
     * Enters mode 2 unconditionally. isMultiScreenMode also requires shouldShowGoldLogin, so once
     * that config is false the favorite and order updates can take the button back.
     */
    public void updateMultiScreenButton() {
        buttonMode = 2;
        actionButton.setTextColor(ResourceUtil.getColorStateList(R.color.text_color_player_detail_btn));
        actionButton.setText(ResourceUtil.getStr(R.string.player_detail_btn_multiscreen_text));
        Drawable drawable = ResourceUtil.getDrawable(R.drawable.icon_general_default_m_miracast);
        int size = ResourceUtil.getDimensionPixelSize(R.dimen.dimen_24dp);
        DetailTools.setCompoundDrawableSized(actionButton, drawable, size, size);
    }
    
    /**
     * True only in order mode with the button visible, a view model present, the album not yet
     * ordered, and both tip-enabled and fetching set. Example: mode 0, visible, ended false, tip
     * enabled true, fetching false gives false. The initial mode -1 and mode 2 fall to the last
     * branch.
     */
    @Override
    public boolean isMet() {
        if (buttonMode == 1) {
            return false;
        } else if (buttonMode == 0 && actionButton != null && actionButton.getVisibility() == View.VISIBLE) {
            AlbumDetailViewModel data = DetailDataManager.getViewModel(activity);
            if (data == null) return false;
            if (data.isEnded()) return false;
            return data.isTipEnabled() && data.isFetching();
        } else {
            return false;
        }
    }
    
    /**
     * Skips the login check that onButtonClick makes and always uses the cookie-based requests,
     * toggling on the loading flag.
     */
    public void onFavClick() {
        if (DetailDataManager.getViewModel(activity).isLoading()) {
            cancelFavorite(true);
        } else {
            addFavorite(true);
        }
    }
    
    /**
     * Makes the button visible and rebuilds the focus path only when it was hidden. It then resets
     * the look to not-ordered or not-favorited, so the real state needs a later update call. Gold
     * login is checked before prevue, so it takes priority.
     */
    public void refreshButton() {
        if (actionButton.getVisibility() != View.VISIBLE) {
            actionButton.setVisibility(View.VISIBLE);
            detailPanel.onUpdateFocusPath();
        }
        if (DetailConfig.shouldShowGoldLogin(activity)) {
            updateMultiScreenButton();
        } else if (DetailConfig.isPrevueAlbum(activity)) {
            updateOrderButton(false);
        } else {
            updateFavButton(false);
        }
    }
    
    public boolean isFavMode() {
        return buttonMode == 1;
    }
    
    /**
     * The stored mode and the current config must both agree; mode 2 alone is not enough.
     */
    public boolean isMultiScreenMode() {
        return buttonMode == 2 && DetailConfig.shouldShowGoldLogin(activity);
    }
    
    /**
     * Dispatches on buttonMode; with the initial -1 a press does nothing.
     */
    public void onButtonClick() {
        if (buttonMode == 1) {
            boolean fav = DetailDataManager.getViewModel(activity).isLoading();
            DetailPingBackUtils.sendFavClickPingback(activity, DetailDataManager.getViewModel(activity).getAlbum(),
                    pingbackContext, fav);
            // When logged out and the favorite login page is configured, event 17 is dispatched
            // and no request is made; otherwise the guest requests keyed by the default user id
            // are used.
            if (!DetailTools.isLogin2(activity)) {
                if (DetailConfig.isFavLoginPageShown()) {
                    if (LogUtils.mIsDebug) {
                        LogUtils.d("FavButtonUtil", "not login !!!");
                    }
                    EventManager.getInstance().getEventController(activity).dispatchEvent(17, null);
                    return;
                }
                if (fav) {
                    cancelFavorite(false);
                } else {
                    addFavorite(false);
                }
            } else {
                if (fav) {
                    cancelFavorite(true);
                } else {
                    addFavorite(true);
                }
            }
        } else if (buttonMode == 0) {
            // Caching the album here is what lets refreshIfAlbumChanged act later.
            cachedAlbum = DetailDataManager.getViewModel(activity).getAlbum();
            handleOrderClick(cachedAlbum);
        } else if (buttonMode == 2) {
            LogUtils.d("FavButtonUtil", "onClick");
            Album album = DetailDataManager.getViewModel(activity).getAlbum();
            DetailPingBackUtils.sendClickPingback(album, "20");
            // Opens the projection route with the album passed as the serializable extra
            // "albumInfo".
            ARouter.getInstance().build("/projection/multiScreen").withSerializable("albumInfo", album).navigation(activity);
        }
    }
    
    public void onDestroy() {
        // The null token removes every queued callback and message on mainHandler, including
        // pending toasts; the guide is dismissed only in order mode.
        mainHandler.removeCallbacksAndMessages(null);
        if (this.buttonMode == 0 && tipsController != null) {
            tipsController.dismiss(0);
        }
    }

    public void onHide() {
        DetailPingBackUtils.sendOrderNewBoundWechatPingback();
    }
    
    /**
     * Re-sends the order and bind check for the current album when it still matches the one from
     * the last order click. Example: cached qpId A and new qpId A run both calls; new qpId B only
     * logs in debug builds. A null cached qpId counts as a match.
     */
    public void refreshIfAlbumChanged() {
        Album albumNew = DetailDataManager.getViewModel(activity).getAlbum();
        Album albumOld = cachedAlbum;
        if (albumOld == null || albumNew == null) return;
        String oldQpId = cachedAlbum.qpId;
        if (oldQpId == null || oldQpId.equals(albumNew.qpId)) {
            addOrder(albumNew);
            checkWeChatBind(albumNew);
        } else if (LogUtils.mIsDebug) {
            LogUtils.d("FavButtonUtil", "album changed, return");
        }
    }

}
