/*
 * A card item owns a background player for a horizontal scroll view and talks to the rest of the
 * feature through BgPlayEvents. View-side moments such as bind via resetPlayView, poster hide,
 * play start and stop, and tab switches are sent through the EventPublisher from setPlayListener.
 * update() receives PLAY_ACTION_DO_START, PLAY_ACTION_DO_STOP and DATA_ADD_ITEMS and turns them
 * into startPlay, stopPlay or adapter inserts. A BgPlayController is created lazily on start,
 * wired to the data model, config policy and publisher, and discarded on stop. setServiceManager
 * must come before setDataModel, which builds the adapter, and most methods assume the data model
 * is set.
 */
package com.norlelor.video.app.epg.ui.bgplay;

import android.content.Context;
import android.view.ViewGroup;

import com.norlelor.uikit.actionpolicy.ActionPolicy;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.uikit.model.ItemStyle;
import com.norlelor.uikit.protocol.ServiceManager;
import com.norlelor.uikit.resolver.ItemBinderResolver;
import com.norlelor.video.app.epg.ui.bgplay.data.BgPlayDataModel;
import com.norlelor.video.app.epg.ui.bgplay.event.BgPlayEvent;
import com.norlelor.video.app.epg.ui.bgplay.event.BgPlayEventFactory;
import com.norlelor.video.app.epg.ui.bgplay.event.BgPlayEventType;
import com.norlelor.video.app.epg.ui.bgplay.l.BgPlayEventObserver;
import com.norlelor.video.app.epg.ui.bgplay.l.EventPublisher;
import com.norlelor.video.app.epg.ui.bgplay.pingback.BgPlayPingBackUtils;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.card.contract.Showable;
import com.norlelor.video.lib.share.ifimpl.logrecord.utils.LogRecordUtils;
import com.norlelor.video.lib.share.pingback2.PingbackParamsProvider;
import com.norlelor.video.lib.share.uikit2.item.FlaggableItem;

import io.reactivex.annotations.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;

public class BgPlayItem extends FlaggableItem implements BgPlayView, PingbackParamsProvider, BgPlayEventObserver {
    private String TAG = "BgPlayItem";

    private BgPlayDataModel dataModel;
    private BgPlayAdapter adapter;

    /**
     * Created by initPlayController and set back to null by stopPlay, so a non-null value means a
     * player session exists.
     */
    private BgPlayController playController;
    /**
     * Set through setShowable and null until then; getFocusPosition falls back to 0 while it is
     * null.
     */
    private BgPlayHScrollView hScrollView;
    private final BgPlayItemPolicy actionPolicy;
    /**
     * Config policy handed to each new controller and returned by getPlayListeners as an observer.
     */
    private final BgPlayConfigPolicy playerListener;
    private ServiceManager serviceManager;
    /**
     * Publisher for outgoing events. The scroll view and each controller's policies are registered
     * on it as observers.
     */
    private EventPublisher playListener;

    public BgPlayItem() {
        TAG = LogRecordUtils.buildLogTag(this, TAG);
        LogUtils.d(TAG, "create BgPlayItem()");

        actionPolicy = new BgPlayItemPolicy(this);
        playerListener = new BgPlayConfigPolicy();
    }

    /**
     * Ignores the request while the current controller is busy. Otherwise it reuses or creates the
     * controller, needs a non-empty video list, marks the focused position as playing in the view
     * and starts there. dataModel and hScrollView must already be set.
     */
    private void startPlay() {
        LogUtils.d(TAG, "startPlay");

        if (playController != null && playController.isBusy()) {
            LogUtils.i(TAG, "startPlay: now playing, return");
            return;
        }

        initPlayController();

        if (playController == null) {
            LogUtils.d(TAG, "startPlay: playController is null");
            return;
        }

        if (dataModel.isEmptyVideoList()) {
            LogUtils.e(TAG, "startPlay: video list is empty");
            return;
        }

        int pos = getFocusPosition();
        hScrollView.showPlayingStyle(pos);
        playController.startPlay(pos);
    }

    private void dispatchEvent(BgPlayEvent event) {
        if (playListener != null) {
            playListener.sendEvent(event);
        }
    }

    /**
     * Tears the session down in reverse of initPlayController: stop, detach the dispatcher,
     * unregister the policies, then drop the controller so the next start builds a fresh one.
     * playListener is used here without a null check.
     */
    private void stopPlay() {
        LogUtils.d(TAG, "stopPlay");

        if (playController != null) {
            playController.stopPlay();

            playController.setEventDispatcher(null);

            playListener.unregisterObservers(playController.getPolicies());

            playController = null;
        } else {
            LogUtils.w(TAG, "stopPlay: playController is null");
        }
    }

    /**
     * Builds a new adapter from the item list on every data-model change, and needs serviceManager
     * to be set first.
     */
    private void initAdapter() {
        Context context = serviceManager.getService(Context.class);
        ItemBinderResolver binderResolver = serviceManager.getService(ItemBinderResolver.class);

        adapter = new BgPlayAdapter(context, binderResolver);
        adapter.setData(dataModel.getItemList());
        adapter.notifyDataSetChanged();
    }

    /**
     * The controller and its policy registration are created once per session. Data model and
     * dispatcher are applied again on every call, so a reused controller sees the current ones.
     */
    private void initPlayController() {
        LogUtils.i(TAG, "initPlayController");

        if (playController == null) {
            playController = new BgPlayController();
            playController.init(hScrollView.getContext());

            playController.setConfigPolicy(playerListener);

            playListener.registerObservers(playController.getPolicies());

            LogUtils.d(TAG, "initPlayController, playController = ", playController);
        }

        playController.setDataModel(dataModel);

        playController.setEventDispatcher(playListener);
    }

    @Override
    public void resetPlayView() {
        LogUtils.d(TAG, "onViewBind()");

        // The handler's onItemViewBind reads both values back by the same keys.
        BgPlayEvent event = new BgPlayEvent(BgPlayEventType.ITEM_VIEW_ON_BIND);
        // key 8 holds this item, key 9 its view
        event.putData(8, this);
        event.putData(9, hScrollView);
        dispatchEvent(event);
    }

    /**
     * The model goes to the controller when a session exists and to the action policy, and then
     * the adapter is rebuilt from it.
     */
    public void setDataModel(@NonNull BgPlayDataModel dataModel) {
        LogUtils.d(TAG, "setDataModel: items.size=", dataModel.getItemCount());

        this.dataModel = dataModel;

        if (playController != null) {
            playController.setDataModel(dataModel);
        } else {
            LogUtils.w(TAG, "setDataModel: playController is null");
        }

        if (actionPolicy != null) {
            actionPolicy.setDataModel(dataModel);
        } else {
            LogUtils.w(TAG, "setDataModel: actionPolicy is null");
        }

        initAdapter();
    }

    public void setPlayListener(EventPublisher listener) {
        playListener = listener;

        if (actionPolicy != null) {
            actionPolicy.setEventPublisher(listener);
        }

        if (playController != null) {
            playController.setEventDispatcher(listener);
        }

        // Whichever of setPlayListener and setShowable runs second registers the scroll view with
        // the publisher, so either order works.
        if (hScrollView != null) {
            listener.registerObserver(hScrollView);
        }
    }

    @Override
    public void hidePoster() {
        BgPlayEvent event = new BgPlayEvent(BgPlayEventType.ITEM_VIEW_ON_HIDE);
        dispatchEvent(event);
    }

    public void startPlayOnSwitchTab() {
        LogUtils.d(TAG, "startPlayOnSwitchTab");

        // Tab events are only published here; the handler decides whether to start or stop.
        BgPlayEvent event = new BgPlayEvent(BgPlayEventType.SWITCH_TAB_ON_START_PLAY);
        dispatchEvent(event);
    }

    public void stopPlayOnSwitchTab() {
        LogUtils.d(TAG, "stopPlayOnSwitchTab");

        BgPlayEvent event = new BgPlayEvent(BgPlayEventType.SWITCH_TAB_ON_STOP_PLAY);
        dispatchEvent(event);
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /**
     * Sums the first item's top and bottom margins and its height. Margins 10 and 12 with height
     * 300 give 322, and an empty list gives 0.
     */
    @Override
    public int getHeight() {
        int height = 0;
        List<Item> list = dataModel.getItemList();
        if (ListUtils.isLegal(list, 0)) {
            Item item = list.get(0);

            final ItemInfoModel mModel = item.getModel();
            if (mModel != null) {
                final ItemStyle mStyle = mModel.getStyle();
                if (mStyle != null) {
                    height += mStyle.getMg_t() + mStyle.getMg_b();
                }
            }

            height += item.getHeight();
        }
        return height;
    }

    @Override
    public int getType() {
        return 3011;
    }

    @Override
    public Map<String, String> getCommonParams() {

        // getFocusPosition clamps against the video list size, not this list, so the index is
        // range-checked again, and null is returned when it is out of range.
        int focusPos = getFocusPosition();
        List<ItemInfoModel> itemInfoModelList = dataModel.getItemInfoModelList();
        if (ListUtils.isLegal(itemInfoModelList, focusPos)) {
            return BgPlayPingBackUtils.getItemParams(itemInfoModelList.get(focusPos));
        } else {
            LogUtils.e(TAG, "buildShowPingBackParams: invalid pos: itemInfoModelList.size=", ListUtils.getCount(itemInfoModelList),
                       ", focusPos=", focusPos);
            return null;
        }
    }

    @Override
    public Map<String, String> getEventParams() {
        LogUtils.i(TAG, "buildClickPingBackParams： return null");
        return null;
    }

    @Override
    public BgPlayAdapter getAdapter() {
        return adapter;
    }

    public void setServiceManager(ServiceManager service) {
        serviceManager = service;
    }

    @Override
    public void onPlayStart() {
        BgPlayEvent event = new BgPlayEvent(BgPlayEventType.ITEM_VIEW_ON_SHOW);
        dispatchEvent(event);
    }

    @Override
    public void onPlayStop() {
        // The unbind event makes the handler reset and unsubscribe, and the adapter's playing mark
        // goes back to position 0.
        BgPlayEvent event = new BgPlayEvent(BgPlayEventType.ITEM_VIEW_ON_UNBIND);
        dispatchEvent(event);

        adapter.setPlayingPosition(0);
    }

    @Override
    public CardInfoModel getCardModel() {
        return dataModel != null ? dataModel.getCardInfoModel() : null;
    }

    public int getCurrentPosition() {
        // Returns 0 when no session exists.
        return playController != null ? playController.getPlayerState() : 0;
    }

    @Override
    public int getFocusPosition() {
        // Out-of-range focus falls back to 0. A focus of -1 gives 0, with 5 videos a focus of 5
        // also gives 0, and any focus gives 0 when the list is empty.
        int result = 0;

        if (hScrollView != null) {
            result = hScrollView.getFocusPosition();
        }

        if (result < 0) {
            result = 0;
        }
        if (result >= dataModel.getVideoListSize()) {
            result = 0;
        }

        LogUtils.i(TAG, "getFocusPosition: focusPosition=", result);

        return result;
    }

    public int getPlayPosition() {
        return playController != null ? playController.getPlayerStatus() : 0;
    }

    @Override
    public List<BgPlayEventType> getInterestingType() {
        // Only these three types are handled by update(); others hit the logged default.
        List<BgPlayEventType> list = new ArrayList<>(3);
        list.add(BgPlayEventType.DATA_ADD_ITEMS);

        list.add(BgPlayEventType.PLAY_ACTION_DO_START);
        list.add(BgPlayEventType.PLAY_ACTION_DO_STOP);

        return list;
    }

    @Override
    public void update(Observable observable, Object data) {
        if (!(data instanceof BgPlayEvent)) {
            return;
        }

        BgPlayEvent event = (BgPlayEvent) data;
        switch (event.eventType) {
            case PLAY_ACTION_DO_START:
                startPlay();
                break;

            case PLAY_ACTION_DO_STOP:
                stopPlay();
                break;

            case DATA_ADD_ITEMS:
                if (adapter != null) {
                    // Inserts the half-open range of the current item list. A start of 10 and end
                    // of 15 add 5 items at positions 10 to 14, and subList throws if the bounds
                    // exceed the list. hScrollView must be set for the layout manager.
                    int start = BgPlayEventFactory.getStartIndex(event);
                    int end = BgPlayEventFactory.getEndIndex(event);
                    List<Item> list = dataModel.getItemList().subList(start, end);

                    adapter.addItems(start, list, hScrollView.getLayoutManager());
                } else {
                    LogUtils.e(TAG, "On receive add data event, bgPlayAdapter is null");
                }
                break;

            default:
                LogUtils.e(TAG, "update: receive BgPlayEvent, invalid event type = ", event.eventType);
                break;
        }
    }

    public List<BgPlayEventObserver> getPlayListeners() {
        // Returns this item and the config policy, for a caller to register as event observers.
        List<BgPlayEventObserver> list = new ArrayList<>(2);
        list.add(this);

        list.add(playerListener);

        return list;
    }

    public BgPlayListener getHScrollView() {
        return hScrollView;
    }

    @Override
    public ActionPolicy createActionPolicy(BlocksView view) {
        // The same policy instance is returned each time, rebound to the given view and the
        // current model.
        actionPolicy.setViewListener(view);
        actionPolicy.setDataModel(dataModel);
        return actionPolicy;
    }

    @Override
    public Item getPlayItem() {
        return this;
    }

    /**
     * Returns null for an index outside the item list.
     */
    public Item getItem(int pos) {
        List<Item> list = dataModel.getItemList();
        if (ListUtils.isLegal(list, pos)) {
            return list.get(pos);
        }
        return null;
    }

    @Override
    public void setShowable(Showable view) {
        LogUtils.d(TAG, "setItemView: view=", view);

        // Other view types are logged and not stored.
        if (view instanceof BgPlayHScrollView) {
            hScrollView = (BgPlayHScrollView) view;
            if (playListener != null) {
                playListener.registerObserver(hScrollView);
            }
        } else {
            LogUtils.e(TAG, "setView: invalid view type, view=", view.getClass().getName());
        }
    }

    public void notifySubItemFocus(int parentPos, int subPos) {
        // Forwards a sub-item focus change to the controller with the reason tag ITEM_GET_FOCUS,
        // and does nothing while no session exists.
        if (playController != null) {
            playController.switchVideo(parentPos, subPos, "ITEM_GET_FOCUS");
        } else {
            LogUtils.d(TAG, "onSubItemGetFocus: playController is null");
        }
    }
}
