/*
 * Shows a card that pairs a playing small-window item (`SmallWindowItem`) with an optional list of
 * sources (`SmallWindowSourceItem`). `setModel` rebuilds one shared element list through
 * `SmallWindowHelper` and gives it to both items. When both items exist, each gets a listener
 * pointing at the other: playback state changes move the list selection, and a focused list entry
 * makes the window play it and triggers a delayed pingback. `onStart`/`onStop` switch the items'
 * skip-unbind flag. The inner action policy routes clicks either to an album detail page or to the
 * default card click.
 */
package com.norlelor.video.app.epg.home.component.card;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.uikit.actionpolicy.UserActionPolicy;
import com.norlelor.uikit.card.Card;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.video.app.epg.home.component.item.SmallWindowItemInfoModel;
import com.norlelor.video.app.epg.home.component.item.SmallWindowElement;
import com.norlelor.video.app.epg.home.component.item.SmallWindowItem;
import com.norlelor.video.app.epg.home.component.item.ItemPositionCallback;
import com.norlelor.video.app.epg.home.component.item.SmallWindowSourceItem;
import com.norlelor.video.app.epg.home.component.item.ItemViewController;
import com.norlelor.video.app.epg.home.data.pingback.HomePingbackHelper;
import com.norlelor.video.app.epg.home.setting.HomeSettings;
import com.norlelor.video.app.epg.home.utils.SmallWindowHelper;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.framework.core.pingback.PingBackUtils;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.model.player.AlbumDetailPlayParamBuilder;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.pingback.PingbackPageResolver;
import com.norlelor.video.lib.share.pingback2.PingbackParamsProvider;
import com.norlelor.video.lib.share.pingback2.PingbackValueHelper;
import com.norlelor.video.lib.share.uikit.WeakReferenceHolder;
import com.norlelor.video.lib.share.actionpolicy.CardActionPolicy;
import com.norlelor.video.lib.share.card.ColumnGroupCard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements `PingbackParamsProvider` through `getCommonParams` and `getEventParams`; both start
 * from the same four empty keys.
 */
public class SmallWindowCard extends ColumnGroupCard implements PingbackParamsProvider {
    /**
     * First `SmallWindowItem` among the card's items; reset to null on every `setModel` and
     * reassigned there.
     */
    private SmallWindowItem sourceItem;
    /**
     * First `SmallWindowSourceItem` among the card's items; null when the card has only a window
     * item.
     */
    private SmallWindowSourceItem playListItem;

    /**
     * Set true at the end of `onStart` and only read there, so a restarted card can keep its bound
     * views.
     */
    private boolean isStarted = false;
    private Handler handler = new Handler();
    /**
     * Runs on the handler's thread 500 ms after the last `schedulePingback`; any exception is
     * printed and swallowed so a pingback failure never propagates. The block uses the BI
     * `block_title` when a BI map exists, otherwise the model title, e.g. title "News" gives
     * "card_News".
     */
    private Runnable pingbackRunnable = new Runnable() {
        public void run() {
            try {
                Map<String, String> params = new HashMap<>();
                params.put("qtcurl", "card_wzlplay");
                String block = "card_";
                if (getModel().getBI_pingback() != null) {
                    block += getModel().getBI_pingback().get("block_title");
                } else {
                    block += getModel().getTitle();
                }
                params.put("block", block);
                // getSelectedElement() is checked for null before it is dereferenced.
                params.put("qpid", (sourceItem != null && sourceItem.getSelectedElement() != null ? "" + sourceItem.getSelectedElement().getEpgData().qipuId : ""));
                params.put("tabresource", HomePingbackHelper.getInstance().getCurrentTabId());
                params.put("count", HomePingbackHelper.getInstance().getPageIndex());
                params.put("e", HomePingbackHelper.getInstance().getEventId());
                // "0" when the card has no list item, otherwise that item's count.
                params.put("cardline", playListItem != null ? "" + playListItem.getItemCount() : "0");
                params.put("allline", "" + getAllLine());
                // Stays empty when nothing is selected; "2" when the selected EPG data has
                // `kvPairs`, else "1".
                String resourcelist = "";
                if (sourceItem != null && sourceItem.getSelectedElement() != null) {
                    EPGData epgData = sourceItem.getSelectedElement().getEpgData();
                    if (epgData.kvPairs != null) {
                        resourcelist = "2";
                    } else {
                        resourcelist = "1";
                    }
                }
                params.put("resourcelist", resourcelist);
                // Falls back to "0" unless the parent's first card model has a base object to take
                // a session id from.
                String statisticsSessionId = "0";
                if (getParent() != null && !ListUtils.isEmpty(getParent().getModel()) && getParent().getModel().get(0).getBase() != null) {
                    statisticsSessionId = getParent().getModel().get(0).getBase().getSessionId();
                }
                params.put("session_id", statisticsSessionId);
                params.put("cardid", "" + getModel().getId());
                // Like the block lookup above, this line is guarded against a null BI map.
                String cardresource = getModel().getBI_pingback() != null ? getModel().getBI_pingback().get("cardresource") : "";
                params.put("cardresource", cardresource);
                params.put("t", "21");
                PingBack.getInstance().postPingBackToLongYuan(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * The hex hash code keeps logs from different card instances apart.
     */
    private final String TAG = ("SmallWindowCard" + "@" + Integer.toHexString(hashCode()));
    /**
     * Shared element list: filled by `SmallWindowHelper` in `setModel`, handed to both items, and
     * its size is read in `onStart`.
     */
    private final ArrayList<SmallWindowElement> smallWindowItems = new ArrayList<>();

    /**
     * Scans the current items on every call rather than using the cached field, returning the
     * first `SmallWindowItem` or null; used by the scroll callbacks.
     */
    private SmallWindowItem findSourceItem() {
        List<Item> items = getItems();
        if (!ListUtils.isEmpty(items)) {
            for (int i = 0; i < items.size(); i++) {
                Item item = items.get(i);
                if (item instanceof SmallWindowItem) {
                    return (SmallWindowItem) item;
                }
            }
        }
        return null;
    }

    /**
     * With a list item, adds BI values for every visible position from first to last inclusive,
     * e.g. first 2 and last 4 gives positions 2, 3 and 4, skipping null elements or models.
     * Without a list item, falls back to the window's selected element. The preset empty keys stay
     * when nothing is added.
     */
    public Map<String, String> getCommonParams() {
        Map<String, String> params = new HashMap();
        params.put("cardpostlist", "");
        params.put("itemlist", "");
        params.put("resourcelist", "");
        params.put("c1list", "");
        if (playListItem != null) {
            SmallWindowElement element;
            int firstVisiblePos = playListItem.getFirstVisiblePosition();
            int lastVisiblePos = playListItem.getLastVisiblePosition();
            for (int i = firstVisiblePos; i <= lastVisiblePos; i++) {
                element = playListItem.getSourceItem(i);
                if (!(element == null || element.getItemModel() == null)) {
                    PingbackValueHelper.buildBIValueMap(i, element.getItemModel(), params);
                }
            }
        } else if (sourceItem != null) {
            int position = sourceItem.getSelectedIndex();
            SmallWindowElement element2 = sourceItem.getSelectedElement();
            if (element2 != null && element2.getItemModel() != null) {
                PingbackValueHelper.buildBIValueMap(position, element2.getItemModel(), params);
            }
        }
        return params;
    }

    /**
     * Created lazily once and reused on later calls.
     */
    public UserActionPolicy createActionPolicy() {
        if (this.mActionPolicy == null) {
            this.mActionPolicy = new SmallWindowActionPolicy(this);
        }
        return this.mActionPolicy;
    }

    /**
     * Only a `SmallWindowItem` at position 0 or 1, with item scaling enabled in settings, gets the
     * parent's scale. Every other item returns 1.0, meaning no scaling.
     */
    public float getItemScale(Item item) {
        if (!(item instanceof SmallWindowItem)) {
            return 1.0f;
        }
        SmallWindowItem targetItem = (SmallWindowItem) item;
        if ((targetItem.getPosition() == 1 || targetItem.getPosition() == 0) && HomeSettings.isItemScaleEnabled()) {
            return super.getItemScale(item);
        }
        return 1.0f;
    }

    protected void onDestroy() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(this.TAG, "onDestroy");
        }
        // Drops a pending pingback so it cannot fire for a destroyed card.
        this.handler.removeCallbacks(this.pingbackRunnable);
        super.onDestroy();
    }

    /**
     * Skip-unbind is enabled only when the card has started before, the element list is non-empty
     * and the model does not need modifying. A null model, or the very first start, leaves it
     * false.
     */
    public void onStart() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(this.TAG, "start");
        }
        boolean shouldSkipScrap = false;
        CardInfoModel model = getModel();
        if (model != null) {
            boolean needModify = model.isNeedModify();
            Log.d(this.TAG, "card = " + this + " item size = " + this.smallWindowItems.size() + " needModify = " + needModify);
            if (this.isStarted && this.smallWindowItems.size() > 0 && !needModify) {
                shouldSkipScrap = true;
            }
        }
        LogUtils.d(this.TAG, "shouldSkipScrap=", Boolean.valueOf(shouldSkipScrap));
        if (this.sourceItem != null) {
            this.sourceItem.setSkipUnbindEnabled(shouldSkipScrap);
        }
        if (this.playListItem != null) {
            this.playListItem.setSkipUnbindEnabled(shouldSkipScrap);
        }
        // Set after the check, so the first `onStart` always computes false.
        this.isStarted = true;
    }

    /**
     * Clears skip-unbind on both items so that a stopped card unbinds normally.
     */
    public void onStop() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(this.TAG, "stop");
        }
        if (this.sourceItem != null) {
            this.sourceItem.setSkipUnbindEnabled(false);
        }
        if (this.playListItem != null) {
            this.playListItem.setSkipUnbindEnabled(false);
        }
    }

    /**
     * Unlike `getCommonParams`, this reads only the window's selected element, even when a list
     * item exists.
     */
    public Map<String, String> getEventParams() {
        Map<String, String> params = new HashMap();
        params.put("cardpostlist", "");
        params.put("itemlist", "");
        params.put("resourcelist", "");
        params.put("c1list", "");
        if (this.sourceItem != null) {
            int position = this.sourceItem.getSelectedIndex();
            SmallWindowElement element = this.sourceItem.getSelectedElement();
            if (element != null && element.getItemModel() != null) {
                PingbackValueHelper.buildBIValueMap(position, element.getItemModel(), params);
            }
        }
        return params;
    }

    /**
     * Clears both cached items and the element list before `super.setModel`, so references from
     * the previous model cannot survive. A null item list returns early with both fields null.
     */
    public void setModel(CardInfoModel model) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(this.TAG, "parserItems" + model);
        }
        this.sourceItem = null;
        this.playListItem = null;
        this.smallWindowItems.clear();
        super.setModel(model);
        List<Item> items = getItems();
        if (items == null) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(this.TAG, "items of small window card is null.");
            }
            return;
        }
        // Built after `super.setModel` because the helper reads this card's new items.
        SmallWindowHelper.buildSmallWindowData(this, this.smallWindowItems);
        if (LogUtils.mIsDebug) {
            LogUtils.d(this.TAG, "build small window data, size is " + this.smallWindowItems.size());
        }
        // Keeps only the first item of each type.
        for (int i = 0; i < items.size(); i++) {
            Item item = items.get(i);
            if (this.sourceItem == null && (item instanceof SmallWindowItem)) {
                this.sourceItem = (SmallWindowItem) item;
            } else if (this.playListItem == null && (item instanceof SmallWindowSourceItem)) {
                this.playListItem = (SmallWindowSourceItem) item;
            }
        }
        // With only a window item, it runs in tab mode with strategy 1 and no listener; with no
        // window item, nothing is wired.
        if (this.sourceItem == null || this.playListItem == null) {
            if (this.sourceItem != null) {
                this.sourceItem.assignParent(this);
                this.sourceItem.setFromTab(true);
                this.sourceItem.setDataList(this.smallWindowItems);
                this.sourceItem.initStrategy(1);
            }
        } else {
            // With both items present, the window uses strategy 0 and the two items are
            // cross-linked through listeners. `assignParent(this)` is what lets `attachTo` cast
            // the window's parent to this card.
            this.sourceItem.assignParent(this);
            this.sourceItem.setFromTab(false);
            this.sourceItem.setListener(new SmallWindowPlayListener(this.playListItem));
            this.sourceItem.setDataList(this.smallWindowItems);
            this.sourceItem.initStrategy(0);
            this.playListItem.assignParent(this);
            this.playListItem.setSourceListener(new SmallWindowSourceListener(this.sourceItem, getActionPolicy()));
            this.playListItem.setSourceList(this.smallWindowItems);
        }
    }

    /**
     * Removing before posting collapses repeated calls within 500 ms into a single pingback.
     */
    public void schedulePingback() {
        this.handler.removeCallbacks(this.pingbackRunnable);
        this.handler.postDelayed(this.pingbackRunnable, 500);
    }

    public int getType() {
        return 120;
    }

    class SmallWindowActionPolicy extends CardActionPolicy {
        SmallWindowActionPolicy(Card card) {
            super(card);
        }

        /**
         * Looks up the item by the holder's layout position in the parent, then finds its index
         * within this card. Every branch returns true, so the click counts as handled even when
         * the item is missing or belongs to another card.
         */
        public boolean onItemClick(ViewGroup parent, BlocksView.ViewHolder holder) {
            Item item = this.card.getParent().getItem(holder.getLayoutPosition());
            List<Item> items = this.card.getItems();
            if (item == null || items == null) {
                return true;
            }
            int position = items.indexOf(item);
            if (position < 0) {
                return true;
            }
            ItemInfoModel model = item.getModel();
            // The model type is checked first. Window or list items with any other model are
            // ignored apart from a debug log, and all remaining items get the default click.
            if (model instanceof SmallWindowItemInfoModel) {
                SmallWindowItemInfoModel dataModel = (SmallWindowItemInfoModel) model;
                // The selected index is read under the read lock, together with the child click.
                try {
                    dataModel.lockRead();
                    int dataItemPos = dataModel.getSelectedIndex();
                    handleItemChildClick(parent, position, dataItemPos, item, dataModel);
                } finally {
                    dataModel.unlockRead();
                }
                return true;
            } else if ((item instanceof SmallWindowSourceItem) || (item instanceof SmallWindowItem)) {
                if (LogUtils.mIsDebug) {
                    LogUtils.d(SmallWindowCard.this.TAG, "onItemClick, should never happened.");
                }
                return true;
            } else {
                super.onItemClick(parent, holder);
                return true;
            }
        }

        /**
         * `btnText` is position+1 when the item is a `SmallWindowItem` whose own position is 1,
         * and otherwise adds "_" and dataItemPos+1. For example, card index 0 with data index 2 on
         * another item gives "1_3". Nothing happens without a selected element or its EPG data.
         */
        void handleItemChildClick(@NonNull ViewGroup parent, int position, int dataItemPos, @NonNull Item item, @NonNull SmallWindowItemInfoModel model) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(SmallWindowCard.this.TAG, "onItemChildClick window item position is " + position + ", data item position is " + dataItemPos);
            }
            SmallWindowElement element = model.getSelectedElement();
            if (element != null && element.getEpgData() != null) {
                boolean shouldStartPlayer;
                if ((item instanceof SmallWindowItem) && ((SmallWindowItem) item).getPosition() == 1) {
                    shouldStartPlayer = true;
                } else {
                    shouldStartPlayer = false;
                }
                int i = position + 1;
                String btnText = new StringBuilder().append(i).append(shouldStartPlayer ? "" : "_" + (dataItemPos + 1)).toString();
                EPGData epgData = element.getEpgData();
                // The album detail path builds an `Album` whose both ids are the relation qpid,
                // opens the detail player page from "card_wzlplay", then sends the click pingback
                // and returns, skipping the default click.
                if (SmallWindowHelper.shouldOpenAlbumDetail(epgData)) {
                    Album albumInfo = new Album();
                    albumInfo.tvQid = String.valueOf(epgData.kvPairs.relation_qpid);
                    albumInfo.qpId = String.valueOf(epgData.kvPairs.relation_qpid);
                    String buySource = PingbackPageResolver.getBuySource(parent.getContext());
                    String tabSource = PingBackUtils.getTabSrc();
                    AlbumDetailPlayParamBuilder playParamBuilder = new AlbumDetailPlayParamBuilder();
                    playParamBuilder.setAlbumInfo(albumInfo);
                    playParamBuilder.setFrom("card_wzlplay");
                    playParamBuilder.setBuySource(buySource);
                    playParamBuilder.setTabSource(tabSource);
                    playParamBuilder.setIsComplete(false);
                    GetInterfaceTools.getPlayerProvider().getPlayerPageProvider().startAlbumDetailPlayerPage(parent.getContext(), playParamBuilder);
                    if (LogUtils.mIsDebug) {
                        LogUtils.d(SmallWindowCard.this.TAG, "start action to album detail, related_id is " + albumInfo.tvQid);
                    }
                    CardActionPolicy.sendClickPingback(parent, btnText, item);
                    return;
                }
                // Otherwise the default click runs with the same `btnText`.
                performItemClick(parent, position, btnText, item);
                if (LogUtils.mIsDebug) {
                    LogUtils.d(SmallWindowCard.this.TAG, "start action by default logic.");
                }
            }
        }

        /**
         * The window's strategy runs only while it holds focus.
         */
        public void onItemFocusChanged(ViewGroup parent, BlocksView.ViewHolder holder, boolean hasFocus) {
            LogUtils.d(SmallWindowCard.this.TAG, "item focus changed " + hasFocus);
            Item item = this.card.getParent().getItem(holder.getLayoutPosition());
            if (item instanceof SmallWindowItem) {
                ((SmallWindowItem) item).setStrategyEnabled(hasFocus);
            }
            super.onItemFocusChanged(parent, holder, hasFocus);
        }

        /**
         * After the base handling, forwards scroll start to the window item, if any.
         */
        public void onScrollStart(ViewGroup parent) {
            super.onScrollStart(parent);
            SmallWindowItem sourceItem = SmallWindowCard.this.findSourceItem();
            if (sourceItem != null) {
                sourceItem.onScrollStart();
            }
        }

        /**
         * Forwards scroll stop to the window item, if any, after the base handling.
         */
        public void onScrollStop(ViewGroup parent) {
            super.onScrollStop(parent);
            SmallWindowItem sourceItem = SmallWindowCard.this.findSourceItem();
            if (sourceItem != null) {
                sourceItem.onScrollEnd();
            }
        }
    }

    /**
     * Holds the list item weakly, so callbacks become no-ops once that item is collected.
     */
    private static class SmallWindowPlayListener extends WeakReferenceHolder<SmallWindowSourceItem> implements ItemPositionCallback {
        private SmallWindowPlayListener(SmallWindowSourceItem item) {
            super(item);
        }

        public void onPositionChanged(int callType, int position, int videoState) {
            SmallWindowSourceItem item = get();
            if (item != null) {
                // The list selection moves only for these two video state values; other states
                // only log.
                if (videoState == 268435456 || videoState == 16) {
                    item.setSelectedPosition(position);
                }
                if (LogUtils.mIsDebug) {
                    LogUtils.d("SmallWindowItemPlayListenerImpl", "onPlayerWindow showing, index is " + position + " videoState is " + videoState);
                }
            }
        }
    }

    /**
     * Holds the window item weakly but keeps the action policy strongly.
     */
    private static class SmallWindowSourceListener extends WeakReferenceHolder<SmallWindowItem> implements ItemViewController {
        private final UserActionPolicy actionPolicy;

        private SmallWindowSourceListener(SmallWindowItem item, UserActionPolicy policy) {
            super(item);
            this.actionPolicy = policy;
        }

        /**
         * Replays a click through the policy, using the holder for `parent` inside its enclosing
         * `BlocksView`. It does nothing when there is no policy or parent, the grandparent is not
         * a `BlocksView`, or no holder is found.
         */
        @Deprecated
        public void detachFrom(ViewGroup parent, int position) {
            if (this.actionPolicy == null || parent == null) {
                return;
            }
            ViewParent viewParent = parent.getParent();
            if (viewParent instanceof BlocksView) {
                BlocksView listView = (BlocksView) viewParent;
                BlocksView.ViewHolder holder = listView.getViewHolder(parent);
                if (holder != null) {
                    this.actionPolicy.onItemClick(listView, holder);
                }
            }
        }

        /**
         * Makes the window play the element at the focused list position, records BI info for a
         * click, then schedules the card's delayed pingback.
         */
        public void attachTo(ViewGroup parent, int position) {
            SmallWindowItem item = get();
            if (item != null) {
                item.playElement(position, false, false);
                if (LogUtils.mIsDebug) {
                    LogUtils.d("SmallWindowSourceListenerImpl", "onSourceItemFocused, index is " + position);
                }
                HashMap<String, String> bi = new HashMap<>(1);
                GetInterfaceTools.getIClickPingbackUtils2().saveBIInfoForClick(bi, item);
                SmallWindowCard card = (SmallWindowCard) item.getParent();
                card.schedulePingback();
            }
        }
    }
}
