/*
 * Opens a half-screen cashier window for the selected movie and passes its purchase result back to
 * one caller. startListening must run first: it registers buyResultReceiver with the local
 * broadcast manager and sets listening, and showCashier will not open the window without it.
 * showCashier stores the movie and callback, and the receiver fires onBuySuccess or onBuyFail on
 * that stored pair and then clears it, so each window reports at most once. stopListening
 * unregisters the receiver and wipes the same state.
 */
package com.norlelor.video.app.epg.ui.supermovie.sellcard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.norlelor.video.lib.framework.core.utils.LocalBroadcastManager;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifimpl.web.utils.WebUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.web.model.WebIntentParams;

import java.util.HashMap;
import java.util.Map;

/**
 * 半屏收银台控制器
 */
public class SuperMovieCashierController {

    private final static String TAG = "superMovie/SuperMovieCashierController";
    private final static String ACTION_HALF_CASHIER_TVOD_RESULT =
            "halfCashierTvodRightsChanged";

    private final Context context;
    //当前选中的影片
    private Movie currentMovie;
    private CashierResultCallback callback;

    //收银台弹出标志
    private boolean cashierShowing;
    private boolean listening;
    private boolean enterFromSpecial;

    public interface CashierResultCallback {
        void onBuySuccess(Movie movie);

        void onBuyFail(Movie movie);
    }

    // 接收半屏收银台的购买结果
    private final BroadcastReceiver buyResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without this extra counts as a failed purchase, since the default is
            // false.
            boolean boughtSucceedInCashier =
                    intent.getBooleanExtra(ACTION_HALF_CASHIER_TVOD_RESULT, false);

            // Both branches need callback, currentMovie and listening to be set, so after
            // stopListening or an earlier result a stray broadcast reaches no callback.
            if (boughtSucceedInCashier) {
                LogUtils.i(TAG, "onReceive: buy success");
                //真正已经购买完成
                if (callback != null && currentMovie != null && listening) {
                    callback.onBuySuccess(currentMovie);
                }
            } else {
                LogUtils.i(TAG, "onReceive: buy fail");
                //真正没有购买
                if (callback != null && currentMovie != null && listening) {
                    callback.onBuyFail(currentMovie);
                }
            }
            // Cleared after every result, success or failure, so a second broadcast for the same
            // window is ignored until showCashier stores a new movie.
            clearState();
        }
    };

    public SuperMovieCashierController(Context context) {
        this.context = context;
    }

    /**
     * Only called after canShowCashier has passed, so buy info is present and the state is one of
     * the two unbought states. Presale sends the presale product pid with the album from getEpg;
     * on-sale sends the regular product pid with the album from getDetailEpg.
     */
    private WebIntentParams buildIntentParams(Movie movie) {
        WebIntentParams webIntentParams = new WebIntentParams();

        HashMap<String, String> params = new HashMap<>();
        params.put("source", "ticketCloud");
        params.put("fv", "944fd75f2cd57bc2");

        if (movie.getState() == Movie.State.PreSaleNotBuy) {
            params.put("type", "presale");
            params.put("fc", "8863a6d8b4fb8dfe");
            params.put("pid", "" + movie.getBuyInfo().getVodProduct4PresellStructureRes().getPid());
            webIntentParams.albumInfo = movie.getEpg().toAlbum();
        } else if (movie.getState() == Movie.State.OnSaleNotBuy) {
            params.put("fc", "8863a6d8b4fb8dfe");
            params.put("pid", "" + movie.getBuyInfo().getVodStructureRes().getPid());
            webIntentParams.albumInfo = movie.getDetailEpg().toAlbum();
        }
        webIntentParams.pageUrl = WebUtils.generateCommonPageUrl(2006, params);
        webIntentParams.enterType = getEnterType();
        return webIntentParams;
    }

    /**
     * 跳转入口处理
     */
    private int getEnterType() {
        // Picked by setEnterFromSpecial and sent as the web entry's enterType.
        return enterFromSpecial ? 56 : 57;
    }

    /**
     * Needs a movie that has detail and buy info and is in PreSaleNotBuy or OnSaleNotBuy; any
     * other state keeps the window closed.
     */
    private boolean canShowCashier(Movie movie) {
        return movie != null && movie.hasDetail() && movie.getBuyInfo() != null
                && (movie.getState() == Movie.State.PreSaleNotBuy || movie.getState() == Movie.State.OnSaleNotBuy);
    }

    public void clearState() {
        currentMovie = null;
        callback = null;
        cashierShowing = false;
    }

    public boolean isCashierShowing() {
        return cashierShowing;
    }

    /**
     * 设置是否特辑内跳转购买
     */
    public void setEnterFromSpecial(boolean enterFromSpecial) {
        this.enterFromSpecial = enterFromSpecial;
    }

    /**
     * With an invalid movie, or before startListening, this only logs an error. Otherwise the
     * movie and callback are stored before the window opens, so the receiver finds them when the
     * result arrives.
     */
    public void showCashier(Movie movie, CashierResultCallback callback) {
        if (canShowCashier(movie) && listening) {
            currentMovie = movie;
            this.callback = callback;
            cashierShowing = true;
            WebIntentParams intentParams = buildIntentParams(movie);
            GetInterfaceTools.getWebEntry().showHalfCashierTvodWindow(context, intentParams);
            LogUtils.i(TAG, "showHalfCashierWindow: pageUrl = " + intentParams.pageUrl);
        } else {
            LogUtils.e(TAG, "showHalfCashierWindow: movie is invalid, state = "
                    + (movie != null ? movie.getState() : null));
        }
    }

    public void startListening() {
        // 注册广播接收请求支付结果
        LocalBroadcastManager.getInstance(context)
                .registerReceiver(buyResultReceiver, new IntentFilter("action_half_cashier_tvod_window"));
        listening = true;
        LogUtils.i(TAG, "startListening: ");
    }

    /**
     * Also drops any stored callback, so a window still open when listening stops reports nothing.
     */
    public void stopListening() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(buyResultReceiver);
        LogUtils.i(TAG, "stopListening: movie qipuid = ",
                currentMovie != null ? currentMovie.getPageId() : "");
        listening = false;
        clearState();
    }
}
