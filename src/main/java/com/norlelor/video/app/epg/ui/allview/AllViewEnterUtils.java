/*
 * Launches the all-view screen through the router path that AllViewActivity is registered under,
 * passing extras under the exact keys its buildModelFromIntent reads. The card path sends only the
 * card model and its source fields; the channel path flattens a TabInfo into plain values and
 * delegates to the full-parameter path.
 */
package com.norlelor.video.app.epg.ui.allview;

import android.content.Context;
import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.video.app.epg.home.data.TabInfo;
import com.norlelor.video.widget.util.LogUtils;

public class AllViewEnterUtils {
    public static void startAllViewFromCard(Context context, CardInfoModel cardInfoModel, String sourcePage, String from) {
        // Only from, tabSrc and cardModel are sent, so the screen's other fields keep their
        // defaults; 67108864 is Intent.FLAG_ACTIVITY_CLEAR_TOP.
        ARouter.getInstance().build("/subject/allView").withString("from", from).withString(
        "tabSrc", sourcePage).withSerializable("cardModel", cardInfoModel).addFlags(
        67108864).navigation(context);
    }

    public static void startAllViewFromChannel(Context context, TabInfo tabInfo, String sourceId, String cardId, String sourcePage, String from, String subcardId, String moreParams, String personQipuId) {
        LogUtils.i("AllViewEnterUtils", new Object[]{"start allview activity sourceId = ", sourceId, " cardId = ", cardId});
        // The ids are logged before the context check, so a null context still leaves a log line
        // but launches nothing.
        if (context == null) {
            return;
        }
        // A null tabInfo becomes tab name "", not VIP, not an ad tab, back image "" and channel 0.
        startAllViewWithParams(context, sourceId, cardId, tabInfo != null ? tabInfo.getTitle() : "", tabInfo != null && tabInfo.isVipTab(), tabInfo != null && tabInfo.isAdTab(), tabInfo != null ? tabInfo.getBackImage() : "", tabInfo != null ? tabInfo.getChannelId() : 0, sourcePage, from, subcardId, moreParams, personQipuId);
    }

    public static void startAllViewWithParams(Context context, String sourceId, String cardId, String tabName, boolean isVip, boolean isAdTab, String backImage, int channelId, String sourcePage, String from, String subcardId, String moreParams, String personQipuId) {
        Log.e("AllViewEnterUtils", "start allview activity, sourceId=" + sourceId);
        // sourcePage travels under the "tabSrc" key, and the screen reads it back with getTabSrc.
        ARouter.getInstance().build("/subject/allView").withString("sourceId", sourceId).withString("cardId", cardId).withString("subcardId", subcardId).withString("moreParams", moreParams).withBoolean("isVip", isVip).withBoolean("isAdTab", isAdTab).withString("backImage", backImage).withInt("channelId", channelId).withString("tabName", tabName).withString("from", from).withString("tabSrc", sourcePage).withString("personQipuId", personQipuId).addFlags(67108864).navigation(context);
    }

}
