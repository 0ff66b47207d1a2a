/*
 * Handles the focus, click, attach/detach, scroll and border callbacks of a horizontal row of
 * items inside a full-screen play card. Focus changes resize, rescale and restyle item views
 * through the FullScreenPlayItem. When focus moves between items while the row already holds
 * focus, a delayed main-thread message starts playback of that position in the card. A click
 * routes the item's action through the action router, marks the card's playing index, and sends a
 * play pingback and a click pingback. setCardInfo must run before clicks or pingbacks, because
 * those read items and cardInfo.
 */
package com.norlelor.video.app.epg.fullscreenplay;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.uikit.actionpolicy.ActionPolicy;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.uikit.model.PageInfoModel;
import com.norlelor.video.app.epg.home.data.TabInfo;
import com.norlelor.video.app.epg.home.data.pingback.HomePingbackHelper;
import com.norlelor.video.app.epg.fullscreen.card.FullScreenPlayCard;
import com.norlelor.video.app.epg.item.FullScreenPlayItem;
import com.norlelor.video.app.epg.uikit.view.BaseHScrollItemView;
import com.norlelor.video.app.epg.uikit.view.FullScreenPlayItemView;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.albumlist.AlbumListHandler;
import com.norlelor.video.lib.share.common.model.MultiSubjectInfoModel;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.IAlbumInfoHelper;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.multisubject.IMultiSubjectInfoModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.tab.ITabInfo;
import com.norlelor.video.lib.share.pingback.PingBackCollectionFieldUtils;
import com.norlelor.video.lib.share.pingback.PingBackParams;
import com.norlelor.video.lib.share.pingback2.PingbackUtils2;
import com.norlelor.video.lib.share.uikit2.action.server.data.ActionRouterDataAdapter;
import com.norlelor.video.lib.share.uikit2.loader.refresh.RefreshPingback;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.lib.share.utils.JsonParamUtils;

import java.util.List;

public class FullScreenPlayItemActionPolicy extends ActionPolicy {
    private static final String TAG = "FullScreenPlayItemActionPolicy";
    /**
     * Reassigned from the parent on every onFocusPositionChanged call. PlayHandler reads it to
     * skip playback when the row is not visible. Messages are only posted after this assignment,
     * so it is set by the time one is handled.
     */
    private BlocksView blocksView;
    private CardInfoModel cardInfo;
    private FullScreenPlayItem playController;
    private List<ItemInfoModel> items;
    /**
     * Stays -1 until some item gains focus. onFocusLost restores this position only when it lies
     * inside the adapter's count.
     */
    private int focusedPosition = -1;
    /**
     * Wall-clock milliseconds of the most recent focus gain. Both pingbacks report the time since
     * then as td.
     */
    private long lastFocusTime;
    /**
     * Set when an item gains focus and cleared in onFocusLost. The delayed video switch is
     * scheduled only when this is already true as a focus-position callback arrives.
     */
    private boolean viewHasFocus = false;
    /**
     * Bound to the main looper, so startPlayer always runs on the UI thread whichever thread posts
     * the message.
     */
    private Handler switchHandler = new PlayHandler(Looper.getMainLooper());

    public FullScreenPlayItemActionPolicy(FullScreenPlayItem playController) {
        this.playController = playController;
    }

    /**
     * Handles the delayed switch messages; arg1 carries the item position to play. It does nothing
     * if the play item or its view is gone, or if the row is no longer visible to the user.
     */
    private class PlayHandler extends Handler {

        public PlayHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (playController != null && playController.getItemView() != null) {
                if (!blocksView.isVisibleToUser()) {
                    return;
                }
                int pos = msg.arg1;
                startPlayer(pos);
            }
        }
    }

    /**
     * Delegates to the card's startPlayback and does nothing when the play item has no full-screen
     * card.
     */
    private void startPlayer(int pos) {
        LogUtils.d(TAG, "startPlayer-", pos);
        if (playController.getFullScreenCard() != null) {
            playController.getFullScreenCard().startPlayback(pos);
        }
    }

    /**
     * If the card has no body, the exception is swallowed and items keeps its previous value,
     * which is null before the first successful call.
     */
    public void setCardInfo(CardInfoModel cardInfo) {
        this.cardInfo = cardInfo;
        try {
            items = cardInfo.getBody().getItems();
        } catch (Exception e) {
        }
    }

    /**
     * Returns the last focused item to style type 2 and animates it toward its item scale over 300
     * ms, but only if its X scale differs. parentHasFocus and ancestorHasFocus are only logged. A
     * null parent or grandparent returns early and leaves viewHasFocus as it was.
     */
    @Override
    public void onFocusLost(ViewGroup parent, BlocksView.ViewHolder viewHolder) {
        super.onFocusLost(parent, viewHolder);

        if (parent == null) {
            return;
        }

        boolean parentHasFocus;
        boolean ancestorHasFocus;

        parentHasFocus = parent.hasFocus();

        View ancestor = (View) parent.getParent();
        if (ancestor == null) {
            return;
        }
        ancestorHasFocus = ancestor.hasFocus();

        LogUtils.i(TAG, " onFocusLost parentHasFocus = ", parentHasFocus, " ancestorHasFocus = ", ancestorHasFocus);
        // The bound check uses the adapter's count rather than items, so it guards the
        // getViewByPosition call on the same view.
        if (focusedPosition >= 0 && focusedPosition < playController.getAdapter().getCount()) {
            playController.setStyleType(focusedPosition, 2);

            // The parent is cast to FullScreenPlayItemView, so this callback assumes the row view
            // is that type.
            View focusView = ((FullScreenPlayItemView) parent).getViewByPosition(focusedPosition);

            final float scale = getItemScale(focusedPosition);
            if (focusView.getScaleX() != scale) {
                AnimationUtil.zoomAnimation(focusView, true, scale, 300, false);
            }
        }
        viewHasFocus = false;
    }

    /**
     * For the position losing focus, the width is reset to 402 scaled pixels and a 200 ms zoom
     * runs back to the item's scale. Style type 1 is applied to the reported position whether it
     * gained or lost focus.
     */
    @Override
    public void onFocusPositionChanged(ViewGroup parent, int position, boolean hasFocus) {
        super.onFocusPositionChanged(parent, position, hasFocus);
        blocksView = cast(parent);

        LogUtils.i(TAG, "onFocusPositionChanged pos = ", position, " hasFocus = ", hasFocus, " isViewHasFocus = ", viewHasFocus);

        if (blocksView == null) {
            return;
        }

        View view = blocksView.getViewByPosition(position);

        if (view == null) {
            return;
        }

        ViewGroup.LayoutParams lp = view.getLayoutParams();
        float scale = getItemScale(position);

        if (!hasFocus) {
            if (lp != null)
                lp.width = ResourceUtil.getPx(402);

            AnimationUtil.zoomAnimation(view, false, scale, 200, false);
        }

        playController.setStyleType(position, 1);

        // switch the playing video only after focus has rested on the item for a moment
        if (viewHasFocus && hasFocus) {
            LogUtils.d(TAG, "handler switch video");

            // Dropping all pending messages first means quick moves play only the last position.
            // For example, focusing item 2 and then item 3 within a second cancels 2's message,
            // and item 3 starts 1000 ms after its own focus.
            switchHandler.removeCallbacksAndMessages(null);
            Message msg = switchHandler.obtainMessage();
            msg.arg1 = position;
            switchHandler.sendMessageDelayed(msg, (long) 1000);
        }

        // Each focus gain posts the name "2" on the shared ExtendDataBus.
        if (hasFocus) {
            viewHasFocus = true;
            ExtendDataBus.getInstance().postName(String.valueOf(2));
        }
    }

    /**
     * Positions outside items are ignored. The rseat handed on is 1-based, so position 0 becomes
     * "1".
     */
    @Override
    public void onItemClick(ViewGroup parent, BlocksView.ViewHolder viewHolder) {
        int position = viewHolder.getLayoutPosition();
        if (position < 0 || position >= items.size()) {
            return;
        }
        ItemInfoModel model = items.get(position);
        //intent跳转
        startItemAction(parent, String.valueOf(position + 1), model);

        if (playController != null) {
            // The play item's parent is cast to FullScreenPlayCard. Setting its playing index
            // records which item was launched from this row.
            FullScreenPlayCard fsCard = (FullScreenPlayCard) playController.getParent();
            if (fsCard != null) {
                fsCard.setPlayingIndex(position);
            }
        }

        sendPlayPingback(position);
        //点击上报
        sendClickPingback(position);
    }

    /**
     * On focus gain it records the position and time, widens the view to 550 scaled pixels, and
     * calls notifyViewSizeChanged so the row lays out again. It then zooms to the item scale and
     * applies style type 3. On focus loss it sends a play pingback whose td covers the time since
     * the last gain.
     */
    @Override
    public void onItemFocusChanged(ViewGroup parent, BlocksView.ViewHolder viewHolder, boolean hasFocus) {
        super.onItemFocusChanged(parent, viewHolder, hasFocus);

        int position = viewHolder.getLayoutPosition();

        if (hasFocus) {
            focusedPosition = position;
        }

        if (hasFocus) {
            lastFocusTime = System.currentTimeMillis();
        } else {
            sendPlayPingback(position);
        }

        View view = viewHolder.itemView;
        ViewGroup.LayoutParams lp = view.getLayoutParams();

        if (hasFocus) {
            lp.width = ResourceUtil.getPx(550);
            BlocksView blocksView = cast(parent);
            blocksView.notifyViewSizeChanged();
            float scale = getItemScale(position);
            if (view.getScaleX() != scale) {
                AnimationUtil.zoomAnimation(view, true, scale, 300, false);
            }
            playController.setStyleType(position, 3);
        }

        if (hasFocus) {
            viewHasFocus = true;
        }

        LogUtils.i(TAG, "onItemFocusChanged pos = ", position, " hasFocus = ", hasFocus, " isViewHasFocus = ", viewHasFocus);
    }

    /**
     * The detached view's position is looked up through the play item's view and its holder is
     * recycled by the adapter. This keeps the adapter's bindings in step with the views that left
     * the screen.
     */
    @Override
    public void onItemDetached(ViewGroup parent, BlocksView.ViewHolder viewHolder) {
        super.onItemDetached(parent, viewHolder);
        if (playController != null) {
            FullScreenPlayItemView playView = (FullScreenPlayItemView) playController.getItemView();
            if (playView != null) {
                int position = playView.getViewPosition(viewHolder.itemView);
                playController.getAdapter().recycleViewHolder(viewHolder, position);
            }
        }
    }

    /**
     * Mirrors onItemDetached: the attached view's position is found and the adapter binds that
     * holder.
     */
    @Override
    public void onItemAttached(ViewGroup parent, BlocksView.ViewHolder viewHolder) {
        super.onItemAttached(parent, viewHolder);
        if (playController != null) {
            FullScreenPlayItemView playView = (FullScreenPlayItemView) playController.getItemView();
            if (playView != null) {
                int position = playView.getViewPosition(viewHolder.itemView);
                playController.getAdapter().bindViewHolder(viewHolder, position);
            }
        }
    }

    /**
     * For a "player/common" action, the item data is parsed into EPGData and then an Album. If the
     * album info helper says the jump kind is DETAILS, the action path is rewritten to
     * "album_detail". This changes the model's own action object, so later clicks on the same item
     * see the new path. A missing model or action returns without routing.
     */
    protected void startItemAction(ViewGroup parent, String rseat, ItemInfoModel model) {
        if (model == null) {
            return;
        }
        if (model.getAction() == null) {
            return;
        }

        //intent跳转
        if ("player/common".equals(model.getAction().path)) {
            EPGData epgData = JSON.parseObject(model.getData().toJSONString(), EPGData.class);
            Album album = ActionRouterDataAdapter.buildAlbumFromEpg(epgData);
            IAlbumInfoHelper.JumpKind jumpKind = AlbumListHandler.getAlbumInfoHelper().getJumpType(album);
            if (IAlbumInfoHelper.JumpKind.DETAILS == jumpKind) {
                model.getAction().path = "album_detail";
            }
        }

        // Reuses the multi-subject info stored in the item's tags, or creates a fresh one. Either
        // way its source is set to "card_itemplay" before routing.
        IMultiSubjectInfoModel msi = (IMultiSubjectInfoModel) model.getMyTags().getTag("MultiSubjectInfoModel");
        if (msi == null) {
            msi = new MultiSubjectInfoModel();
        }
        msi.setFrom("card_itemplay");
        GetInterfaceTools.getIActionRouter().startAction(parent.getContext(), model.getAction(), model.getData(), null, msi);
    }

    /**
     * Stops all image-loading tasks under this class's tag when scrolling begins.
     */
    @Override
    public void onScrollStart(ViewGroup parent) {
        ImageProviderApi.getImageProvider().stopAllTasks("FullScreenPlayItemActionPolicy#onScrollStart");
    }

    /**
     * Once scrolling stops, asks the item view to show the play item again. It does nothing when
     * that view is absent.
     */
    @Override
    public void onScrollStop(ViewGroup parent) {

        BaseHScrollItemView view = (FullScreenPlayItemView) playController.getItemView();
        if (view != null) {
            view.show(playController);
        }
    }

    /**
     * Shakes the child that hit the row's edge in the direction of travel, using a 500 ms
     * animation.
     */
    @Override
    public void onMoveToTheBorder(final ViewGroup parent, BlocksView.ViewHolder holder, final View child, int direction) {
        AnimationUtil.shakeAnimation(parent.getContext(), child, direction, 500, 3, 4f);
    }

    /**
     * Builds and posts a type "21" play pingback for the item at position. The EPGData lookup
     * indexes items directly, so a position outside the list throws, the exception is caught,
     * epgData stays null and nothing is sent. For example, position 5 in a three-item list posts
     * nothing.
     */
    private void sendPlayPingback(int position) {
        ItemInfoModel model = null;
        if (ListUtils.isLegal(items, position)) {
            model = items.get(position);
        }
        String curl = "card_itemplay";
        String block = "card_" + cardInfo.getTitle();

        EPGData epgData = null;
        try {
            epgData = items.get(position).getData().toJavaObject(EPGData.class);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.i(TAG, "bulidFullScreenVideoList parse data to EPGData error");
        }
        if (epgData == null) {
            return;
        }
        Album album = epgData.toAlbum();

        String c1 = String.valueOf(album.chnId);
        String qpid = album.qpId;
        String tabresource = HomePingbackHelper.getInstance().getCurrentTabId();
        String area = "";
        String eventid = "";
        String bucket = "";
        String cardType = "";

        if (cardInfo.getBI_pingback() != null) {
            String tempArea = cardInfo.getBI_pingback().get("area");
            String tempEventId = cardInfo.getBI_pingback().get("event_id");
            String tempBucket = cardInfo.getBI_pingback().get("bucket");
            // When the card's BI area is empty, the home helper's area, event id and bucket are
            // used alone. Otherwise each card value is prefixed with a comma, so card area "a1"
            // and home area "h1" give "a1,h1".
            if (StringUtils.isEmpty(tempArea)) {
                area = HomePingbackHelper.getInstance().getArea();
                eventid = HomePingbackHelper.getInstance().getEventId();
                bucket = HomePingbackHelper.getInstance().getBucket();
            } else {
                area = tempArea + "," + HomePingbackHelper.getInstance().getArea();
                eventid = tempEventId + "," + HomePingbackHelper.getInstance().getEventId();
                bucket = tempBucket + "," + HomePingbackHelper.getInstance().getBucket();
            }
            cardType = cardInfo.getBI_pingback().get("cardType");
        }
        String count = HomePingbackHelper.getInstance().getPageIndex();
        String e = "";
        // Milliseconds since the last focus gain. When the call comes from a focus loss, this is
        // how long the item held focus.
        String td = String.valueOf(System.currentTimeMillis() - lastFocusTime);
        String line = "1";
        String cardLine = "1";
        String allLine = "1";
        String cardRank = "1";
        // Reported positions are 1-based: position 2 gives cardpostlist "3".
        String cardPostList = String.valueOf(position + 1);
        String c1List = c1;
        String itemList = qpid;
        String resourceList;
        CardInfoModel.BI_Item bi_Item = null;
        if (model != null && model.getData() != null) {
            bi_Item = model.getData().getObject("BI_item", CardInfoModel.BI_Item.class);
        }
        // Uses the item's BI_item rec_source when the item data carries one, and "1" otherwise.
        if (bi_Item != null) {
            resourceList = bi_Item.rec_source;
        } else {
            resourceList = "1";
        }
        String session_id = "";
        // Takes the session id from the first page model two parents above the play item. Any
        // failure along that chain leaves it empty.
        try {
            PageInfoModel pageInfoModel = playController.getParent().getParent().getModel().get(0);
            session_id = pageInfoModel.getBase().getSessionId();
        } catch (Exception e2) {
        }
        String cardId = String.valueOf(cardInfo.getId());
        // An empty card type falls back to the resource code "01".
        String cardResource = StringUtils.isEmpty(cardType) ? "01" : cardType;
        String picType = model != null ? JsonParamUtils.getString(model.getPingback(), "pictype", "") : "";
        String titleType = model != null ? JsonParamUtils.getString(model.getPingback(), "titletype", "") : "";
        JSONObject pingbackValue = model != null ? model.getPingback() : null;
        String bi_pingback = pingbackValue != null ? pingbackValue.getString("bi_pingback") : "";
        // allitem is the count of items in the card, as returned by ListUtils.getCount.
        String allitem = String.valueOf(ListUtils.getCount(items));

        PingBackParams pingBackParams = new PingBackParams();
        pingBackParams.add("t", "21")
                .add("bstp", "1")
                .add("qtcurl", curl)
                .add("block", block)
                .add("c1", c1)
                .add("qpid", qpid)
                .add("tabresource", tabresource)
                .add("area", area)
                .add("event_id", eventid)
                .add("bucket", bucket)
                .add("count", count)
                .add("e", e)
                .add("td", td)
                .add("line", line)
                .add("cardline", cardLine)
                .add("allline", allLine)
                .add("cardrank", cardRank)
                .add("cardpostlist", cardPostList)
                .add("itemlist", itemList)
                .add("resourcelist", resourceList)
                .add("c1list", c1List)
                .add("session_id", session_id)
                .add("cardid", cardId)
                .add("cardresource", cardResource)
                .add("pictype", picType)
                .add("titletype", titleType)
                .add("bi_pingback", bi_pingback)
                .add("allitem", allitem);
        PingBack.getInstance().postPingBackToLongYuan(pingBackParams.build());
    }

    /**
     * Builds a type "20" click pingback and posts it twice with the same params object. The first
     * post goes to LongYuan. The second goes to the mirror after ce, tnord and
     * "pt_"/"bt_"-prefixed rpage and block values are added. The click's fields are then stored
     * through PingbackUtils2. As in the play pingback, a position outside items makes epgData null
     * and returns before anything is posted.
     */
    private void sendClickPingback(int position) {
        String rpage1 = "tab_" + HomePingbackHelper.getInstance().getCurrentTabName();
        String block = "card_" + cardInfo.getTitle();
        String rseat = String.valueOf(position + 1);
        EPGData epgData = null;
        try {
            epgData = items.get(position).getData().toJavaObject(EPGData.class);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.i(TAG, "bulidFullScreenVideoList parse data to EPGData error");
        }
        if (epgData == null) {
            return;
        }
        Album album = epgData.toAlbum();

        String c1 = String.valueOf(album.chnId);
        String qpid = album.qpId;
        String tabresource = HomePingbackHelper.getInstance().getCurrentTabId();
        String area = "";
        String eventId = "";
        String bucket = "";
        String cardType = "";
        if (cardInfo.getBI_pingback() != null) {
            String tempArea = cardInfo.getBI_pingback().get("area");
            String tempEventId = cardInfo.getBI_pingback().get("event_id");
            String tempBucket = cardInfo.getBI_pingback().get("bucket");
            String cardName = cardInfo.getBI_pingback().get("cardname");
            cardType = cardInfo.getBI_pingback().get("cardType");
            // The area, event id and bucket merge follows the same rule as sendPlayPingback: the
            // card value, a comma, then the home helper value, or the helper value alone when the
            // card area is empty.
            if (StringUtils.isEmpty(tempArea)) {
                area = HomePingbackHelper.getInstance().getArea();
                eventId = HomePingbackHelper.getInstance().getEventId();
                bucket = HomePingbackHelper.getInstance().getBucket();
            } else {
                area = tempArea + "," + HomePingbackHelper.getInstance().getArea();
                eventId = tempEventId + "," + HomePingbackHelper.getInstance().getEventId();
                bucket = tempBucket + "," + HomePingbackHelper.getInstance().getBucket();
            }
        }
        String count = HomePingbackHelper.getInstance().getPageIndex();
        String e = HomePingbackHelper.getInstance().getCurrentEventId();
        String td = String.valueOf(System.currentTimeMillis() - lastFocusTime);
        String tm = "0";
        String alltm = "0";
        // tm and alltm stay "0" unless the play item has a parent card. When it does, both of the
        // card's playback positions are divided by 1000 before reporting.
        if (playController != null && playController.getParent() != null) {
            FullScreenPlayCard playCard = (FullScreenPlayCard) playController.getParent();
            tm = String.valueOf(playCard.getCurrentPosition() / 1000);
            alltm = String.valueOf(playCard.getPlayerPosition() / 1000);
        }
        String isAd = "0";
        String line = "1";
        String cardLine = "1";
        String allline = "1";
        String cardRank = "1";
        String cardPostList = String.valueOf(position + 1);
        String c1List = c1;
        String itemList = qpid;
        String resourceList;
        String session_id = cardInfo.getTitle();
        String cardId = String.valueOf(cardInfo.getId());
        // As in the play pingback, an empty card type gives the resource code "01".
        String cardResource = TextUtils.isEmpty(cardType) ? "01" : cardType;
        ItemInfoModel model = null;
        if (ListUtils.isLegal(items, position)) {
            model = items.get(position);
        }
        CardInfoModel.BI_Item bi_Item = null;
        if (model != null && model.getData() != null) {
            bi_Item = model.getData().getObject("BI_item", CardInfoModel.BI_Item.class);
        }
        if (bi_Item != null) {
            resourceList = bi_Item.rec_source;
        } else {
            resourceList = "1";
        }
        String picType;
        JSONObject pingbackValue;
        pingbackValue = model != null ? model.getPingback() : null;
        picType = model != null ? JsonParamUtils.getString(pingbackValue, "pictype", "") : "";
        String titleType;
        titleType = model != null ? JsonParamUtils.getString(pingbackValue, "titletype", "") : "";
        String bi_pingback = pingbackValue != null ? pingbackValue.getString("bi_pingback") : "";
        PingBackParams params = new PingBackParams();
        params.add("t", "20")
                .add("rt", "i")
                .add("rpage", rpage1)
                .add("block", block)
                .add("rseat", rseat)
                .add("c1", c1)
                .add("r", qpid)
                .add("tabresource", tabresource)
                .add("area", area)
                .add("event_id", eventId)
                .add("bucket", bucket)
                .add("count", count)
                .add("e", e)
                .add("td", td)
                .add("tm", tm)
                .add("alltm", alltm)
                .add("isad", isAd)
                .add("line", line)
                .add("cardline", cardLine)
                .add("allline", allline)
                .add("cardrank", cardRank)
                .add("cardpostlist", cardPostList)
                .add("itemlist", itemList)
                .add("resourcelist", resourceList)
                .add("c1list", c1List)
                .add("session_id", session_id)
                .add("cardid", cardId)
                .add("cardresource", cardResource)
                .add("pictype", picType)
                .add("titletype", titleType)
                .add("bi_pingback", bi_pingback);
        PingBack.getInstance().postPingBackToLongYuan(params.build());

        // Keys are added to the params after the first post, so only the mirror pingback built
        // below carries ce, tnord and the new rpage and block entries.
        params.add("ce", HomePingbackHelper.getInstance().getCurrentEventId());
        params.add("tnord", count);

        //rpage拼接前缀
        String rpageStart = "pt_";
        // The mirror rpage uses the shared collection-field tab name, passed through buildTabName,
        // with a "pt_" prefix.
        String tabNameTemp = buildTabName(PingBackCollectionFieldUtils.getTabName());
        String rpage = rpageStart + tabNameTemp;
        params.add("rpage", rpage);
        params.add("block", "bt_" + block);
        PingBack.getInstance().postQYPingbackToMirror(params.build());

        // Stored BI preferences and refresh-pingback state are cleared first, so the values saved
        // next are the ones left from this click.
        PingbackUtils2.clearBiPreference();
        RefreshPingback.clear();

        PingbackUtils2.saveRPage(rpage1);
        PingbackUtils2.saveBlock(block);
        PingbackUtils2.saveTabResource(tabresource);
        PingbackUtils2.saveBiArea(area);
        PingbackUtils2.saveBiEventId(eventId);
        PingbackUtils2.saveBiBucket(bucket);
        PingbackUtils2.saveCount(count);

        PingbackUtils2.saveLine(line);
        PingbackUtils2.saveCardLine(cardLine);
        PingbackUtils2.saveAllLine(allline);
        PingbackUtils2.saveBiCardRank(cardRank);
        PingbackUtils2.saveBiItemList(qpid);
        PingbackUtils2.saveBiResourceList(resourceList);
        PingbackUtils2.saveBiC1List(c1);
        PingbackUtils2.saveSessionId(session_id);
        PingbackUtils2.saveBiCardId(cardId);
        PingbackUtils2.saveBiCardResource(cardResource);
        PingbackUtils2.savePicType(picType);
        PingbackUtils2.saveTitleType(titleType);
        PingbackUtils2.saveBI_Pingback(bi_pingback);
        PingbackUtils2.saveBiCardPostList(cardPostList);
        PingbackUtils2.saveColumn("");
        // The column is stored as an empty string and the tab id as the text form of the home
        // helper's current tab id.
        PingbackUtils2.saveTabId("" + HomePingbackHelper.getInstance().getTabId());
    }

    /**
     * Uses the item's own style scale and falls back to the card body's style scale when that is
     * zero or negative. For example, an item scale of 0 on a card scaled 1.1 yields 1.1. A
     * position outside items returns 0.
     */
    private float getItemScale(int position) {
        float scale = 0f;
        if (ListUtils.isLegal(items, position)) {
            scale = items.get(position).getStyle().getScale();
            if (scale <= 0) {
                scale = cardInfo.getBody().getStyle().getScale();
            }
        }
        return scale;
    }

    /**
     * For a BI tab whose name is longer than three characters, the first three characters are
     * dropped and "aitab_" is prefixed, so "abcNews" becomes "aitab_News". Every other case
     * returns "tab_" plus the name, and a null name gives "tab_null" by Java string concatenation.
     */
    private String buildTabName(String tabName) {
        ITabInfo hTabInfo = HomePingbackHelper.getInstance().getCurrentTab();
        if (hTabInfo != null && hTabInfo instanceof TabInfo) {
            TabInfo tavInfo = (TabInfo) hTabInfo;
            if (tavInfo != null && HomePingbackHelper.getInstance().isBiTab(tavInfo.getTabFunType()) && !StringUtils.isEmpty(tabName) && tabName.length() > 3) {
                return "aitab_" + tabName.substring(3, tabName.length());
            }
        }
        return "tab_" + tabName;
    }
}
