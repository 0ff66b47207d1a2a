/*
 * Shows one half-screen H5 web window at a time, of kind 1, 2 or 3 depending on the show method
 * called, through the web entry from GetInterfaceTools, and reports show and dismiss events to an
 * H5Listener. Each show method checks the URL and skips a repeat of the URL already showing.
 * Otherwise it dismisses any other showing window, builds the page URL with an autoOpen flag,
 * opens the window and registers the local-broadcast receiver for that kind. dismiss() closes the
 * window and broadcasts that kind's action, and the receiver unregisters itself and notifies the
 * listener. The show paths, dismiss() and the receivers all share currentWebWindow, currentH5Type,
 * currentUrl and pendingShowNext.
 */
package com.norlelor.video.app.player.multiscene.screamnight;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.LocalBroadcastManager;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifimpl.web.utils.WebUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.web.model.WebIntentParams;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.web.window.WebWindow;

import java.util.HashMap;

public class ScreamNightH5Manager { //半场狂欢H5页面管理
    /**
     * The hex hash code tells the log lines of separate manager instances apart.
     */
    private final String logTag = "ScreamNightH5Manager@" + Integer.toHexString(hashCode());
    /**
     * Bound to the main looper, so onH5Show is delivered on the main thread whichever thread calls
     * a show method.
     */
    private Handler handler;
    /**
     * Set to null by release(); both notify paths check for null, so nothing reaches the owner
     * after that.
     */
    private H5Listener h5Listener;

    /**
     * Each filter is built on first registration and then reused, and matches the one action that
     * dismiss() broadcasts for its kind.
     */
    private IntentFilter popVoteFilter;
    private IntentFilter interVoteFilter;
    private IntentFilter lotteryFilter;
    /**
     * 1 is pop vote, 2 is interactive vote and 3 is lottery, as set by the show methods. It is 0
     * until the first show, and dismiss() builds no intent for 0. It is set before the window
     * opens, so it keeps the new value even when opening returns null.
     */
    private int currentH5Type; //当前H5类型
    /**
     * Holds the raw base URL, not the built page URL, so a repeat call that differs only in
     * autoOpen counts as the same page.
     */
    private String currentUrl;
    /**
     * One params object per kind is created on first use and reused; each show rewrites only its
     * pageUrl.
     */
    private WebIntentParams popVoteParams;
    private WebIntentParams interVoteParams;
    private WebIntentParams lotteryParams;
    /**
     * Set to the window returned by the web entry, which may be null, and set back to null by
     * dismiss().
     */
    private WebWindow currentWebWindow;
    /**
     * Set just before a show method dismisses the old window to replace it. It is passed to
     * onH5Dismiss so the owner can skip its restore steps, and notifyH5Dismissed resets it.
     */
    private boolean pendingShowNext;

    //-------------------------------------------------------------------------
    // 公共方法
    //-------------------------------------------------------------------------
    public ScreamNightH5Manager(H5Listener h5Listener) {
        this.handler = new Handler(Looper.getMainLooper());
        this.h5Listener = h5Listener;
    }

    //-------------------------------------------------------------------------
    // 私有方法
    //-------------------------------------------------------------------------

    //构建H5页面链接
    private String buildH5Url(String baseUrl, boolean autoOpen) {
        // Example: autoOpen true adds autoOpen=1 and false adds autoOpen=0; generatePageUrl
        // receives baseUrl and this one-entry map.
        String autoOpenStr = autoOpen ? "1" : "0";
        HashMap<String, String> params = new HashMap<>();
        params.put("autoOpen", autoOpenStr);

        return WebUtils.generatePageUrl(baseUrl, params);
    }

    //通知H5页面已销毁
    private void notifyH5Dismissed() {
        // The listener sees the flag before the reset below, so it learns whether this dismissal
        // is part of a switch, and the next dismissal starts from false.
        if (h5Listener != null) {
            h5Listener.onH5Dismiss(pendingShowNext);
        }
        pendingShowNext = false;
    }

    //通知H5开始展示
    private void notifyH5Shown() {
        // Posted rather than called directly, so the listener runs after the show method has
        // returned; release() removes any post still queued.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (h5Listener != null) {
                    h5Listener.onH5Show();
                }
            }
        });
    }

    private void registerInterVoteReceiver() {
        // Only the filter is cached; the receiver itself is registered again on every successful
        // show of this kind.
        if (interVoteFilter == null) {
            interVoteFilter = new IntentFilter();
            interVoteFilter.addAction("action_half_carnival_intvote_window");
        }
        Context context = AppRuntimeEnv.get().getApplicationContext();
        LocalBroadcastManager.getInstance(context).registerReceiver(interVoteDismissReceiver, interVoteFilter);
    }

    private void registerLotteryReceiver() {
        if (lotteryFilter == null) {
            lotteryFilter = new IntentFilter();
            lotteryFilter.addAction("action_half_carnival_lottery_window");
        }
        Context context = AppRuntimeEnv.get().getApplicationContext();
        LocalBroadcastManager.getInstance(context).registerReceiver(lotteryDismissReceiver, lotteryFilter);
    }

    private void registerPopVoteReceiver() {
        if (popVoteFilter == null) {
            popVoteFilter = new IntentFilter();
            popVoteFilter.addAction("action_half_carnival_popvote_window");
        }
        Context context = AppRuntimeEnv.get().getApplicationContext();
        LocalBroadcastManager.getInstance(context).registerReceiver(popVoteDismissReceiver, popVoteFilter);
    }

    private void unregisterInterVoteReceiver() {
        // Exceptions from unregistering are caught and printed, so they do not propagate out of
        // the dismiss receiver that calls this.
        try {
            Context context = AppRuntimeEnv.get().getApplicationContext();
            LocalBroadcastManager.getInstance(context).unregisterReceiver(interVoteDismissReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unregisterLotteryReceiver() {
        try {
            Context context = AppRuntimeEnv.get().getApplicationContext();
            LocalBroadcastManager.getInstance(context).unregisterReceiver(lotteryDismissReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unregisterPopVoteReceiver() {
        try {
            Context context = AppRuntimeEnv.get().getApplicationContext();
            LocalBroadcastManager.getInstance(context).unregisterReceiver(popVoteDismissReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismiss() { //销毁H5页面
        LogUtils.i(logTag, "dismiss mCurrentH5Type=", currentH5Type, " mCurrentWebWindow=", currentWebWindow);
        // When no window is held, a call only logs, so calling dismiss twice in a row sends a
        // single broadcast.
        if (currentWebWindow != null) {
            currentWebWindow.dismissWebWindow();

            Intent intent = null;
            // The action matches the filter of the current kind's receiver, so this broadcast is
            // what leads to unregistering and the onH5Dismiss callback.
            switch (currentH5Type) {
                case 1:
                    intent = new Intent("action_half_carnival_popvote_window");
                    break;
                case 2:
                    intent = new Intent("action_half_carnival_intvote_window");
                    break;
                case 3:
                    intent = new Intent("action_half_carnival_lottery_window");
                    break;
            }
            if (intent != null) {
                Context context = AppRuntimeEnv.get().getApplicationContext();
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
            // Cleared after broadcasting; when a show method called dismiss(), it assigns the new
            // window right after.
            currentWebWindow = null;
        }
    }

    public boolean isH5Showing() {
        // Also asks the window itself, since a held window object is not proof that it is on
        // screen.
        return currentWebWindow != null && currentWebWindow.isShowing();
    }

    //释放资源
    public void release() {
        // The listener is dropped before dismiss(), so a dismissal handled afterwards notifies
        // nobody. Removing handler callbacks then discards a queued onH5Show.
        h5Listener = null;
        dismiss(); //销毁H5页面
        handler.removeCallbacksAndMessages(null);
    }

    //-------------------------------------------------------------------------
    // 展示H5页面
    //-------------------------------------------------------------------------
    public void showInterVoteH5(Context context, String baseUrl, boolean autoOpen) { //展示互动投票H5页面
        // A null or empty URL changes nothing, and any showing window stays.
        if (TextUtils.isEmpty(baseUrl)) {
            LogUtils.e(logTag, "showInterVoteH5 url is null");
            return;
        }
        if (interVoteParams == null) {
            interVoteParams = new WebIntentParams();
        }

        // If the showing window has the same base URL, whatever its kind, the call returns without
        // reopening. A different URL dismisses the old window with pendingShowNext set.
        if (currentWebWindow != null && currentWebWindow.isShowing()) { //当前H5还在展示
            if (baseUrl.equals(currentUrl)) {
                LogUtils.w(logTag, "showInterVoteH5 url equals old: ", baseUrl);
                return;
            }
            pendingShowNext = true; //略过onH5Dismiss()中的恢复焦点代码
            dismiss(); //销毁当前展示的H5页面
        }

        // State is written before the window is requested, so after a failed open currentUrl and
        // currentH5Type describe this request while currentWebWindow is null.
        interVoteParams.pageUrl = buildH5Url(baseUrl, autoOpen);
        currentUrl = baseUrl;
        currentH5Type = 2;
        LogUtils.i(logTag, "showInterVoteH5 url=", interVoteParams.pageUrl);

        WebWindow win = GetInterfaceTools.getWebEntry().showHalfCarnivalIntvoteWindow(context, interVoteParams);
        currentWebWindow = win;
        // When opening fails, no receiver is registered and no onH5Show is posted.
        if (currentWebWindow == null) {
            LogUtils.e(logTag, "showInterVoteH5 failed: mCurrentWebWindow == null");
            return;
        }
        // The receiver is registered only once a kind-2 window exists, and the H5-shown event is
        // posted after that.
        registerInterVoteReceiver();
        notifyH5Shown();
    }

    public void showLotteryH5(Context context, String baseUrl, boolean autoOpen) { //展示抽奖H5页面
        if (TextUtils.isEmpty(baseUrl)) {
            LogUtils.e(logTag, "showLotteryH5 url is null");
            return;
        }
        if (lotteryParams == null) {
            lotteryParams = new WebIntentParams();
        }

        // Same rules as the interactive vote path: a showing window with the same base URL is
        // kept, and any other is dismissed as a switch.
        if (currentWebWindow != null && currentWebWindow.isShowing()) { //当前H5还在展示
            if (baseUrl.equals(currentUrl)) {
                LogUtils.w(logTag, "showLotteryH5 url equals old: ", baseUrl);
                return;
            }
            pendingShowNext = true; //略过onH5Dismiss()中的恢复焦点代码
            dismiss(); //销毁当前展示的H5页面
        }

        lotteryParams.pageUrl = buildH5Url(baseUrl, autoOpen);
        currentUrl = baseUrl;
        currentH5Type = 3;
        LogUtils.i(logTag, "showLotteryH5 url=", lotteryParams.pageUrl);

        // Same flow as showInterVoteH5, with kind 3 and the lottery window, params and receiver.
        WebWindow win = GetInterfaceTools.getWebEntry().showHalfCarnivalLotteryWindow(context, lotteryParams);
        currentWebWindow = win;
        if (currentWebWindow == null) {
            LogUtils.e(logTag, "showLotteryH5 failed: mCurrentWebWindow == null");
            return;
        }
        registerLotteryReceiver();
        notifyH5Shown();
    }

    public void showPopVoteH5(Context context, String baseUrl, boolean autoOpen) { //展示公投H5页面
        if (TextUtils.isEmpty(baseUrl)) {
            LogUtils.e(logTag, "showPopVoteH5 url is null");
            return;
        }
        if (popVoteParams == null) {
            popVoteParams = new WebIntentParams();
        }

        if (currentWebWindow != null && currentWebWindow.isShowing()) { //当前H5还在展示
            if (baseUrl.equals(currentUrl)) {
                LogUtils.w(logTag, "showPopVoteH5 url equals old: ", baseUrl);
                return;
            }
            pendingShowNext = true; //略过onH5Dismiss()中的恢复焦点代码
            dismiss(); //销毁当前展示的H5页面
        }

        popVoteParams.pageUrl = buildH5Url(baseUrl, autoOpen);
        currentUrl = baseUrl;
        currentH5Type = 1;
        LogUtils.i(logTag, "showPopVoteH5 url=", popVoteParams.pageUrl);

        // Same flow as showInterVoteH5, with kind 1 and the pop vote window, params and receiver.
        WebWindow win = GetInterfaceTools.getWebEntry().showHalfCarnivalPopvoteWindow(context, popVoteParams);
        currentWebWindow = win;
        if (currentWebWindow == null) {
            LogUtils.e(logTag, "showPopVoteH5 failed: mCurrentWebWindow == null");
            return;
        }
        registerPopVoteReceiver();
        notifyH5Shown();
    }

    //-------------------------------------------------------------------------
    // 监听H5事件
    //-------------------------------------------------------------------------
    private final BroadcastReceiver popVoteDismissReceiver = new BroadcastReceiver() { // 公投关闭广播

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.i(logTag, "mPopVoteDismissReceiver onReceive ", intent.getAction());
            // 取消注册广播, unless a replacement window of the same type now owns the receiver
            if (!pendingShowNext || currentH5Type != 1 || currentWebWindow == null) {
                unregisterPopVoteReceiver();
            }
            // 通知页面消失
            notifyH5Dismissed();
        }
    };

    private final BroadcastReceiver interVoteDismissReceiver = new BroadcastReceiver() { // 互动投票关闭广播

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.i(logTag, "mInterVoteDismissReceiver onReceive ", intent.getAction());
            // 取消注册广播, unless a replacement window of the same type now owns the receiver
            if (!pendingShowNext || currentH5Type != 2 || currentWebWindow == null) {
                unregisterInterVoteReceiver();
            }
            // 通知页面消失
            notifyH5Dismissed();
        }
    };

    private final BroadcastReceiver lotteryDismissReceiver = new BroadcastReceiver() { // 抽奖关闭广播

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.i(logTag, "mLotteryDismissReceiver onReceive ", intent.getAction());
            // 取消注册广播, unless a replacement window of the same type now owns the receiver
            if (!pendingShowNext || currentH5Type != 3 || currentWebWindow == null) {
                unregisterLotteryReceiver();
            }
            // 通知页面消失
            notifyH5Dismissed();
        }
    };

    //-------------------------------------------------------------------------
    // 接口
    //-------------------------------------------------------------------------
    public interface H5Listener {
        /**
         * onH5Show arrives through the main-thread handler after a window opens. onH5Dismiss comes
         * from a dismiss receiver, with true when another window is replacing this one.
         */
        void onH5Show();
        void onH5Dismiss(boolean goingToShowNext);
    }
}
