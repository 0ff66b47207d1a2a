/*
 * Builds and launches cashier pages for an album on the detail screen. Each launcher stops on a
 * null album and reads the buy_source, eventId and from extras from the page intent. It gets a
 * purchase state string from getBuyState. It then either sends an ARouter Postcard to the
 * /web/common route with request code 1001 or, for the half window, fills a WebIntentParams
 * through buildBuyParams and hands it to the web entry. Where a build flag is checked first, a
 * logged-out user gets the login route instead and nothing else happens. startPresaleBuyPage
 * either dispatches a presale event or calls startBuyPage with a generated URL.
 */
package com.norlelor.video.app.albumdetail.utils;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.type.PayMarkType;
import com.norlelor.video.app.albumdetail.data.DetailDataManager;
import com.norlelor.video.app.albumdetail.halfwindow.HalfWindowManager.CashierParams;
import com.norlelor.video.app.albumdetail.viewmodel.AlbumDetailViewModel;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.detail.data.entity.PresaleInfoEntity;
import com.norlelor.video.lib.share.detail.data.entity.ViewingCardEntity;
import com.norlelor.video.lib.share.detail.utils.DetailAlbumUtils;
import com.norlelor.video.lib.share.abtest.AbTestManager;
import com.norlelor.video.lib.share.event.EventManager;
import com.norlelor.video.lib.share.ifimpl.web.utils.WebUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.web.model.WebIntentParams;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.web.window.WebWindow;
import com.norlelor.video.lib.share.modulemanager.api.IOperatorFeature;
import com.norlelor.video.lib.share.pingback.PingBackCollectionFieldUtils;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.module.v2.ModuleManager;

import java.util.HashMap;

public class BuyPageUtils
{
    /**
     * 构建跳转交易中心页面参数
     */
    public static WebIntentParams buildBuyParams(Activity activity, Intent pageIntent, Album video, int buyVip, int requestSource) {
        // Fills a WebIntentParams with the same extras that startBuyPage puts on its Postcard, for
        // callers that show a window instead of navigating; currentPageType is fixed at 1 here.
        WebIntentParams params = new WebIntentParams();
        // An extra missing from the intent comes back as null from getStringExtra and is copied
        // into the params as null.
        String buySource = pageIntent.getStringExtra("buy_source");
        String eventId = pageIntent.getStringExtra("eventId");
        String from = pageIntent.getStringExtra("from");
        params.pageType = 3;
        params.albumInfo = video;
        params.enterType = requestSource;
        params.from = from;
        params.buySource = buySource;
        params.eventId = eventId;
        params.buyVip = buyVip;

        // getBuyState reads the activity's detail view model when the album is a coupon album, so
        // that view model must exist in that case.
        String state = getBuyState(activity, video);
        params.state = state;
        String incomesrc = PingBackCollectionFieldUtils.getIncomeSrc();
        params.incomesrc = incomesrc;
        String vipKind = AlbumDataHelper.isTennisVip(video) ? "1" : "0";
        params.vipType = vipKind;
        int currentPageType = 1;
        params.currentPageType = currentPageType;
        // requestSource 4 maps to detail_buy and 21 to detail_viprights; any other value leaves
        // buyFrom empty, e.g. requestSource 7 gives "".
        String buyFrom = "";
        if (requestSource == 4) {
            buyFrom = "detail_buy";
        } else if (requestSource == 21) {
            buyFrom = "detail_viprights";
        }
        params.buyFrom = buyFrom;
        return params;
    }

    /**
     * operator 单点付费相关参数
     */
    private static void addOperatorPayParams(Postcard postcard, AlbumDetailViewModel detailViewModel) {
        // Only the operator build adds single-pay price fields; every other build leaves the
        // postcard as it was.
        if (Project.getInstance().getBuild().isOperatorVersion()) {
            ViewingCardEntity viewingCardEntity = detailViewModel.getRelatedInfo();
            // With no related viewing-card info the postcard goes out without price fields instead
            // of failing.
            if (viewingCardEntity == null) {
                return;
            }
            // The feature module is looked up by its registered name and writes price and
            // costPrice into the postcard.
            IOperatorFeature operatorFeature = ModuleManager.getModule("OperatorFeature", IOperatorFeature.class);
            operatorFeature.prepareSinglePayPostcard(postcard, viewingCardEntity.price, viewingCardEntity.costPrice);
        }
    }

    /**
     * 获取当前状态
     */
    private static String getBuyState(Activity activity, Album video) {
        // The checks run in priority order, so a coupon album always gets a vod state even if it
        // is also pay-on-demand or VIP; every branch assigns, so the result is never null.
        String state = null;
        if (video.isCoupon()) {
            // coupon会员购买
            AlbumDetailViewModel detailViewModel = DetailDataManager.getViewModel(activity);

            // An empty card name from the view model gives vodalbum; a non-empty one gives vod.
            state = StringUtils.isEmpty(detailViewModel.getCardName()) ? "vodalbum" : "vod";
        } else if (video.getPayMarkType() == PayMarkType.PAY_ON_DEMAND_MARK) {
            // 单点购买
            state = "album";
        } else if (DetailAlbumUtils.isVipAlbum(video)) {
            // 超级影视会员购买
            state = "vip";
        } else {
            // 非会员购买
            state = "free";
        }
        return state;
    }

    /**
     * Opens the full-screen cashier. Because navigation passes request code 1001, the page is
     * started for a result and the calling activity gets that result under that code. A non-empty
     * url is sent as pageUrl.
     */
    public static void startBuyPage(Activity activity, Intent pageIntent, Album video, int buyVip, int requestSource, String url) {
        // A null album ends the call with only a debug log and no page is opened.
        if (video == null) {
            if (LogUtils.mIsDebug) {
                LogUtils.d("DetailItemUtils", "startBuyPage, video is null.");
            }
            return;
        }

        /**
         * operator单点
         */
        if (Project.getInstance().getBuild().isOprFusion()) {
            if (LogUtils.mIsDebug) {
                LogUtils.d("DetailItemUtils", "startBuyPage, Project.getInstance().getBuild().isOprProject()" + Project.getInstance().getBuild().isOprProject() + " ;GetInterfaceTools.getIGalaAccountManager().isLogin(context) = " + GetInterfaceTools.getIGalaAccountManager().isLogin(activity));
            }
            // In the fusion build a logged-out user is sent to the login key route and the
            // purchase does not resume here; the caller has to start it again after login.
            if (!GetInterfaceTools.getIGalaAccountManager().isLogin(activity)) {
                ARouter.getInstance()
                        .build("/login/key")
                        .navigation(activity);
                return;
            }
        }

        String buySource = pageIntent.getStringExtra("buy_source");
        String eventId = pageIntent.getStringExtra("eventId");
        String from = pageIntent.getStringExtra("from");
        // The view model is fetched once and used both by the fusion flags and by
        // addOperatorPayParams below.
        AlbumDetailViewModel detailViewModel = DetailDataManager.getViewModel(activity);
        Postcard postcard = ARouter.getInstance()
                .build("/web/common")
                .withInt("pageType", 3)
                .withInt("enterType", requestSource)
                .withString("from", from)
                .withString("buySource", buySource)
                .withSerializable("album", video)
                .withString("eventId", eventId)
                .withInt("buyVip", buyVip);

        // Fusion builds also pass the view model's entry flag as isVipAuthorized, plus whether the
        // album is single-pay only and whether it is a coupon album.
        if (Project.getInstance().getBuild().isOprFusion()) {
            postcard.withBoolean("isVipAuthorized", detailViewModel.isEntryFlag())
                    .withBoolean("isAlbumSinglePay", DetailAlbumUtils.isSinglePayOnly(video))
                    .withBoolean("isCoupon", video.isCoupon());
        }

        String state = getBuyState(activity, video);
        postcard.withString("state", state)
                // 带上入站来源渠道
                .withString("incomeSrc", PingBackCollectionFieldUtils.getIncomeSrc())
                .withString("vipKind", AlbumDataHelper.isTennisVip(video) ? "1" : "0");

        // currentPageType 1 matches the value buildBuyParams uses; entry 2 is set only on the
        // navigation routes.
        postcard.withInt("currentPageType", 1);
        // 带上入口
        postcard.withInt("entry", 2);
        // 支持外部带URL过来的模式
        if(!StringUtils.isEmpty(url)){
            postcard.withString("pageUrl", url);
            if (LogUtils.mIsDebug) LogUtils.d("DetailItemUtils", new Object[]{"startBuyPage url = ", url});
        }
        // This is the same requestSource mapping as buildBuyParams; presale calls pass 4 and so
        // get detail_buy.
        String buyFrom = "";
        if (requestSource == 4) {
            buyFrom = "detail_buy";
        } else if (requestSource == 21) {
            buyFrom = "detail_viprights";
        }
        postcard.withString("buyFrom", buyFrom);
        if (LogUtils.mIsDebug) {
            LogUtils.d("DetailItemUtils", "startBuyPage params.from=" + from + ", buyFrom -> " + buyFrom + ", params.incomesrc = " + PingBackCollectionFieldUtils.getIncomeSrc());
        }

        // operator 单点付费相关参数
        addOperatorPayParams(postcard, detailViewModel);
        // Operator price fields are added after all other extras and before navigation, so they go
        // out together with them.
        postcard.navigation(activity, 1001);
    }

    /**
     * Single-album purchase. Unlike startBuyPage it checks login under isOprProject, always sends
     * buyFrom detail_buy whatever the requestSource, takes no URL and adds no operator price
     * fields.
     */
    public static void startBuyAlbum(Activity activity, Intent pageIntent, Album video, int buyVip, int requestSource) {
        if (video == null) {
            if (LogUtils.mIsDebug) {
                LogUtils.d("DetailItemUtils", "startBuyPage, video is null.");
            }
            return;
        }

        /**
         * operator单点
         */
        if (Project.getInstance().getBuild().isOprProject()) {
            if (LogUtils.mIsDebug) {
                LogUtils.d("DetailItemUtils", "startBuyPage, Project.getInstance().getBuild().isOprProject()" + Project.getInstance().getBuild().isOprProject() + " ;GetInterfaceTools.getIGalaAccountManager().isLogin(context) = " + GetInterfaceTools.getIGalaAccountManager().isLogin(activity));
            }
            if (!GetInterfaceTools.getIGalaAccountManager().isLogin(activity)) {
                ARouter.getInstance()
                        .build("/login/key")
                        .navigation(activity);
                return;
            }
        }

        String buySource = pageIntent.getStringExtra("buy_source");
        String eventId = pageIntent.getStringExtra("eventId");
        String from = pageIntent.getStringExtra("from");

        DetailDataManager.getViewModel(activity);
        Postcard postcard = ARouter.getInstance()
                .build("/web/common")
                .withInt("pageType", 3)
                .withInt("enterType", requestSource)
                .withString("from", from)
                .withString("buySource", buySource)
                .withSerializable("album", video)
                .withString("eventId", eventId)
                .withInt("buyVip", buyVip);

        String state = getBuyState(activity, video);
        postcard.withString("state", state)
                // 带上入站来源渠道
                .withString("incomeSrc", PingBackCollectionFieldUtils.getIncomeSrc())
                .withString("vipKind", AlbumDataHelper.isTennisVip(video) ? "1" : "0");
        String buyFrom = "detail_buy";
        postcard.withString("buyFrom", buyFrom);
        if (LogUtils.mIsDebug) {
            LogUtils.d("DetailItemUtils", "onBuyAlbumClicked params.from=" + from + ", buyFrom -> , params.incomesrc = " + PingBackCollectionFieldUtils.getIncomeSrc());
        }
        // Page type 17 sets this entry apart from the general cashier's 1 and the knowledge
        // cashier's 15.
        postcard.withInt("currentPageType", 17);
        // 带上入口
        postcard.withInt("entry", 2);
        postcard.navigation(activity, 1001);
    }


    /**
     * Shows the half-screen cashier window instead of navigating. It returns the WebWindow from
     * the web entry, or null when the album is null or the fusion build sends the user to login.
     */
    public static WebWindow startHalfBuyPage(Activity activity, Intent pageIntent, Album video, int buyVip, int requestSource) {
        if (video == null) {
            if (LogUtils.mIsDebug) {
                LogUtils.d("DetailItemUtils", "startHalfBuyPage, video is null.");
            }
            return null;
        }

        /**
         * operator单点
         */
        if (Project.getInstance().getBuild().isOprFusion()) {
            if (LogUtils.mIsDebug) {
                LogUtils.d("DetailItemUtils", "startHalfBuyPage, Project.getInstance().getBuild().isOprProject()" + Project.getInstance().getBuild().isOprProject() + " ;GetInterfaceTools.getIGalaAccountManager().isLogin(context) = " + GetInterfaceTools.getIGalaAccountManager().isLogin(activity));
            }
            if (!GetInterfaceTools.getIGalaAccountManager().isLogin(activity)) {
                ARouter.getInstance()
                        .build("/login/key")
                        .navigation(activity);
                return null;
            }
        }

        WebIntentParams paramsObj = buildBuyParams(activity, pageIntent, video, buyVip, requestSource);
        paramsObj.currentPageType = 1;
        // The render params tag the page with s1 loginbuy_detailQR and an A/B marker. With test id
        // 12 and test type B, checkTest becomes 12_B; with no test type it is an empty string.
        HashMap<String, String> renderParams = new HashMap<String, String>();
        renderParams.put("s1", "loginbuy_detailQR");
        String check = AbTestManager.getInstance().getTestType();
        if (!StringUtils.isEmpty(check)) {
            check = AbTestManager.getInstance().getTestId() + "_" + check;
            renderParams.put("checkTest", check);
        } else {
            renderParams.put("checkTest", "");
        }
        // The URL is generated from these params for page code 2000 and stored as pageUrl before
        // the window is shown.
        String url = WebUtils.generateCommonPageUrl(2000, renderParams);
        paramsObj.pageUrl = url;
        if (LogUtils.mIsDebug) LogUtils.d("DetailItemUtils", new Object[]{"startHalfBuyPage, url = ", url});
        return GetInterfaceTools.getWebEntry().showHalfCashierWindow(activity, paramsObj);
    }

    /**
     * Knowledge-content cashier. It sends the same extras as startBuyPage but has no login check,
     * entry value or operator price fields. It uses currentPageType 15 and adds a businessParams
     * value built from knowledgeCashier, isKnowledge and 1.
     */
    public static void startKnowledgeBuyPage(Activity activity, Intent pageIntent, Album video, int buyVip, int requestSource) {
        if (video == null) {
            if (LogUtils.mIsDebug) {
                LogUtils.d("DetailItemUtils", "startBuyPage, video is null.");
            }
            return;
        }

        String buySource = pageIntent.getStringExtra("buy_source");
        String eventId = pageIntent.getStringExtra("eventId");
        String from = pageIntent.getStringExtra("from");
        Postcard postcard = ARouter.getInstance()
                .build("/web/common")
                .withInt("pageType", 3)
                .withInt("enterType", requestSource)
                .withString("from", from)
                .withString("buySource", buySource)
                .withSerializable("album", video)
                .withString("eventId", eventId)
                .withInt("buyVip", buyVip);

        String state = getBuyState(activity, video);
        postcard.withString("state", state)
                // 带上入站来源渠道
                .withString("incomeSrc", PingBackCollectionFieldUtils.getIncomeSrc())
                .withString("vipKind", AlbumDataHelper.isTennisVip(video) ? "1" : "0");

        postcard.withInt("currentPageType", 15);
        postcard.withString("businessParams", WebUtils.generateBusinessParams("knowledgeCashier", "isKnowledge", "1"));
        String buyFrom = "";
        if (requestSource == 4) {
            buyFrom = "detail_buy";
        } else if (requestSource == 21) {
            buyFrom = "detail_viprights";
        }
        postcard.withString("buyFrom", buyFrom);
        if (LogUtils.mIsDebug) {
            LogUtils.d("DetailItemUtils", "onBuyAlbumClicked params.from=" + from + ", buyFrom -> " + buyFrom + ", params.incomesrc = " + PingBackCollectionFieldUtils.getIncomeSrc());
        }
        postcard.navigation(activity, 1001);
    }

    /**
     * Presale purchase; it does nothing unless the view model's tip is enabled and presale info
     * exists.
     */
    public static void startPresaleBuyPage(Activity activity, Intent pageIntent, Album video) {
        AlbumDetailViewModel detailViewModel = DetailDataManager.getViewModel(activity);
        PresaleInfoEntity presaleInfo = detailViewModel.getTipInfo();
        if (!detailViewModel.isTipEnabled() || presaleInfo == null) {
            return;
        }

        // Albums that support the half cashier send a CashierParams through the activity's event
        // controller as event 36, with buySource 4 and buyType 0. Other albums open the full
        // cashier with a presale URL.
        if (DetailAlbumUtils.isHalfCashierSupported(video)) {
            CashierParams params = new CashierParams();
            params.pid = presaleInfo.pid;
            params.album = video;
            params.buySource = 4;
            params.buyType = 0;
            EventManager.getInstance().getEventController(activity).dispatchEvent(36, params);
        } else {
            // The page params carry the presale pid, the album's positiveId as a string and two
            // fixed fv and fc values; WebUtils turns them into a URL for page code 1.
            HashMap<String, String> pageParams = new HashMap<String, String>();
            pageParams.put("type", "presale");
            pageParams.put("pid", presaleInfo.pid);
            pageParams.put("positiveId", String.valueOf(video.positiveId));
            pageParams.put("fv", "944fd75f2cd57bc2");
            pageParams.put("fc", "aff503487c589066");
            String url = WebUtils.generateCommonPageUrl(1, pageParams);
            // Passing buyVip 0 and requestSource 4 makes startBuyPage send buyFrom detail_buy
            // along with the presale URL as pageUrl.
            startBuyPage(activity, pageIntent, video, 0, 4, url);
        }
    }

}
