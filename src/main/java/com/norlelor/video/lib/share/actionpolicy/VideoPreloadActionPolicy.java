/*
 * Preloads the video behind the focused tile of a BlocksView once focus has rested, and reports
 * focus loss and clicks as pingbacks. Focus gain and scroll stop call schedulePreload, which
 * replaces any pending message 1 on a main-looper Handler with a new one delayed by the
 * preloader's focus delay. Scroll start and clicks cancel that message, so only focus that stays
 * put until the delay ends reaches preloadFocusedVideo. That method reads the focused item's data
 * as EPGData, starts the preload and stores the result in lastEpgData. reportPingBack later uses
 * lastEpgData with focusTimestamp to time how long the item held focus.
 */
package com.norlelor.video.lib.share.actionpolicy;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.uikit.actionpolicy.UserActionPolicy;
import com.norlelor.uikit.adapter.GroupBaseAdapter;
import com.norlelor.uikit.card.Card;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.page.Page;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifimpl.logrecord.utils.LogRecordUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.pingback.PingBackParams;
import com.norlelor.video.lib.share.pingback2.PingbackPositionUtils;

public class VideoPreloadActionPolicy extends UserActionPolicy {
    private BlocksView blocksView;
    /**
     * Fixed at construction; when false, scheduling and cancelling preloads do nothing.
     */
    private boolean hasBlocksView;

    /**
     * Elapsed-realtime moment of the last focus gain, or -1 before any focus and after a reported
     * click.
     */
    private long focusTimestamp = -1L;
    /**
     * Result of the latest preload attempt, overwritten even when that attempt yields null, so
     * pingbacks describe what was last preloaded.
     */
    private EPGData lastEpgData;

    private String logTag = LogRecordUtils.buildLogTag(this, "VideoPreloadActionPolicy");

    /**
     * Runs on the main looper. Message 1 is the delayed preload trigger, handled after the normal
     * dispatch.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (msg.what == 1) {
                preloadFocusedVideo();
            }
        }
    };

    public VideoPreloadActionPolicy(BlocksView blocksView){
        this.blocksView = blocksView;
        this.hasBlocksView = blocksView != null;

        if (blocksView == null) {
            LogUtils.e(logTag, "init error: blocksView is null");
        }
    }

    @Override
    public void onScrollStart(ViewGroup parent) {
        cancelPreload();
    }

    @Override
    public void onScrollStop(ViewGroup parent) {
        schedulePreload();
    }

    @Override
    public boolean onItemClick(ViewGroup parent, BlocksView.ViewHolder viewHolder) {
        cancelPreload();

        // Pingback reporting and its state reset happen only when the preloader enables
        // user-action pingbacks; the cancel above happens regardless.
        if (GetInterfaceTools.getPlayerProvider().getHotVideoPreloader().isUseractPingbackEnabled()) {
            reportPingBack(parent, viewHolder, "click");
            this.focusTimestamp = -1;
            this.lastEpgData = null;
        }

        return false;
    }

    @Override
    public void onItemFocusChanged(ViewGroup parent, BlocksView.ViewHolder viewHolder, boolean gainFocus) {
        if (gainFocus) {
            // Timestamp is taken before scheduling, so the duration later reported covers the wait
            // for the preload delay.
            focusTimestamp = SystemClock.elapsedRealtime();
            LogUtils.d(logTag, "positon: ", viewHolder.getLayoutPosition()
                    , " gain focus at ", focusTimestamp);
            schedulePreload();
        } else if (GetInterfaceTools.getPlayerProvider().getHotVideoPreloader().isUseractPingbackEnabled()){
            LogUtils.d(logTag, "positon: ", viewHolder.getLayoutPosition()
                    , " lose focus beforePB: ", SystemClock.elapsedRealtime());
            reportPingBack(parent, viewHolder, "other");
            LogUtils.d(logTag, "positon: ", viewHolder.getLayoutPosition()
                    , " lose focus afterPB: ", SystemClock.elapsedRealtime());
        }
    }

    private void cancelPreload() {
        if (isBlocksViewMissing()) return;
        if (GetInterfaceTools.getPlayerProvider().getHotVideoPreloader().isFocusPreloadEnabled()) {
            handler.removeMessages(1);
        }
    }

    private void schedulePreload() {
        if (isBlocksViewMissing()) return;
        if (GetInterfaceTools.getPlayerProvider().getHotVideoPreloader().isFocusPreloadEnabled()) {
            // Removing first means repeated focus moves restart the delay instead of queueing
            // several preloads.
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, GetInterfaceTools.getPlayerProvider()
                    .getHotVideoPreloader().getFocusPreloadDelay());
        }
    }

    private boolean isBlocksViewMissing() {
        return !hasBlocksView;
    }

    private void preloadFocusedVideo() {
        EPGData epgData = loadFocusedEpgData();
        // Stored before the null check, so a failed read clears the previous data.
        lastEpgData = epgData;
        if (epgData != null) {
            LogUtils.d(logTag, "preloadVideo: focusPosition=", blocksView.getFocusPosition());
            GetInterfaceTools.getPlayerProvider().getHotVideoPreloader().startPreload(epgData, null);
        } else {
            LogUtils.d(logTag, "preloadVideo: epgData is null");
        }
    }

    private EPGData loadFocusedEpgData() {
        EPGData epgData = null;
        boolean isScrolling = blocksView.isScrolling();

        // A preload requested while the view is still scrolling is dropped; the next scroll stop
        // schedules a new one.
        if (isScrolling) {
            LogUtils.d(logTag, "preloadVideo warn: is scrolling");
            return epgData;
        }

        int focusedItemPosition = blocksView.getFocusPosition();
        Item focusItem = getItemAt(focusedItemPosition);
        if (focusItem != null && focusItem.getModel() != null) {
            JSONObject data = focusItem.getModel().getData();
            if (data != null) {
                // Conversion failures are only logged and leave epgData null.
                try {
                    epgData = data.toJavaObject(EPGData.class);
                } catch (Exception ex) {
                    LogUtils.d(logTag, "preloadVideo error: item=", focusItem);
                }
            }
        } else {
            LogUtils.d(logTag, "preloadVideo warn: item or item's model is null");
        }

        return epgData;
    }

    private void reportPingBack(ViewGroup parent, BlocksView.ViewHolder viewHolder, String cause) {
        EPGData epgData = lastEpgData;
        // only report for qipu ids ending with "00"
        if (isPreloadableQipu(epgData)) {
            // Milliseconds since the last focus gain.
            long tm = SystemClock.elapsedRealtime() - focusTimestamp;
            Item item = getItemAt(blocksView.getFocusPosition());
            sendPingBack(tm, cause, epgData, item, viewHolder.itemView
                    , viewHolder.getLayoutPosition(), parent);
        }
    }



    private void sendPingBack(long tm, String cause, EPGData mEPGData, Item item, View view, int position, ViewGroup parent) {
        PingBackParams params = buildPingBackParams(item, view, position, parent);
        // tm and cause are added even when buildPingBackParams returned an empty set.
        params.add("tm", tm + "").add("cause", cause);

        PingBack.getInstance().postPingBackToLongYuan(params.build());
    }

    private boolean isPreloadableQipu(EPGData mEPGData) {
        // A null epgData gives id -1, whose text "-1" never ends with "00", so nothing is
        // reported.
        String mstrFocusedAlbumQipuId = String.valueOf(getQipuId(mEPGData));
        return mstrFocusedAlbumQipuId.endsWith("00");
    }

    private long getQipuId(EPGData item) {
        long qipuId = -1L;

        if (item != null) {
            // Albums report their default episode's id; other types use their own; an album
            // without a default episode stays at -1.
            if (item.getType() != EPGData.ResourceType.ALBUM) {
                qipuId = item.qipuId;
            } else if (item.defaultEpi != null) {
                qipuId = item.defaultEpi.qipuId;
            }
        }
        return qipuId;
    }

    PingBackParams buildPingBackParams(Item item, View view, int position, ViewGroup parent) {
        PingBackParams pingBackParams = new PingBackParams();
        // Position fields are filled only when the item has both a card and a page above it.
        if (item != null && item.getParent() != null && item.getParent().getParent() != null) {
            Card card = item.getParent();
            Page page = card.getParent();
            pingBackParams.add("t", "11")
                    .add("ct", "200903_focuspreload_useract")
                    .add("block", PingbackPositionUtils.getCardBlockValue(item, card))
                    .add("rseat", PingbackPositionUtils.getPositionInGroup(item, card, view, position, parent))
                    .add("allline", PingbackPositionUtils.getAllLineCount(item, card))
                    .add("cardline", PingbackPositionUtils.getItemLineValue(item, card))
                    .add("line", PingbackPositionUtils.getLineValue(item, card, page))
                    .add("cardrank", PingbackPositionUtils.getCardRankValue(item, card));
        }

        return pingBackParams;
    }

    private Item getItemAt(int position) {
        final BlocksView.Adapter adapter = blocksView.getAdapter();
        Item item = null;
        // Only a GroupBaseAdapter can map a position to an Item; any other adapter, or none,
        // yields null.
        if (adapter != null && adapter instanceof GroupBaseAdapter) {
            item =  ((GroupBaseAdapter)adapter).getComponent(position);
        }
        return item;
    }
}
