/*
 * Rotates a hot list of EPG entries through one tile, showing each for five seconds, driven by
 * message 100 on a main-looper handler. setData stores the model and onViewBind attaches the view,
 * registers the lifecycle and screen-mode listeners, and draws the first entry. onViewShown then
 * starts the rotation, and each message advances currentPosition, redraws and schedules the next
 * one. Focus pauses the rotation and sends a show pingback. Losing focus resumes it only while the
 * screen mode is windowed and the view is visible. A click opens the rank page for the entry in
 * view, stops the rotation and sends a click pingback.
 */
package com.norlelor.video.app.epg.opr.item.rating;

import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.uikit.item.Item;
import com.norlelor.video.app.epg.opr.item.rating.model.RatingHotListModel;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.bus.IDataBus;
import com.norlelor.video.lib.framework.core.bus.SubscribeOnType;
import com.norlelor.video.lib.framework.core.bus.ThreadMode;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.activity.ActivityLifeCycleDispatcher;
import com.norlelor.video.lib.share.common.activity.IExtendedActivityLifeCycle;
import com.norlelor.video.lib.share.debug.MonitorHandler;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveScreenModeHolder;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.OprLiveScreenMode;
import com.norlelor.video.lib.share.network.NetworkStatePresenter;

import java.lang.ref.WeakReference;

public class RatingHotListItem extends Item implements RatingHotListItemContract, IExtendedActivityLifeCycle {
    private static String TAG = "RatingHotListItem";
    /**
     * Index into model.epgList of the entry on screen; -1 means the next refresh message will show
     * index 0.
     */
    private int currentPosition = -1;
    private RatingHotListModel model;
    /**
     * False while the live screen mode is not windowed; only setAutoRefreshEnabled changes it, and
     * resuming on focus loss requires it.
     */
    private boolean shown = true;
    /**
     * While true, onRefreshMessage does not reschedule, so the rotation stays on the current
     * entry.
     */
    private boolean isFocused;
    private boolean viewVisible = true;
    private RatingHotListPingbackUtils pingbackHelper;
    private RatingHotListHandler handler;
    private RatingHotListView view;
    private LiveScreenModeObserver screenModeObserver;

    public RatingHotListItem() {
        TAG = "RatingHotListItem@" + hashCode();
        // The handler and the bus observer hold this item weakly, so a pending message or the bus
        // registration does not keep it reachable.
        handler = new RatingHotListHandler(this);
        screenModeObserver = new LiveScreenModeObserver(this);
    }

    /**
     * 自动刷新控制
     */
    private void setAutoRefreshEnabled(boolean show) {
        // An unchanged mode returns early, so repeated events do not restart the rotation from the
        // first entry.
        if (shown == show) {
            return;
        }

        if (handler == null) {
            return;
        }

        shown = show;

        // Re-enabling restarts from the first entry; disabling only drops pending refresh messages
        // and leaves the current entry drawn.
        if (shown) {
            startAutoRefresh();
        } else {
            handler.removeMessages(100);
        }
    }

    private void unregisterListeners() {
        ActivityLifeCycleDispatcher.get().unregister(this);
        ExtendDataBus.getInstance().unRegister(screenModeObserver);
    }

    private void registerListeners() {
        ActivityLifeCycleDispatcher.get().register(this);
        ExtendDataBus.getInstance().register(screenModeObserver);
    }


    /**
     * Callers must first check that currentPosition is legal for epgList, because get would throw
     * otherwise. The short name is preferred, falling back to the full name when it is empty.
     */
    private HotListItemData buildItemData() {
        HotListItemData itemData = new HotListItemData();

        itemData.title = model.getHotListName();
        itemData.rank = currentPosition;

        EPGData epg = model.epgList.get(currentPosition);
        itemData.imageUrl = epg.albumPic;

        String albumName = epg.shortName;
        if (TextUtils.isEmpty(albumName)) {
            albumName = epg.name;
        }
        itemData.name = albumName;
        itemData.score = RatingHotListModel.getHostScore(epg);
        itemData.tag = RatingHotListModel.getDescription(epg.toAlbum());

        return itemData;
    }

    private void refreshCurrentItem() {
        // Draws entry 0 without scheduling anything; the timed rotation starts from onViewShown.
        currentPosition = 0;
        if (ListUtils.isLegal(model.epgList, currentPosition) && view != null) {
            view.refreshUI(buildItemData());
        }
    }

    private boolean isDataEmpty() {
        // A model without hotListData counts as empty even if it has entries.
        return model == null || ListUtils.isEmpty(model.epgList) || model.hotListData == null;
    }

    private void onRefreshMessage() {
        LogUtils.d(TAG, "onMsgRefreshUI: currentPosition=", currentPosition);

        if (isDataEmpty()) {
            LogUtils.e(TAG, "onMsgRefreshUI: empty data");
            return;
        }

        // With 3 entries the positions run 0, 1, 2, then 3 wraps to 0; from -1 the step lands on
        // 0.
        currentPosition++;
        if (currentPosition >= model.epgList.size() || currentPosition < 0) {
            currentPosition = 0;
        }

        if (ListUtils.isLegal(model.epgList, currentPosition)) {
            if (view != null) {
                view.refreshUI(buildItemData());
            }

            if (handler != null) {
                if (!isFocused) {
                    // Removing before sending keeps at most one refresh message pending, so the
                    // 5000 ms interval does not stack up.
                    handler.removeMessages(100);
                    handler.sendEmptyMessageDelayed(100, 5000L);
                }
            }
        }
    }

    private void startAutoRefresh() {
        // Starting at -1 makes the immediate message's increment land on index 0.
        currentPosition = -1;
        handler.removeMessages(100);
        handler.sendEmptyMessage(100);
    }

    private void sendClickPingback() {
        RatingHotListPingbackUtils.sendClickPingback(model, currentPosition);
    }

    private void sendShowPingback() {
        if (isDataEmpty()) {
            LogUtils.e(TAG, "sendShowPingBack: empty data");
            return;
        }

        RatingHotListPingbackUtils.sendShowPingback(model, currentPosition);
    }

    public void setData(RatingHotListModel model) {
        LogUtils.d(TAG, "setData");
        // A null argument becomes a new model whose hotListData is unset, so isDataEmpty reports
        // it empty and the other methods return early.
        if (model == null) {
            LogUtils.e(TAG, "setData: model is null");
            this.model = new RatingHotListModel();
            return;
        }
        this.model = model;
    }

    @Override
    public void onViewHide() {
        LogUtils.d(TAG, "onViewHide");
        viewVisible = false;
        // Drops all pending refresh messages; the rotation restarts only through onViewShown.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onViewUnbind() {
        LogUtils.d(TAG, "onViewUnbind");
        // Undoes the registrations made in onViewBind, so the bus no longer delivers screen-mode
        // events to this item.
        unregisterListeners();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onViewShown() {
        LogUtils.d(TAG, "onViewShown: currentPosition=", currentPosition);
        viewVisible = true;
        if (isDataEmpty()) {
            LogUtils.e(TAG, "onViewShown: data is null!");
            return;
        }
        startAutoRefresh();
    }

    @Override
    public int getWidth() {
        return super.getWidth();
    }

    @Override
    public void onActivityDestroy() {
        // After this the handler field is null; setAutoRefreshEnabled checks for that and returns.
        if (view != null) {
            view.recycle();
            view = null;
        }
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }

    @Override
    public void onActivityPause() {
        LogUtils.d(TAG, "pause");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.d(TAG, "onActivityResult");
    }

    @Override
    public void onActivityResume() {
        LogUtils.d(TAG, "resume");
    }

    @Override
    public void onActivityStart() {
        LogUtils.d(TAG, "start");
    }

    @Override
    public void onActivityStop() {
        LogUtils.d(TAG, "stop");
    }

    @Override
    public void onNewIntent(Intent intent) {
        LogUtils.d(TAG, "onNewIntent");
    }

    @Override
    public int getType() {
        return 3010;
    }

    public void handleClickItemEvent() {
        LogUtils.d(TAG, "handleClickItemEvent:  currentPosition=", currentPosition);

        if (isDataEmpty()) {
            LogUtils.e(TAG, "handleClickItemEvent: hostListModel.epgList is empty");
            return;
        }

        // Before the first refresh message currentPosition can still be -1, which takes the
        // invalid-data branch.
        if (ListUtils.isLegal(model.epgList, currentPosition)) {
            if (view != null) {
                view.jumpToRankPageActivity(model.getHotListTagId(), model.epgList.get(currentPosition).toAlbum());
            }

            // Stops the rotation; it resumes only through onViewShown, losing focus or a return to
            // windowed mode.
            handler.removeMessages(100);
            sendClickPingback();
        } else {
            LogUtils.e(TAG, "handleClickItemEvent: invalid data");
        }
    }

    @Override
    public void onViewBind(RatingHotListView view) {
        LogUtils.d(TAG, "onViewBind");
        this.view = view;
        registerListeners();
        if (pingbackHelper != null) {
            pingbackHelper = new RatingHotListPingbackUtils();
        }

        refreshCurrentItem();
    }

    public void onItemClick() {
        LogUtils.d(TAG, "onItemClick");

        // The click goes ahead only when checkStateIllegal returns true.
        if (!NetworkStatePresenter.getInstance().checkStateIllegal()) {
            return;
        }

        if (view != null) {
            handleClickItemEvent();
        } else {
            LogUtils.d(TAG, "ignore item click event: itemView is null");
        }
    }

    public void onFocusChanged(boolean focus) {

        isFocused = focus;

        // Focus pauses on the entry in view and reports it; losing focus resumes after 5000 ms,
        // but only if windowed and visible.
        if (focus) {
            handler.removeMessages(100);
            sendShowPingback();
        } else if (shown && viewVisible) {
            handler.sendEmptyMessageDelayed(100, 5000L);
        }

        if (view != null) {
            view.onItemFocusChanged(focus);
        }
    }

    /**
     * The annotation asks the bus to deliver events on the main thread, the same thread as the
     * refresh handler.
     */
    @SubscribeOnType(threadMode = ThreadMode.MAIN)
    private static final class LiveScreenModeObserver implements IDataBus.Observer<LiveScreenModeHolder> {
        private WeakReference<RatingHotListItem> itemRef;

        public LiveScreenModeObserver(RatingHotListItem item) {
            itemRef = new WeakReference<>(item);
        }

        @Override
        public void update(LiveScreenModeHolder event) {
            LogUtils.d(TAG, "LiveScreenModeChangeObserver: receive screenModeChangedEvent. event", event);
            if (itemRef.get() != null) {
                // Any mode other than WINDOWED disables the rotation.
                itemRef.get().setAutoRefreshEnabled(OprLiveScreenMode.WINDOWED == event.getScreenMode());
            }
        }
    }

    /**
     * Bound to the main looper, so onRefreshMessage runs on the UI thread where the view is
     * updated; message 100 is the only one it acts on.
     */
    private static final class RatingHotListHandler extends MonitorHandler {

        private WeakReference<RatingHotListItem> itemRef;

        public RatingHotListHandler(RatingHotListItem item) {
            super(Looper.getMainLooper());
            itemRef = new WeakReference<>(item);
        }

        @Override
        public void handleMessage(Message msg) {
            LogUtils.d(TAG, "handleMessage: what=", msg.what);

            RatingHotListItem item = itemRef.get();

            // Once the item has been collected, the message is dropped and nothing reschedules.
            if (item == null) {
                LogUtils.d(TAG, "handleMessage: RatingHotListItem is null");
                return;
            }

            if (msg.what == 100) {
                item.onRefreshMessage();
            }
        }
    }
}
