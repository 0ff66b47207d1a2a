/*
 * Opens the player's small web cashier windows and keeps the last one opened so closeWindow can
 * dismiss it. Each show method checks that the context resolves to an Activity, then builds
 * WebIntentParams from the enter type, album, url and that Activity's launch intent, and hands
 * them to the web entry. The half-window variants first register the given receiver on the local
 * broadcast manager for their own action, and show nothing when the receiver is null.
 */
package com.norlelor.video.app.player.webh5.purchase;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv2.model.VIPType;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.lib.framework.core.utils.LocalBroadcastManager;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.helper.GalaContextCompatHelper;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.web.model.WebIntentParams;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.web.window.WebWindow;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.web.window.listener.PurchaseListener;
import com.norlelor.video.lib.share.pingback.PingBackCollectionFieldUtils;

public class PurchaseTinyWindow {
    private final Context context;
    /**
     * The identity hash suffix keeps log lines from different instances apart.
     */
    private final String logTag = "PurchaseTinyWindow@" + Integer.toHexString(hashCode());
    /**
     * Replaced by each show call that opens a window, and cleared by closeWindow.
     */
    private WebWindow webWindow;

    public PurchaseTinyWindow(Context context) {
        this.context = context;
    }
    /**
     * Returns null when the context is not an Activity. The from argument is stored as buySource
     * and url as pageUrl.
     */
    private WebIntentParams getWebIntentParams(int type, String from, Album albumInfo, String url, int playPosition) {
        WebIntentParams params;
        int requestCode;
        String vipType;
        String eventId;
        String fromType;
        String state;
        String stypeS;
        Context context = this.context;
        Activity ctx = GalaContextCompatHelper.toActivity(context);
        if (ctx == null) {
            return null;
        }
        params = new WebIntentParams();
        String buyFrom = "isPlayerPage";
        // Maps the enter type to buyFrom and request code: 1→0, 2→1, 5→2, 6→3, 20→4, 17→7. Types
        // 37 and 40 keep "isPlayerPage" with code 0, and 51 uses code 0. Any other type, 46
        // included, gets an empty buyFrom and code 0. This differs from the full-page helper,
        // where 17 maps to 0 and 46 to 5.
        switch (type) {
            case 1:
                buyFrom = "before_trial";
                requestCode = 0;
                break;
            case 2:
                buyFrom = "after_trial";
                requestCode = 1;
                break;
            case 5:
                buyFrom = "vip_noplay_jump";
                requestCode = 2;
                break;
            case 6:
                buyFrom = "trialling";
                requestCode = 3;
                break;
            case 17:
                requestCode = 7;
                buyFrom = "ad_jump";
                break;
            case 20:
                requestCode = 4;
                buyFrom = "pay_stream";
                break;
            case 37:
            case 40:
                requestCode = 0;
                break;
            case 51:
                buyFrom = "pay_tv_diamond_stream";
                requestCode = 0;
                break;
            default:
                buyFrom = "";
                requestCode = 0;
                break;
        }
        // The local names do not match their contents. vipType takes the intent's eventId extra
        // and goes to params.eventId, and eventId takes the from extra and goes to params.from.
        // fromType holds the live state, and state holds the VIP flag.
        vipType = ctx.getIntent().getStringExtra("eventId");
        eventId = ctx.getIntent().getStringExtra("from");
        fromType = "";
        // For a live album, a start time before the server clock gives "onair"; an unparseable
        // time is read as -1, so it counts as before. Otherwise the state is "coming". Other
        // albums keep the empty state.
        if (albumInfo != null && albumInfo.isLive == 1) {
            if (StringUtils.parse(albumInfo.sliveTime, -1L) < DeviceUtils.getServerTimeMillis()) {
                fromType = "onair";
            } else {
                fromType = "coming";
            }
        }
        params.pageUrl = url;
        params.incomesrc = PingBackCollectionFieldUtils.getIncomeSrc();
        params.pageType = 1;
        params.enterType = type;
        params.from = eventId;
        params.buySource = from;
        params.albumInfo = albumInfo;
        // The flag starts as "1" and drops to "0" when VIPType.checkVipType("1", album) is false.
        state = "1";
        if (!VIPType.checkVipType(state, albumInfo)) {
            state = "0";
        }
        params.vipType = state;
        params.requestCode = requestCode;
        params.eventId = vipType;
        params.state = fromType;
        params.buyFrom = buyFrom;
        params.playPosition = String.valueOf(playPosition);
        params.entryType = 2;
        String str = this.logTag;
        Object[] objArr = new Object[18];
        objArr[0] = "getWebIntentParams vipType=";
        objArr[1] = params.vipType;
        objArr[2] = ", eventId=";
        objArr[3] = vipType;
        objArr[4] = ", from=";
        objArr[5] = eventId;
        objArr[6] = ", buyFrom=";
        objArr[7] = buyFrom;
        objArr[8] = ", state=";
        objArr[9] = fromType;
        objArr[10] = ", enterType=";
        objArr[11] = Integer.valueOf(type);
        objArr[12] = ", incomesrc=";
        objArr[13] = params.incomesrc;
        objArr[14] = ", url=";
        objArr[15] = params.pageUrl;
        objArr[16] = ", playPosition=";
        objArr[17] = params.playPosition;
        LogUtils.d(str, objArr);
        return params;

    }

    /**
     * Clearing the field after dismissing makes a second call do nothing.
     */
    public void closeWindow() {
        if (this.webWindow != null) {
            this.webWindow.dismissWebWindow();
            this.webWindow = null;
        }
    }

    public void showCenterWindow(int type, String from, Album albumInfo, String url, PurchaseListener callback, int playPosition) {
        LogUtils.d(this.logTag, "showCenter type=", Integer.valueOf(type), ", from=", from, ", albumInfo=", albumInfo, ", playPosition=", Integer.valueOf(playPosition));
        Context context = this.context;
        Activity ctx = GalaContextCompatHelper.toActivity(context);
        if (ctx != null) {
            WebIntentParams webparams = getWebIntentParams(type, from, albumInfo, url, playPosition);
            // No receiver is registered for the center window; the purchase callback is handed to
            // the web entry instead.
            this.webWindow = GetInterfaceTools.getWebEntry().showPurchaseWindow(ctx, webparams, false, callback);
        }
    }

    public void showHalfWindow(int type, String from, Album albumInfo, String url, int playPosition, BroadcastReceiver receiver) {
        LogUtils.d(this.logTag, "showHalf type=", Integer.valueOf(type), ", from=", from, ", albumInfo=", albumInfo, ", playPosition=", Integer.valueOf(playPosition));
        Context context = this.context;
        Activity ctx = GalaContextCompatHelper.toActivity(context);
        if (ctx != null) {
            WebIntentParams webparams = getWebIntentParams(type, from, albumInfo, url, playPosition);
            if (receiver != null) {
                // The receiver is registered for "action_half_cashier_window" before the window
                // opens. With a null receiver neither step happens, and webWindow keeps its
                // previous value.
                LocalBroadcastManager.getInstance(this.context).registerReceiver(receiver, new IntentFilter("action_half_cashier_window"));
                this.webWindow = GetInterfaceTools.getWebEntry().showHalfCashierWindow(ctx, webparams);
            }
        }
    }

    public void showHalfTvodWindow(int type, String from, Album albumInfo, String url, int playPosition, BroadcastReceiver receiver) {
        LogUtils.d(this.logTag, "showHalf type=", Integer.valueOf(type), ", from=", from, ", albumInfo=", albumInfo, ", playPosition=", Integer.valueOf(playPosition));
        Context context = this.context;
        Activity ctx = GalaContextCompatHelper.toActivity(context);
        if (ctx != null) {
            WebIntentParams webparams = getWebIntentParams(type, from, albumInfo, url, playPosition);
            if (receiver != null) {
                // Same flow as showHalfWindow, but listening on "action_half_cashier_tvod_window"
                // and opening the TVOD cashier.
                LocalBroadcastManager.getInstance(this.context).registerReceiver(receiver, new IntentFilter("action_half_cashier_tvod_window"));
                this.webWindow = GetInterfaceTools.getWebEntry().showHalfCashierTvodWindow(ctx, webparams);
            }
        }
    }
}
