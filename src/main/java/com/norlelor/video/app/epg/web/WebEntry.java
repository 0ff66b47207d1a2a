/*
 * Opens the bind, login, purchase, cashier, concurrent and carnival web windows. Each show method
 * checks that the context is an Activity, builds a WebIntentModel tagged with a page type code,
 * and passes it with a page-specific callback to WebWindowManager. WebWindowManager then creates a
 * full-screen, half-screen or carnival window. Full-screen pages use codes in the 1000s and also
 * take an isClearTask flag, while half-screen and carnival pages use codes in the 2000s. The
 * returned WebWindow is null whenever the context is not an Activity, so callers must check it.
 */
package com.norlelor.video.app.epg.web;

import android.app.Activity;
import android.content.Context;

import com.norlelor.video.app.epg.web.window.WebWindowManager;
import com.norlelor.video.app.epg.web.window.callback.BindDeviceIdWindowCallback;
import com.norlelor.video.app.epg.web.window.callback.BindWeChatWindowCallback;
import com.norlelor.video.app.epg.web.window.callback.ConcurrentWindowCallback;
import com.norlelor.video.app.epg.web.window.callback.HalfCarnivalWindowCallback;
import com.norlelor.video.app.epg.web.window.callback.HalfCashierTvodWindowCallback;
import com.norlelor.video.app.epg.web.window.callback.HalfCashierWindowCallback;
import com.norlelor.video.app.epg.web.window.callback.LoginWindowCallback;
import com.norlelor.video.app.epg.web.window.callback.PurchaseWindowCallback;
import com.norlelor.video.lib.framework.core.utils.JsonUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifimpl.web.utils.WebUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.web.IWebEntry;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.web.model.WebIntentModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.web.model.WebIntentParams;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.web.window.WebWindow;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.web.window.listener.BindDeviceIdListener;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.web.window.listener.PurchaseListener;

import java.util.HashMap;

public class WebEntry extends IWebEntry.WebEntryStub {

    /**
     * A null params object is replaced by an empty one so WebIntentModel.build always gets a
     * value; the replacement is local, so callers keep their null, which is why they guard params
     * before reading albumInfo.
     */
    private WebIntentModel buildIntentModel(WebIntentParams intentParams, int type) {
        if (intentParams == null) {
            intentParams = new WebIntentParams();
        }

        WebIntentModel model = WebIntentModel.build(intentParams);
        model.setCurrentPageType(type);
        return model;
    }

    // 全屏 微信绑定回调
    @Override
    public WebWindow showBindWeChatWindow(Context context, boolean isClearTask, WebIntentParams intentParams) {
        // The callbacks need an Activity; any other context is logged and yields null rather than
        // a ClassCastException.
        if (!(context instanceof Activity)) {
            LogUtils.e("EPG/WebEntry", "showBindWeChatWindow, the context should be Activity context");
            return null;
        }
        final Activity activity = (Activity) context;

        // Page type 1003 marks the full-screen variant; the half-screen one uses 2001 with the
        // same callback class, and the action string tells the two callback instances apart.
        return WebWindowManager.createFullScreenWindow(context,
                buildIntentModel(intentParams, 1003),
                new BindWeChatWindowCallback(activity, "action_bind_wechat_window"),
                isClearTask);
    }

    // 半屏 微信绑定回调
    @Override
    public WebWindow showHalfBindWeChatWindow(Context context, WebIntentParams intentParams) {
        if (!(context instanceof Activity)) {
            LogUtils.e("EPG/WebEntry", "showHalfBindWeChatWindow, the context should be Activity context");
            return null;
        }
        final Activity activity = (Activity) context;

        return WebWindowManager.createHalfScreenWindow(context,
                buildIntentModel(intentParams, 2001),
                new BindWeChatWindowCallback(activity, "action_half_bind_wechat_window"));
    }

    // 半屏 支付相关逻辑
    @Override
    public WebWindow showHalfCashierWindow(Context context, WebIntentParams intentParams) {
        if (!(context instanceof Activity)) {
            LogUtils.e("EPG/WebEntry", "showHalfScreenPurchaseWindow, the context should be Activity context");
            return null;
        }
        final Activity activity = (Activity) context;
        LogUtils.i("EPG/WebEntry", "showHalfScreenPurchaseWindow");
        WebIntentModel model = buildIntentModel(intentParams, 2000);
        // albumInfo is serialised to JSON and stored on the model; with null params toJson
        // receives null, and its result for null is up to JsonUtils.
        model.setAlbumJson(JsonUtils.toJson(intentParams == null ? null : intentParams.albumInfo));
        return WebWindowManager.createHalfScreenWindow(context, model, new HalfCashierWindowCallback(activity));
    }

    // 全屏 支付相关逻辑
    @Override
    public WebWindow showPurchaseWindow(Context context, WebIntentParams intentParams, boolean isClearTask, PurchaseListener purchaseFinishListener) {
        if (!(context instanceof Activity)) {
            LogUtils.e("EPG/WebEntry", "showPurchaseWindow, the context should be Activity context");
            return null;
        }
        final Activity activity = (Activity) context;
        LogUtils.i("EPG/WebEntry", "showPurchaseWindow");
        // The caller's PurchaseListener is passed into PurchaseWindowCallback; the half-screen
        // cashier has no listener parameter.
        WebIntentModel model = buildIntentModel(intentParams, 1005);
        model.setAlbumJson(JsonUtils.toJson(intentParams == null ? null : intentParams.albumInfo));
        return WebWindowManager.createFullScreenWindow(context, model,
                new PurchaseWindowCallback(activity, purchaseFinishListener), isClearTask);
    }

    // BindDeviceIdWindow 绑定回调
    @Override
    public WebWindow showBindDeviceIdWindow(Context context, WebIntentParams intentParams, boolean isClearTask, BindDeviceIdListener callback) {
        if (!(context instanceof Activity)) {
            LogUtils.e("EPG/WebEntry", "showBindDeviceIdWindow, the context should be Activity context");
            return null;
        }
        final Activity activity = (Activity) context;
        // Page type 1001 matches the code used to build the URL in the overload below, so both
        // entry points open the same page type.
        return WebWindowManager.createFullScreenWindow(context,
                buildIntentModel(intentParams, 1001),
                new BindDeviceIdWindowCallback(activity, callback),
                isClearTask);
    }

    @Override
    public WebWindow showBindDeviceIdWindow(Context context, int day, String price, boolean isClearTask, BindDeviceIdListener callback) {
        // Builds the page URL from day, a fixed bindWxType of 3 and the price under key s1, then
        // delegates, so the Activity check runs only after the URL is built; day 7 and price
        // "19.9" give {day=7, bindWxType=3, s1=19.9} for page 1001.
        WebIntentParams intentParams = new WebIntentParams();
        HashMap<String, String> params = new HashMap<>();
        params.put("day", String.valueOf(day));
        params.put("bindWxType", String.valueOf(3));
        // A null price is stored as a null map value; how it appears in the URL depends on
        // generateCommonPageUrl.
        params.put("s1", price);

        String pageUrl = WebUtils.generateCommonPageUrl(1001, params);
        // Only pageUrl is set; every other WebIntentParams field keeps its default.
        intentParams.pageUrl = pageUrl;

        return showBindDeviceIdWindow(context, intentParams, isClearTask, callback);
    }

    @Override
    public WebWindow showLoginWindow(Context context, boolean isClearTask, WebIntentParams params) {
        if (!(context instanceof Activity)) {
            LogUtils.e("EPG/WebEntry", "showLoginWindow, the context should be Activity context");
            return null;
        }

        // The same model instance goes to both the window and LoginWindowCallback, so the callback
        // holds the page type set here.
        WebIntentModel model = buildIntentModel(params, 1002);
        final Activity activity = (Activity) context;
        return WebWindowManager.createFullScreenWindow(context,
                model,
                new LoginWindowCallback(activity, model, "action_login_window"),
                isClearTask);
    }

    @Override
    public WebWindow showHalfLoginWindow(Context context, WebIntentParams params) {
        if (!(context instanceof Activity)) {
            LogUtils.e("EPG/WebEntry", "showHalfLoginWindow, the context should be Activity context");
            return null;
        }

        final Activity activity = (Activity) context;
        WebIntentModel model = buildIntentModel(params, 2002);
        return WebWindowManager.createHalfScreenWindow(context,
                model,
                new LoginWindowCallback(activity, model, "action_half_login_window"));
    }

    @Override
    public WebWindow showConcurrentWindow(Context context, boolean isClearTask, WebIntentParams params) {
        if (!(context instanceof Activity)) {
            LogUtils.e("EPG/WebEntry", "showConcurrentWindow, the context should be Activity context");
            return null;
        }

        WebIntentModel model = buildIntentModel(params, 1004);
        // Like the cashier pages, this window carries albumInfo as JSON, guarded against null
        // params.
        model.setAlbumJson(JsonUtils.toJson(params == null ? null : params.albumInfo));
        final Activity activity = (Activity) context;
        return WebWindowManager.createFullScreenWindow(context,
                model,
                new ConcurrentWindowCallback(activity),
                isClearTask);
    }

    @Override
    public WebWindow showHalfCarnivalPopvoteWindow(Context context, WebIntentParams params) {
        if (!(context instanceof Activity)) {
            LogUtils.e("EPG/WebEntry", "showHalfCarnivalPopvoteWindow, the context should be Activity context");
            return null;
        }

        // All three carnival windows share HalfCarnivalWindowCallback and createCarnivalWindow and
        // differ only in page type (2003, 2004, 2005) and action string.
        WebIntentModel model = buildIntentModel(params, 2003);
        final Activity activity = (Activity) context;
        return WebWindowManager.createCarnivalWindow(context,
                model,
                new HalfCarnivalWindowCallback(activity,
                                               model,
                                               "action_half_carnival_popvote_window"));
    }

    @Override
    public WebWindow showHalfCarnivalIntvoteWindow(Context context, WebIntentParams params) {
        if (!(context instanceof Activity)) {
            LogUtils.e("EPG/WebEntry", "showHalfCarnivalIntvoteWindow, the context should be Activity context");
            return null;
        }

        WebIntentModel model = buildIntentModel(params, 2004);
        final Activity activity = (Activity) context;
        return WebWindowManager.createCarnivalWindow(context,
                model,
                new HalfCarnivalWindowCallback(activity,
                                               model,
                                               "action_half_carnival_intvote_window"));
    }

    @Override
    public WebWindow showHalfCarnivalLotteryWindow(Context context, WebIntentParams params) {
        if (!(context instanceof Activity)) {
            LogUtils.e("EPG/WebEntry", "showHalfCarnivalLotteryWindow, the context should be Activity context");
            return null;
        }

        WebIntentModel model = buildIntentModel(params, 2005);
        final Activity activity = (Activity) context;
        return WebWindowManager.createCarnivalWindow(context,
                model,
                new HalfCarnivalWindowCallback(activity,
                                               model,
                                               "action_half_carnival_lottery_window"));
    }

    @Override
    public WebWindow showHalfCashierTvodWindow(Context context, WebIntentParams params) {
        if (!(context instanceof Activity)) {
            LogUtils.e("EPG/WebEntry", "showHalfCashierTvodWindow, the context should be Activity context");
            return null;
        }
        final Activity activity = (Activity) context;
        LogUtils.i("EPG/WebEntry", "showHalfCashierTvodWindow");
        // Same flow as showHalfCashierWindow, but with page type 2006 and the Tvod callback.
        WebIntentModel model = buildIntentModel(params, 2006);
        model.setAlbumJson(JsonUtils.toJson(params == null ? null : params.albumInfo));
        return WebWindowManager.createHalfScreenWindow(context, model, new HalfCashierTvodWindowCallback(activity));
    }
}
