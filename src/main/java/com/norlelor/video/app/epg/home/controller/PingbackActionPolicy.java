/*
 * Reports impressions for the home page's block list: ad show and ad error pingbacks, and delayed
 * card and item show pingbacks, all driven by the layout, scroll and focus callbacks of the view
 * behind a Page. Ad reporting scans the attached positions, skips ad ids and card ids already
 * recorded in two lists, and hands each batch to a single background worker. Focus changes post
 * two delayed messages to a main-looper handler: after 500 ms a card show pingback for the focused
 * position, and after 1000 ms a pass over every visible item. That pass sends card-level and
 * item-level show pingbacks, or hands parameters to type 142 cards and their items. Each message
 * carries the rpage read when it was scheduled, and any new schedule or a focus loss cancels all
 * pending messages first.
 */
package com.norlelor.video.app.epg.home.controller;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.uikit.actionpolicy.UserActionPolicy;
import com.norlelor.uikit.card.Card;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.uikit.page.Page;
import com.norlelor.video.app.epg.giantscreen.oldgiant.GiantAdItem;
import com.norlelor.video.app.epg.home.component.item.feed.FeedItem;
import com.norlelor.video.app.epg.home.component.item.feed.FeedRow;
import com.norlelor.video.app.epg.home.data.TabInfo;
import com.norlelor.video.app.epg.home.data.constants.HomeConstants;
import com.norlelor.video.app.epg.pingback.InactiveUserPingbackHelper;
import com.norlelor.video.app.epg.pingback.MarketingPingbackHelper;
import com.norlelor.video.app.epg.ui.supermovie.sellcard.SuperMovieSellItem;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.misc.EmptyPlaceholder;
import com.norlelor.video.lib.share.ifimpl.ads.AdsClientUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.tab.ITabInfo;
import com.norlelor.video.lib.share.pingback.PingBackParams;
import com.norlelor.video.lib.share.pingback2.IPingBackInterceptor;
import com.norlelor.video.lib.share.pingback2.ParamsConsumer;
import com.norlelor.video.lib.share.pingback2.ParamsFiller;
import com.norlelor.video.lib.share.pingback2.PingbackMapProvider;
import com.norlelor.video.lib.share.pingback2.PingbackParamsProvider;
import com.norlelor.video.lib.share.pingback2.PingbackUtils2;
import com.norlelor.video.lib.share.uikit2.item.CardTitleItem;
import com.norlelor.video.lib.share.uikit2.item.HScrollItem;
import com.norlelor.video.lib.share.uikit2.loader.data.PageRequestInfo;
import com.norlelor.video.lib.share.uikit2.loader.refresh.RefreshPingback;
import com.norlelor.video.lib.share.uikit2.view.widget.timeline.TimeLineItem;
import com.norlelor.video.lib.share.utils.CollectionUtils;
import com.norlelor.video.lib.share.utils.JsonParamUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PingbackActionPolicy extends UserActionPolicy {
    private static String logTag = "PingbackActionPolicy2";

    private static final int MSG_FOCUS_SEND_CARD_SHOW = 1;
    private static final int MSG_APPEAR_SEND_CARD_SHOW = 2;

    /**
     * Shared by all instances; each new worker thread takes the next number for its name.
     */
    private static AtomicInteger threadCounter = new AtomicInteger(0);
    /**
     * Keeps the drop-oldest behaviour but logs each rejection. Super drops the oldest waiting task
     * and queues the rejected one.
     */
    private static final ThreadPoolExecutor.DiscardOldestPolicy discardOldestPolicy = new ThreadPoolExecutor.DiscardOldestPolicy() {
        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
            LogUtils.e(logTag, "rejectedExecution occur", e);
            super.rejectedExecution(r, e);
        }
    };

    /**
     * Names worker threads "PingbackActionPolicy-0", "PingbackActionPolicy-1" and so on, one
     * number per created thread.
     */
    private static ThreadFactory threadFactory = new ThreadFactory() {
        @Override
        public Thread newThread(@NonNull Runnable runnable) {
            String threadName = "PingbackActionPolicy-" + threadCounter.getAndIncrement();
            return new Thread(runnable, threadName);
        }
    };

    /**
     * With zero core threads and a maximum of one, at most one worker runs, so tasks execute in
     * queue order. The idle worker ends after 60 seconds and a later task starts a new one. Once
     * 100 tasks are waiting, the oldest is dropped to admit the new one.
     */
    private static ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1,
            60L, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(100), threadFactory, discardOldestPolicy);

    /**
     * Holds the policy weakly so messages still queued on the main looper do not keep it
     * reachable; once it is collected, arriving messages are ignored.
     */
    private static class PingbackHandler extends Handler {
        WeakReference<PingbackActionPolicy> ref;

        public PingbackHandler(PingbackActionPolicy ins, Looper looper) {
            super(looper);
            ref = new WeakReference<PingbackActionPolicy>(ins);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PingbackActionPolicy ins = ref.get();
            if (ins == null) {
                return;
            }
            // Exceptions from either send are logged here, so a failing pingback does not
            // propagate out of the main looper.
            try {
                // The action is chosen by arg1, while what carries the adapter position and obj
                // the PingbackData, as set up by obtainPingbackMessage and scheduleFocusPingback.
                switch (msg.arg1) {
                    case MSG_FOCUS_SEND_CARD_SHOW:
                        ins.sendCardShowPingback(msg);
                        break;
                    case MSG_APPEAR_SEND_CARD_SHOW:
                        ins.sendCardShowPingback2(msg);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                LogUtils.e(logTag, "send card show pingBack error: ", e);
            }
        }
    }

    /**
     * Builds a message whose what is the position and whose obj records the helper's first rpage
     * at this moment, so a delayed send reports the rpage from scheduling time. Callers must still
     * set arg1 to pick the action. Column stays -1, so no column value is sent.
     */
    public Message obtainPingbackMessage(int index){
        Message msg = handler.obtainMessage();
        msg.what = index;
        PingbackData pingbackData = new PingbackData();
        pingbackData.rpage=com.norlelor.video.app.epg.home.data.pingback.HomePingbackHelper.getInstance().getFirstRpage();
        msg.obj = pingbackData;
        return msg;
    }

    protected Page page;
    private BlocksView blocksView;
    /**
     * Multiplier for card lines in computeFocusKey: a key is card line times this value plus an
     * offset, so keys of different cards stay apart only while offsets stay below it.
     */
    protected int lineMultiplier = 1000;
    /**
     * Built on the main looper, so both delayed sends run on the main thread.
     */
    private Handler handler;

    public PingbackActionPolicy(Page page) {
        this(page, null);
    }

    /**
     * blocksView is null when the one-argument constructor is used; resetAndReport and
     * previewCompleted pass this field on, so they need a non-null view, while the other callbacks
     * use the view they receive.
     */
    public PingbackActionPolicy(Page page, BlocksView blocksView) {
        this.page = page;
        this.blocksView = blocksView;
        this.handler = new PingbackHandler(this, Looper.getMainLooper());
    }

    /**
     * Ad ids already sent. An id is reported once until the list is cleared by resetAndReport,
     * clearShownIds or a scroll start whose state is not 1.
     */
    private List<Integer> shownAdIds = new ArrayList<Integer>();

    /**
     * Ids of cards whose error ad entries were already queued; cleared under the same rules as
     * shownAdIds.
     */
    private List<Integer> errorAdCardIds = new ArrayList<Integer>();

    /**
     * Key of the last recorded focus, from computeFocusKey; -2 is the value for no focus or an
     * unresolved item or card.
     */
    private int lastFocusKey = -2;

    /**
     * On the default page, and only until the preview finished flag is set, registers for the
     * sticky preview event. Unregistering first keeps a repeated call from registering twice,
     * which EventBus refuses. Then clears both dedup lists and reports every visible ad again.
     */
    public void resetAndReport() {
        if(page.isDefaultPage()){
            if (!HomeConstants.mIsStartPreViewFinished) {
                EventBus.getDefault().unregister(this);
                EventBus.getDefault().register(this);
            }
        }
        shownAdIds.clear();
        errorAdCardIds.clear();
        reportAdShow(blocksView);
    }

    public void clearShownIds() {
        shownAdIds.clear();
        errorAdCardIds.clear();
    }

    /**
     * Matches resetAndReport, which registers only for the default page.
     */
    public void unregisterEvents() {
        if(page.isDefaultPage()){
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Sticky, so a placeholder event posted before registration is delivered on the main thread as
     * soon as resetAndReport registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void previewCompleted(EmptyPlaceholder event) {
        prepareVisibleItems(blocksView);
    }

    /**
     * Works in three steps: marks which attached positions are on screen using the loose
     * visibility test, collects new ad ids and card error ad groups, then sends the batch on the
     * worker thread.
     */
    private void reportAdShow(BlocksView blocksView) {
        int start = blocksView.getFirstAttachedPosition();
        int end = blocksView.getLastAttachedPosition();
        SparseBooleanArray itemVisible = new SparseBooleanArray();
        for (int i = start; i <= end; i++) {
            // Position 0 is never put into the map and get falls back to false, so the first
            // position never counts as visible here.
            if (i > 0) {
                itemVisible.put(i, isItemVisible(blocksView, i, false));
            }
        }

        if (page == null) {
            LogUtils.w(logTag, "sendAdShowPingback error:page is null");
            return;
        }

        List<Integer> reportShowAdIdList = null;
        List<ErrorAdGroup> reportShowErrorAdIdList = null;

        Item item = null;
        ItemInfoModel itemModel;
        int adId = 0;
        // When the view reports -1 for its first attached position the loop does not run at all.
        for (int i = start; (i <= end && i >= 0); i++) {
            if (page.getItemCount() > i) {
                item = page.getItem(i);
                // Only visible items that have a model with an action are considered.
                if (item != null && (itemModel = item.getModel()) != null
                        && itemModel.getAction() != null && itemVisible.get(i, false)) {

                    JSONObject data = itemModel.getData();
                    if (data != null) {
                        adId = data.getIntValue("adId");
                    } else {
                        adId = 0;
                    }

                    // A positive adId marks an ad item. While ads are active it is queued and
                    // remembered. Otherwise it goes to the ads client cache and is not remembered,
                    // so it is checked again on the next pass.
                    if (adId > 0) {
                        if (!shownAdIds.contains(adId)) {
                            if (AdsClientUtils.isAdActived()) {
                                if (reportShowAdIdList == null) {
                                    reportShowAdIdList = new ArrayList<>(16);
                                }
                                reportShowAdIdList.add(adId);
                                shownAdIds.add(adId);
                            }
                            else {
                                AdsClientUtils.addCacheShowAdId(adId);
                            }
                        }
                    } else {
                        // For other items, the card's error ad entries are queued once per card
                        // id, and only when the card body holds item models. A missing card or
                        // card model ends the whole scan at this position, not just this item.
                        Card card = item.getParent();
                        if (card == null) {
                            break;
                        }

                        CardInfoModel cardModel = card.getModel();
                        if (cardModel == null) {
                            break;
                        }

                        List<PageRequestInfo> errorIndexs = AdsClientUtils
                                .getErrorAdIndex(cardModel.getId());
                        if (!ListUtils.isEmpty(errorIndexs)) {
                            List<ItemInfoModel> cardItemInfoModels = cardModel.getBody().getItems();
                            if (!errorAdCardIds.contains(cardModel.getId())) {
                                if (cardItemInfoModels != null && cardItemInfoModels.size() > 0) {
                                    if (reportShowErrorAdIdList == null) {
                                        reportShowErrorAdIdList = new ArrayList<>(8);
                                    }
                                    ErrorAdGroup adGroup = new ErrorAdGroup();
                                    adGroup.errorAds = errorIndexs;
                                    adGroup.cardId = cardModel.getId();
                                    reportShowErrorAdIdList.add(adGroup);
                                    errorAdCardIds.add(cardModel.getId());
                                }
                            }
                        }
                    }
                }
            }
        }

        // Second pass for ad cards with no item models, which have no attached position of their
        // own. It walks the page's cards from the card of the first attached item to that of the
        // last, inclusive, and only when indexEnd > indexStart. Example: attached items belonging
        // to cards 2 and 5 check cards 2, 3, 4 and 5, skipping ids already in errorAdCardIds.
        try {
            if (page != null) {
                Item firstItem = page.getItem(start);
                Item lastItem = page.getItem(end);
                if (firstItem != null && lastItem != null) {
                    Card firstCard = firstItem.getParent();
                    Card lastCard = lastItem.getParent();
                    if (firstCard != null && lastCard != null) {
                        List<Card> cards = page.getCardList();
                        if (!ListUtils.isEmpty(cards)) {
                            int indexStart = cards.indexOf(firstCard);
                            int indexEnd = cards.indexOf(lastCard);
                            if (indexStart != -1 && indexEnd != -1 && indexEnd > indexStart
                                    && (indexEnd + 1) <= cards.size()) {
                                List<Card> oneCards = cards.subList(indexStart, indexEnd + 1);
                                if (oneCards != null) {
                                    for (Card oneCard : oneCards) {
                                        if (oneCard != null) {
                                            CardInfoModel cardModel = oneCard.getModel();
                                            if (cardModel != null
                                                    && !errorAdCardIds.contains(cardModel.getId())
                                                    && !ListUtils.isEmpty(cardModel.advertisement)
                                                    && cardModel.getItemModelListSize() == 0) {

                                                List<PageRequestInfo> errorIndexs = AdsClientUtils
                                                        .getErrorAdIndex(cardModel.getId());
                                                if (!ListUtils.isEmpty(errorIndexs)) {
                                                    if (reportShowErrorAdIdList == null) {
                                                        reportShowErrorAdIdList = new ArrayList<>(8);
                                                    }
                                                    ErrorAdGroup adGroup = new ErrorAdGroup();
                                                    adGroup.errorAds = errorIndexs;
                                                    adGroup.cardId = cardModel.getId();
                                                    reportShowErrorAdIdList.add(adGroup);
                                                    errorAdCardIds.add(cardModel.getId());
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Exceptions from this pass are printed and swallowed, so ads collected in the first
            // pass are still sent.
            e.printStackTrace();
        }

        // Nothing is submitted when both lists are empty; otherwise both lists go to the worker
        // and are not touched again here.
        if ((reportShowAdIdList != null && reportShowAdIdList.size() > 0)
                || (reportShowErrorAdIdList != null && reportShowErrorAdIdList.size() > 0)) {
            final List<Integer> adIds = reportShowAdIdList;
            final List<ErrorAdGroup> errorAdGroup = reportShowErrorAdIdList;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    sendAdPingbacks(adIds, errorAdGroup);
                }
            });

        }
    }

    /**
     * Runs on the executor thread. Ad ids are sent one at a time. For error groups, only entries
     * whose updateTime equals the group's card id and whose cardCount is not negative are used.
     * Each is sent while ads are active, or otherwise cached as a new PageRequestInfo that holds
     * only cardIndex and pageKey.
     */
    private void sendAdPingbacks(List<Integer> adIds, List<ErrorAdGroup> errorAdGroup) {
        if (adIds != null && adIds.size() > 0) {
            for (Integer adId : adIds) {
                AdsClientUtils.sendAdShowPingback(adId);
            }
        }

        if (errorAdGroup != null && errorAdGroup.size() > 0) {
            for (ErrorAdGroup adGroup : errorAdGroup) {
                if (adGroup != null) {
                    for (PageRequestInfo pageRequestInfo : adGroup.errorAds) {
                        if (pageRequestInfo.updateTime != adGroup.cardId
                                || pageRequestInfo.cardCount < 0) {
                            continue;
                        }
                        if (AdsClientUtils.isAdActived()) {
                            AdsClientUtils.sendAdErrorPingback(adGroup.cardId,
                                    pageRequestInfo.cardIndex, pageRequestInfo.pageKey);
                        }
                        else {
                            PageRequestInfo pageRef = new PageRequestInfo();
                            pageRef.cardIndex = pageRequestInfo.cardIndex;
                            pageRef.pageKey = pageRequestInfo.pageKey;
                            AdsClientUtils.addCacheErrorAdId(pageRef);
                        }
                    }
                }
            }
        }
    }

    /**
     * One card's error ad entries, built on the main thread and read on the worker.
     */
    private static class ErrorAdGroup {
        private long cardId;
        private List<PageRequestInfo> errorAds;
    }

    @Override
    public void onFirstLayout(ViewGroup v) {
        // Reports ads as soon as the first layout puts items on screen.
        reportAdShow(cast(v));
    }

    @Override
    public void onFocusLost(ViewGroup v, final BlocksView.ViewHolder holder) {
        super.onFocusLost(v, holder);
        // Resetting to -2 lets the next focus gain schedule a pingback even on the same item.
        // Dropping all messages keeps pending sends from firing after focus has left.
        lastFocusKey = -2;
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Cancels every pending message, then posts two messages for position f: a card show pingback
     * after 500 ms and a full visible-item pass after 1000 ms. Rapid focus moves therefore send
     * only for the position where focus comes to rest.
     */
    private void scheduleFocusPingback(int f) {
        handler.removeCallbacksAndMessages(null);
        Message msg = obtainPingbackMessage(f);
        msg.arg1 = MSG_FOCUS_SEND_CARD_SHOW;
        handler.sendMessageDelayed(msg, 500L);
        Message msg2 = obtainPingbackMessage(f);
        msg2.arg1 = MSG_APPEAR_SEND_CARD_SHOW;
        handler.sendMessageDelayed(msg2, 1000L);
    }

    private int computeFocusKey(int f) {
        Item item = page.getItem(f);
        if (item == null) {
            return -2;
        }
        Card card = item.getParent();
        if (card == null) {
            return -2;
        }

        if (item.getType() == 104) {
            return card.getLine() * lineMultiplier + 1;
        }
        else if (item.getType() == 2029 || item.getType() == 105) {
            return card.getLine() * lineMultiplier - 1;
        }
        else {
            return card.getLine() * lineMultiplier + item.getLine();
        }
    }

    @Override
    public void onFocusPositionChanged(ViewGroup v, int position, boolean positive) {
        // On a positive change, a special item only records its key, and other items schedule a
        // pingback only when their key differs from lastFocusKey. A positive schedule leaves
        // lastFocusKey unchanged; it is updated on the non-positive call, by special items and by
        // onFocusLost.
        int fk = computeFocusKey(position);
        if (positive) {
            // special items only record their focus key and never schedule a pingback
            if (isSpecialItem(position)) {
                lastFocusKey = fk;
                return;
            } else if (fk != lastFocusKey) {
                scheduleFocusPingback(position);
            }
        } else {
            lastFocusKey = fk;
        }
    }

    /**
     * True for item types 105 and 2029, the same types computeFocusKey maps to card line times the
     * multiplier minus one.
     */
    private boolean isSpecialItem(int f) {
        Item item = page.getItem(f);
        if (item == null) {
            return false;
        }
        int type = item.getType();
        return type == 105
                || type == 2029;
    }

    @Override
    public void onItemAnimatorFinished(ViewGroup v) {
        // After item animations settle, ads are reported and a pingback is scheduled for the
        // current focus position without comparing against lastFocusKey.
        prepareVisibleItems(v);
        reportAdShow(cast(v));
        scheduleFocusPingback(cast(v).getFocusPosition());
    }

    @Override
    public void onLayoutFinished(ViewGroup v) {
        // Every completed layout rechecks ad visibility; the dedup lists keep ads already sent
        // from repeating.
        reportAdShow(cast(v));
    }

    @Override
    public void onScrollStart(ViewGroup v) {
        // Scroll state 1 only runs prepareVisibleItems. Any other state clears both dedup lists,
        // so ads still on screen are reported again at the next report.
        if (((BlocksView) v).getScrollState() == 1) {
            prepareVisibleItems(v);
        } else {
            shownAdIds.clear();
            errorAdCardIds.clear();
        }
    }

    @Override
    public void onScrollStop(ViewGroup v) {
        // When scrolling ends, the newly visible ads are reported.
        prepareVisibleItems(v);
        reportAdShow(cast(v));
    }

    public void sendInitialCardShow() {
        // Runs the visible-item pass at once on the calling thread, without the handler delay and
        // without cancelling pending messages.
        Message msg = obtainPingbackMessage(0);
        sendCardShowPingback2(msg);
    }

    /**
     * Card show pingback for the position in msg.what. Some item types end it, a feed row is
     * replaced by its wide item, and cards of model type 999 with no block value are skipped.
     * Fields come from the helper, the card model's BI map, and either the card's provider params
     * or buildBiMap. The card map, item params and the item's interceptor (code 1) are then
     * applied before posting.
     */
    public void sendCardShowPingback(Message msg) {
        if (msg == null) {
            LogUtils.e(logTag, "send card show ping back: msg is null");
            return;
        }
        if (!(msg.obj instanceof PingbackData)) {
            LogUtils.e(logTag, "send card show ping back: msg.obj is not PingbackData type");
            return;
        }
        final int f = msg.what;

        PingbackData pingbackData = (PingbackData) msg.obj;
        final String rpageValue = pingbackData != null ? pingbackData.rpage : "";

        Item item = page.getItem(f);
        if (item == null) {
            return;
        }
        if (item instanceof SuperMovieSellItem) {
            return;
        }
        if (item instanceof FeedRow) {
            item = ((FeedRow) item).findWideItem();
            if (item == null){
                return;
            }
        }
        if (item instanceof GiantAdItem) {
            return;
        }
        Card card = item.getParent();
        if (card == null) {
            return;
        }

        String c1Value = getCeValue(false);
        String rseat = getEventCode(false);
        String rpage = getTabName(rpageValue);
        String c1 = getSellCardFlag(page);
        int line = PingbackUtils2.getLine(page, card, item);
        int cardline = PingbackUtils2.getCardLine(item);
        int allline = card.getAllLine();
        CardInfoModel model = card.getModel();
        String block = PingbackUtils2.getCardShowBlockValue(model);
        String qpid = getQpid(model, page);
        String tabresource = com.norlelor.video.app.epg.home.data.pingback.HomePingbackHelper.getInstance().getCurrentTabId();

        // A card with no block value is dropped only when its model type is 999; other cards go on
        // with an empty block.
        if (StringUtils.isEmpty(block)) {
            if (model.getType() == 999) {
                return;
            }
        }

        // 反馈BI参数
        String cardid = "";
        String cardRank = "";
        String cardpostlist = "";
        String itemlist = "";
        String resourcelist = "";
        // Stays "01" unless the card's BI map has a non-empty cardType.
        String cardresource = "01";
        String area = "";
        String eventId = "";
        String bucket = "";
        String cardname = "";
        String c1list = "";
        // 反馈的BI参数尾声
        if (model != null && model.getBI_pingback() != null) {
            area = model.getBI_pingback().get("area");
            eventId = model.getBI_pingback().get("event_id");
            bucket = model.getBI_pingback().get("bucket");
            cardid = model.getBI_pingback().get("cardid");
            String cardResource = model.getBI_pingback().get("cardType");
            if (!StringUtils.isEmpty(cardResource)) {
                cardresource = cardResource;
            }
            cardname = model.getBI_pingback().get("cardname");
            cardname = StringUtils.isEmpty(cardname) ? "" : cardname;
            // With no card area, area, event_id and bucket are all taken from the helper.
            // Otherwise the helper value is appended after a comma to each card value as it
            // stands; for example, card area "a" and helper area "h" give "a,h".
            if (StringUtils.isEmpty(area)) {
                area = com.norlelor.video.app.epg.home.data.pingback.HomePingbackHelper.getInstance().getArea();
                eventId = com.norlelor.video.app.epg.home.data.pingback.HomePingbackHelper.getInstance().getEventId();
                bucket = com.norlelor.video.app.epg.home.data.pingback.HomePingbackHelper.getInstance().getBucket();
            } else {
                area += "," + com.norlelor.video.app.epg.home.data.pingback.HomePingbackHelper.getInstance().getArea();
                eventId += "," + com.norlelor.video.app.epg.home.data.pingback.HomePingbackHelper.getInstance().getEventId();
                bucket += "," + com.norlelor.video.app.epg.home.data.pingback.HomePingbackHelper.getInstance().getBucket();
            }
        }

        // A card that provides common params supplies cardpostlist, itemlist, resourcelist and
        // c1list. buildBiMap is then skipped, so pictype, titletype, bi_pingback, reasonid and
        // r_source stay empty.
        boolean usedProvider = false;
        if (card instanceof PingbackParamsProvider) {
            Map<String, String> biparam = ((PingbackParamsProvider) card).getCommonParams();
            if (biparam != null) {
                cardpostlist = biparam.get("cardpostlist");
                itemlist = biparam.get("itemlist");
                resourcelist = biparam.get("resourcelist");
                c1list = biparam.get("c1list");
                cardRank = PingbackUtils2.getCardRank(card);
                usedProvider = true;
            }
        }
        String biPingback = "";
        String rSourceList = "";
        String reasonId = "";
        String picType = "";
        String titleType = "";

        if (!usedProvider) {
            Map<String, String> biPingbackParams = buildBiMap(card, item);
            if (biPingbackParams != null) {
                cardpostlist = biPingbackParams.get("cardpostlist");
                itemlist = biPingbackParams.get("itemlist");
                resourcelist = biPingbackParams.get("resourcelist");
                c1list = biPingbackParams.get("c1list");
                picType = biPingbackParams.get("pictype");
                titleType = biPingbackParams.get("titletype");
                biPingback = biPingbackParams.get("bi_pingback");
                reasonId = biPingbackParams.get("reasonid");
                rSourceList = biPingbackParams.get("r_source_list");
            }
            cardRank = PingbackUtils2.getCardRank(card);
        }

        // Type 21 card show with the tab name in qtcurl; line and cardline are sent one higher
        // than computed, so 0 is sent as "1".
        PingBackParams pingbackParams = new PingBackParams().add("t", "21").add("bstp", "1").add("qtcurl", rpage);

        pingbackParams.add("block", getCardBlock(block, model));
        pingbackParams.add("qpid", qpid).add("c1", c1).add("line", "" + (line + 1))
                .add("cardline", "" + (cardline + 1)).add("e", c1Value).add("count", rseat)
                .add("allline", "" + allline).add("cardrank", cardRank).add("cardid", cardid)
                .add("cardpostlist", cardpostlist).add("itemlist", itemlist)
                .add("resourcelist", resourcelist).add("area", area).add("event_id", eventId)
                .add("bucket", bucket).add("c1list", c1list).add("cardresource", cardresource).add("cardname", cardname)
                .add("tabresource", tabresource)
                .add("pictype", picType)
                .add("titletype", titleType)
                .add("bi_pingback", biPingback);

        pingbackParams.add("reasonid", reasonId);
        pingbackParams.addNoEmpty("r_source", rSourceList);
        // Column is an empty string unless the message data holds a positive column.
        pingbackParams.addNoEmpty("column", getColumnText(pingbackData));
        pingbackParams.addNoEmpty("req_timing", RefreshPingback.getActiveDataFrom());

        // The card's extra map is looked up by the focused position, and the item's common params
        // are added after it.
        if (card instanceof PingbackMapProvider) {
            PingbackMapProvider pingbackMapProvider = (PingbackMapProvider) card;
            HashMap<String, String> cardMap = pingbackMapProvider.getParamsByType(f);
            if (cardMap != null) {
                pingbackParams.add(cardMap);
            }
        }

        if (item instanceof PingbackParamsProvider) {
            PingbackParamsProvider paramsProvider = (PingbackParamsProvider) item;
            Map<String, String> commonParams = paramsProvider.getCommonParams();
            if (commonParams != null) {
                pingbackParams.add(commonParams);
            }
        }

        Map<String, String> pingbackMap = pingbackParams.build();

        // The item may rewrite the final map; a null or empty result sends nothing.
        if (item instanceof IPingBackInterceptor) {
            IPingBackInterceptor interceptor = (IPingBackInterceptor) item;
            pingbackMap = interceptor.interceptParams(1, pingbackMap);
        }

        if (pingbackMap != null && !pingbackMap.isEmpty()) {
            PingBack.getInstance().postPingBackToLongYuan(pingbackMap);
        }

        // Marketing and inactive-user pingbacks for the card model follow whether or not the card
        // show was posted.
        if (MarketingPingbackHelper.hasMarketingAd(model)) {
            MarketingPingbackHelper.postMarketAdPingbacks(model);
        }

        if (InactiveUserPingbackHelper.hasAdTypeThree(model)) {
            InactiveUserPingbackHelper.postInactiveUserPingbacks(model);
        }
    }

    /**
     * Visible-item pass over the page root's attached positions. Items of type 142 cards must be
     * fully on screen; they hand an rpage/ce map to their card once per run and to every item.
     * Other items need only partial visibility, and all but title and timeline items send an
     * item-level pingback. The first item of each new card sends a card-level one before it.
     */
    public void sendCardShowPingback2(Message msg) {
        if (msg == null) {
            Log.e(logTag , "send card show ping back 2.0: msg is null");
            return;
        }
        if (!(msg.obj instanceof PingbackData)) {
            Log.e(logTag , "send card show ping back 2.0: msg.obj is not PingbackData type");
            return;
        }
        int start = page.getRoot().getFirstAttachedPosition();
        int end = page.getRoot().getLastAttachedPosition();

        LogUtils.d(logTag, "send card show ping back 2.0: start=" , start , " end=" , end);

        // Last card handled. A card counts as new whenever the current item's parent differs from
        // the previous one handled, so a card split by other cards gets one card-level send per
        // run.
        Card cardTemp = null;

        for (int i = start; i <= end; i++) {
            Item item = page.getItem(i);
            if (item == null) {
                continue;
            }
            if (isElderCardItemCheck(item)) {
                // elder care cards hand the params to the card and its items instead of posting them
                boolean oldCardItemVisible = isItemVisible(page.getRoot() , i , isElderCardItem(item));
                if (!oldCardItemVisible) {
                    continue;
                }
                Map resultMap = null;
                if (msg.obj != null && msg.obj instanceof PingbackData) {
                    resultMap = buildPingbackMap(((PingbackData) msg.obj), item);
                }
                // The card is filled only when the parent changes, while every visible item is
                // filled below.
                if (item.getParent() != cardTemp) {
                    cardTemp = item.getParent();
                    applyCardPingbackMap(item.getParent(), resultMap);
                }
                applyItemPingbackMap(item, resultMap);
            } else {
                boolean visible = isItemVisible(page.getRoot(), i, false);
                if (!visible) {
                    continue;
                }
                if (!(item instanceof CardTitleItem) && !(item instanceof
                        TimeLineItem)) {
                    if (item.getParent() != cardTemp) {
                        LogUtils.d(logTag , "send card show ping back 2.0: item index is " , i);
                        sendItemShowPingback(msg, i, false);
                        cardTemp = item.getParent();
                    }
                    sendItemShowPingback(msg, i, true);
                }
            }
        }

    }

    /**
     * Only cards implementing ParamsFiller take the map, which may be null when buildPingbackMap
     * returns null.
     */
    private void applyCardPingbackMap(Card card, Map<String, String> commonMap) {
        if (card == null) {
            return;
        }
        if (card != null && card instanceof ParamsFiller) {
            ParamsFiller item = (ParamsFiller) card;
            item.fillParams(commonMap);
        }
    }

    /**
     * Only items implementing ParamsConsumer take the map; it may be null.
     */
    private void applyItemPingbackMap(Item item, Map<String, String> commonMap) {
        if (item == null) {
            return;
        }
        if (item != null && item instanceof ParamsConsumer) {
            ParamsConsumer c = (ParamsConsumer) item;
            c.acceptParams(commonMap);
        }
    }

    private boolean isElderCardItem(Item item) {
        if (item != null) {
            Card card = item.getParent();
            if (card != null && card.getType() == 142) {
                return true;
            }
        }
        return false;
    }

    private boolean isElderCardItemCheck(Item item) {
        if (item != null) {
            Card card = item.getParent();
            if (card != null && card.getType() == 142) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null unless the item's card is type 142 and data is present. Otherwise returns a map
     * with the rpage formatted by getRpageValue and the current event id under "ce".
     */
    private Map<String, String> buildPingbackMap(PingbackData data, Item item) {
        if (item.getParent().getType() != 142) {
            return null;
        }
        if (data == null) {
            return null;
        }

        String rpage = getRpageValue(data.rpage);
        String ceValue = getCeValue(false);

        Map<String, String> resultMap = new HashMap<String, String>();
        resultMap.put("rpage", rpage);
        resultMap.put("ce", ceValue);

        return resultMap;
    }

    /**
     * A feed item reports the BI map of every item in its row; a feed item without a row gives
     * null, leaving the BI fields empty.
     */
    private Map<String, String> buildBiMap(Card card, Item item) {
        if (item != null && item instanceof FeedItem) {
            FeedItem feedItem = (FeedItem) item;
            FeedRow row = feedItem.getGroup();
            if (row != null) {
                return PingbackUtils2.getBiMaps(card, row.getItems());
            } else {
                return null;
            }
        } else {
            return PingbackUtils2.getBiMaps(card, item);
        }
    }

    /**
     * "1" when the page's first item is a sell item, otherwise empty; it fills c1, and also sc1 in
     * item pingbacks.
     */
    protected String getSellCardFlag(Page page) {
        Item tempItem = page.getItem(0);
        if (tempItem instanceof SuperMovieSellItem) {
            return "1";
        } else {
            return "";
        }
    }

    /**
     * Returns the helper's event id, sent as count; callers here pass false.
     */
    protected String getEventCode(boolean isSellCard) {
        return isSellCard ? com.norlelor.video.app.epg.home.data.pingback.HomePingbackHelper.getInstance()
                .getEventId() : com.norlelor.video.app.epg.home.data.pingback
                .HomePingbackHelper.getInstance().getEventId();
    }

    /**
     * Returns the helper's current event id, sent as e in card shows and as ce in item shows.
     */
    protected String getCeValue(boolean isSellCard) {
        return isSellCard ? com.norlelor.video.app.epg.home.data.pingback.HomePingbackHelper.getInstance()
                .getCurrentEventId() : com.norlelor.video.app.epg.home.data.pingback
                .HomePingbackHelper.getInstance().getCurrentEventId();
    }

    /**
     * "elder" maps to "tab_" plus a fixed label; anything else is appended as it is, so "abc"
     * gives "tab_abc" and null gives "tab_null".
     */
    protected String getTabName(String rpage) {
        return "elder".equals(rpage) ? "tab_" + "长辈" : "tab_"
                + rpage;
    }

    /**
     * If the current tab is a TabInfo that the helper marks as a BI tab, an rpage longer than
     * three characters loses its first three and gets "pt_aitab_", so "tabxyz" becomes
     * "pt_aitab_xyz". Otherwise "pt_tab_" is prepended, so "abc" gives "pt_tab_abc".
     */
    protected String getRpageValue(String rpage){
        ITabInfo tabInfo = com.norlelor.video.app.epg.home.data.pingback.HomePingbackHelper.getInstance().getCurrentTab();
        if(tabInfo != null && tabInfo instanceof TabInfo){
            TabInfo temp = (TabInfo) tabInfo;
            if(temp != null && com.norlelor.video.app.epg.home.data.pingback.HomePingbackHelper.getInstance().isBiTab(temp.getTabFunType()) && !StringUtils.isEmpty(rpage) && rpage.length() > 3){
                return "pt_aitab_" + rpage.substring(3 , rpage.length());
            }
        }
        return "pt_tab_" + rpage;
    }

    /**
     * A sell item at position 0 supplies its selected id for every card. Cards whose source is
     * "banner" get a fixed label, and all others send an empty string.
     */
    protected String getQpid(CardInfoModel model, Page page) {
        Item tempItem = page.getItem(0);
        if (tempItem instanceof SuperMovieSellItem) {
            return ((SuperMovieSellItem) tempItem).getSelectedQipuid();
        } else if (model != null && TextUtils.equals("banner", model.getSource())) {
            return "通栏广告";
        } else {
            return "";
        }
    }

    /**
     * Builds a show pingback for position f and posts it to the mirror. With isOperate true it is
     * item-level: type 36 with rseat, c1 and r taken from the item, skipping card type 146 and
     * item type 297. With false it is card-level, and only then are marketing and inactive-user
     * pingbacks sent.
     */
    protected void sendItemShowPingback(Message msg, int f, boolean isOperate) {

        Item item = page.getItem(f);

        // what is the position that scheduled the message and selects the card map, while f is the
        // position being reported.
        final int what = msg.what;
        PingbackData pingbackData = (PingbackData) msg.obj;
        final String rpageA = pingbackData != null ? pingbackData.rpage : "";

        String c1ValueA = getCeValue(false);
        String rseatA = getEventCode(false);
        String rpageA1 = getRpageValue(rpageA);

        if (item == null) {
            return;
        }
        if (item instanceof SuperMovieSellItem) {
            return;
        }
        if (item instanceof HScrollItem) {
            return;
        }
        if (item instanceof FeedRow) {
            item = ((FeedRow) item).findWideItem();
            if (item == null) {
                return;
            }
        }
        if (item instanceof GiantAdItem) {
            return;
        }
        Card card = item.getParent();
        if (card == null) {
            return;
        }
        // Type 135 cards that have a model are not reported here.
        if (card.getModel() != null && card.getType() == 135) {
            return;
        }
        if (isOperate){
            if ( card.getType() == 146) {
                return;
            }
            if ( item.getType() == 297){
                return;
            }
        }

        // 反馈BI参数
        String cardRank = "";
        String cardpostlist = "";
        String itemlist = "";
        String resourcelist = "";
        String c1list = "";
        // 反馈的BI参数尾声

        String c1 = getSellCardFlag(page);
        int line = PingbackUtils2.getLine(page, card, item);
        int cardline = PingbackUtils2.getCardLine(item);
        int allline = card.getAllLine();
        CardInfoModel model = card.getModel();

        String block = PingbackUtils2.getCardShowBlockValue(model);
        String qpid = getQpid(model, page);
        String tabresource = com.norlelor.video.app.epg.home.data.pingback.HomePingbackHelper.getInstance().getCurrentTabId();

        if (StringUtils.isEmpty(block)) {
            if (model.getType() == 999) {
                return;
            }
        }

        boolean usedProvider = false;
        if (card instanceof PingbackParamsProvider) {
            Map<String, String> biparam = ((PingbackParamsProvider) card).getCommonParams();
            if (biparam != null) {
                cardpostlist = biparam.get("cardpostlist");
                itemlist = biparam.get("itemlist");
                resourcelist = biparam.get("resourcelist");
                c1list = biparam.get("c1list");
                cardRank = PingbackUtils2.getCardRank(card);
                usedProvider = true;
            }
        }
        String picType = "";
        String titleType = "";
        String biPingback = "";
        String reasonId = "";

        if (!usedProvider) {
            Map<String, String> bimaps = buildBiMap(card, item);
            if (bimaps != null) {
                cardpostlist = bimaps.get("cardpostlist");
                itemlist = bimaps.get("itemlist");
                resourcelist = bimaps.get("resourcelist");
                c1list = bimaps.get("c1list");
                picType = bimaps.get("pictype");
                titleType = bimaps.get("titletype");
                biPingback = bimaps.get("bi_pingback");
                reasonId = bimaps.get("reasonid");
            }
            cardRank = PingbackUtils2.getCardRank(card);
        }

        PingBackParams pingBackParams = new PingBackParams();
        PingBackParams p = pingBackParams.add("t", "21").add("bstp", "1").add("rpage", rpageA1);

        // Same mapping as getCardBlock, but with a "bt_card_" prefix.
        block = getBtCardBlock(block, model);
        // position is the card's index on the page plus one.
        p.add("block", block).add("qpid", qpid).add("sqpid", qpid).add("c1", c1).add("sc1", c1).add("line", "" + (line + 1))
                .add("cardline", "" + (cardline + 1)).add("ce", c1ValueA).add("count", rseatA)
                .add("allline", "" + allline).add("cardrank", cardRank).add("cardpostlist", cardpostlist)
                .add("itemlist", itemlist).add("resourcelist", resourcelist).add("c1list", c1list)
                .add("tabresource", tabresource)
                .add("pictype", picType)
                .add("titletype", titleType)
                .add("bi_pingback", biPingback)
                .add("reasonid", reasonId).add("position", String.valueOf(page.getCardIndex(card) + 1));

        pingBackParams.addNoEmpty("column", getColumnText(pingbackData));
        pingBackParams.addNoEmpty("req_timing", RefreshPingback.getActiveDataFrom());

        // Item-level fields: rseat is the person name or the item's one-based slot in its card. c1
        // and r come from the item's chnId and qipuId, unless a sell item is first, which keeps c1
        // and the page qpid. A missing item model sends both empty.
        if (isOperate) {
            String firstPosition = getSeatIndex(f, card, item);
            String r = c1;
            boolean sellCard = isFirstItemSellCard();
            if (sellCard) {
                r = c1;
            } else {
                if (item.getModel() != null) {
                    r = JsonParamUtils.getString(item.getModel().getData(), "chnId", "");
                    qpid = JsonParamUtils.getString(item.getModel().getData(), "qipuId", "");
                } else {
                    qpid = "";
                    r = "";
                }
            }
            pingBackParams.add("rseat", firstPosition);
            pingBackParams.add("c1", r);
            pingBackParams.add("r", qpid);
            pingBackParams.add("t", "36");
        }

        // Card-specific BI fields are applied after the base fields and before the card map and
        // item params.
        PingbackUtils2.setBiPingbackV2(card, pingBackParams, cardline);

        if (card instanceof PingbackMapProvider) {
            PingbackMapProvider pingbackMapProvider = (PingbackMapProvider) card;
            HashMap<String, String> cardMap = pingbackMapProvider.getParamsByType(what);
            if (cardMap != null) {
                pingBackParams.add(cardMap);
            }
        }
        if (item instanceof PingbackParamsProvider) {
            PingbackParamsProvider paramsProvider = (PingbackParamsProvider) item;
            Map<String, String> commonParams = paramsProvider.getCommonParams();
            if (commonParams != null) {
                pingBackParams.add(commonParams);
            }
        }

        Map<String, String> params = pingBackParams.build();

        if (item instanceof IPingBackInterceptor) {
            IPingBackInterceptor interceptor = (IPingBackInterceptor) item;
            // The interceptor gets code 4 for item-level sends and 2 for card-level sends.
            if (isOperate) {
                params = interceptor.interceptParams(4, params);
            } else {
                params = interceptor.interceptParams(2, params);
            }

        }


        if (params != null && !params.isEmpty()) {
            PingBack.getInstance().postQYPingbackToMirror(params);
        }

        // Only the card-level call sends these, so each happens once per card run rather than once
        // per item.
        if(com.norlelor.video.lib.share.pingback2.MarketingPingbackHelper.hasType2Ad(model) && !isOperate) {
            com.norlelor.video.lib.share.pingback2.MarketingPingbackHelper.postMarketingAds(model , false);
        }

        if(com.norlelor.video.lib.share.pingback2.InactiveUserPingbackHelper.hasType3Ad(model) && !isOperate){
            com.norlelor.video.lib.share.pingback2.InactiveUserPingbackHelper.postInactiveUsers(model , false);
        }
    }

    /**
     * The default -1 or a value of 0 gives an empty string.
     */
    private String getColumnText(PingbackData pingbackData) {
        String column = "";
        if (pingbackData != null) {
            if (pingbackData.column > 0) {
                column = String.valueOf(pingbackData.column);
            }
        }
        return column;
    }

    /**
     * Types 1006 and 4000 map to fixed names, 142 keeps the block unchanged, and any other type
     * gets "card_" in front, so "abc" gives "card_abc". The model must not be null.
     */
    private String getCardBlock(String block, CardInfoModel cardInfoModel) {
        int cardType = cardInfoModel.getType();
        if (cardType == 1006) {
            return "card_aibottom";
        }

        if (cardType == 4000) {
            return "returnCommon";
        }

        if (cardType == 142) {
            return block;
        }
        block = "card_" + block;
        return block;
    }

    private String getBtCardBlock(String block, CardInfoModel cardInfoModel) {
        int cardType = cardInfoModel.getType();
        if (cardType == 1006) {
            return "card_aibottom";
        }
        if (cardType == 4000){
            return "returnCommon";
        }
        if (cardType == 142) {
            return block;
        }
        block = "bt_card_" + block;
        return block;
    }

    private boolean isFirstItemSellCard() {
        return page.getItem(0) instanceof SuperMovieSellItem;
    }

    /**
     * Person items use their name. Otherwise the slot is the view holder's layout position minus
     * the first position of the card body's block layout, clamped at 0 and made one-based:
     * position 12 in a card starting at 10 gives "3". Without a holder or block layout the result
     * is "1".
     */
    private String getSeatIndex(int f, Card card, Item item) {
        String chnName = getPersonName(item);
        if (!TextUtils.isEmpty(chnName)) {
            return chnName;
        }
        int firstPosition = 0;
        if (page.getRoot().getViewHolder(f) != null && card.getBody().getBlockLayout() != null) {
            firstPosition = Math.max(page.getRoot().getViewHolder(f).getLayoutPosition()
                    - card.getBody().getBlockLayout().getFirstPosition(), 0);
        }
        firstPosition++;
        return String.valueOf(firstPosition);
    }

    /**
     * Returns the name only for models whose data_type is "person" and whose data has a non-null
     * name; otherwise null.
     */
    private String getPersonName(Item item) {
        if (item != null) {
            ItemInfoModel itemInfoModel = item.getModel();
            if (itemInfoModel != null && "person".equals(itemInfoModel.getData_type())) {
                JSONObject data = itemInfoModel.getData();
                if (data != null) {
                    Object object = data.get("name");
                    if (object != null) {
                        return object.toString();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Child edges are moved into view coordinates by subtracting scrollY, and the bottom also
     * excludes the child's bottom padding. Strict mode needs top in [0, height) and bottom in (0,
     * height]; loose mode needs either one. With height 1000, a child from -50 to 300 or from 900
     * to 1100 passes loose only, and one from 100 to 400 passes both. A position with no view is
     * never visible.
     */
    public static boolean isItemVisible(BlocksView blocksView, int f, boolean isOperate) {
        View childView = blocksView.getViewByPosition(f);
        if (childView == null) {
            return false;
        }
        int childTop = childView.getTop() - blocksView.getScrollY();
        int childBottom = childView.getBottom() - blocksView.getScrollY() - childView.getPaddingBottom();
        int blocksHeight = blocksView.getHeight();

        if (isOperate) {
            if (childTop >= 0 && childTop < blocksHeight && childBottom > 0
                    && childBottom <= blocksHeight) {
                return true;
            } else {
                return false;
            }
        } else {
            if ((childTop >= 0 && childTop < blocksHeight) || childBottom > 0
                    && childBottom <= blocksHeight) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Payload of handler messages: rpage as read at scheduling time, and column -1 meaning no
     * column value.
     */
    public static class PingbackData {
        public String rpage;
        public int column = -1;
    }

    /**
     * Runs only on the default page. Walks the attached positions and returns at the first one
     * without an item or card; any exception is logged and swallowed.
     */
    public void prepareVisibleItems(ViewGroup v) {
        if (v == null) {
            return;
        }
        if(!page.isDefaultPage()){
            return;
        }
        try {
            int start = cast(v).getFirstAttachedPosition();
            int end = cast(v).getLastAttachedPosition();

            for (int i = start; (i <= end && i >= 0); i++) {
                Item item = page.getItem(i);
                if (item == null) {
                    return;
                }
                Card card = item.getParent();
                if (card == null) {
                    return;
                }
            }
        } catch (Exception e) {

            LogUtils.e(logTag, "initTimestamp.Exception e.getMessage()= " , e.getMessage());
            e.printStackTrace();
        }
    }

}
