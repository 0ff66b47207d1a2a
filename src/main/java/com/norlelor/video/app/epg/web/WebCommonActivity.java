/*
 * Hosts a web page in an Android activity, builds that page's URL and data from the launching
 * Intent, and, when the page asks for it, drives an embedded video player through a JavaScript
 * bridge. onCreate reads the Intent into a WebInfo, picks the initial URL and sets up the web
 * view. It then either loads the page at once, or first runs a sign-in check whose answer, or the
 * sign-in screen's result, later triggers the load. The player controller is created lazily on the
 * page's first play call and released when the page goes back, opens a new page, or the activity
 * is destroyed. Key events pass through the player, then the web view, then the back-key routing,
 * before falling to the superclass.
 */
package com.norlelor.video.app.epg.web;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.alibaba.android.arouter.facade.annotation.ParamsType;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.tv.voice.service.AbsVoiceAction;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.app.epg.web.listener.IWebPageStatusListener;
import com.norlelor.video.app.epg.web.h.PlayerControl;
import com.norlelor.video.app.epg.web.params.WebParamsReader;
import com.norlelor.video.app.epg.web.cardcollect.BasePlayControl;
import com.norlelor.video.app.epg.web.player.control.ScrollTracker;
import com.norlelor.video.app.epg.web.subject.api.AINewsPresenterImpl;
import com.norlelor.video.app.epg.web.subject.api.ResultCallback;
import com.norlelor.video.app.epg.web.tracker.WebLoadTracker;
import com.norlelor.video.app.epg.web.tracker.WebLoadTrackerImpl;
import com.norlelor.video.app.epg.web.widget.IGaLaWebView;
import com.norlelor.video.core.uicomponent.toast.IQToast;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.framework.core.utils.UrlUtils;
import com.norlelor.video.lib.share.common.activity.QBaseActivity;
import com.norlelor.video.lib.share.common.activity.QMultiScreenActivity;
import com.norlelor.video.lib.share.ifimpl.interaction.HomeIntentFactory;
import com.norlelor.video.lib.share.ifimpl.openplay.broadcast.config.OpenPlayConfig;
import com.norlelor.video.lib.share.ifmanager.CreateInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.customer.login.LoginContract.AccountCheckContract;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.customer.login.LoginContract.AccountPresenterView;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.web.model.QRPushData;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.web.model.WebInfo;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.web.model.WebIntentModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.web.model.WebViewDataImpl;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.IPlayerProvider;
import com.norlelor.video.lib.share.ifmanager.groupaccount.GroupAccountUtils;
import com.norlelor.video.lib.share.pingback.PingbackContext;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.push.multiscreen.coreservice.impl.EmptyPushEventListener;
import com.norlelor.video.lib.share.push.player.PlayerDelegate;
import com.norlelor.video.lib.share.utils.JsonUtils2;
import com.norlelor.video.lib.share.utils.PageIOUtils;
import com.norlelor.video.lib.share.utils.WebDataUtils;
import com.norlelor.video.player.feature.pingback.IPingbackContext;
import com.norlelor.video.player.feature.pingback.IPingbackValueProvider;
import com.norlelor.video.player.feature.pingback.PingbackItem;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered with ARouter under this path. The class serves as IPingbackContext by forwarding to
 * its own PingbackContext, and as AccountPresenterView to receive the account check's answers.
 */
@Route(path = "/web/common")
public class WebCommonActivity extends QMultiScreenActivity implements IPingbackContext, AccountPresenterView {

    /**
     * Work to run once a player controller exists; runWithPlayer invokes it either directly or
     * after the player provider finishes initializing.
     */
    interface PlayerReadyCallback {
        void onPlayerReady();
    }

    /**
     * Set in initWebView; stays null if onCreate returns early on a null Intent, and onDestroy
     * clears it, hence the null checks in later callbacks.
     */
    private IGaLaWebView webView;
    /**
     * Page description parsed from the Intent; null before initDataFromIntent and again after
     * onDestroy, which is why getCommonUrl2, handleBackKey and startLogin guard against null.
     */
    private WebInfo webInfo;
    /**
     * Created lazily by initPlayController and set back to null by releasePlayer2 or onDestroy;
     * each lifecycle, key and bridge path checks it, so the page also works with no player.
     */
    private BasePlayControl playControl;
    /** What a phone's multi-screen control reaches on this page: the window player while it plays. */
    private PlayerDelegate screenControl = new EmptyPushEventListener();
    /**
     * Backing store for the three IPingbackContext methods, which forward to it; it is assigned
     * once here and never reassigned.
     */
    private IPingbackContext pingbackContext = new PingbackContext();
    /**
     * Load-timing tracker created in initWebView; the load-finished listener checks it for null
     * because onDestroy clears it.
     */
    private WebLoadTracker webTracker;
    /**
     * First set by getInitialUrl, then replaced in bindWebJsFunctions by the URL generateSsrUrl
     * returns; loadWebPage, isVipPage and the page-loaded report read that later value, while
     * needLogin reads the earlier one.
     */
    private String webUrl;
    /**
     * Gate for pausing and resuming the web view: onCreate sets it true, needLogin sets it false
     * on isOprProject builds, and finish sets it true again.
     */
    private boolean finished;
    /**
     * Account check created by needLogin; onDestroy stops it when present.
     */
    private AccountCheckContract loginCallback;
    /**
     * Wall-clock marks from onPause and onStop, used only to log the onPause-to-onStop and
     * onStop-to-onDestroy gaps.
     */
    private long pauseTime;
    private long stopTime;

    /**
     * Both events release the player through releasePlayer2, so the next play call from the new
     * page goes through runWithPlayer and builds a fresh controller.
     */
    private class WebPageListener implements IWebPageStatusListener {

        @Override
        public void onGoBack() {
            LogUtils.i("EPG/WebCommonActivity", "onGoBack");
            releasePlayer2();
        }

        @Override
        public void onNewPage() {
            LogUtils.i("EPG/WebCommonActivity", "onNewPage");
            releasePlayer2();
        }

    }


    /**
     * Must run before loadWebPage: it hands the page its common data and the player bridge, then
     * rewrites webUrl from that same data. It runs again from onLoginSuccess, and each run
     * rewrites webUrl from its value at that moment.
     */
    private void bindWebJsFunctions() {
        WebViewDataImpl webViewData = createWebViewData();
        webView.bindCommonJsFunction(webViewData);
        webView.bindPlayerJsFunction(new WebJsBridge());

        webUrl = WebDataUtils.generateSsrUrl(webViewData, webUrl);
    }

    /**
     * Called on every resume; switches the window background to the VIP gradient only when
     * isVipPage matches webUrl, and otherwise leaves the background untouched.
     */
    private void updateVipBackground() {
        if (isVipPage()) {
            LogUtils.i("EPG/WebCommonActivity", "change background to vip background");
            GetInterfaceTools.getIBackgroundManager().setBackground(this,
                    GetInterfaceTools.getIBackgroundManager().getVipGradientDrawable());
        }
    }

    /**
     * Player commands the page calls through the bound JS function. The four that start or change
     * playback go through runWithPlayer, so the first of them can create the player; pause, resume
     * and release act only on an existing controller and are dropped when there is none.
     */
    private class WebJsBridge implements PlayerControl {

        @Override
        public void startWindowPlay(final String params) {
            LogUtils.i("EPG/WebCommonActivity", "startWindowPlay, mPlayControl = ", playControl);
            runWithPlayer(new PlayerReadyCallback() {
                @Override
                public void onPlayerReady() {
                    // Checked again inside the callback because initPlayController leaves
                    // playControl null when webView is null.
                    if (playControl != null) {
                        playControl.startWindowPlay(params);
                    } else {
                        LogUtils.e("EPG/WebCommonActivity", "startWindowPlay(), mPlayControl is null!!");
                    }
                }
            });
        }

        @Override
        public void onAlbumSelected(final String params) {
            LogUtils.i("EPG/WebCommonActivity", "onAlbumSelected, mPlayControl = ", playControl);
            runWithPlayer(new PlayerReadyCallback() {
                @Override
                public void onPlayerReady() {
                    if (playControl != null) {
                        playControl.onAlbumSelected(params);
                    } else {
                        LogUtils.e("EPG/WebCommonActivity", "onAlbumSelected(), mPlayControl is null!!");
                    }
                }
            });
        }

        @Override
        public void switchPlay(final String params) {
            LogUtils.i("EPG/WebCommonActivity", "switchPlay, mPlayControl = ", playControl);
            runWithPlayer(new PlayerReadyCallback() {
                @Override
                public void onPlayerReady() {
                    if (playControl != null) {
                        playControl.switchPlay(params);
                    } else {
                        LogUtils.e("EPG/WebCommonActivity", "switchPlay(), mPlayControl is null!!");
                    }
                }
            });
        }

        @Override
        public void switchScreenMode(final String params) {
            LogUtils.i("EPG/WebCommonActivity", "switchScreenMode, mPlayControl = ", playControl);
            runWithPlayer(new PlayerReadyCallback() {
                @Override
                public void onPlayerReady() {
                    if (playControl != null) {
                        playControl.switchScreenMode(params);
                    } else {
                        LogUtils.e("EPG/WebCommonActivity", "switchScreenMode(), mPlayControl is null!!");
                    }
                }
            });
        }

        @Override
        public void pausePlayer(String params) {
            LogUtils.i("EPG/WebCommonActivity", "pausePlayer: ", params);
            if (playControl != null) {
                playControl.pausePlayer(params);
            }
        }

        @Override
        public void resumePlayer(String params) {
            LogUtils.i("EPG/WebCommonActivity", "resumePlayer: ", params);
            if (playControl != null) {
                playControl.resumePlayer(params);
            }
        }

        @Override
        public void releasePlayer(String params) {
            LogUtils.i("EPG/WebCommonActivity", "releasePlayer: ", params);
            if (playControl != null) {
                playControl.releasePlayer(params);
            }
        }

        /**
         * Asks whether buying is offered for the album in the params and reports the integer
         * answer by calling the page's onBuyIsVisible function. A null parse result, or a fastjson
         * JSONException while parsing, ends the call with a log, and the page gets no answer.
         */
        @Override
        public void checkLiveInfo(String params) {
            LogUtils.i("EPG/WebCommonActivity", "checkLiveInfo, params = ", params);
            try {
                JSONObject paramsObj = JsonUtils2.parseJsonObject(params);
                if (paramsObj == null) {
                    LogUtils.e("EPG/WebCommonActivity", "checkLiveInfo, params is null");
                    return;
                }
                String scnData = WebParamsReader.getAlbum(paramsObj);
                Album album = JSON.parseObject(scnData, Album.class);
                new AINewsPresenterImpl().requestBuyVisible(album, new ResultCallback() {
                    @Override
                    public void onResult(final int value) {
                        // Posted to the UI thread for the web view call; webView is checked again
                        // there because onDestroy nulls it. With value 1 the page runs
                        // onBuyIsVisible('1'), the number passed as a quoted string.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (webView != null && webView.getBasicEvent() != null) {
                                    webView.getBasicEvent()
                                            .loadJsMethod(String.format("javascript:onBuyIsVisible('%d')", value));
                                }
                            }
                        });
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtils.e("EPG/WebCommonActivity", "checkLiveInfo data error : ", e.toString());
            }
        }
    }

    /**
     * Runs the callback at once when a controller exists. Otherwise it initializes the player
     * provider and, on success, builds the controller from the current Intent on the UI thread and
     * then runs the callback; on cancel the callback is not run. Each call made while playControl
     * is still null calls initialize again, and initPlayController's guard keeps later successes
     * from building a second controller.
     */
    private void runWithPlayer(final PlayerReadyCallback playerReadyCallback) {
        if (playControl == null) {
            LogUtils.i("EPG/WebCommonActivity", "executePlayFunctions, mPlayControl is null, init ");
            GetInterfaceTools.getPlayerProvider().initialize(this, new IPlayerProvider.OnStateChangedListener() {

                @Override
                public void onSuccess() {
                    LogUtils.i("EPG/WebCommonActivity", "player initialize success ");
                    runOnUiThread(new Runnable() {
                        public void run() {
                            initPlayController(getIntent());
                            playerReadyCallback.onPlayerReady();
                        }
                    });
                }

                @Override
                public void onLoading() {
                    LogUtils.i("EPG/WebCommonActivity", "player initialize onLoading ");
                }

                @Override
                public void onCanceled() {
                    LogUtils.e("EPG/WebCommonActivity", "player initialize canceled ");
                }
            }, false);
        } else {
            playerReadyCallback.onPlayerReady();
        }
    }

    /**
     * Starts from the provider's web data and fills it for a topic page when the Intent asked for
     * player functions, or for a purchase page otherwise; webInfo must already be set.
     */
    private WebViewDataImpl createWebViewData() {
        WebViewDataImpl webViewData = GetInterfaceTools.getWebJsonParmsProvider().getWebViewData();
        if (webInfo.isPlayPage()) {
            return WebDataUtils.buildTopicData(webViewData, webInfo);
        } else {
            return WebDataUtils.buildPurchaseData(webViewData, webInfo);
        }
    }

    /**
     * URL for pages without a player. On isOprProject builds, page types 1 and 17 get a purchase
     * URL built from the VIP, single-pay and coupon flags; every other case uses the Intent's
     * pageUrl, falling back to the URL mapped from the page type. isOprProject builds then change
     * the partner, and operator builds apply the open-apk partner, in that order when both hold. A
     * null webInfo gives an empty string.
     */
    private String getCommonUrl2() {
        if (webInfo == null) {
            return "";
        }
        String pageUrl = "";
        if (Project.getInstance().getBuild().isOprProject() && (webInfo.getCurrentPageType() == 1
                || webInfo.getCurrentPageType() == 17)) {
            pageUrl = WebDataUtils.getOprNewPurchaseUrl(webInfo.isVipAuthorized(), webInfo.isAlbumSinglePay(),
                    webInfo.isCoupon(), webInfo.getCurrentPageType());
        } else {
            pageUrl = webInfo.getPageUrl();
            if (StringUtils.isEmpty(pageUrl)) {
                pageUrl = WebDataUtils.getUrlByPageType(webInfo.getCurrentPageType());
            }
        }

        if (Project.getInstance().getBuild().isOprProject()) {
            pageUrl = WebDataUtils.changeOprUrlPartner(pageUrl);
        }

        LogUtils.i("EPG/WebCommonActivity", "getCommonUrl() pageUrl = ", pageUrl);

        if (Project.getInstance().getBuild().isOperatorVersion()) {
            pageUrl = WebDataUtils.applyOpenApkPartner(pageUrl);
        }

        return pageUrl;
    }

    /**
     * URL for pages with a player: a test page on error-code test builds, else the Intent's
     * pageUrl, else the subject URL for the page type, and the default index page when all of
     * these are empty. buildFullUrl then turns the relative path into a full one; for example, an
     * empty pageUrl with no subject mapping ends as the full form of subject2/index.html.
     */
    private String getPlayPageUrl() {
        String pageUrl = "";

        if (Project.getInstance().getBuild().isTestErrorCodeAndUpgrade()) {
            pageUrl = "subject/test.html";
        } else {
            pageUrl = webInfo.getPageUrl();
            if (StringUtils.isEmpty(pageUrl)) {
                pageUrl = WebDataUtils.getSubjectUrl(webInfo.getCurrentPageType());
            }
        }
        pageUrl = StringUtils.isEmpty(pageUrl) ? "subject2/index.html" : pageUrl;

        pageUrl = WebDataUtils.buildFullUrl(pageUrl);

        return pageUrl;
    }

    private String getInitialUrl() {
        // Chooses between the two URL builders by the needPlayFunc flag stored in webInfo.
        if (webInfo.isPlayPage()) {
            return getPlayPageUrl();
        } else {
            return getCommonUrl2();
        }
    }

    /**
     * Measures from the time onCreate took just before reading the Intent up to now, after the
     * load was started. Only when AppRuntimeEnv's web-activity start value is 1, logged as the
     * first web view load, is the time written into the page data as webviewInitTime; a start at
     * 1000 ms and a report at 1450 ms stores 450.
     */
    private void reportWebViewLoadTime(long webStartLoadTime) {
        long timeUsed = System.currentTimeMillis() - webStartLoadTime;
        if (AppRuntimeEnv.get().getWebActivityStartTime() == 1) {
            LogUtils.i("EPG/WebCommonActivity", "onCreate, first load of webview, time cost is ", Long.valueOf(timeUsed));
            if (webView != null) {
                WebViewDataImpl webViewData = webView.getWebViewData();
                if (webViewData != null) {
                    webViewData.put("webviewInitTime", timeUsed);
                    webView.updateWebViewData(webViewData);
                }
            }
        } else {
            LogUtils.i("EPG/WebCommonActivity", "onCreate, not first load of webview, time cost is ", Long.valueOf(timeUsed));
        }
    }

    /**
     * Opens the home screen with FLAG_ACTIVITY_CLEAR_TOP, so activities above an existing home
     * instance in the task are closed; the extras disable its preview and mark the open-apk H5
     * exit. This page then finishes.
     */
    private void backToHomeActivity() {
        Intent homeIntent = HomeIntentFactory.createHomeIntent();
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        homeIntent.putExtra("disable_start_preview", true);
        homeIntent.putExtra("openapk_H5", 1);
        PageIOUtils.activityIn(this, homeIntent);
        finish();
    }

    private void backToLauncher() {
        CreateInterfaceTools.createEpgEntry().startNormalModeActivity(this);
        finish();
    }

    /**
     * Routes Back: open-apk launches go home when the force-jump flag is exactly "1" and otherwise
     * just finish; outside launches open the normal-mode entry; everything else, a null webInfo
     * included, just finishes.
     */
    private void handleBackKey() {
        if (webInfo != null) {
            if (webInfo.isFromOpenApk()) {
                String isForceJumpUrl = OpenPlayConfig.getForceJumpFlag();
                if ("1".equals(isForceJumpUrl)) {
                    // 背到HOME页
                    LogUtils.i("EPG/WebCommonActivity", "isFromOpenApk, back to HomeActivity");
                    backToHomeActivity();
                } else {
                    LogUtils.i("EPG/WebCommonActivity", "isFromOpenApk, back to Launcher");
                    finish();
                }
            } else if (webInfo.isFromOutside()) {
                LogUtils.i("EPG/WebCommonActivity", "isFromOpenApk, back to Launcher");
                backToLauncher();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * Declares, by type, the extras this method reads; keep it matching the reads below when an
     * extra is added or renamed.
     */
    @ParamsType(
            String = {"id", "name", "from", "buySource", "eventId", "state", "pageUrl", "buyFrom",
                    "resGroupId", "vipKind", "incomeSrc", "tabSrc", "couponActivityCode",
                    "couponSignKey", "extendPageParams", "ipRecommendInfo",
                    "is_topic", "topic_name", "businessParams", "albumJson",
                    "albumListJson", "flowerListJson", "scnDataJson", "dvbChnName", "playPosition"},
            Int = {"pageType", "enterType", "buyVip", "resultCode", "currentPageType", "play_type",
                    "entry", "zoneCode"},
            Long = "enter_timestamp",
            Boolean = {"isVipAuthorized", "isAlbumSinglePay", "isCoupon", "needPlayFunc",
                    "isFromOutside", "isFromOpenApk"}
    )
    private void initDataFromIntent(Intent intent) {
        // onCreate already returns on a null Intent before calling here, so this guard only covers
        // other callers.
        if (intent == null) {
            return;
        }

        // A serialized WebIntentModel takes precedence: it alone builds webInfo and the result
        // code, and every single extra below is then ignored.
        if (intent.getSerializableExtra("intent_model") != null) {
            WebIntentModel intentModel = (WebIntentModel) intent.getSerializableExtra("intent_model");
            int resultCode = intentModel.getResultCode();
            setResult(resultCode);
            LogUtils.i("EPG/WebCommonActivity", "resultCode from intentModel is ", resultCode);
            webInfo = new WebInfo(intentModel);
            LogUtils.i("EPG/WebCommonActivity", "initDataFromIntent: mWebInfo = ", webInfo);
            return;
        }

        webInfo = new WebInfo();
        String id = intent.getStringExtra("id");
        String name = intent.getStringExtra("name");
        String from = intent.getStringExtra("from");
        String buySource = intent.getStringExtra("buySource");
        String eventId = intent.getStringExtra("eventId");
        String state = intent.getStringExtra("state");
        String pageUrl = intent.getStringExtra("pageUrl");
        String buyFrom = intent.getStringExtra("buyFrom");
        String resGroupId = intent.getStringExtra("resGroupId");
        String vipKind = intent.getStringExtra("vipKind");
        // An absent or empty vipKind becomes "0".
        vipKind = StringUtils.isEmpty(vipKind) ? "0" : vipKind;
        String incomeSrc = intent.getStringExtra("incomeSrc");
        String tabSrc = intent.getStringExtra("tabSrc");
        String couponActivityCode = intent.getStringExtra("couponActivityCode");
        String couponSignKey = intent.getStringExtra("couponSignKey");
        String extendPageParams = intent.getStringExtra("extendPageParams");
        String ipRecommendInfo = intent.getStringExtra("ipRecommendInfo");

        String isTopic = intent.getStringExtra("is_topic");
        String topicName = intent.getStringExtra("topic_name");
        String businessParams = intent.getStringExtra("businessParams");
        String albumJson = intent.getStringExtra("albumJson");
        String albumListJson = intent.getStringExtra("albumListJson");
        String flowerListJson = intent.getStringExtra("flowerListJson");
        String scnDataJson = intent.getStringExtra("scnDataJson");
        String dvbChnName = intent.getStringExtra("dvbChnName");
        String playPosition = intent.getStringExtra("playPosition");

        // Missing int extras default to 0, except currentPageType, which defaults to -1, and
        // entry, which defaults to 1; a missing timestamp gives -1.
        int pageType = intent.getIntExtra("pageType", 0);
        int enterType = intent.getIntExtra("enterType", 0);
        int buyVip = intent.getIntExtra("buyVip", 0);
        int resultCode = intent.getIntExtra("resultCode", 0);
        int currentPageType = intent.getIntExtra("currentPageType", -1);
        int play_type = intent.getIntExtra("play_type", 0);
        long entertimestamp = intent.getLongExtra("enter_timestamp", -1);

        boolean isVipAuthorized = intent.getBooleanExtra("isVipAuthorized", false);
        boolean isAlbumSinglePay = intent.getBooleanExtra("isAlbumSinglePay", false);
        boolean couponUserStatus = intent.getBooleanExtra("isCoupon", false);
        int entry = intent.getIntExtra("entry", 1);
        int zoneCode = intent.getIntExtra("zoneCode", 0);

        boolean needPlayFunc = intent.getBooleanExtra("needPlayFunc", false);

        boolean isFromOutside = intent.getBooleanExtra("isFromOutside", false);
        boolean isFromOpenApk = intent.getBooleanExtra("isFromOpenApk", false);

        // Missing extras give null here, while a present extra of another type throws
        // ClassCastException.
        Album album = (Album) intent.getSerializableExtra("album");
        ArrayList flowerList = (ArrayList) intent.getSerializableExtra("flowerList");
        QRPushData qrData = (QRPushData) intent.getSerializableExtra("qrPushData");

        webInfo.setId(id);
        webInfo.setName(name);
        webInfo.setFrom(from);
        webInfo.setBuySource(buySource);
        webInfo.setEventId(eventId);
        webInfo.setState(state);
        webInfo.setPageUrl(pageUrl);
        webInfo.setBuyFrom(buyFrom);
        webInfo.setResGroupId(resGroupId);
        webInfo.setVipKind(vipKind);
        webInfo.setIncomeSrc(incomeSrc);
        webInfo.setTabSrc(tabSrc);
        webInfo.setCouponActivityCode(couponActivityCode);
        webInfo.setCouponSignKey(couponSignKey);
        webInfo.setExtendPageParams(extendPageParams);

        webInfo.setIpRecommendInfo(ipRecommendInfo);
        webInfo.setIs_topic(isTopic);
        webInfo.setTopic_name(topicName);
        webInfo.setType(play_type);
        webInfo.setBusinessParams(businessParams);
        webInfo.setAlbumJson(albumJson);
        webInfo.setAlbumListJson(albumListJson);
        webInfo.setFlowerListJson(flowerListJson);
        webInfo.setPlayPosition(playPosition);

        webInfo.setPageType(pageType);
        webInfo.setEnterType(enterType);
        webInfo.setBuyVip(buyVip);
        webInfo.setVipAuthorized(isVipAuthorized);
        webInfo.setAlbumSinglePay(isAlbumSinglePay);
        webInfo.setCoupon(couponUserStatus);
        webInfo.setResultCode(resultCode);
        webInfo.setCurrentPageType(currentPageType);
        webInfo.setEnterTimeStamp(entertimestamp);
        webInfo.setPlayPage(needPlayFunc);
        webInfo.setFromOutside(isFromOutside);
        webInfo.setFromOpenApk(isFromOpenApk);

        webInfo.setAlbum(album);
        webInfo.setFlowerList(flowerList);
        webInfo.setqRPushData(qrData);
        webInfo.setEntryType(entry);
        webInfo.setScnDataJson(scnDataJson);
        webInfo.setZoneCode(zoneCode);
        webInfo.setDvbChnName(dvbChnName);

        LogUtils.i("EPG/WebCommonActivity", "initDataFromIntent: mWebInfo = ", webInfo);

        // The activity's result starts as the Intent's resultCode; onActivityResult can replace it
        // on the sign-in path.
        setResult(resultCode);
        LogUtils.i("EPG/WebCommonActivity", "resultCode is ", resultCode);
        LogUtils.i("EPG/WebCommonActivity", "isPlayPage = ", needPlayFunc);
        // For player pages the tracking fields are written back into the Intent, adding the key
        // names buy_source and eventid, because initPlayController later passes this same Intent,
        // through getIntent, to the controller.
        if (needPlayFunc) {
            intent.putExtra("from", webInfo.getFrom());
            intent.putExtra("buy_source", webInfo.getBuySource());
            intent.putExtra("eventid", webInfo.getEventId());
            intent.putExtra("state", webInfo.getState());
            intent.putExtra("eventId", webInfo.getEventId());
        }
    }

    /**
     * Returns at once if a controller exists. Without a web view nothing is built and playControl
     * stays null, which the bridge callbacks log as an error. Otherwise the controller is created
     * for this WebInfo, bound to the web view's event channel, player container and screen
     * callback, and the multi-screen control becomes a wrapper that reaches it.
     */
    private void initPlayController(Intent intent) {
        LogUtils.i("EPG/WebCommonActivity", "initPlayController start");
        if (playControl != null) {
            LogUtils.w("EPG/WebCommonActivity", "already init, do nothing");
            return;
        }
        if (webView != null) {
            playControl = ScrollTracker.create(webInfo);
            playControl.init(this, webView.getBasicEvent(), intent);
            playControl.setPlayerContainer(webView.getPlayerContainer());
            playControl.setScreenCallback(webView.getScreenCallback());
            screenControl = new PushListenerWrapper(new EmptyPushEventListener(), playControl);
        }
        LogUtils.i("EPG/WebCommonActivity", "initPlayController end");
    }

    /**
     * The tracker's init start and end marks bracket webView.init, and its event type is read from
     * the web view once set up. The page itself is not loaded here; loadWebPage does that later,
     * possibly only after sign-in.
     */
    private void initWebView() {
        webView = (IGaLaWebView) findViewById(R.id.epg_webview);
        webTracker = new WebLoadTrackerImpl();
        webTracker.onWebViewInitStart();
        webView.init(webUrl);

        webTracker.onWebViewInitEnd();
        webView.setIWebPageStatusListener(new WebPageListener());

        // Reports webUrl as read when loading ends, which by then is the value bindWebJsFunctions
        // wrote.
        webView.setLoadStateListener(new WebLoadTracker.LoadStateListener() {
            @Override
            public void onLoadFinished() {
                if (webTracker != null) {
                    webTracker.onPageLoaded(webUrl);
                }
            }
        });
        webTracker.setEventType(webView.getEventType());
    }

    // onCreate -> onStart -> onResume -> onPause -> onStop -> onDestory

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.i("EPG/WebCommonActivity", "onCreate start ", toString());
        super.onCreate(savedInstanceState);

        // Set after super.onCreate but before setContentView, so the layout inflates with this
        // theme.
        if (Project.getInstance().getBuild().isHomeVersion()) {
            setTheme(R.style.AppTheme);
        }
        this.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.epg_activity_webview);
        LogUtils.i("EPG/WebCommonActivity", "After super.onCreate ", toString());

        stopImageTasks();

        Intent intent = getIntent();
        // Without an Intent the activity shows only the empty layout: webView, webInfo and webUrl
        // stay null.
        if (intent == null) {
            return;
        }

        // Done before the start time is taken; reportWebViewLoadTime reads this runtime state to
        // decide whether to record the time.
        AppRuntimeEnv.get().notifyWebActivityStart();
        long webStartLoadTime = System.currentTimeMillis();
        initDataFromIntent(intent);
        LogUtils.i("EPG/WebCommonActivity", "After initDataFromIntent ", toString());

        // Must be set before initWebView and needLogin; needLogin reads its requireLogin query
        // parameter.
        webUrl = getInitialUrl();

        initWebView();
        LogUtils.i("EPG/WebCommonActivity", "After initWebView ", toString());

        // Set before needLogin, which clears it again on isOprProject builds.
        finished = true;
        // When sign-in is needed, binding and loading wait for onLoginSuccess, and no load time is
        // reported for this start.
        if (needLogin()) {
            return;
        }

        bindWebJsFunctions();
        loadWebPage(webUrl);

        reportWebViewLoadTime(webStartLoadTime);

        LogUtils.i("EPG/WebCommonActivity", "onCreate end ", toString());
    }

    @Override
    protected void onResume() {
        LogUtils.i("EPG/WebCommonActivity", "onResume start ", toString());

        super.onResume();
        updateVipBackground();
        resumeWebView();

        if (playControl != null) {
            playControl.onResume();
        }
        LogUtils.i("EPG/WebCommonActivity", "onResume end ", toString());
    }

    @Override
    protected void onPause() {
        LogUtils.i("EPG/WebCommonActivity", "onPause start ", toString());

        super.onPause();
        pauseWebView();

        if (playControl != null) {
            // isFinishing tells the controller whether this pause belongs to the page closing.
            playControl.onPause(isFinishing());
        }
        LogUtils.i("EPG/WebCommonActivity", "onPause end ", toString());
        pauseTime = System.currentTimeMillis();
    }

    @Override
    protected void onDestroy() {
        LogUtils.i("EPG/WebCommonActivity", "Time between onDestroy with onStop: ", (System.currentTimeMillis() - stopTime));
        LogUtils.i("EPG/WebCommonActivity", "onDestroy start ", toString());
        super.onDestroy();

        // Clearing these fields makes later callbacks that null-check them do nothing; the account
        // check is stopped first, then the web view, then the player.
        webInfo = null;
        webTracker = null;

        if (null != loginCallback) {
            loginCallback.stop();
        }

        // destroy webview
        if (webView != null) {
            webView.onDestroy();
            webView = null;
        }

        // destroy play widget
        if (playControl != null) {
            playControl.release();
            playControl = null;
        }

        WebCommonActivityHelper.afterDestroy(getIntent());
        LogUtils.i("EPG/WebCommonActivity", "onDestroy end ", toString());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Static flag shared through QBaseActivity; this page holds it true between its onStart
        // and onStop.
        QBaseActivity.isLoaderWEBActivity = true;
    }

    @Override
    protected void onStop() {
        stopTime = System.currentTimeMillis();
        LogUtils.i("EPG/WebCommonActivity", "Time between onStop with onPause: ", (stopTime - pauseTime));
        LogUtils.i("EPG/WebCommonActivity", "onStop start ", toString());
        super.onStop();
        QBaseActivity.isLoaderWEBActivity = false;
        if (playControl != null) {
            playControl.onStop();
        }
        LogUtils.i("EPG/WebCommonActivity", "onStop end ", toString());
    }

    /**
     * With a player, the result goes to the controller and the Intent's open_pay flag is set
     * false. Without one, only the sign-in screen's result, request 256 from startLogin, is
     * handled: a signed-in non-VIP user gets the page loaded through onLoginSuccess; a signed-in
     * VIP user finishes with result 1 and an empty result extra; a user still signed out just
     * finishes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.i("EPG/WebCommonActivity", "onActivityResult resultCode:", resultCode);
        if (playControl != null) {
            playControl.onActivityResult(requestCode, resultCode, data);
            getIntent().putExtra("open_pay", false);
        } else {
            if (requestCode == 256) {
                if (GetInterfaceTools.getIGalaAccountManager().isLogin(this)) {
                    if (!GetInterfaceTools.getIGalaAccountManager().isVip()) {
                        onLoginSuccess(null);
                        return;
                    } else {
                        setResult(1, new Intent().putExtra("result", ""));
                    }
                }
                finish();
            }
        }
    }

    @Override
    public PingbackItem getItem(String key) {
        LogUtils.i("EPG/WebCommonActivity", "getItem");
        if (pingbackContext != null) {
            return pingbackContext.getItem(key);
        } else {
            LogUtils.e("EPG/WebCommonActivity", "getItem mPlayerPingbackContext == null");
            return null;
        }

    }

    @Override
    public void setItem(String key, PingbackItem item) {
        if (pingbackContext != null) {
            pingbackContext.setItem(key, item);
        }
    }

    @Override
    public void setPingbackValueProvider(IPingbackValueProvider value) {
        if (pingbackContext != null) {
            pingbackContext.setPingbackValueProvider(value);
        }
    }

    /**
     * Order matters. While finishing, every key is swallowed; key-up events and repeated
     * DPAD_CENTER presses go straight to the superclass. Each other key goes to the player first;
     * a full-screen player sends keys it declined to the superclass, so the page gets none; then
     * the web view; then Back goes to handleBackKey. For example, a Back press the player and web
     * view decline, with no full-screen player, ends in handleBackKey.
     */
    @Override
    public boolean handleKeyEvent(KeyEvent event) {
        if (isFinishing()) {
            LogUtils.w("EPG/WebCommonActivity", "isFinishing, KeyEvent : ", event);
            return true;
        }
        if (event.getAction() == KeyEvent.ACTION_UP
                || (event.getRepeatCount() > 0 && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER)) {
            return super.handleKeyEvent(event);
        }
        if (playControl != null && playControl.handleKeyEvent(event)) {
            LogUtils.i("EPG/WebCommonActivity", "playControl handled key, KeyEvent : ", event);
            return true;
        }
        if (playControl != null && playControl.isFullScreen()) {
            LogUtils.i("EPG/WebCommonActivity", "isPlay fullscreen, return super, keyEvent: ", event);
            return super.handleKeyEvent(event);
        }
        if (webView != null && webView.dispatchKeyEvent(event)) {
            LogUtils.i("EPG/WebCommonActivity", "webview handled key, keyEvent: ", event);
            return true;
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            LogUtils.i("EPG/WebCommonActivity", "webview handled key back, keyEvent: ", event);
            handleBackKey();
            return true;
        }

        LogUtils.i("EPG/WebCommonActivity", "No one handle the key, keyEvent: ", event);
        return super.handleKeyEvent(event);
    }

    /** The account check's answers: still checking, the account holds, sign in again (its message). */
    @Override
    public void showWarning(String message) {
        showLoading(message);
    }

    @Override
    public void showInfo(String message) {
        onLoginSuccess(message);
    }

    @Override
    public void showError(String message) {
        startLogin(message);
    }

    /**
     * Relies on webView, which initWebView sets before needLogin can start the account check that
     * calls here.
     */
    public void showLoading(String params) {
        webView.showLoading();
    }

    /**
     * Does the binding and load that onCreate skipped when needLogin returned true. Reached from
     * the account check's showInfo and from onActivityResult; each call binds again and rewrites
     * webUrl from its current value.
     */
    public void onLoginSuccess(String params) {
        bindWebJsFunctions();
        loadWebPage(webUrl);
    }

    /**
     * Opens the sign-in screen with request code 256, which onActivityResult handles, passing the
     * page's from value, empty without webInfo, and a succ_to of 0. A given message shows first as
     * a 3500 ms toast.
     */
    public void startLogin(String params) {
        // 避免空指针
        if (params != null) {
            IQToast.showText(params, 3500);
        }
        String from = "";
        if (webInfo != null) {
            from = webInfo.getFrom();
        }
        ARouter.getInstance().build("/login/key")
                .withString("from_s1", from)
                .withInt("succ_to", 0)
                .navigation(this, 256);
    }

    /**
     * Only isOprProject builds can require sign-in. Page types 1, 17 and 5 always do; other pages
     * do when any requireLogin query value in webUrl equals true ignoring case, so a URL ending in
     * ?requireLogin=TRUE counts. A true result defers the page load.
     */
    protected boolean needLogin() {
        if (!Project.getInstance().getBuild().isOprProject()) {
            return false;
        }

        finished = false;

        if (webInfo == null) {
            return false;
        }

        int currentPageType = webInfo.getCurrentPageType();
        boolean needLogin = false;
        if (currentPageType == 1 || currentPageType == 17 || currentPageType == 5) {
            needLogin = true;
        } else {
            for (String requireLogin : UrlUtils.queryParameterValues(
                    UrlUtils.queryStringToNamesAndValues(UrlUtils.encodedQuery(webUrl)), "requireLogin")) {
                if ("true".equalsIgnoreCase(requireLogin)) {
                    needLogin = true;
                    break;
                }
            }
        }

        if (!needLogin) {
            return false;
        }

        // Without an account-check contract, a signed-in user proceeds and anyone else is sent to
        // sign in. With one, the check starts; if isElapsed(0L) holds, the load waits for the
        // check's answer through showWarning, showInfo or showError, and otherwise sign-in opens
        // at once. Both of those branches defer the load.
        loginCallback = GetInterfaceTools.getCustomerLoginProvider().createAccountCheckContract(this, null);
        if (loginCallback == null) {
            if (GetInterfaceTools.getIGalaAccountManager().isLogin(this)) {
                return false;
            }
            startLogin(null);
            return true;
        } else {
            loginCallback.start();
            if (loginCallback.isElapsed(0L)) {
                return true;
            } else {
                startLogin(null);
                return true;
            }

        }
    }

    /**
     * True while finishing or once finished is set; on isOprProject builds finished stays false
     * until finish, so the web view is then paused and resumed only while the page closes.
     * canResumeWebView follows the same rule.
     */
    public boolean canPauseWebView() {
        return isFinishing() || finished;
    }

    public boolean canResumeWebView() {
        return canPauseWebView();
    }

    public void pauseWebView() {
        if (canPauseWebView() && webView != null) {
            LogUtils.i("EPG/WebCommonActivity", "pauseWebView");
            webView.onPause();
        }
    }

    public void resumeWebView() {
        if (canResumeWebView() && webView != null) {
            LogUtils.i("EPG/WebCommonActivity", "resumeWebView");
            webView.onResume();
        }
    }

    /**
     * finished is set after the framework finish, so the following onPause pauses the web view;
     * the helper step runs only when GroupAccountUtils reports fusion enabled.
     */
    @Override
    public void finish() {
        super.finish();
        finished = true;
        if (GroupAccountUtils.isFusionEnabled()) {
            WebCommonActivityHelper.afterFinish(getIntent());
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        LogUtils.i("EPG/WebCommonActivity", "onWindowFocusChanged start, hasFocus: ", hasFocus);
        super.onWindowFocusChanged(hasFocus);
        LogUtils.i("EPG/WebCommonActivity", "onWindowFocusChanged end, hasFocus: ", hasFocus);
    }

    /**
     * Substring match on webUrl: a URL holding any of these paths anywhere counts, and a null URL
     * is never a VIP page.
     */
    private boolean isVipPage() {
        return webUrl != null &&
                (webUrl.contains("/common/tv/account/welfare-club.html") ||
                        webUrl.contains("/common/tv/account/auto-renew-manage.html") ||
                        webUrl.contains("/common/tv/vip/"));
    }

    /**
     * With a player, the controller fills a fresh list with its voice commands; without one, the
     * superclass's set applies.
     */
    @Override
    public List<AbsVoiceAction> getSupportedVoices() {
        if (playControl != null) {
            ArrayList<AbsVoiceAction> list = new ArrayList<>();
            return playControl.getSupportedVoices(list);
        }
        return super.getSupportedVoices();
    }

    /**
     * Checks for a controller on the calling thread, then posts the work to the UI thread, where
     * the controller is released and cleared and the multi-screen control reset. The page's next
     * play call then builds a new controller through runWithPlayer.
     */
    private synchronized void releasePlayer2() {
        if (playControl != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtils.i("EPG/WebCommonActivity", "start release player:");
                    playControl.release();
                    playControl = null;
                    // the player-backed screen control is swapped back to the plain one
                    if (screenControl instanceof PushListenerWrapper) {
                        screenControl = new EmptyPushEventListener();
                    }
                    LogUtils.i("EPG/WebCommonActivity", "Player for Web has been released");
                }
            });
        }
    }

    private void showWebPage(String url) {
        webView.show(url);
        webTracker.onShowPage();
    }

    /**
     * Needs both webView and webTracker, so it runs only after initWebView; loading starts on the
     * web view before the URL is shown and the tracker marks the show.
     */
    private void loadWebPage(final String url) {
        webView.startLoading();
        showWebPage(url);
    }

    /**
     * Stops every pending task of the shared image provider, tagged with this caller, as the page
     * opens.
     */
    private void stopImageTasks() {
        ImageProviderApi.getImageProvider().stopAllTasks("WebCommonActivity#stopImageTasks");
    }
}
