/*
 * Decides when to ask for recommendations by timing how long the user stays away after clicking an
 * item. As an event observer it stores the click time and the album and channel ids on an item
 * click. On the next activity resume it compares the elapsed time with a configured threshold and,
 * if reached, sends a message to a main-thread handler that calls loadRecProgram on the listener
 * set through setListener. A stop-play event removes any pending message, and the handler holds
 * the strategy only weakly.
 */
package com.norlelor.video.app.epg.ui.bgplay.recommned;

import android.os.Looper;
import android.os.Message;

import com.norlelor.video.app.epg.ui.bgplay.event.BgPlayEvent;
import com.norlelor.video.app.epg.ui.bgplay.event.BgPlayEventFactory;
import com.norlelor.video.app.epg.ui.bgplay.event.BgPlayEventType;
import com.norlelor.video.app.epg.ui.bgplay.l.BgPlayEventObserver;
import com.norlelor.video.app.epg.ui.bgplay.pingback.BgPlayConfig;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.debug.MonitorHandler;
import com.norlelor.video.lib.share.ifimpl.logrecord.utils.LogRecordUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * @Package com.norlelor.video.app.epg.ui.bgplay.recommned
 * @ClassName: BgPlayRecStrategy
 * @Description: 监听试看页面点击Item后停留超过n秒，加载推荐节目事件
 */
public class BgPlayRecStrategy implements BgPlayEventObserver {
    private final String tag = LogRecordUtils.buildLogTag(this, "BgPlayRecStrategy");
    /**
     * The handler runs on the main looper, so notifyListener and the presenter's load start on the
     * main thread.
     */
    private final StrategyHandler handler = new StrategyHandler(this);//推荐节目UI响应者
    /**
     * -1 means no click is pending; shouldRequest resets it after every check.
     */
    private long clickTime = -1;
    private String albumId;
    private String channelId;
    private RecommendPresenter listener;

    private void cancelRequest() {
        LogUtils.i(tag, "cancelRequest");
        // Removes only messages not yet handled; a load already passed to the presenter is not
        // stopped here.
        handler.removeCallbacksAndMessages(null);
    }


    // 停留超过此阈值，发送请求
    private int getStayThreshold() {
        int threshold = BgPlayConfig.getDetailMinViewTime();
        if (threshold <= 0) {
            // A missing or non-positive configured value falls back to 90 000 ms.
            threshold = 90 * 1000;
        }
        return threshold;
    }

    /**
     * @Description: request strategy -> 加载推荐节目
     */
    private boolean shouldRequest(long curTime) {
        boolean isRequest = false;
        long residentTime = 0;
        if (clickTime > 0) {
            residentTime = (curTime - clickTime);
            // Example with the default threshold: click at 10 000 ms and resume at 105 000 ms give
            // 95 000 ms, at least 90 000, so a request is made; resume at 60 000 ms gives 50 000
            // and none.
            if (residentTime >= getStayThreshold()) { // 在detail页停留超过n秒发推荐卡片请求
                isRequest = true;
            }
        }
        LogUtils.i(tag, "isRequestRecPrograms: isRequest=", isRequest, ", stayTime=", residentTime / 1000, "s, clickItemTime=", clickTime);
        // Reset on every resume, so one click leads to at most one check; a later resume without a
        // new click never requests.
        clickTime = -1;
        return isRequest;
    }

    private void notifyListener() {
        if (listener != null) {
            // Uses the ids from the latest click; they stay set after the request.
            listener.loadRecProgram(albumId, channelId);
        }
    }

    private void sendRequestMessage() {
        handler.sendEmptyMessage(StrategyHandler.DELAY_MESSAGE_WHAT);
    }

    public void setListener(RecommendPresenter listener) {
        this.listener = listener;
    }

    @Override
    public List<BgPlayEventType> getInterestingType() {
        List<BgPlayEventType> list = new ArrayList<>(3);
        list.add(BgPlayEventType.ITEM_ON_CLICK);
        list.add(BgPlayEventType.ACTIVITY_ON_RESUME);
        list.add(BgPlayEventType.PLAY_ACTION_DO_STOP);
        return list;
    }

    @Override
    public void update(Observable observable, Object o) {
        if (o instanceof BgPlayEvent) {
            BgPlayEvent event = (BgPlayEvent) o;
            LogUtils.d(tag, "BgPlayRecStrategy: eventType=", event.eventType);
            switch (event.eventType) {
                case ITEM_ON_CLICK:
                    // Click time comes from slot 7 of the event data and the ids from slots 5 and
                    // 6; the casts expect those types there.
                    clickTime = (long) event.getData(7);
                    //点击时间
                    albumId = (String) event.getData(5);
                    channelId = (String) event.getData(6);
                    break;
                case ACTIVITY_ON_RESUME:
                    long currentTime = BgPlayEventFactory.getTimestamp(event);
                    // The resume timestamp is compared with the stored click time in
                    // shouldRequest.
                    if (shouldRequest(currentTime)) {
                        sendRequestMessage();
                    }
                    break;
                case PLAY_ACTION_DO_STOP:
                    cancelRequest();
                    break;
            }
        }
    }

    /**
     * @Description: 推荐节目UI响应
     * @packgae com.norlelor.video.app.epg.ui.bgplay.recommned
     */
    public static final class StrategyHandler extends MonitorHandler {
        private static final int DELAY_MESSAGE_WHAT = 100200; //请求推荐节目Message
        /**
         * The weak reference lets the strategy be collected while a message is still queued;
         * handleMessage then only logs and returns.
         */
        private final WeakReference<BgPlayRecStrategy> strategyRef;

        public StrategyHandler(BgPlayRecStrategy strategy) {
            super(Looper.getMainLooper());
            strategyRef = new WeakReference<>(strategy);
        }

        @Override
        public void handleMessage(Message msg) {
            BgPlayRecStrategy recStrategy = strategyRef.get();
            if (recStrategy == null) {
                LogUtils.e("BgPlayRecStrategy", "handleMessage: recStrategy is null");
                return;
            }
            if (msg.what == DELAY_MESSAGE_WHAT) {
                recStrategy.notifyListener();
            }
        }
    }
}
