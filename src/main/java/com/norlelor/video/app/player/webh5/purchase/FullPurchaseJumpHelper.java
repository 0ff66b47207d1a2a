/*
 * Builds and launches the player's full-screen web cashier through ARouter's "/web/common" route.
 * jumpToFullPurchasePage is the entry point: it resolves the album and marketing url, then picks
 * either the knowledge-payment cashier or the ordinary full-screen one. For the ordinary one it
 * first hides any purchase or login H5 overlay, and on operator builds it sends a logged-out user
 * to login instead. buildPurchasePostcard fills the route extras from the enter type, the album
 * and the hosting Activity's launch intent, and getEnterTypeValue turns the same enter type into
 * the launch request code.
 */
package com.norlelor.video.app.player.webh5.purchase;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.norlelor.sdk.player.ISdkError;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv2.model.VIPType;
import com.norlelor.video.app.player.data.provider.video.VideoUtils;
import com.norlelor.video.app.player.interactmarketing.InteractiveMarketingUtil;
import com.norlelor.video.app.player.webh5.H5WebDataModel;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.detail.utils.DetailAlbumUtils;
import com.norlelor.video.lib.share.helper.GalaContextCompatHelper;
import com.norlelor.video.lib.share.ifimpl.web.utils.WebUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.pingback.PingBackCollectionFieldUtils;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.data.InteractiveMarketingData;
import com.norlelor.video.lib.share.utils.WebDataUtils;
import com.norlelor.video.share.player.framework.OverlayContext;

public class FullPurchaseJumpHelper {
    /**
     * Only the default page type 1 takes the caller's url. For enter types 51 and 54 the page type
     * is 21, so the page-type url set there is never replaced. The knowledge cashier passes true,
     * so it never gets this url.
     */
    private static void putPageUrl(int currentPageType, Postcard postcard, String url, boolean isSmallWebViewEnabled) {
        if (currentPageType == 1 && !isSmallWebViewEnabled && !StringUtils.isEmpty(url)) {
            postcard.withString("pageUrl", url);
        }
    }

    /**
     * Every shown path returns a postcard. When the context is not an Activity, it carries only
     * currentPageType and, for 52 and 53, resultCode, because the remaining extras come from the
     * Activity's intent.
     */
    private static Postcard buildPurchasePostcard(int enterType, String buySource, Album albumInfo, String url, boolean isSmallWebViewEnabled, int playPosition, Context activityContext) {
        Postcard postcard = ARouter.getInstance().build("/web/common");
        int currentPageType = 1;
        String buyFrom = "isPlayerPage";
        // Page type defaults to 1: 46 maps to 17, 51 and 54 to 21, 52 to 18 and 53 to 20. Types 52
        // and 53 also ask for resultCode 1.
        switch (enterType) {
            case 46:
                currentPageType = 17;
                break;
            case 51:
            case 54:
                currentPageType = 21;
                break;
            case 52:
                currentPageType = 18;
                postcard.withInt("resultCode", 1);
                break;
            case 53:
                currentPageType = 20;
                postcard.withInt("resultCode", 1);
                break;
        }
        postcard.withInt("currentPageType", currentPageType);
        Activity activty = GalaContextCompatHelper.toActivity(activityContext);
        if (activty == null) {
            return postcard;
        }
        // Only 37 and 40 keep "isPlayerPage". Every unlisted type, including 52 and 53, ends with
        // an empty buyFrom. 46 shares "before_trial" with type 1.
        switch (enterType) {
            case 1:
                buyFrom = "before_trial";
                break;
            case 2:
                buyFrom = "after_trial";
                break;
            case 5:
                buyFrom = "vip_noplay_jump";
                break;
            case 6:
                buyFrom = "trialling";
                break;
            case 17:
                buyFrom = "ad_jump";
                break;
            case 20:
                buyFrom = "pay_stream";
                break;
            case 37:
            case 40:
                break;
            case 46:
                buyFrom = "before_trial";
                break;
            case 51:
                buyFrom = "pay_tv_diamond_stream";
                postcard.withString("pageUrl", WebDataUtils.getUrlByPageType(21));
                break;
            case 54:
                buyFrom = "";
                postcard.withString("pageUrl", WebDataUtils.getUrlByPageType(21));
                break;
            default:
                buyFrom = "";
                break;
        }
        String eventId = activty.getIntent().getStringExtra("eventId");
        String from = activty.getIntent().getStringExtra("from");
        String state = "";
        // sliveTime is parsed with -1 as fallback, so an unparseable start time is earlier than
        // the server clock and gives "onair". A later start gives "coming". Non-live or null
        // albums keep the empty state.
        if (albumInfo != null && albumInfo.isLive == 1) {
            state = StringUtils.parse(albumInfo.sliveTime, -1L) < DeviceUtils.getServerTimeMillis() ? "onair" : "coming";
        }
        putPageUrl(currentPageType, postcard, url, isSmallWebViewEnabled);
        // vipKind is "1" when VIPType.checkVipType("1", album) holds, else "0". playPosition
        // travels as a decimal string, e.g. 125000 becomes "125000".
        postcard.withString("incomeSrc", PingBackCollectionFieldUtils.getIncomeSrc())
                .withInt("pageType", 1)
                .withInt("enterType", enterType)
                .withString("from", from)
                .withString("buySource", buySource)
                .withSerializable("album", albumInfo)
                .withString("vipKind", !VIPType.checkVipType("1", albumInfo) ? "0" : "1")
                .withString("eventId", eventId)
                .withString("state", state)
                .withString("buyFrom", buyFrom)
                .withString("playPosition", String.valueOf(playPosition));
        // When the build reports isOprFusion, isVipAuthorized is sent as false, along with the
        // album's single-pay-only and coupon flags.
        if (Project.getInstance().getBuild().isOprFusion()) {
            postcard.withBoolean("isVipAuthorized", false)
                    .withBoolean("isAlbumSinglePay", DetailAlbumUtils.isSinglePayOnly(albumInfo))
                    .withBoolean("isCoupon", albumInfo.isCoupon());
        }
        postcard.withInt("entry", 2);
        LogUtils.d("Player/Lib/Data/jumpFullPurchaseHelper", "onStrategy  ", !VIPType.checkVipType("1", albumInfo) ? "0" : "1", "eventId=", eventId, ", from=", from, ", state=", state, ", enterType=", Integer.valueOf(enterType), ", incomesrc=", PingBackCollectionFieldUtils.getIncomeSrc(), ", url=", url,
                ", playPosition=", Integer.valueOf(playPosition), "; buyFrom=", buyFrom);
        return postcard;
    }

    public static void jumpToFullPurchasePage(OverlayContext overlayContext, int enterType, String buySource, IVideo video, InteractiveMarketingData data, ISdkError error, int playPosition) {
        Context ctx = overlayContext.getActivityContext();
        Album albumInfo = video != null ? video.getAlbum() : null;
        LogUtils.d("Player/Lib/Data/jumpFullPurchaseHelper", "jumpToFullPurchasePage  albumInfo.businessTypes=", albumInfo != null ? albumInfo.businessTypes : "", "; marketingData=", data, ";enterType=", Integer.valueOf(enterType), ";playPosition=", Integer.valueOf(playPosition));
        String url = InteractiveMarketingUtil.getPurchasePageUrl(false, data, null, VideoUtils.getVipType(video), H5WebDataModel.WindowStyle.WINDOW_STYLE_NONE);
        // The knowledge cashier needs businessTypes "3", single pay, and neither VIP-for-account
        // nor coupon. The later withInt overwrites currentPageType with 15, and this path neither
        // hides overlays nor checks login.
        if (albumInfo != null && "3".equals(albumInfo.businessTypes) && albumInfo.isSinglePay() && !(albumInfo.isVipForAccount() || albumInfo.isCoupon())) {
            // 知识付费收银台
            buildPurchasePostcard(enterType, buySource, albumInfo, url, true, playPosition, ctx).withInt("currentPageType", 15).withString("businessParams", WebUtils.generateBusinessParams("knowledgeCashier", "isKnowledge", "1")).navigation(GalaContextCompatHelper.toActivity(ctx), getEnterTypeValue(enterType));
        } else {
            // 全屏收银台
            H5OverlayHelper.hideBussinessOverlay(overlayContext);
            Activity activity = GalaContextCompatHelper.toActivity(ctx);
            if (activity != null) {
                // On operator builds, a logged-out user gets the login Activity with the same
                // request code, and no cashier is opened in this call.
                if (Project.getInstance().getBuild().isOprProject()) {
                    if (LogUtils.mIsDebug) {
                        LogUtils.d("Player/Lib/Data/jumpFullPurchaseHelper", "jumpToFullPurchasePage, Project.getInstance().getBuild().isOprProject()" + Project.getInstance().getBuild().isOprProject() + " ;GetInterfaceTools.getIGalaAccountManager().isLogin(context) = " + GetInterfaceTools.getIGalaAccountManager().isLogin(ctx));
                    }
                    if (!GetInterfaceTools.getIGalaAccountManager().isLogin(ctx)) {
                        GetInterfaceTools.getLoginProvider().startLoginActivity(activity, null, "", "", "", getEnterTypeValue(enterType), 2);
                        return;
                    }
                }
                // Passing false lets a non-empty marketing url become pageUrl while the page type
                // stays 1.
                Postcard postcard = buildPurchasePostcard(enterType, buySource, albumInfo, url, false, playPosition, ctx);
                if (postcard != null) {
                    postcard.navigation(activity, getEnterTypeValue(enterType));
                }
            }
        }
    }

    /**
     * Request code for navigation: 2→1, 5→2, 6→3, 20→4, 46→5, anything else 0. For example, enter
     * types 1 and 17 both launch with 0.
     */
    private static int getEnterTypeValue(int enterType) {
        switch (enterType) {
            case 2:
                return 1;
            case 5:
                return 2;
            case 6:
                return 3;
            case 20:
                return 4;
            case 46:
                return 5;
            default:
                return 0;
        }
    }
}
