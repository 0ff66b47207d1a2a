/*
 * Runs the purchase, login, concurrent-use and bind web windows that sit over the player in full
 * screen, and turns ad-guide clicks and redirect requests into one of those windows or a full-page
 * jump. Redirects pass through showPay2, which picks a single-pay half cashier, a marketing-driven
 * tiny cashier or the normal purchase page, and the first two force this overlay to show with type
 * 5. onShow2 and onHide2 open and close the window that matches the show type. Results come back
 * through a local broadcast receiver that resumes, replays or wakes playback. Player, ad and
 * screen-mode events keep shared state such as playEnded, playerError, adType and
 * savedAutoPlayNext, which the window code reads later.
 */
package com.norlelor.video.app.player.common;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.norlelor.sdk.player.AdItem;
import com.norlelor.sdk.player.ILevelBitStream;
import com.norlelor.sdk.player.ISdkError;
import com.norlelor.sdk.player.Parameter;
import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.app.player.PlayerSdkManager;
import com.norlelor.video.app.player.UserRightChangedMonitor;
import com.norlelor.video.app.player.data.provider.CurrentVideoProvider;
import com.norlelor.video.app.player.data.provider.video.VideoUtils;
import com.norlelor.video.app.player.data.util.DataUtils;
import com.norlelor.video.app.player.error.PlayerError;
import com.norlelor.video.app.player.interactmarketing.InteractiveMarketingDataModel;
import com.norlelor.video.app.player.interactmarketing.InteractiveMarketingDvbDataModel;
import com.norlelor.video.app.player.interactmarketing.InteractiveMarketingListener;
import com.norlelor.video.app.player.interactmarketing.InteractiveMarketingPingback;
import com.norlelor.video.app.player.interactmarketing.InteractiveMarketingUtil;
import com.norlelor.video.app.player.ui.overlay.ToastManager;
import com.norlelor.video.app.player.utils.BundleUtils;
import com.norlelor.video.app.player.utils.PlayerUIHelper;
import com.norlelor.video.app.player.webh5.AdVisibilityController;
import com.norlelor.video.app.player.webh5.H5WebDataModel;
import com.norlelor.video.app.player.webh5.H5WebDataModel.WindowStyle;
import com.norlelor.video.app.player.webh5.concurrent.ConcurrentJumper;
import com.norlelor.video.app.player.webh5.concurrent.ConcurrentTinyWindow;
import com.norlelor.video.app.player.webh5.login.FullLoginJumper;
import com.norlelor.video.app.player.webh5.login.TinyLoginHelper;
import com.norlelor.video.app.player.webh5.login.TinyLoginWindow;
import com.norlelor.video.app.player.webh5.purchase.FullPurchaseJumpHelper;
import com.norlelor.video.app.player.webh5.purchase.PurchaseTinyWindow;
import com.norlelor.video.app.player.webh5.purchase.TinyPurchaseHelper;
import com.norlelor.video.app.player.webh5.wechat.BindWeChatLauncher;
import com.norlelor.video.app.player.webh5.wechat.BindWeChatWindow;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.lib.framework.core.utils.LocalBroadcastManager;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.abtest.AbTestManager;
import com.norlelor.video.lib.share.abtest.AbTestSwitch;
import com.norlelor.video.lib.share.common.model.player.LivePlayParamBuilder;
import com.norlelor.video.lib.share.detail.utils.DetailAlbumUtils;
import com.norlelor.video.lib.share.helper.FocusHelper;
import com.norlelor.video.lib.share.helper.GalaContextCompatHelper;
import com.norlelor.video.lib.share.ifimpl.web.utils.WebUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.web.window.listener.BindDeviceIdListener;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.PlayerStatus;
import com.norlelor.video.lib.share.modulemanager.api.IOperatorFeature;
import com.norlelor.video.lib.share.newusergift.NewUserGiftPreference;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.sdk.event.SpecialEventConstants;
import com.norlelor.video.lib.share.sdk.event.SpecialEventSender;
import com.norlelor.video.lib.share.sdk.player.OnRedirectOutPageListener;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.VideoSource;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.data.InteractiveMarketingData;
import com.norlelor.video.lib.share.sdk.player.data.SourceTypeUtils;
import com.norlelor.video.module.v2.ModuleManager;
import com.norlelor.video.player.annotation.OverlayTag;
import com.norlelor.video.player.feature.pingback.BlockParam;
import com.norlelor.video.player.feature.pingback.PageParam;
import com.norlelor.video.player.feature.pingback.ExtraParam;
import com.norlelor.video.player.feature.pingback.PingbackRpage;
import com.norlelor.video.player.feature.pingback.PingbackRseat;
import com.norlelor.video.player.feature.pingback.PingbackBlock;
import com.norlelor.video.player.feature.pingback.PingbackC1;
import com.norlelor.video.player.feature.pingback.PingbackBuilder;
import com.norlelor.video.player.feature.pingback.PingbackFactory;
import com.norlelor.video.player.feature.ui.overlay.IShowController;
import com.norlelor.video.player.ui.ad.frontad.GuideAdExtra;
import com.norlelor.video.share.player.datamodel.ProgressDataModel;
import com.norlelor.video.share.player.framework.EventReceiver;
import com.norlelor.video.share.player.framework.IAdManager;
import com.norlelor.video.share.player.framework.IPlayerManager;
import com.norlelor.video.share.player.framework.IVideoProvider;
import com.norlelor.video.share.player.framework.Overlay;
import com.norlelor.video.share.player.framework.OverlayContext;
import com.norlelor.video.share.player.framework.PlayerHooks;
import com.norlelor.video.share.player.framework.event.OnAdInfoEvent;
import com.norlelor.video.share.player.framework.event.OnPlayerStateEvent;
import com.norlelor.video.share.player.framework.event.OnScreenModeChangeEvent;
import com.sccngitv.rzd.R;
import player.ad.trunk.controller.api.AdController;
import com.norlelor.video.lib.share.sdk.player.util.ValueCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Key 8 is the value that every forceShowOverlay and hideOverlay call in this class passes as its
 * first argument, so those calls address this overlay.
 */
@OverlayTag(key = 8,
            priority = 14,
            regions = {
                       91,
                       92,
                       93,
                       94,
                       95,
                       96,
                       97,
                       98,
                       99 })
public class PurchaseOverlay extends Overlay implements OnRedirectOutPageListener, InteractiveMarketingListener, PurchaseOverlayListener {
    // The hex hash code keeps log lines from different instances apart when several overlays are
    // alive at once.
    private final String logTag = "Player/Lib/Data/PurchaseOverlay@" + Integer.toHexString(hashCode());

    // Cashier window from the last show of type 5. It is handed back to the helper so that window
    // can be reused, and onHide2 closes it and clears it to null. getViewStatus treats any
    // non-null window as shown.
    private PurchaseTinyWindow webH5Window;
    private TinyLoginHelper loginWebHelper;
    private TinyPurchaseHelper halfCashierHelper;
    private AdVisibilityController webH5Helper;
    private TinyLoginWindow loginWebPage;
    private ConcurrentTinyWindow concurrentWebPage;
    private BindWeChatWindow wechatBindWebPage;

    // Bundle from the most recent onShow2 that reached full screen. The cashier result handlers
    // read "enter_type" and "album_info" from it, so a cashier result expects a type 5 show to
    // have stored it first.
    private Bundle overlayBundle;
    // Set true by resetPlayState on completion, error or stop, and false when an ad starts. The
    // concurrent-result handler reads it to choose between leaving full screen and resuming.
    private boolean playEnded;
    // Makes the concurrent tip pingback fire at most once per ad. It is set when the tip is first
    // reported and cleared on ON_AD_END.
    private boolean concurrentTipShown;
    // Null means there is nothing to restore. Otherwise resetPlayState writes this value back to
    // the player once and clears it.
    private Boolean savedAutoPlayNext;
    private IPlayerManager playerManager;
    private boolean fullScreen;
    private boolean startOnWakeup;
    // loginType and bitStream are saved by showLoginPage and read later by onShow2 cases 4 and 6,
    // because the forced show carries no bundle.
    private int loginType;
    private ILevelBitStream bitStream;
    private final SourceType sourceType;
    private ISdkError playerError;
    private ProgressDataModel progressDataModel;
    private SpecialEventSender specialEventSender;
    private String buySource;
    // Set to null by release. After that, onShow2 skips the login and concurrent windows, and the
    // receiver no longer tries to unregister itself.
    private BroadcastReceiver broadcastReceiver = new PurchaseOverlayBroadcastReceiver(this);
    private Context hostContext;
    private IAdManager adManager;
    /**
     * 广告类型，beforad  midad
     */
    private String adType;
    // Marketing entries from interface code 2. Ad-guide events look entries up by their index, so
    // an event index must fall inside this list's size.
    private List<InteractiveMarketingData> marketingDataList;
    private final InteractPurchaseHelper purchaseCallback;
    private final H5WebDataModel h5DataModel;

    public PurchaseOverlay(OverlayContext context, Context hostContext, String buySource, SourceType sourceType,
            InteractPurchaseHelper purchaseCallback) {
        super(context);
        // Registering happens first, and the field initializers (receivers, hooks and the
        // broadcast receiver) have already run, since Java runs them before the rest of the
        // constructor body.
        context.register(this);
        this.hostContext = hostContext;
        this.buySource = buySource;
        this.sourceType = sourceType;
        this.playerManager = context.getPlayerManager();
        this.progressDataModel = overlayContext.getDataModel(ProgressDataModel.class);
        adManager = context.getAdManager();

        this.purchaseCallback = purchaseCallback;
        webH5Helper = new AdVisibilityController(context);
        // Needs playerManager and hostContext, so it must stay after those two fields are assigned
        // above.
        registerDynamicGuides();

        halfCashierHelper = new TinyPurchaseHelper(this.hostContext, overlayContext);
        loginWebHelper = new TinyLoginHelper(this.hostContext, overlayContext);

        context.addPlayerHooks(playerHooks);
        context.registerReceiver(OnAdInfoEvent.class, adInfoReceiver);
        // A sticky receiver also gets the most recent screen-mode event when it registers, so
        // fullScreen starts from the current mode and not from false.
        context.registerStickyReceiver(OnScreenModeChangeEvent.class, screenModeReceiver);
        context.registerReceiver(OnPlayerStateEvent.class, playerStateReceiver);

        h5DataModel = overlayContext.getDataModel(H5WebDataModel.class);
        InteractiveMarketingDataModel interactiveMarketingDataModel = context.getDataModel(InteractiveMarketingDataModel.class);
        // Lets onInteractiveMarketingReady fill marketingDataList, which later ad-guide events
        // index into.
        interactiveMarketingDataModel.addInteractiveMarketingListener(this);
    }

    private final EventReceiver<OnScreenModeChangeEvent> screenModeReceiver = new EventReceiver<OnScreenModeChangeEvent>() {
        @Override
        public void onReceive(OnScreenModeChangeEvent event) {
            // Every entry point that opens a window (onShow2, shouldShowTinyBuyPage) checks this
            // flag, so it must be current before any show request arrives.
            fullScreen = event.getMode() == ScreenMode.FULLSCREEN;
            LogUtils.i(logTag, "onScreenModeChanged mode=", event.getMode(), ",mError=",
                    playerError, ",mPlayerManager=", playerManager);

            // On leaving full screen, every open web window is closed. If playback had stopped
            // with an error, it is replayed so the windowed player is not left on the error.
            if (!fullScreen) {
                hideWebWindows();
                if (playerManager != null && playerError != null) {
                    playerManager.replay();
                }
            }
        }
    };

    private final PlayerHooks playerHooks = new PlayerHooks() {
        @Override
        public void afterSetAutoPlayNext(boolean autoPlayNext) {
            // Records each auto-play-next value set through the player, so resetPlayState can
            // write the latest one back.
            savedAutoPlayNext = autoPlayNext;
        }
    };

    private final EventReceiver<OnAdInfoEvent> adInfoReceiver = new EventReceiver<OnAdInfoEvent>() {
        @Override
        public void onReceive(final OnAdInfoEvent event) {
            InteractiveMarketingData marketingData;

            PingbackBuilder pingbackBuilder;
            // Event 502 handles clicks on ad guides. The guide type comes from the JSON extra and
            // stays 0 when the extra is empty or fails to parse, and guide type 0 falls through to
            // the last branch.
            if (event.getWhat() == 502) {
                // A day count of 1 or 2 together with a bind flag other than 1 makes the click
                // open the new-user bind window in place of a purchase (see
                // shouldShowNewUserGuide).
                int dayForNewUser = GetInterfaceTools.getFreeAdManager().daysBeNewUser();
                boolean isNewUser = NewUserGiftPreference.getBindWeChat() == 1;
                String adInfo = (String) event.getExtra();
                int guideType = 0;
                GuideAdExtra adExtra = null;
                if (!StringUtils.isEmpty(adInfo)) {
                    try {
                        // A parse failure is only printed. adExtra then stays null and guideType
                        // stays 0.
                        adExtra = JSON.parseObject(adInfo, GuideAdExtra.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    LogUtils.i(logTag, "onAdInfo() shown adExtra:", adExtra);
                    if (adExtra != null) {
                        guideType = adExtra.getGuideType();
                    }
                }

                // Guide 1001 is the concurrent-use tip registered in registerDynamicGuides.
                // Clicking it forces the concurrent window (show type 6) and sends pingback 146
                // with the current video's channel and tv id.
                if (guideType == 1001) {
                    handleVipConcurrentError();

                    pingbackBuilder = PingbackFactory.getInstance().create(146);
                    pingbackBuilder.add(PingbackRpage.rpagePlayer);
                    pingbackBuilder.add(PingbackBlock.of("concurrent_2"));
                    pingbackBuilder.add(PingbackRseat.of("ok"));
                    pingbackBuilder.add(PingbackC1.of(String.valueOf(event.getVideo().getChannelId())));
                    pingbackBuilder.add(ExtraParam.of(event.getVideo().getTvId()));
                    pingbackBuilder.send();
                } else if (guideType == 1002) {
                    LogUtils.i(logTag, "onAdInfo interactive marketing click");
                    // adExtra is non-null here, because guideType can only be 1002 after a
                    // successful parse.
                    int adId = adExtra.getIndex();
                    // For an index of -1, or one at or past the list size (an empty or released
                    // list has size 0), marketingData becomes null and the purchase goes ahead
                    // without marketing data. For example, index 1 on a two-item list picks the
                    // second entry.
                    if (adId >= 0 && adId < ListUtils.getCount(marketingDataList)) {
                        marketingData = marketingDataList.get(adId);
                        if (marketingData != null) {
                            InteractiveMarketingPingback.sendSkipADClickPingback2(adType, marketingData.interfaceCode,
                                    marketingData.strategyCode, marketingData.coverCode);
                        }
                    } else {
                        marketingData = null;
                    }

                    if (shouldShowNewUserGuide(isNewUser, dayForNewUser)) {
                        showNewUserBindWindow();
                    } else {
                        // An in-range index that holds a null entry also reaches handleAdBuy with
                        // null, just without the click pingback.
                        handleAdBuy(marketingData);
                    }
                } else {
                    if (shouldShowNewUserGuide(isNewUser, dayForNewUser)) {
                        showNewUserBindWindow();
                    } else {
                        handleAdBuy(null);
                    }
                }
            } else if (event.getWhat() == 1901) {
                String adInfo = (String) event.getExtra();
                int guideType = 0;
                GuideAdExtra adExtra = null;
                if (!StringUtils.isEmpty(adInfo)) {
                    try {
                        adExtra = JSON.parseObject(adInfo, GuideAdExtra.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    LogUtils.i(logTag, "onAdInfo() shown adExtra:", adExtra);
                    if (adExtra != null) {
                        guideType = adExtra.getGuideType();
                    }
                }
                // The concurrent tip pingback is sent only when the account's VIP invalid reason
                // is 2. If it was already sent during this ad, the 1002 branch below can still
                // run.
                if (!concurrentTipShown
                        && PlayerSdkManager.getInstance().getAccountManager().getVipInvalidReason() == 2) {
                    LogUtils.i(logTag, "concurrent tip shown");
                    concurrentTipShown = true;
                    pingbackBuilder = PingbackFactory.getInstance().create(145);
                    pingbackBuilder.add(PageParam.SHOW_PAGE);
                    pingbackBuilder.add(PingbackBlock.of("concurrent_2"));
                    pingbackBuilder.add(PingbackC1.of(String.valueOf(event.getVideo().getChannelId())));
                    pingbackBuilder.add(BlockParam.of(event.getVideo().getTvId()));
                    pingbackBuilder.send();
                } else if (guideType == 1002) {
                    LogUtils.i(logTag, "onAdInfo interactive marketing show");
                    int adId = adExtra.getIndex();
                    if (adId >= 0 && adId < ListUtils.getCount(marketingDataList)) {
                        marketingData = marketingDataList.get(adId);
                        if (marketingData != null) {
                            InteractiveMarketingPingback.sendSkipADShowPingback2(adType, marketingData.interfaceCode,
                                    marketingData.strategyCode, marketingData.coverCode);
                        }
                    }
                }
            } else if (event.getWhat() == 100) {
                // Event 100 carries the AdItem that is starting. Type 1 marks a pre-roll
                // ("beforad") and type 2 a mid-roll ("midad"). Other types leave adType as it was,
                // and ON_STARTED clears it again.
                AdItem adItem = (AdItem) event.getExtra();
                if (adItem.getType() == 1) {
                    adType = "beforad";
                } else if (adItem.getType() == 2) {
                    adType = "midad";
                }
            } else if (event.getWhat() == 503) {
                // Events 503 and 504 both carry an AdJumpLiveItem. 503 opens the live player page
                // for it, and 504 only shows a toast that the live program has ended.
                jumpLiveFromAd((AdItem.AdJumpLiveItem) event.getExtra());

            } else if (event.getWhat() == 504) {
                sendJumpLiveEndToast((AdItem.AdJumpLiveItem) event.getExtra());
            }
        }
    };

    private final EventReceiver<OnPlayerStateEvent> playerStateReceiver = new EventReceiver<OnPlayerStateEvent>() {
        @Override
        public void onReceive(OnPlayerStateEvent event) {
            // Every terminal state (completed, error, stopped) goes through resetPlayState, which
            // marks the play as ended and restores auto-play-next.
            switch (event.getState()) {
            case ON_STARTED:
                adType = "";
                break;
            case ON_COMPLETED:
                resetPlayState();
                // A completion can carry an error inside the video's bundle. It is forwarded as a
                // PlayerError after the reset so the error handling sees the ended state.
                if (BundleUtils.hasCompletionError(event.getVideo())) {
                    PlayerError e = new PlayerError(BundleUtils.getCompletionError(event.getVideo()));
                    overlayContext.sendError(e);
                }
                break;
            case ON_AWAKE:
                refreshDynamicGuide();
                // startOnWakeup comes from onPlayerStateChanged. It makes playback start on the
                // next wakeup only once, and resetPlayState also clears it.
                if (startOnWakeup) {
                    LogUtils.d(logTag, "start play on receive wakeup event");
                    overlayContext.getPlayerManager().start();
                    startOnWakeup = false;
                }
                break;
            case ON_ERROR:
                // The error is stored before the reset. It is cleared only when the next ad
                // starts, and the screen-mode receiver replays when it is set.
                playerError = event.getError();
                resetPlayState();
                break;
            case ON_STOPPED:
                resetPlayState();
                break;
            case ON_AD_STARTED:
                playEnded = false;
                playerError = null;
                // For ad type 1, a trailer or highlight video has auto-play-next turned off, and
                // the earlier value is restored when play ends.
                if (event.getAdType() == 1) {
                    disableAutoPlayNextForForecast(event.getVideo());
                }
                break;
            case ON_AD_END:
                concurrentTipShown = false;
                break;
            default:
                break;
            }
        }
    };

    public class PurchaseOverlayBroadcastReceiver extends BroadcastReceiver {
        private WeakReference<PurchaseOverlay> overlayRef;

        public PurchaseOverlayBroadcastReceiver(PurchaseOverlay vipBuyOverlay) {
            overlayRef = new WeakReference<PurchaseOverlay>(vipBuyOverlay);
        }

        @Override
        public void onReceive(Context context, Intent data) {
            // The receiver removes itself from the local broadcast manager before handling, so
            // each registration delivers at most one result. The next window launch has to pass it
            // again.
            if (broadcastReceiver != null) {
                LocalBroadcastManager.getInstance(hostContext)
                        .unregisterReceiver(broadcastReceiver);
            }

            String action = data.getAction();
            if ("action_login_window".equals(action)) {
                boolean isLoginSuccess = data.getBooleanExtra("isLoginSuccess", false);
                int loginResultCode = data.getIntExtra("loginResultCode", -1);
                LogUtils.d(logTag, "onReceive:webWinodwlogin,isLoginSuccess = ", isLoginSuccess, ", resultCode=", loginResultCode);
                // Hides show type 4 (tiny login) before handling the result. A successful login
                // replays playback and a failed one resumes it.
                overlayContext.hideOverlay(8, 4);
                handleLoginResult(isLoginSuccess, loginResultCode, WindowStyle.WINDOW_STYLE_CENTER_LOGIN);
            } else if ("action_half_login_window".equals(action)) {
                boolean isLoginSuccess = data.getBooleanExtra("isLoginSuccess", false);
                int loginResultCode = data.getIntExtra("loginResultCode", -1);
                LogUtils.d(logTag, "onReceive:webWinodwhalflogin,isLoginSuccess = ", isLoginSuccess, ", resultCode=", loginResultCode);
                overlayContext.hideOverlay(8, 4);
                handleLoginResult(isLoginSuccess, loginResultCode, WindowStyle.WINDOW_STYLE_HALF_CASHIER);
            } else if ("action_half_cashier_window".equals(action)) {
                int resultCode = data.getIntExtra("halfCashierResult", -1);
                LogUtils.d(logTag, "onReceive:webWinodwhalfCashier", ", resultCode=", resultCode);

                // Both cashier results dismiss the window first and then hand the result code to
                // the helper together with the enter type and album stored by onShow2. Only the
                // window style passed on differs between the two.
                halfCashierHelper.dismissPurchaseOverlay();

                // The overlay is reached through the weak reference, and the result is dropped
                // once the overlay has been collected.
                PurchaseOverlay vipBuyOverlay = overlayRef.get();
                if (vipBuyOverlay != null) {
                    halfCashierHelper.procPurchaseFinished(overlayBundle.getInt("enter_type"), 5,
                            resultCode, (Album) overlayBundle.getSerializable("album_info"), playEnded, fullScreen,
                            progressDataModel, specialEventSender, purchaseCallback, vipBuyOverlay, playerError, WindowStyle.WINDOW_STYLE_HALF_CASHIER);
                }
            } else if ("action_half_cashier_tvod_window".equals(action)) {
                int resultCode = data.getIntExtra("halfCashierTvodResult", -1);
                LogUtils.d(logTag, "onReceive:webWinodwhalfCashiertvod_window", ", resultCode=", resultCode);

                halfCashierHelper.dismissPurchaseOverlay();

                PurchaseOverlay vipBuyOverlay = overlayRef.get();
                if (vipBuyOverlay != null) {
                    halfCashierHelper.procPurchaseFinished(overlayBundle.getInt("enter_type"), 5,
                            resultCode, (Album) overlayBundle.getSerializable("album_info"), playEnded, fullScreen,
                            progressDataModel, specialEventSender, purchaseCallback, vipBuyOverlay, playerError, WindowStyle.WINDOW_STYLE_HALF_CASHIER_TVOD);
                }
            } else if ("action_concurrent_window".equals(action)) {//登录占用
                int consurrentStatus = data.getIntExtra("concurrentResult", 0);
                LogUtils.d(logTag, "onReceive:webWinodwoncurrent status = ", consurrentStatus, ",mIsPlayEnd=", playEnded);

                // Concurrent statuses 1 and 2 are handled like a successful login, which replays
                // playback. Status 0 leaves full screen if the play had already ended, and
                // otherwise brings the ad view back and resumes playback. Any other status does
                // nothing.
                if (consurrentStatus == 2
                        || consurrentStatus == 1) {
                    overlayContext.hideOverlay(8, 6);
                    handleLoginResult(true, -1, WindowStyle.WINDOW_STYLE_CENTER_LOGIN);
                } else if (consurrentStatus == 0) {
                    if (playEnded) {
                        playerManager.changeScreenMode(ScreenMode.WINDOWED);
                    } else {
                        overlayContext.hideOverlay(8, 6);
                        webH5Helper.setAdViewVisible(true);
                        handleLoginResult(false, -1, WindowStyle.WINDOW_STYLE_CENTER_LOGIN);
                    }
                }
            } else if ("action_bind_wechat_window".equals(action)) {
                boolean isBindWechatSuccess = data.getBooleanExtra("isBindWechatSuccess", false);
                LogUtils.d(logTag, "AddSubscribeReceiver isBindWeChatSuccess=", isBindWechatSuccess, " mPlayerManager=", playerManager);
                // Hides show type 7, then resumes playback: wakeup if the player sleeps, or start
                // if it is paused in content or in an ad. A successful bind also subscribes the
                // current album and playlist.
                overlayContext.hideOverlay(8, 7);
                if (playerManager != null) {
                    if (playerManager.isSleeping()) {
                        playerManager.wakeup();
                    } else if (playerManager.getStatus() == PlayerStatus.PAUSE
                            || playerManager.getStatus() == PlayerStatus.AD_PAUSE) {
                        playerManager.start();
                    }
                }
                if (isBindWechatSuccess) {
                    PokemonPresenter.subscribeAlbum(overlayContext.getVideoProvider().getCurrent(), overlayContext.getVideoProvider().getPlaylist());
                }
            }
        }
    }

    @Override
    public void onRedirect(int type, String buySource, final IVideo video,
            final InteractiveMarketingData marketingData, final ISdkError error,
            final int positionMs, OnRedirectOutPageListener.RedirectFrom from) {
        LogUtils.i(logTag, "redirectToBuyPage type=", type, ", marketingData : ", marketingData,
                ", video=", video, ", playPosition=", positionMs);

        // With the build flag set, the host activity is finished and no purchase page opens. This
        // cast expects hostContext to be an Activity.
        if (Project.getInstance().getBuild().isOpenApkMixShieldVipBuy()) {
            ((Activity) hostContext).finish();
        } else {
            // An empty buySource from the caller falls back to the one given to the constructor.
            showPay2(type, StringUtils.isEmpty(buySource) ? this.buySource : buySource, video, marketingData, error, positionMs, from);
        }
    }

    @Override
    protected int getHideDelayTime(int hideType, int delay) {
        return super.getHideDelayTime(hideType, delay);
    }

    @Override
    protected boolean isNeedShow2(int showType, Bundle bundle) {
        return false;
    }

    @Override
    public void hideWebWindows() {
        if (webH5Window != null) {
            //Dismiss purchase webview
            halfCashierHelper.dismissPurchaseOverlay();
        }
        if (loginWebPage != null) {
            //Dismiss login webview
            loginWebHelper.hideOverlay();
        }
        if (concurrentWebPage != null) {
            overlayContext.hideOverlay(8, 6);
        }
        if (wechatBindWebPage != null) {
            overlayContext.hideOverlay(8, 7);
        }
    }

    @Override
    public void onShow2(int showType, Bundle bundle) {
        LogUtils.d(logTag, "onShow showType=", showType, " bundle=", bundle);
        // Marks this overlay as the one currently shown. This happens before the early returns, so
        // a show that is refused here still sets it.
        PurchaseOverlayListener.Shown.set(this);

        if (playerManager == null) {
            LogUtils.e(logTag, "onShow mPlayerManager is null");
            return;
        }

        // Outside full screen the show is turned back at once by hiding the same show type, so no
        // window opens in windowed mode.
        if (!fullScreen) {
            overlayContext.hideOverlay(8, showType);
            return;
        }

        overlayBundle = bundle;

        // Show types 5, 4, 6 and 7 open the cashier, tiny login, concurrent and bind windows. Each
        // helper receives the previous window and returns the one to keep, and a null return
        // leaves the stored window unchanged. Any other type only pauses playback.
        switch (showType) {
        case 5:
            WindowStyle windowStyle = (WindowStyle) bundle.getSerializable("window_style");
            // Only the center-cashier style pauses playback here. The half-cashier styles open
            // over running playback.
            if (windowStyle == WindowStyle.WINDOW_STYLE_CENTER_CASHIER) {
                webH5Helper.pausePlayback();
            }
            PurchaseTinyWindow webViewWindow = halfCashierHelper.jumpToPurchase(bundle.getInt("enter_type"),
                    showType, (Album) bundle.getSerializable("album_info"),
                    bundle.getString("page_url", ""),
                    purchaseCallback,
                    webH5Window,
                    buySource, playEnded, fullScreen, progressDataModel, specialEventSender, playerError,
                    this, windowStyle, broadcastReceiver);
            if (webViewWindow != null) {
                webH5Window = webViewWindow;
            }
            break;
        case 4:
            if (broadcastReceiver == null) {
                break;
            }

            // The login window pauses playback only when the A/B switch reports a group other than
            // B.
            if (AbTestSwitch.getInstance().isNotGroupB()) {
                webH5Helper.pausePlayback();
            }
            TinyLoginWindow tinyLoginWindow = loginWebHelper.jumpToTinyLogin(loginType, bitStream,
                    broadcastReceiver, loginWebPage);
            if (tinyLoginWindow != null) {
                loginWebPage = tinyLoginWindow;
            }
            break;
        case 6:
            // Playback is paused before the checks, so if there is no receiver or no current
            // video, the show ends with playback paused and no window.
            webH5Helper.pausePlayback();
            IVideo data = playerManager.getVideo();
            if (broadcastReceiver == null || data == null) {
                break;
            }

            ConcurrentTinyWindow concurrentTinyWindow = ConcurrentJumper.jumpToConcurrent(
                    overlayContext, loginType, broadcastReceiver, data.getAlbum(), concurrentWebPage, showType);
            if (concurrentTinyWindow != null) {
                concurrentWebPage = concurrentTinyWindow;
            }

            break;
        case 7:
            webH5Helper.pausePlayback();
            BindWeChatWindow bindWeChatWindow = BindWeChatLauncher.launch(overlayContext, broadcastReceiver, wechatBindWebPage, showType);
            if (bindWeChatWindow != null) {
                wechatBindWebPage = bindWeChatWindow;
            }
            break;
        default:
            webH5Helper.pausePlayback();
            break;
        }
    }

    @Override
    protected void onShowReady(int showType, Bundle bundle) {
        super.onShowReady(showType, bundle);
    }

    @Override
    public void onHide2(int hideType) {
        LogUtils.d(logTag, "onHide hideType=", hideType);
        // The ad view is made visible on every hide, whatever the hide type.
        webH5Helper.setAdViewVisible(true);

        switch (hideType) {
        case 5:
            if (webH5Window != null) {
                webH5Window.closeWindow();
                clearH5BussinessGroup();
                webH5Window = null;
            }
            break;
        // There is no break after type 4 or 6, so hiding the login window also dismisses any open
        // concurrent and bind windows, and hiding type 6 also dismisses the bind window.
        case 4:

            if (loginWebPage != null) {
                loginWebPage.dismiss();
                clearH5BussinessGroup();
                loginWebPage = null;
            }
        case 6:
            if (concurrentWebPage != null) {
                concurrentWebPage.dismiss();
                clearH5BussinessGroup();
                concurrentWebPage = null;
            }
        case 7:
            if (wechatBindWebPage != null) {
                wechatBindWebPage.dismiss();
                clearH5BussinessGroup();
                wechatBindWebPage = null;
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected IShowController.ViewStatus getViewStatus() {
        // The overlay counts as shown while any of the four windows is still held, and as hidden
        // only when all four are null.
        return (webH5Window == null && concurrentWebPage == null && loginWebPage == null && wechatBindWebPage == null) ? IShowController.ViewStatus.STATUS_HIDE
                : IShowController.ViewStatus.STATUS_SHOW;
    }

    /**
     * 全屏且进入类型允许时，由营销配置决定是否展示小窗购买页
     */
    private boolean shouldShowTinyBuyPage(IVideo video, int type) {
        // Example: a type 17 ad-buy redirect in full screen with a video is not one of the listed
        // enter types, so the result depends on whether the marketing settings enable the VIP buy
        // page for the album.
        if (!fullScreen) {
            LogUtils.d(logTag, "checkShowTinyBuyPage: false for not in fullwindow");
            return false;
        }
        if (video == null) {
            LogUtils.d(logTag, "checkShowTinyBuyPage: false for albumInfo is null");
            return false;
        }

        switch (type) {
        case 52:
        case 53:
        case 46:
        case 51:
        case 54:
            LogUtils.d(logTag, "checkShowTinyBuyPage enterType=", type);
            return false;
        default:
            return InteractiveMarketingUtil.isVipBuyPageEnabled(hostContext, video.getAlbum());
        }

    }

    /**
     * 指定进入类型且专辑满足条件时，跳转单片半屏收银台
     */
    private boolean shouldRedirectOutPage(IVideo video, int type, OnRedirectOutPageListener.RedirectFrom from) {

        // Only the listed enter types can go to the single-pay half cashier, and only when the
        // video's album is single-pay only. Any other type, or a null video or album, returns
        // false.
        switch (type) {
        case 40:
        case 6:
        case 55:
        case 54:
        case 51:
        case 27:
        case 46:
        case 2:
        case 56: {
            return video != null && video.getAlbum() != null && DetailAlbumUtils.isSinglePayOnly(video.getAlbum());
        }
        default:
            return false;
        }
    }

    private void clearH5BussinessGroup() {
        // Resets the H5 business group whenever a window closes, so the data model no longer
        // reports one as active.
        if (h5DataModel != null) {
            h5DataModel.setBussinessGroup(H5WebDataModel.BussinessGroup.BUSSINISS_TYPE_NONE);
        }
    }

    @Override
    public void onLevelBitStream(int type, ILevelBitStream bs) {
        showLogin(type, bs);
    }

    @Override
    public void showLogin(int type, ILevelBitStream bs) {
        // Operator builds hand the login check to the operator feature module, and showLoginPage
        // is never reached.
        if (Project.getInstance().getBuild().isOperatorVersion()) {
            ModuleManager.getModule("OperatorFeature", IOperatorFeature.class).checkLogin();
        } else {
            showLoginPage(type, bs);
        }
    }

    private void showLoginPage(int type, ILevelBitStream bs) {
        IDynamicResult dynamicData = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel();
        // When there is no dynamic data, loginVersion counts as false and the full-page login is
        // used.
        boolean loginVersion = dynamicData != null ? dynamicData.getLoginVersion() : false;
        loginType = type;
        bitStream = bs;
        LogUtils.d(logTag, "showLogin, type = ", type, ", bs = ", bs, ", loginVersion = ", loginVersion);
        // The tiny login overlay (show type 4) is used only when the dynamic config enables it and
        // the type is not 3. Type 3 always goes to the full login page.
        if (loginVersion && type != 3) {
            overlayContext.forceShowOverlay(8, 4, null);
        } else {
            FullLoginJumper.jumpToFullLoginPage(overlayContext, type, bs);
        }
    }

    private void showTinyHalfTvodPurchase(IVideo video, int type, ISdkError sdkError, RedirectFrom from) {

        // Reads the video's album without a null check, so callers must pass a video that has an
        // album. shouldRedirectOutPage ensures this.
        LogUtils.i(logTag, "showTinyHalfTVODPurchaseOverlay  enterType=", type, ",tvid=", video.getTvId(), ",posId=", video.getAlbum().positiveId, ",contenttypev2=", video.getContentTypeV2());
        showHalfTvodPage(video, type, sdkError, from);
    }

    private void showHalfTvodPage(IVideo video, int type, ISdkError sdkError, RedirectFrom from) {
        HashMap<String, String> params = new HashMap<>();
        params.put("source", "ticketCloud");
        // Tip clicks and a finished preview each add a fixed fc/fv pair to the page parameters.
        // Any other RedirectFrom leaves only "source" in them.
        switch (from) {
        case TIP_CLICK_PREVUE:
        case TIP_CLICK_WHEN_PLAYING:
        case TIP_CLICK_HIGHLIGHT:
        case TIP_CLICK_VIP_CAN_NOT_PLAY:
        case TIP_CLICK_OTHER:
            params.put("fc", "9289b6eae5959eb2");
            params.put("fv", "944fd75f2cd57bc2");
            break;
        case ERROR_PREVIEW_FINISHED:
            params.put("fc", "980b767390f92b98");
            params.put("fv", "944fd75f2cd57bc2");
            break;
        }
        String url = WebUtils.generateCommonPageUrl(2006, params);

        Bundle bundle = new Bundle();
        bundle.putString("page_url", url);
        bundle.putInt("enter_type", type);
        bundle.putSerializable("window_style", WindowStyle.WINDOW_STYLE_HALF_CASHIER_TVOD);
        // The error's fields are flattened into the bundle under "sdk_error_*" keys, so the error
        // reaches the window without being serialized as an object.
        if (sdkError != null) {
            bundle.putInt("sdk_error_module", sdkError.getModule());
            bundle.putInt("sdk_error_code", sdkError.getCode());
            bundle.putString("sdk_error_servercode", sdkError.getServerCode());
            bundle.putInt("sdk_error_httpcode", sdkError.getHttpCode());
            bundle.putString("sdk_error_extra1", sdkError.getExtra1());
        }
        if (video != null) {
            bundle.putSerializable("album_info", video.getAlbum());
        }
        // Forces show type 5, so onShow2 opens the cashier with this bundle's URL, enter type,
        // window style and album.
        overlayContext.forceShowOverlay(8, 5, bundle);
    }

    /**
     * 显示常规的VIP购买界面
     *
     * @param data
     * @param video
     */
    private void showNormalBuyPage(int type, IVideo video, final InteractiveMarketingData data, final ISdkError error, final int position) {
        LogUtils.i(logTag, "show normal buy page");
        // The full-purchase special event is sent unless the callback intercepts it. Note that
        // this sends the stored playerError, not the error argument.
        if (purchaseCallback == null || !purchaseCallback.interceptNormalEvent2Detail()) {
            if (specialEventSender != null) {
                specialEventSender.onSpecialEvent(SpecialEventConstants.FULL_PURCHASE_WINDOW_SHOW, playerError);
            }
        }

        // The callback can take the purchase over by returning true from onPrePurchase, and then
        // no full page opens.
        if (purchaseCallback == null || !purchaseCallback.onPrePurchase()) {
            // A trailer has no purchase of its own, so its parent video is passed to the full
            // purchase page in its place.
            if (video != null && video.getVideoSource() == VideoSource.FORECAST) {
                // 预告片跳转时，使用父video对象
                video = overlayContext.getVideoProvider().getParentVideo(video);
                LogUtils.i(logTag, "show normal buy page feature video=", video);
            }
            FullPurchaseJumpHelper.jumpToFullPurchasePage(overlayContext, type, buySource, video, data, error, position);
        }
    }

    /**
     * 依次尝试单片半屏收银台、小窗购买页，否则展示常规购买页
     */
    private void showPay2(int type, String buySource, final IVideo video,
            final InteractiveMarketingData marketingData, final ISdkError error, final int positionMs, OnRedirectOutPageListener.RedirectFrom from) {
        LogUtils.d(logTag, "showPay() enterType=", type,
                ", buySource=", buySource, ", abtest=", AbTestManager.getInstance().getCheckTest(),
                ", video=", video, ", MarketingData=", marketingData);
        // The order sets the priority: a single-pay half cashier first, then the marketing tiny
        // cashier, then the normal full purchase page.
        if (shouldRedirectOutPage(video, type, from)) {
            showTinyHalfTvodPurchase(video, type, error, from);
            return;
        }
        if (shouldShowTinyBuyPage(video, type)) {
            LogUtils.d(logTag, "showPay() checkShowVIPBuyPage");
            InteractiveMarketingDvbDataModel model = overlayContext.getDataModel(InteractiveMarketingDvbDataModel.class);
            // Asks for interface-4 marketing data, and the decision continues in the callback.
            model.getInteractiveMarketingData(video, 4, new ValueCallback<Boolean>() {
                @Override
                public void accept(Boolean isHasMarketingData) {
                    LogUtils.i(logTag, "showPay() show tiny buy page isHasMarketingData:", isHasMarketingData);
                    // A logged-out user with a resolvable Activity is sent to login and nothing
                    // else happens. If no Activity can be resolved, the flow carries on to the
                    // purchase pages.
                    if (!GetInterfaceTools.getIGalaAccountManager().isLogin(hostContext)) {
                        Activity fromActivity = GalaContextCompatHelper.toActivity(hostContext);
                        if (null != fromActivity) {
                            GetInterfaceTools.getLoginProvider().startLoginActivity(fromActivity, null, "", "", "", 2, type);
                            return;
                        }
                    }
                    if (isHasMarketingData) {
                        // The tiny cashier opens with the center-cashier style and no marketing
                        // entries, which makes onShow2 pause playback.
                        showTinyBuyPage(null, null, video, type, WindowStyle.WINDOW_STYLE_CENTER_CASHIER, error);
                    } else {
                        LogUtils.i(logTag, "showPay() no purchase interactiveMarketing data, show normal buy page");
                        showNormalBuyPage(type, video, marketingData, error, positionMs);
                    }
                }
            });
        } else {
            LogUtils.d(logTag, "showPay() show normal buy page");
            showNormalBuyPage(type, video, marketingData, error, positionMs);
        }
    }

    private void showTinyBuyPage(InteractiveMarketingData mainMarketingData, InteractiveMarketingData subMarketingData, IVideo video, int enterType, WindowStyle windowStyle, ISdkError sdkError) {
        LogUtils.i(logTag, "showPay() have tiny purchase interactiveMarketing data, show new tiny buy page");
        // The page URL comes from the marketing entries (both null on the path from showPay2), the
        // video's VIP type and the window style.
        String pageUrl = InteractiveMarketingUtil.getPurchasePageUrl(true, mainMarketingData, subMarketingData, VideoUtils.getVipType(video), windowStyle);
        Bundle bundle = new Bundle();
        bundle.putString("page_url", pageUrl);
        bundle.putInt("enter_type", enterType);
        bundle.putSerializable("window_style", windowStyle);
        if (sdkError != null) {
            bundle.putInt("sdk_error_module", sdkError.getModule());
            bundle.putInt("sdk_error_code", sdkError.getCode());
            bundle.putString("sdk_error_servercode", sdkError.getServerCode());
            bundle.putInt("sdk_error_httpcode", sdkError.getHttpCode());
            bundle.putString("sdk_error_extra1", sdkError.getExtra1());
        }
        if (video != null) {
            bundle.putSerializable("album_info", video.getAlbum());
        }
        overlayContext.forceShowOverlay(8, 5, bundle);
    }

    public void setEventSender(SpecialEventSender specialEventSender) {
        this.specialEventSender = specialEventSender;
    }

    public void release() {
        // Unregistering needs both the context and the receiver. Nulling the receiver afterwards
        // keeps onShow2 from opening the login and concurrent windows.
        if (hostContext != null && broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(hostContext).unregisterReceiver(broadcastReceiver);
        }
        broadcastReceiver = null;
        adType = "";
        // With the list cleared, any later 1002 guide index is out of range and the purchase runs
        // without marketing data.
        marketingDataList = null;
    }

    @Override
    public void onPlayerStateChanged(boolean startOnWakeup) {
        this.startOnWakeup = startOnWakeup;
    }

    @Override
    public void onInteractiveMarketingReady(int interfaceCode, IVideo video, List<InteractiveMarketingData> listMarketingData) {
        LogUtils.i(logTag, "onInteractiveMarketingReady type：", interfaceCode, "; listMarketingDataSize:", ListUtils.getCount(listMarketingData), "; listMarketingData:", listMarketingData);
        // An empty or null list is ignored, so an existing marketingDataList is kept.
        if (ListUtils.isEmpty(listMarketingData)) {
            return;
        }
        // Only interface code 2 fills the list that ad-guide indexes refer to. Other codes are
        // only logged.
        if (interfaceCode == 2) {
            this.marketingDataList = listMarketingData;
            int days = GetInterfaceTools.getFreeAdManager().daysBeNewUser();
            boolean isNewUser = NewUserGiftPreference.getBindWeChat() == 1;
            // While the new-user guide applies, marketing tips are not registered, because
            // refreshDynamicGuide shows the new-user tip in their place.
            if (shouldShowNewUserGuide(isNewUser, days)) {
                return;//领取介绍页已经展示，返回不在进行提示
            }
            if (PlayerUIHelper.shouldShowMarketInfo()) {
                // The full-screen texts are registered as guide 1002 and the window texts as guide
                // 1003. A guide whose JSON is empty is skipped.
                String listAdText = buildAdTextJson(listMarketingData, 1); //全屏
                if (!TextUtils.isEmpty(listAdText)) {
                    Parameter paramFull = Parameter.createInstance();
                    paramFull.setInt32("i_ad_dynamic_guide_type", 1002);
                    paramFull.setString("s_ad_dynamic_guide_tip_text", listAdText);
                    overlayContext.getPlayerManager().invokeOperation(1016, paramFull);
                }
                String windowText = buildAdTextJson(listMarketingData, 2);//小屏
                if (!TextUtils.isEmpty(windowText)) {
                    Parameter paramWindow = Parameter.createInstance();
                    paramWindow.setInt32("i_ad_dynamic_guide_type", 1003);
                    paramWindow.setString("s_ad_dynamic_guide_tip_text", windowText);
                    overlayContext.getPlayerManager().invokeOperation(1016, paramWindow);
                }

            }

        }
    }

    private String buildAdTextJson(List<InteractiveMarketingData> listMarketingData, int type) {
        List<String> adText = new ArrayList<>();
        // Keeps entries whose text for the requested mode is non-empty, in list order. For
        // example, entries with full-screen texts "A", empty and "B" give ["A","B"] for type 1. A
        // type other than 1 or 2 collects nothing.
        for (InteractiveMarketingData data : listMarketingData) {
            if (type == 1) { ///全屏
                if (data != null && !StringUtils.isEmpty(data.fullScreenText)) {
                    adText.add(data.fullScreenText);
                }
            } else if (type == 2) { //窗口
                if (data != null && !StringUtils.isEmpty(data.windowText)) {
                    adText.add(data.windowText);
                }
            }
        }
        String marketingDataJson = "";
        // When no text was collected, the empty string is returned, and callers treat that as
        // "register nothing".
        if (!ListUtils.isEmpty(adText)) {
            marketingDataJson = JSON.toJSONString(adText);
        }
        LogUtils.i(logTag, "createADTextJson adText:", marketingDataJson, " type = ", type);
        return marketingDataJson;
    }

    /**
     * isNewUser为false且dayForNewUser为1或2时返回true
     */
    private boolean shouldShowNewUserGuide(boolean isNewUser, int dayForNewUser) {
        // Examples: bind flag 0 with day 2 gives true, bind flag 1 with day 1 gives false, and
        // bind flag 0 with day 3 gives false.
        if (!isNewUser) {
            if (dayForNewUser == 1) {
                return true;
            } else if (dayForNewUser == 2) {
                return true;
            }
        }
        return false;
    }

    private void resetPlayState() {
        this.playEnded = true;
        this.startOnWakeup = false;
        // The saved value is restored once and then cleared, so a second terminal event does not
        // set it again.
        if (this.savedAutoPlayNext != null) {
            playerManager.setAutoPlayNext(this.savedAutoPlayNext);
            this.savedAutoPlayNext = null;
        }
    }

    private void handleAdBuy(final InteractiveMarketingData marketingData) {
        // 直播类型时，当前直播视频为预告时使用其album
        IVideoProvider provider = overlayContext.getVideoProvider();
        if (provider != null) {
            IVideo video = provider.getCurrent();
            Album album = video.getAlbum();
            boolean isSourceTypeLiveOrFull = SourceTypeUtils.isLive(sourceType);
            if (isSourceTypeLiveOrFull) {
                IVideo curVideo = ((CurrentVideoProvider) provider).getCurrentVideo();
                if (curVideo.isLiveVipShowTrailer()) {
                    album = curVideo.getAlbum();
                }
            }
            LogUtils.i(logTag, "handleAdBuy: buySource=", buySource, "; marketingData=", marketingData, "; album=", DataUtils.albumDetailString(album));
            // Redirects with type 17, no error and the current play position. Type 17 is not in
            // either enter-type list, so it reaches the tiny-buy check in shouldShowTinyBuyPage.
            onRedirect(17,
                    buySource, video, marketingData, null, progressDataModel.getPlayPosition(),
                    RedirectFrom.ADBUY);
        }
    }

    private void handleVipConcurrentError() {
        LogUtils.i(logTag, "in handleVipConcurrentError");
        // Forces show type 6 without a bundle. onShow2 then reads loginType and the player's
        // current video.
        overlayContext.forceShowOverlay(8, 6, null);
    }

    private void registerDynamicGuides() {
        //------------concurrent 并发提示注册
        Parameter param1 = Parameter.createInstance();

        // Guide types 1001 and 1006 register the concurrent tip for full screen and for the small
        // window, with the same click tag. A click reported later as event 502 with guide type
        // 1001 opens the concurrent window.
        param1.setInt32("i_ad_dynamic_guide_type", 1001);//全屏
        param1.setInt32("i_ad_dynamic_guide_concurent_type", 2);
        param1.setString("s_ad_dynamic_guide_tip_click_params", "ad_conconrrent_tip_tag");
        param1.setString("s_ad_dynamic_guide_tip_text", hostContext.getString(R.string.ad_tip_vip_concurrent_full_screen));
        playerManager.invokeOperation(1016, param1);

        //注册小窗点击监听
        Parameter param2 = Parameter.createInstance();
        param2.setInt32("i_ad_dynamic_guide_type", 1006);//小窗
        param2.setInt32("i_ad_dynamic_guide_concurent_type", 2);
        param2.setString("s_ad_dynamic_guide_tip_click_params", "ad_conconrrent_tip_tag");
        param2.setString("s_ad_dynamic_guide_tip_text", hostContext.getString(R.string.ad_tip_vip_concurrent_small_window));
        playerManager.invokeOperation(1016, param2);

    }

    private void jumpLiveFromAd(AdItem.AdJumpLiveItem liveItem) {
        LogUtils.i(logTag, "jumpLiveFromAd LiveItem=", liveItem);
        LivePlayParamBuilder builder = new LivePlayParamBuilder();
        // Builds a minimal album holding just the live id and both live times set to "-1", and the
        // live page opens with "ad_jump" as its from value.
        Album liveAlbum = new Album();
        liveAlbum.tvQid = liveItem.getLiveQipuId();
        liveAlbum.sliveTime = "-1";
        liveAlbum.eliveTime = "-1";
        builder.setLiveAlbum(liveAlbum).setFrom("ad_jump");
        GetInterfaceTools.getPlayerProvider().getPlayerPageProvider().startLivePlayerPage(overlayContext.getActivityContext(), builder);

    }

    private void disableAutoPlayNextForForecast(IVideo video) {
        // Only trailer and highlight videos are affected. The value returned by
        // setAutoPlayNext(false) is saved for resetPlayState to restore.
        if (video.getVideoSource() == VideoSource.FORECAST || video.getVideoSource() == VideoSource.HIGHLIGHT) {
            this.savedAutoPlayNext = Boolean.valueOf(this.playerManager.setAutoPlayNext(false));
        }
    }

    private void handleLoginResult(boolean isLoginSuccess, int loginResultCode, WindowStyle style) {
        if (isLoginSuccess) {
            // A result code of -1 means no code was given, and then no special event is sent. A
            // success always tells the rights monitor and replays if a player exists.
            if (specialEventSender != null && loginResultCode != -1) {
                LogUtils.d(logTag, "send onSpecialEvent TINY_BUY_SUCCESS_CODE");
                specialEventSender.onSpecialEvent(SpecialEventConstants.TINY_LOGIN_CODE, loginResultCode);
            }
            if (playerManager != null) {
                UserRightChangedMonitor.getInstance().notifyUserRightsChanged();
                playerManager.replay();
            }
        } else {
            if (specialEventSender != null && loginResultCode != -1) {
                specialEventSender.onSpecialEvent(SpecialEventConstants.TINY_LOGIN_CODE, loginResultCode);
                if (playerManager == null) {
                    return;
                }

                // With a result code, a failed login wakes a sleeping player or restarts a paused
                // one. Without a code, a player that is not sleeping is started in every case.
                if (playerManager.isSleeping()) {
                    playerManager.wakeup();
                } else if (playerManager.isPaused()) {
                    playerManager.start();
                }
            } else {
                if (playerManager == null) {
                    return;
                }
                if (playerManager.isSleeping()) {
                    playerManager.wakeup();
                } else {
                    playerManager.start();
                }
            }
        }
    }

    private void refreshDynamicGuide(){
        int dayForNewUser = GetInterfaceTools.getFreeAdManager().daysBeNewUser();
        boolean isNewUser = NewUserGiftPreference.getBindWeChat() == 1;
        // Guide 1004 gets the day-1 or the day-2 gift text. Since the guide check already limits
        // the day to 1 or 2, one of these two branches always runs.
        if (shouldShowNewUserGuide(isNewUser, dayForNewUser)) {
            if (dayForNewUser == 1) {
                Parameter param2 = Parameter.createInstance();
                param2.setInt32("i_ad_dynamic_guide_type", 1004);
                param2.setString("s_ad_dynamic_guide_tip_text", hostContext.getString(R.string.purchase_guide_tips_present_freead));
                param2.setInt32("i_ad_dynamic_guide_icon_resid", R.drawable.purchase_icon_present);
                param2.setInt32("i_ad_dynamic_guide_bg_resid", R.drawable.player_vipguide_bg);
                playerManager.invokeOperation(1016, param2);
            } else if (dayForNewUser == 2) {
                Parameter param2 = Parameter.createInstance();
                param2.setInt32("i_ad_dynamic_guide_type", 1004);
                param2.setString("s_ad_dynamic_guide_tip_text", hostContext.getString(R.string.purchase_guide_tips_present_vip));
                param2.setInt32("i_ad_dynamic_guide_icon_resid", R.drawable.purchase_icon_present);
                param2.setInt32("i_ad_dynamic_guide_bg_resid", R.drawable.player_vipguide_bg);
                playerManager.invokeOperation(1016, param2);
            }
        } else {
            // When the new-user guide does not apply, guide 1004 is registered with null text and
            // zero resource ids, which replaces any new-user tip registered before.
            Parameter param2 = Parameter.createInstance();
            param2.setInt32("i_ad_dynamic_guide_type", 1004);
            param2.setString("s_ad_dynamic_guide_tip_text", null);
            param2.setInt32("i_ad_dynamic_guide_icon_resid", 0);
            param2.setInt32("i_ad_dynamic_guide_bg_resid", 0);
            playerManager.invokeOperation(1016, param2);
        }
    }

    private void sendJumpLiveEndToast(AdItem.AdJumpLiveItem liveItem) {
        LogUtils.d(logTag, "sendJumpLiveEndToast live has end LiveItem=", liveItem);
        // The toast is shown unqueued, with 5000 passed to showUnqueuedToast.
        ToastManager.getInstance().showUnqueuedToast(overlayContext.getActivityContext(), overlayContext.getAppContext().getString(R.string.toast_live_program_end), 5000);
    }

    private void showNewUserBindWindow() {
        int dayForNewUser = GetInterfaceTools.getFreeAdManager().daysBeNewUser();
        LogUtils.d(logTag, "newUserActive, day = ", dayForNewUser);
        // Opens the bind window with source "ad_before". Only return codes 0 and 1 are handled,
        // and only while the ad controller exists.
        GetInterfaceTools.getWebEntry().showBindDeviceIdWindow(hostContext, dayForNewUser, "ad_before", false, new BindDeviceIdListener() {
            @Override
            public void onBindDeviceIdFinished(int retCode) {
                LogUtils.d(logTag, "onBindDeviceIdFinished, finishReason = ", retCode);
                AdController adController = adManager.getAdController();
                if (retCode == 0) {
                    if (adController != null) {
                        // Work is posted through the ad view only if it is attached. Code 0
                        // restarts playback and shows the ad view again, while code 1 replays and
                        // reports a successful bind. Both refresh the new-user guide.
                        FocusHelper.postIfAttached(adController.getAdView(), new Runnable() {
                            public void run() {
                                playerManager.start();
                                refreshDynamicGuide();
                                webH5Helper.setAdViewVisible(true);
                            }
                        });
                    }
                } else if (retCode == 1) {
                    if (adController != null) {
                        FocusHelper.postIfAttached(adController.getAdView(), new Runnable() {
                            public void run() {
                                playerManager.replay();
                                refreshDynamicGuide();
                                if (specialEventSender != null) {
                                    specialEventSender.onSpecialEvent(SpecialEventConstants.WECHAT_BIND_SUCCESS_CODE, retCode);
                                }
                            }
                        });
                    }
                }
            }
        });
    }
}
