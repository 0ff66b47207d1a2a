/*
 * A home-screen item that fetches short-video data as soon as it is built, stores the model and
 * tells its attached ShortVideoView to refresh. When a fetch fails or returns an empty model, a
 * main-looper Handler re-runs the request every five seconds, within a retry budget shared across
 * the item's life. Activity callbacks reach the item only while it is registered with
 * ActivityLifeCycleDispatcher. Clicks are let through once and then blocked until an activity
 * result arrives.
 */
package com.norlelor.video.app.epg.item;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.norlelor.tvapi.retrofit.CallBack;
import com.norlelor.uikit.item.Item;
import com.norlelor.video.app.epg.home.data.hdata.task.ShortVideoDataTask;
import com.norlelor.video.app.epg.contract.ShortVideoContract;
import com.norlelor.video.app.epg.contract.ShortVideoView;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.activity.ActivityLifeCycleDispatcher;
import com.norlelor.video.lib.share.common.activity.IExtendedActivityLifeCycle;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.ShortVideoModel;
import com.norlelor.video.lib.share.utils.ResourceUtil;

public class TimelyShortVideoItem extends Item implements ShortVideoContract, IExtendedActivityLifeCycle {
    /**
     * Static, so each new instance overwrites it with its own hash, and all instances then log
     * under the newest one's tag.
     */
    private static String logTag = "TimelyShortVideoItem";
    /**
     * Subtracted from the parent width in getWidth to leave a side margin.
     */
    public static final int sideMarginPx = ResourceUtil.getPx(48);
    private boolean clickEnabled = true;
    private ShortVideoView listener;
    private Handler repeatHandler;
    /**
     * Only ever incremented, so retries from failures and from empty data draw on the same budget
     * of 25 for the whole life of the item.
     */
    private int repeatCount = 0;
    private ShortVideoModel shortVideoModel;

    @Override
    public int getType() {
        return 274;
    }

    public TimelyShortVideoItem() {
        logTag = "TimelyShortVideoItem" + hashCode();
        // The fetch starts before any view can be attached, so onResponse may find no listener; a
        // view attached later reads the stored model through getShortVideoModel.
        requestData();
    }

    private void requestData() {
        new ShortVideoDataTask().requestShortVideos(new CallBack<ShortVideoModel>() {
            @Override
            public void onResponse(ShortVideoModel response) {
                TimelyShortVideoItem.this.shortVideoModel = response;
                // The model is stored and the view refreshed even when validateData finds it
                // empty; validation only schedules another attempt.
                TimelyShortVideoItem.this.validateData();
                if (TimelyShortVideoItem.this.listener != null) {
                    TimelyShortVideoItem.this.listener.refreshShortVideoData();
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                TimelyShortVideoItem.this.scheduleRetry();
                LogUtils.e(TimelyShortVideoItem.logTag, new Object[]{"fetch short video data failure ,", "throwable :", throwable.toString()});
            }
        });
    }

    private void initRepeatHandler() {
        // Bound to the main looper, so retried requests start on the UI thread; what == 0 is the
        // only message sent, from scheduleRetry.
        this.repeatHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    TimelyShortVideoItem.this.requestData();
                }
            }
        };
    }

    private void validateData() {
        if (this.shortVideoModel == null || ListUtils.isEmpty(this.shortVideoModel.recElement) || ListUtils.isEmpty(this.shortVideoModel.epgs)) {
            scheduleRetry();
        }
    }

    // Re-requests the data after 5 seconds, at most 25 times.
    private void scheduleRetry() {
        if (this.repeatCount <= 24) {
            if (this.repeatHandler == null) {
                initRepeatHandler();
            }
            try {
                this.repeatHandler.sendEmptyMessageDelayed(0, 5000);
                this.repeatCount++;
                LogUtils.d(logTag, new Object[]{"repeat request number : ", Integer.valueOf(this.repeatCount)});
            } catch (NullPointerException e) {
                LogUtils.e(logTag, "err : repeatReaHandler is null");
            }
        }
    }

    @Override
    public void setShortVideoView(ShortVideoView receiver) {
        this.listener = receiver;
    }

    @Override
    public void refreshData() {
        // refreshData removes this item from activity lifecycle callbacks, and onRecycle adds it
        // back.
        ActivityLifeCycleDispatcher.get().unregister(this);
    }

    @Override
    public void onRecycle() {
        ActivityLifeCycleDispatcher.get().register(this);
    }

    @Override
    public int getWidth() {
        return super.getWidth() - sideMarginPx;
    }

    @Override
    public ShortVideoModel getShortVideoModel() {
        return this.shortVideoModel;
    }

    @Override
    public void onActivityDestroy() {
        // The view is recycled and dropped so no later response or click is forwarded to it.
        if (this.listener != null) {
            this.listener.recycle();
            this.listener = null;
        }
    }

    @Override
    public void onActivityPause() {
        LogUtils.d(logTag, "pause");
    }

    @Override
    public void onActivityResume() {
        LogUtils.d(logTag, "resume");
    }

    @Override
    public void onActivityStart() {
        LogUtils.d(logTag, "start");
    }

    @Override
    public void onActivityStop() {
        LogUtils.d(logTag, "stop");
    }

    @Override
    public void onNewIntent(Intent intent) {
        LogUtils.d(logTag, "onNewIntent");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 3 forces a fresh fetch when returning from another screen.
        if (requestCode == 3) {
            LogUtils.d(logTag, "reset short video data!");
            requestData();
        }
        // Any activity result re-enables clicks that onShortVideoClick disabled.
        if (!this.clickEnabled) {
            this.clickEnabled = true;
        }
    }

    public void onShortVideoClick() {
        if (this.listener != null && this.clickEnabled) {
            // Blocks further clicks until onActivityResult runs, so repeated presses open only one
            // screen.
            this.clickEnabled = false;
            this.listener.shortVideoViewClick();
        }
    }

    public void onFocusChanged(boolean focus) {
        if (this.listener != null) {
            this.listener.shortVideoViewFocusChanged(focus);
        }
    }
}
