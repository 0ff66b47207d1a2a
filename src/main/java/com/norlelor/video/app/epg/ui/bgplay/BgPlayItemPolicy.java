/*
 * Reacts to focus, click, attach, detach, scroll and border events on the background-play item row
 * by driving the zoom animation, pingbacks, published events and navigation. The focus and click
 * handlers read the item list cached by setDataModel. They post show and click pingbacks as
 * messages to a main-looper PolicyHandler, which later calls back into the policy. A show pingback
 * waits 500 ms and is cancelled by any further focus change. Clicks also start the item's routed
 * action and publish an ITEM_ON_CLICK event through the publisher set by setEventPublisher, and
 * focus and scroll callbacks go on to the preload policy once setViewListener has run.
 */
package com.norlelor.video.app.epg.ui.bgplay;

import android.os.Looper;
import android.os.Message;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.uikit.actionpolicy.ActionPolicy;
import com.norlelor.uikit.core.BinderViewHolder;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.video.app.epg.ui.bgplay.data.BgPlayDataModel;
import com.norlelor.video.app.epg.ui.bgplay.event.BgPlayEvent;
import com.norlelor.video.app.epg.ui.bgplay.event.BgPlayEventFactory;
import com.norlelor.video.app.epg.ui.bgplay.event.BgPlayEventType;
import com.norlelor.video.app.epg.ui.bgplay.pingback.BgPlayPingBackUtils;
import com.norlelor.video.app.epg.ui.bgplay.l.EventPublisher;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.albumlist.AlbumListHandler;
import com.norlelor.video.lib.share.common.model.MultiSubjectInfoModel;
import com.norlelor.video.lib.share.common.widget.CardFocusHelper;
import com.norlelor.video.lib.share.debug.MonitorHandler;
import com.norlelor.video.lib.share.ifimpl.logrecord.utils.LogRecordUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.IAlbumInfoHelper;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.multisubject.IMultiSubjectInfoModel;
import com.norlelor.video.lib.share.actionpolicy.VideoPreloadActionPolicy;
import com.norlelor.video.lib.share.uikit2.action.server.data.ActionRouterDataAdapter;
import com.norlelor.video.lib.share.uikit2.view.HScrollView;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.sccngitv.rzd.R;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

public class BgPlayItemPolicy extends ActionPolicy {
    /**
     * Main-looper handler holding pending pingback messages: what 10 is a delayed show pingback
     * and what 11 is a click pingback.
     */
    private final PolicyHandler handler;
    private EventPublisher eventPublisher;
    private BgPlayDataModel dataModel;
    /**
     * Item list of the current data model, indexed by layout position; setDataModel puts an empty
     * list here when the model is null, so the size checks need no null test.
     */
    private List<ItemInfoModel> itemModels;
    private final BgPlayItem host;
    /**
     * Preload policy that receives focus and scroll callbacks after this one has handled them; it
     * stays null until setViewListener runs.
     */
    private VideoPreloadActionPolicy viewListener;
    private String logTag = LogRecordUtils.buildLogTag(this, "BgPlayItemActionPolicy");

    public BgPlayItemPolicy(BgPlayItem host) {
        this.host = host;
        this.handler = new PolicyHandler(this);
    }

    /**
     * Target focus scale for the item: the host parent's scale for it when the host has a parent,
     * otherwise the end scale that applyFocusAnimation stored as a tag on the view.
     */
    private float resolveScale(Item item, View view) {
        if (this.host.getParent() != null) {
            return this.host.getParent().getItemScale(item);
        }
        return ((Float) view.getTag(R.id.focus_end_scale)).floatValue();
    }

    // True when the view is already zoomed to its focus scale, or is zooming towards it.
    private boolean isScaleSettled(Item item, View view) {
        if (item == null) {
            LogUtils.e(this.logTag, "onItemFocusChanged： item is null");
            return false;
        }
        if (view == null) {
            LogUtils.e(this.logTag, "onItemFocusChanged： focusView is null");
            return false;
        }
        float scale = resolveScale(item, view);
        float endScale = 1.0f;
        if (view.getTag(R.id.focus_end_scale) != null) {
            endScale = ((Float) view.getTag(R.id.focus_end_scale)).floatValue();
        }
        boolean isZoomStarted = AnimationUtil.isZoomStarted(view);
        LogUtils.w(this.logTag, "isFocusStatus： scale =", Float.valueOf(scale), ", endScale=", Float.valueOf(endScale), ", isZoomStarted=", Boolean.valueOf(isZoomStarted));
        // Settled case: the view already sits at a target scale that differs from 1.0, and the
        // stored end scale is not 1.0 either; for example a target of 1.1, scaleX of 1.1 and end
        // scale of 1.1 gives true.
        boolean isFinalSettled = Math.abs(scale - view.getScaleX()) < 0.01f && Math.abs(scale - 1.0f) > 0.01f && Math.abs(endScale - 1.0f) > 0.01f;
        // Zooming case: the stored end scale matches the target and a zoom has begun, for example
        // end scale 1.1, target 1.1, with the animation started.
        boolean isPredictedSettled = Math.abs(endScale - scale) < 0.01f && isZoomStarted;
        return isFinalSettled || isPredictedSettled;
    }

    /**
     * Runs from the handler for message 11. It resolves the item at the position, or null when the
     * position is out of range, and sends the click pingback with the host's current and play
     * positions divided by 1000 with integer truncation, so 65432 becomes 65; without a host both
     * stay 0.
     */
    private void sendClickPingback(int itemPosition) {
        LogUtils.d(this.logTag, "onMsgSendAndSaveItemClickPingback, index=", Integer.valueOf(itemPosition));
        ItemInfoModel itemInfoModel = null;
        if (ListUtils.isLegal(this.itemModels, itemPosition)) {
            itemInfoModel = this.itemModels.get(itemPosition);
        }
        ItemInfoModel itemInfo = itemInfoModel;
        int currentPosition = 0;
        int playPosition = 0;
        if (this.host != null) {
            currentPosition = this.host.getCurrentPosition() / 1000;
            playPosition = this.host.getPlayPosition() / 1000;
        }
        BgPlayDataModel bgPlayDataModel = this.dataModel;
        BgPlayPingBackUtils.sendAndSaveItemClickPingback(bgPlayDataModel.getCardInfoModel(), itemInfo, itemPosition, currentPosition, playPosition, bgPlayDataModel.getDataSourceType(itemPosition));
    }

    /**
     * Runs from the handler for message 10 once the 500 ms delay has passed; an out-of-range
     * position sends a null item info.
     */
    private void sendShowPingback(int itemPosition, boolean isAutoPlay) {
        ItemInfoModel itemInfoModel = null;
        if (ListUtils.isLegal(this.itemModels, itemPosition)) {
            itemInfoModel = this.itemModels.get(itemPosition);
        }
        ItemInfoModel itemInfo = itemInfoModel;
        BgPlayPingBackUtils.sendItemShowPingBack(this.host, this.dataModel.getCardInfoModel(), itemInfo, itemPosition, this.dataModel.getDataSourceType(itemPosition), isAutoPlay);
    }

    /**
     * Queues the click pingback on the handler, so it is sent in a later handler turn and not
     * inside the click callback.
     */
    private void postClickPingback(int itemPosition) {
        LogUtils.d(this.logTag, "sendAndSaveItemClickPingback, index=", Integer.valueOf(itemPosition));
        // 11: item click pingback
        Message message = this.handler.obtainMessage(11);
        message.obj = Integer.valueOf(itemPosition);
        this.handler.sendMessage(message);
    }

    /**
     * Publishes an ITEM_ON_CLICK event that carries the item's album id, channel id and the
     * current time under keys 5, 6 and 7. Nothing is sent when the model or the item's long EPG
     * data is missing, or when no publisher is set.
     */
    private void publishClickEvent(int itemPosition) {
        EPGData epgData;
        if (this.dataModel != null && this.dataModel.getLongEpgData(itemPosition) != null) {
            epgData = this.dataModel.getLongEpgData(itemPosition);
        } else {
            LogUtils.e(this.logTag, "sendClickItemEvent: get albumId and channelId failed");
            epgData = null;
        }
        if (epgData == null) {
            return;
        }
        if (this.eventPublisher != null) {
            BgPlayEvent event = new BgPlayEvent(BgPlayEventType.ITEM_ON_CLICK);
            event.putData(5, String.valueOf(epgData.getAlbumId()));
            event.putData(6, String.valueOf(epgData.chnId));
            event.putData(7, BgPlayEvent.getCurrentTime());
            this.eventPublisher.sendEvent(event);
            return;
        }
        LogUtils.e(this.logTag, "sendClickItemEvent: eventPublisher is null");
    }

    /**
     * The 500 ms delay lets onItemFocusChanged cancel the message: when focus passes items 0, 1
     * and 2 within half a second, only the show pingback for item 2 is sent.
     */
    private void postShowPingback(int itemPosition, boolean isAutoPlay) {
        LogUtils.d(this.logTag, "sendItemShowPingback, index=", Integer.valueOf(itemPosition), ", isAutoPlay=", Boolean.valueOf(isAutoPlay));
        // 10: item show pingback
        Message message = this.handler.obtainMessage(10);
        message.obj = new Pair(Integer.valueOf(itemPosition), Boolean.valueOf(isAutoPlay));
        this.handler.sendMessageDelayed(message, 500L);
    }

    /**
     * Stores the start and end scales as view tags before zooming: 1.0 to the target on gain, the
     * target to 1.0 on loss. resolveScale and isScaleSettled read the end-scale tag later. A gain
     * zooms over 300 ms and a loss over 200 ms.
     */
    private void applyFocusAnimation(Item item, View focusView, boolean hasFocus) {
        float scale = resolveScale(item, focusView);
        if (hasFocus) {
            focusView.setTag(R.id.focus_start_scale, Float.valueOf(1.0f));
            focusView.setTag(R.id.focus_end_scale, Float.valueOf(scale));
        } else {
            focusView.setTag(R.id.focus_start_scale, Float.valueOf(scale));
            focusView.setTag(R.id.focus_end_scale, Float.valueOf(1.0f));
        }
        AnimationUtil.zoomAnimation(focusView, hasFocus, scale, hasFocus ? 300 : 200, false);
        CardFocusHelper.triggerFocus(focusView, hasFocus);
    }

    /**
     * For player/common actions, parses the item's data into EPGData and asks the album helper for
     * a jump kind; when that kind is DETAILS, the action path becomes album_detail. This rewrite
     * changes the item's own action object, so it holds for later clicks. The action is then
     * routed with a multi-subject model marked as from BIbackground, taken from the item's tags or
     * made fresh for this call.
     */
    protected void startItemAction(ViewGroup parent, String rseat, ItemInfoModel itemInfo) {
        if (itemInfo == null) {
            return;
        }
        if (itemInfo.getAction() == null) {
            return;
        }
        if ("player/common".equals(itemInfo.getAction().path)) {
            EPGData epgData = JSON.parseObject(itemInfo.getData().toJSONString(), EPGData.class);
            Album album = ActionRouterDataAdapter.buildAlbum(epgData);
            IAlbumInfoHelper.JumpKind jumpKind = AlbumListHandler.getAlbumInfoHelper().getJumpType(album);
            if (IAlbumInfoHelper.JumpKind.DETAILS == jumpKind) {
                itemInfo.getAction().path = "album_detail";
            }
        }
        Object tag = itemInfo.getMyTags().getTag("MultiSubjectInfoModel");
        if (tag == null) {
            tag = new MultiSubjectInfoModel();
        }
        IMultiSubjectInfoModel multiSubjectInfoModel = (IMultiSubjectInfoModel) tag;
        multiSubjectInfoModel.setFrom("BIbackground");
        GetInterfaceTools.getIActionRouter().startAction(parent.getContext(), itemInfo.getAction(), itemInfo.getData(), null, tag);
    }

    public void setViewListener(BlocksView v) {
        this.viewListener = new VideoPreloadActionPolicy(v);
    }

    public void setDataModel(BgPlayDataModel model) {
        this.dataModel = model;
        if (model != null) {
            this.itemModels = this.dataModel.getItemInfoModelList();
        } else {
            this.itemModels = Collections.emptyList();
        }
    }

    public void setEventPublisher(EventPublisher eventPublisher) {
        this.eventPublisher = eventPublisher;
    }

    @Override
    public void onFocusLost(ViewGroup parent, BlocksView.ViewHolder holder) {
        LogUtils.d(this.logTag, "onFocusLost");
        // Sends listeners a focus-lost event with the holder's layout position; without a holder
        // nothing is sent.
        if (holder != null) {
            int layoutPosition = holder.getLayoutPosition();
            if (this.eventPublisher != null) {
                this.eventPublisher.sendEvent(BgPlayEventFactory.createFocusLostEvent(layoutPosition));
                return;
            } else {
                LogUtils.e(this.logTag, "onFocusLost: eventPublisher is null");
                return;
            }
        }
        LogUtils.w(this.logTag, "onFocusLost: holder is null");
    }

    @Override
    public void onFocusPositionChanged(ViewGroup parent, int pos, boolean hasFocus) {
        LogUtils.i(this.logTag, "onFocusPositionChanged pos = ", Integer.valueOf(pos), " hasFocus = ", Boolean.valueOf(hasFocus));
    }

    /** The list's holders are the uikit binder holders (as UserActionPolicy casts them). */
    protected BinderViewHolder<?, ?> cast(BlocksView.ViewHolder holder) {
        return (BinderViewHolder<?, ?>) holder;
    }

    @Override
    public void onItemAttached(ViewGroup parent, BlocksView.ViewHolder vh) {
        if (cast(parent).getScrollState() == 1) {
            cast(vh).show();
        }
    }

    @Override
    public void onItemClick(ViewGroup parent, BlocksView.ViewHolder holder) {
        LogUtils.d(this.logTag, "onItemClick");
        int itemPosition = holder.getLayoutPosition();
        // Negative or past-the-end positions are ignored. Otherwise the action starts first, then
        // the click pingback is queued and the click event is published.
        if (itemPosition >= 0 && itemPosition < this.itemModels.size()) {
            ItemInfoModel itemInfo = this.itemModels.get(itemPosition);
            startItemAction(parent, String.valueOf(itemPosition + 1), itemInfo);
            postClickPingback(itemPosition);
            publishClickEvent(itemPosition);
        }
    }

    @Override
    public void onItemDetached(ViewGroup parent, BlocksView.ViewHolder vh) {
        cast(vh).unbind();
    }

    @Override
    public void onItemFocusChanged(ViewGroup parent, BlocksView.ViewHolder holder, boolean hasFocus) {
        if (holder == null) {
            LogUtils.e(this.logTag, "onItemFocusChanged: holder is null");
            return;
        }
        // Any focus change, gained or lost, cancels a pending show pingback, so only an item that
        // keeps focus for 500 ms is reported.
        if (this.handler.hasMessages(10)) {
            this.handler.removeMessages(10);
        }
        int itemPosition = holder.getLayoutPosition();
        LogUtils.i(this.logTag, "onItemFocusChanged pos = ", Integer.valueOf(itemPosition), " hasFocus = ", Boolean.valueOf(hasFocus));
        if (hasFocus) {
            Item item = this.host.getItem(itemPosition);
            // Skips a repeated focus gain on a view that is already zoomed to its target or
            // zooming towards it, so there is no duplicate show pingback, host notification or
            // zoom restart.
            if (isScaleSettled(item, holder.itemView)) {
                LogUtils.d(this.logTag, "Already in focus");
                return;
            }
            // The enabled flag marks as auto play only the first show pingback after the flag is
            // set; clearing it here makes later focus moves report as not auto play.
            postShowPingback(itemPosition, BgPlayPingBackUtils.enabled);
            BgPlayPingBackUtils.enabled = false;
            this.host.notifySubItemFocus(this.host.getFocusPosition(), itemPosition);
        }
        // Runs on both gain and loss, so losing focus zooms the view back to 1.0.
        applyFocusAnimation(this.host.getItem(itemPosition), holder.itemView, hasFocus);
        if (this.viewListener != null) {
            this.viewListener.onItemFocusChanged(parent, holder, hasFocus);
        }
    }

    @Override
    public void onMoveToTheBorder(ViewGroup parent, BlocksView.ViewHolder holder, View nextFocusView, int focusDirection) {
        LogUtils.d(this.logTag, "onMoveToTheBorder");
        AnimationUtil.shakeAnimation(parent.getContext(), nextFocusView, focusDirection, 500L, 3.0f, 4.0f);
    }

    @Override
    public void onScrollStart(ViewGroup parent) {
        LogUtils.d(this.logTag, "onScrollStart");
        // Stops pending image loads while the row scrolls.
        ImageProviderApi.getImageProvider().stopAllTasks("BgPlayItemActionPolicy#onScrollStart");
        if (this.viewListener != null) {
            this.viewListener.onScrollStart(parent);
        }
    }

    @Override
    public void onScrollStop(ViewGroup parent) {
        LogUtils.d(this.logTag, "onScrollStop");
        if (this.viewListener != null) {
            this.viewListener.onScrollStop(parent);
        }
        HScrollView hScrollView = (BgPlayHScrollView) this.host.getHScrollView();
        if (hScrollView != null) {
            hScrollView.show();
        }
    }

    /**
     * Holds the policy weakly, so a pending delayed pingback does not keep a discarded policy
     * alive; messages that arrive after the policy is collected are dropped.
     */
    public static final class PolicyHandler extends MonitorHandler {
        private final WeakReference<BgPlayItemPolicy> policyRef;

        public PolicyHandler(BgPlayItemPolicy actionPolicy) {
            super(Looper.getMainLooper());
            this.policyRef = new WeakReference<>(actionPolicy);
        }

        @Override
        public void handleMessage(Message msg) {
            BgPlayItemPolicy actionPolicy = this.policyRef.get();
            if (actionPolicy == null) {
                LogUtils.e("BgPlayItemActionPolicy", "handleMessage: actionPolicy is null");
                return;
            }
            switch (msg.what) {
                case 10: // item show pingback
                    // A show message without a Pair payload is ignored.
                    if (msg.obj instanceof Pair) {
                        Pair<Integer, Boolean> args = (Pair) msg.obj;
                        actionPolicy.sendShowPingback(args.first.intValue(), args.second.booleanValue());
                        break;
                    }
                    break;
                case 11: // item click pingback
                    actionPolicy.sendClickPingback(((Integer) msg.obj).intValue());
                    break;
            }
        }
    }
}
