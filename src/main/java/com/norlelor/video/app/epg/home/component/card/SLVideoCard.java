/*
 * A video card in a column-group layout that shows one player item beside one detail item, drives
 * the player from layout, scroll, animation and tab events, and reports pingbacks. setModel
 * rewrites the model body into two item models (or none when no card data can be built), lets the
 * superclass take the rewritten model, then bindItems finds the player and info items and gives
 * them the card data. A private action policy turns page events into delayed player calls on the
 * main thread; a suppressed flag and cancelled messages stop playback while scrolling, animating,
 * leaving the tab or being destroyed. The pingback builders share cardData, a cached homepage
 * label and page-type lookups, and post to two endpoints.
 */
package com.norlelor.video.app.epg.home.component.card;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.uikit.Component;
import com.norlelor.uikit.actionpolicy.UserActionPolicy;
import com.norlelor.uikit.card.Card;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.uikit.page.Page;
import com.norlelor.video.app.epg.home.component.video.VideoWindowFocusManager;
import com.norlelor.video.app.epg.home.component.item.SLVideoItem;
import com.norlelor.video.app.epg.home.component.item.ItemData;
import com.norlelor.video.app.epg.home.component.item.VideoInfoItem;
import com.norlelor.video.app.epg.home.component.play.SLVideoPlayerHelper;
import com.norlelor.video.app.epg.home.pingback2.ClickPingbackUtils2;
import com.norlelor.video.app.epg.ui.sl.ItemHelper;
import com.norlelor.video.app.epg.ui.sl.PageConfig;
import com.norlelor.video.app.epg.ui.sl.SLVideoPingbackPolicy;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.card.ColumnGroupCard;
import com.norlelor.video.lib.share.ifimpl.logrecord.utils.LogRecordUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.pingback.PingbackPage;
import com.norlelor.video.lib.share.modulemanager.api.IHomePageRefresherApi;
import com.norlelor.video.lib.share.pingback.PingBackParams;
import com.norlelor.video.lib.share.pingback.PingbackPageResolver;
import com.norlelor.video.lib.share.pingback2.ParamsFiller;
import com.norlelor.video.lib.share.pingback2.PingbackMapProvider;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.module.v2.ModuleManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements getParamsByType and fillParams, so callers can either fetch the card's pingback
 * fields or have the card post them.
 */
public class SLVideoCard extends ColumnGroupCard implements PingbackMapProvider, ParamsFiller {

    /**
     * 元素rseat
     */
    public enum ElementType {
        /**
         * getValue yields the rseat string; the senders write an empty rseat when they get a null
         * type.
         */
        WIN("win"), JUMP("jump"), LATER("later"), SUBSCRIBE("subscribe");
        ElementType(String v) {
            value = v;
        }

        private String value;

        public String getValue() {
            return value;
        }
    }

    private final String logTag = LogRecordUtils.buildLogTag(this, "SLVideoCard");
    /**
     * Set only by buildItems and null when the model yields no card data; the pingback getters and
     * album getters then fall back to empty strings or null.
     */
    private ItemData cardData;
    /**
     * Reset to null on every bind and when the card ends up with no items; the policy's event
     * callbacks check it before scheduling or calling the player.
     */
    private SLVideoItem playerItem = null;
    /**
     * The sentinel means "not looked up yet"; after the first lookup this holds the found label or
     * null, so later calls return it without walking the page's policies again.
     */
    private String cachedRseat = "rseat_invalid_value";

    /**
     * Copies every key of the card JSON, reading values through ItemHelper.getStringOrEmpty; gives
     * an empty map without card data or JSON. Callers add it last, so its keys overwrite fixed
     * fields with the same name.
     */
    private Map<String, String> buildExtraParams() {
        Map<String, String> params = new HashMap<>();
        if (cardData != null && cardData.getCardJson() != null) {
            JSONObject extras = cardData.getCardJson();
            Set<String> keys = extras.keySet();
            if (keys != null) {
                for (String key : keys) {
                    params.put(key, ItemHelper.getStringOrEmpty(extras, key));
                }
            }
        }
        return params;
    }

    // 请求时机
    private String getHomePageDataValue() {
        // The module is looked up on every call; callers add the value as req_timing only when it
        // is non-empty.
        return ModuleManager.getModule("HomePageRefresher",
            IHomePageRefresherApi.class).getActiveHomePageDataFromValue();
    }

    // 获取homepage上的label
    private String getHomepageLabel() {
        // Example: the first call on a page holding an SLVideoPingbackPolicy stores its
        // from-rseat; on a page without one it stores null, and since null never equals the
        // sentinel every later call returns null at once.
        if (!"rseat_invalid_value".equals(cachedRseat)) {
            return cachedRseat;
        }
        Page page = getParent();
        if (page != null) {
            List<UserActionPolicy> userActionPolicies = page.getUserActionPolicies();
            if (userActionPolicies != null) {
                for (UserActionPolicy policy: userActionPolicies) {
                    if (policy != null) {
                        // The first matching policy in the list wins; later ones are ignored.
                        if (policy instanceof SLVideoPingbackPolicy) {
                            cachedRseat = ((SLVideoPingbackPolicy) policy).getFromRseat();
                            return cachedRseat;
                        }
                    }
                }
            }
        }
        cachedRseat = null;
        return null;
    }

    /**
     * Gives -1 when the card has no parent; used only in lifecycle log lines.
     */
    private int getPageState() {
        Component parent = getParent();
        if (parent != null) {
            return parent.getState();
        }
        return -1;
    }

    // 获取pingback中的e字段
    private String getPageSourceValue() {
        Page page = getParent();
        String e = "";
        // The e value is the PageConfig name only when the root context resolves to the
        // SLContainer page; any other page, or a missing page, root or context, gives an empty
        // string.
        if (page != null && page.getRoot() != null && page.getRoot().getContext() != null) {
            final PingbackPage pingbackPage = PingbackPageResolver.getPingbackPage(page.getRoot().getContext());
            switch (pingbackPage) {
                case SLContainer:
                    e = PageConfig.getInstance().getName();
                    break;
                default:
                    break;
            }
        }
        return e;
    }

    // 获取pingback中的rpage字段
    private String getRpageValue(boolean newRpage) {
        Page page = getParent();
        // HomePage picks the new or old rpage from ClickPingbackUtils2 by the flag (the mirror
        // pingback asks for the new one, the recommend pingback the old); SLContainer uses the
        // enum's own value; everything else yields "".
        if (page != null && page.getRoot() != null && page.getRoot().getContext() != null) {
            final PingbackPage pingbackPage = PingbackPageResolver.getPingbackPage(page.getRoot().getContext());
            switch (pingbackPage) {
                case HomePage:
                    String rpage = "";
                    if (newRpage) {
                        rpage = ClickPingbackUtils2.getHomeNewRpageValue();
                    } else {
                        rpage = ClickPingbackUtils2.getHomeRpageValue();
                    }
                    return rpage;
                case SLContainer:
                    return pingbackPage.getValue();
                default:
                    break;
            }
        }
        return "";
    }

    /**
     * Checks the player item itself; only tab-in uses this, every other event uses the root-based
     * check below.
     */
    private boolean isItemFullVisible() {
        return SLVideoItem.isItemVisible(playerItem);
    }

    private boolean isCardFullVisible() {
        return SLVideoItem.isVisibleInRoot(playerItem);
    }

    /**
     * True only when the card and its parent exist and the parent reports itself destroyed;
     * onDestroy uses it to tell the focus manager only on page teardown.
     */
    private boolean isParentDestroyed(Card card) {
        return card != null
            && card.getParent() != null
            && card.getParent().isDestroy();
    }

    private void buildItems(CardInfoModel model) {
        cardData = ItemHelper.buildSLVideoCardData(model);

        // Header and body are cleared before the null check, so a failed build leaves the model
        // empty and setModel takes its empty-items path.
        model.getHeader().getItems().clear();
        model.getBody().getItems().clear();

        if (cardData == null) {
            LogUtils.w(logTag, "buildItem: mSlVideoCardData is null");
            return;
        }

        // The player item model goes first and the detail item model second, with pixel sizes
        // converted through ResourceUtil.getPx.
        ItemInfoModel playerItemModel = new ItemInfoModel();
        playerItemModel.setType(2048);
        playerItemModel.getStyle().setW(ResourceUtil.getPx(852));
        playerItemModel.getStyle().setH(ResourceUtil.getPx(546));
        model.getBody().getItems().add(playerItemModel);

        ItemInfoModel detailItemModel = new ItemInfoModel();
        detailItemModel.setType(2049);
        detailItemModel.getStyle().setW(ResourceUtil.getPx(900));
        detailItemModel.getStyle().setH(ResourceUtil.getPx(546));
        model.getBody().getItems().add(detailItemModel);

        // Registers the card data with the per-page player helper, which onDestroy later releases
        // through onCardDestroy.
        SLVideoPlayerHelper.getInstance(getParent()).addVideoItem(cardData);
    }

    /**
     * Builds the t=20 event posted through postPingBackToLongYuan, with the old rpage and the e
     * field; extra card-JSON params are added last and can overwrite any field above.
     */
    private void sendRecommendPingback(ElementType rseat, String sc1, String sqpid, String c1, String r) {
        Map<String, String> eventParams = new HashMap<>();

        eventParams.put("rpage", getRpageValue(false));
        eventParams.put("block", "slcon_recom");
        eventParams.put("rseat", rseat != null ? rseat.getValue() : "");

        eventParams.put("bstp", "1");
        eventParams.put("e", getPageSourceValue());
        eventParams.put("t", "20");
        putIfNotEmpty(eventParams, "req_timing", getHomePageDataValue());

        // For WIN the playing album's channel and qpid fill both the now_ fields and c1/r; other
        // types report the related album. Example: sqpid "123" and r "456" give itemlist "123,456"
        // in either case.
        if (ElementType.WIN == rseat) {
            eventParams.put("now_c1", sc1);
            eventParams.put("now_qpid", sqpid);
            eventParams.put("c1", sc1);
            eventParams.put("r", sqpid);
        } else {
            // 对应播放专辑
            eventParams.put("c1", c1);
            eventParams.put("r", r);
        }
        eventParams.put("itemlist", sqpid + "," + r);

        // jump event
        if (ElementType.JUMP == rseat) {
            // Only JUMP events carry td, the player helper's current play position.
            eventParams.put("td", String.valueOf(SLVideoPlayerHelper.getInstance(getParent()).getPlayPosition()));
        }
        // homepage上的名称
        putIfNotEmpty(eventParams, "fr_homepage_label", getHomepageLabel());

        eventParams.putAll(buildExtraParams());

        PingBackParams params = new PingBackParams().add(eventParams);
        PingBack.getInstance().postPingBackToLongYuan(params.build());
    }

    /**
     * Mirror counterpart of the recommend pingback: it uses the new rpage, ce instead of e, a
     * 1-based position, sc1/sqpid for WIN, and page-JSON extras rather than card-JSON extras.
     */
    private void sendMirrorPingback(ElementType rseat, int pos, String sc1, String sqpid, String c1, String r) {
        Map<String, String> eventParams = new HashMap<>();

        eventParams.put("rpage", getRpageValue(true));
        eventParams.put("block", "slcon_recom");
        eventParams.put("rseat", rseat != null ? rseat.getValue() : "");
        eventParams.put("position", String.valueOf(pos));

        eventParams.put("bstp", "1");
        eventParams.put("ce", getPageSourceValue());
        eventParams.put("t", "20");
        putIfNotEmpty(eventParams, "req_timing", getHomePageDataValue());

        if (ElementType.WIN == rseat) {
            eventParams.put("sc1", sc1);
            eventParams.put("sqpid", sqpid);
        } else {
            // 对应播放专辑
            eventParams.put("c1", c1);
            eventParams.put("r", r);
        }

        // jump event
        if (ElementType.JUMP == rseat) {
            eventParams.put("td", String.valueOf(SLVideoPlayerHelper.getInstance(getParent()).getPlayPosition()));
        }

        // 添加homepage上名称
        putIfNotEmpty(eventParams, "fr_homepage_label", getHomepageLabel());

        eventParams.putAll(getCardExtras());

        PingBack.getInstance().postQYPingbackToMirror(eventParams);
    }

    private void bindItems(List<Item> items) {
        SLVideoItem videoItem = null;
        VideoInfoItem infoItem = null;
        // Cleared first so a model without a player item leaves no stale reference for the policy
        // callbacks.
        playerItem = null;
        for (int i = 0; i < items.size(); i++) {
            Item item = items.get(i);
            if (item != null) {
                // If several items of a type exist, the last one found is the one bound.
                if (item instanceof SLVideoItem) {
                    videoItem = (SLVideoItem) item;
                    playerItem = videoItem;
                } else if (item instanceof VideoInfoItem) {
                    infoItem = (VideoInfoItem) item;
                }
            }
        }
        if (videoItem != null && cardData != null) {
            EPGData poster = cardData.getEpgData();
            // The short name is preferred and the full name used when it is empty; the length is
            // cast to int for the player item data.
            String albumName = poster.shortName;
            if (TextUtils.isEmpty(albumName)) {
                albumName = poster.name;
            }
            videoItem.setData(SLVideoItem.createItemData(albumName,
                    poster.albumPic, (int) poster.len));
        }
        if (infoItem != null && cardData != null) {
            infoItem.setData(cardData);
        }
    }

    /**
     * Returns the same map for chaining; null or empty values are skipped so the field is left out
     * rather than sent empty.
     */
    private static Map<String, String> putIfNotEmpty(final Map<String, String> map,
                                               final String key,
                                               final String value) {
        if (!TextUtils.isEmpty(value)) {
            map.put(key, value);
        }
        return map;
    }

    /**
     * Unlike buildExtraParams this reads the page JSON and drops keys whose string value is null
     * instead of sending them empty.
     */
    private HashMap<String, String> getCardExtras() {
        HashMap<String, String> params = new HashMap<>();
        if (cardData != null && cardData.getPageJson() != null) {
            JSONObject extras = cardData.getPageJson();
            for (String key : extras.keySet()) {
                if (extras.getString(key) != null) {
                    params.put(key, extras.getString(key));
                }
            }
        }
        return params;
    }

    @Override
    public void fillParams(final Map<String, String> params) {
        // Works on a copy so the caller's map is not changed; caller fields are overwritten by the
        // fixed ones and then by the page extras.
        Map<String, String> allParams = new HashMap<>();
        if (params != null) {
            allParams.putAll(params);
        }

        allParams.put("block", "slcon_recom");
        // Position is 1-based: the card at index 0 of its page reports "1".
        allParams.put("position", String.valueOf(getParent().getCardIndex(this) + 1));
        allParams.put("bstp", "1");

        // Posts a t=21 event straight to the mirror endpoint.
        allParams.put("t", "21");

        putIfNotEmpty(allParams, "req_timing", getHomePageDataValue());
        putIfNotEmpty(allParams, "fr_homepage_label", getHomepageLabel());

        allParams.putAll(getCardExtras());

        PingBack.getInstance().postQYPingbackToMirror(allParams);
    }

    public Album getPlayingAlbum() {
        // The album the player item plays, while getCurrentAlbum returns the related album that
        // the c1/r pingback fields describe.
        return cardData != null ? cardData.getAlbum() : null;
    }

    public Album getCurrentAlbum() {
        return cardData != null ? cardData.getRelatedAlbum() : null;
    }

    @Override
    public HashMap<String, String> getParamsByType(int type) {
        // The type argument is not read; every type gets the same map, which is returned and not
        // posted.
        HashMap<String, String> params = new HashMap<>();
        String qpid = cardData != null ? cardData.getAlbumQid() : "";
        String r = cardData != null ? cardData.getRelatedAlbumQid() : "";

        params.put("c1", cardData != null ? cardData.getEpgChannelId() : "");
        params.put("qpid", qpid);
        params.put("itemlist", qpid + "," + r);

        params.putAll(buildExtraParams());

        putIfNotEmpty(params, "req_timing", getHomePageDataValue());
        putIfNotEmpty(params, "fr_homepage_label", getHomepageLabel());

        return params;
    }

    /**
     * Forwards so tab changes follow the same suppress-and-schedule rules as layout and scroll
     * events.
     */
    public void onTabIn() {
        ((PlayerActionPolicy) getActionPolicy()).tabInImmediately();
    }

    public void onTabOut() {
        ((PlayerActionPolicy) getActionPolicy()).tabOutImmediately();
    }

    public void sendClickPingback(final ElementType rseat) {
        // One click sends two posts, recommend and mirror; e.g. card index 2 gives position 3,
        // used only by the mirror one.
        int pos = getParent().getCardIndex(this) + 1;
        String sc1 = cardData != null ? cardData.getEpgChannelId() : "";
        String sqpid = cardData != null ? cardData.getAlbumQid() : "";
        String c1 = cardData != null ? cardData.getChannelId() : "";
        String r = cardData != null ? cardData.getRelatedAlbumQid() : "";
        sendRecommendPingback(rseat, sc1, sqpid, c1, r);
        sendMirrorPingback(rseat, pos, sc1, sqpid, c1, r);
    }

    /**
     * @param rseat 点击的元素
     */
    public void sendCustomPingback(Map<String, String> params, final ElementType rseat) {
        // 上报对应播放专辑
        String c1 = cardData != null ? cardData.getChannelId() : "";
        String r = cardData != null ? cardData.getRelatedAlbumQid() : "";
        int pos = getParent().getCardIndex(this) + 1;

        String seat = rseat != null ? rseat.getValue() : "";

        // Caller params go in first and are overwritten by the fixed fields; this t=36 event
        // carries r_switch 0 and no page or card extras.
        Map<String, String> eventParams = new HashMap<>();
        if (params != null) {
            eventParams.putAll(params);
        }
        eventParams.put("block", "slcon_recom");
        eventParams.put("rseat", seat);
        eventParams.put("c1", c1);
        eventParams.put("r", r);
        eventParams.put("position", String.valueOf(pos));
        eventParams.put("bstp", "1");
        eventParams.put("r_switch", "0");

        eventParams.put("t", "36");
        putIfNotEmpty(eventParams, "req_timing", getHomePageDataValue());
        putIfNotEmpty(eventParams, "fr_homepage_label", getHomepageLabel());

        PingBack.getInstance().postQYPingbackToMirror(eventParams);
    }

    @Override
    public UserActionPolicy createActionPolicy() {
        return new PlayerActionPolicy(this);
    }

    @Override
    public int getType() {
        return 142;
    }

    public String getCardDataJson() {
        // The string is whatever JSON object ItemHelper builds from the current card data.
        return ItemHelper.buildBiPingbackObject(cardData).toString();
    }

    @Override
    public float getItemScale(final Item item) {
        // Keeps both card items at scale 1.0; any other item gets the superclass scale.
        if ((item instanceof SLVideoItem) || (item instanceof VideoInfoItem)) {
            return 1.0f;
        }
        return super.getItemScale(item);
    }

    @Override
    protected void onDestroy() {
        LogUtils.d(logTag, "onDestroy:",
                " cardId=", getId(),
                " pageId=", getPageId(),
                " page.state=", getPageState());
        // The superclass runs first, then pending player messages are dropped before the helper is
        // told the card is gone, so no delayed start fires on a destroyed card.
        super.onDestroy();
        ((PlayerActionPolicy) getActionPolicy()).suppress();
        SLVideoPlayerHelper.getInstance(getParent()).onCardDestroy(this);
        // The focus manager is checked only when the whole page is being destroyed, not for a card
        // removed from a live page.
        if (isParentDestroyed(this)) {
            VideoWindowFocusManager.getInstance(getParent()).checkCardDestroyed(this);
        }
    }

    @Override
    protected void onStart() {
        LogUtils.d(logTag, "onStart:",
                " cardId=", getId(),
                " pageId=", getPageId(),
                " page.state=", getPageState());
        super.onStart();
        // playerItem is null before a model with a player item has been bound, so start is skipped
        // then.
        if (playerItem != null) {
            LogUtils.d(logTag, "start player onCardStart");
            playerItem.onCardStart();
        }
    }

    @Override
    protected void onStop() {
        LogUtils.d(logTag, "onStop:",
                " cardId=", getId(),
                " pageId=", getPageId(),
                " page.state=", getPageState());
        super.onStop();
    }

    @Override
    public void setModel(final CardInfoModel model) {
        LogUtils.d(logTag, "setModel: model=", model);

        // Must precede super.setModel so the superclass receives the rewritten body, and so
        // cardData is ready before bindItems reads it.
        buildItems(model);
        super.setModel(model);

        List<Item> items = getItems();
        if (ListUtils.isEmpty(items)) {
            LogUtils.e(logTag, "items in card is empty");
            // With no items the reference is cleared and the policy suppressed, dropping any
            // pending delayed start.
            playerItem = null;
            ((PlayerActionPolicy) getActionPolicy()).suppress();
            return;
        }
        bindItems(items);
    }

    /**
     * Debounces player calls: stop events (layout start, scroll start, animation start, tab out)
     * suppress and act at once, while settle events schedule one delayed call that a newer event
     * can cancel or replace.
     */
    private class PlayerActionPolicy extends UserActionPolicy {
        private SLVideoCard owner;
        // 防抖动Handler
        private Handler handler;
        // 是否禁止播放器的播放
        private boolean suppressed = false;
        // 每次滑动到该UI时，只响应一次
        private boolean fullVisibleItem = false;

        PlayerActionPolicy(final SLVideoCard card) {
            owner = card;
            // Runs on the main looper so the player calls happen on the UI thread; each code maps
            // to one player callback, and each case is skipped if suppress ran after scheduling.
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(final Message msg) {
                    switch (msg.what) {
                        case 100: {
                            if (!suppressed) {
                                LogUtils.d(logTag, "start player onScrollStop: cardId=", owner.getId());
                                playerItem.onScrollStop();
                            }
                            break;
                        }
                        case 101: {
                            if (!suppressed) {
                                LogUtils.d(logTag, "start player onAnimFinished: cardId=", owner.getId());
                                playerItem.onAnimFinished();
                            }
                            break;
                        }
                        case 102: {
                            if (!suppressed) {
                                LogUtils.d(logTag, "start player onLayoutFinished: cardId=", owner.getId());
                                playerItem.onLayoutFinished();
                            }
                            break;
                        }
                        case 103: {
                            if (!suppressed) {
                                LogUtils.d(logTag, "start player onTabInImmediately: cardId=", owner.getId());
                                playerItem.onTabIn();
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
            };
        }

        /**
         * Sets the flag and drops every pending message on this handler, so nothing queued before
         * the stop can start playback.
         */
        private void suppress() {
            suppressed = true;
            cancelPendingMessages();
        }

        private void cancelPendingMessages() {
            handler.removeCallbacksAndMessages(null);
        }

        private void scheduleMessageAfter(int what, long delay) {
            // Cancels any earlier message so only the latest one fires. Example: layout finishes
            // at 0 ms and schedules 102 for 300 ms; a scroll stop at 100 ms cancels it and
            // schedules 100 for 400 ms, so only onScrollStop reaches the player.
            cancelPendingMessages();
            // Clearing the flag here is what re-enables playback after a suppress.
            suppressed = false;
            handler.sendEmptyMessageDelayed(what, delay);
        }

        private void scheduleMessage(int what) {
            scheduleMessageAfter(what, 300);
        }


        public void tabInImmediately() {
            // Tab-in waits 1000 ms instead of the usual 300 ms and tests the item's own
            // visibility.
            boolean fullVisible = isItemFullVisible();
            LogUtils.d(logTag, "onTabInImmediately:",
                    " fullVisible=", fullVisible);
            if (playerItem != null && fullVisible) {
                scheduleMessageAfter(103, 1000);
            }
        }

        public void tabOutImmediately() {
            boolean fullVisible = isCardFullVisible();
            LogUtils.d(logTag, "onTabOutImmediately:",
                    " fullVisible=", fullVisible);
            if (playerItem != null && fullVisible) {
                // Suppress comes before onTabOut so a pending delayed start cannot fire after the
                // player has been told to stop.
                suppress();
                playerItem.onTabOut();
            }
        }

        @Override
        public void onFirstLayout(ViewGroup blocksView) {
            Component page = owner.getParent();

            LogUtils.d(logTag, "onFirstLayout:",
                    " cardId=", owner.getId(),
                    " pageId=", page != null ? page.hashCode() : -1,
                    " page.state=", page != null ? page.getState() : -1);

            // Passed straight to the player with no delay or visibility check.
            if (playerItem != null) {
                LogUtils.d(logTag, "start player onFirstLayout");
                playerItem.onFirstLayout();
            }
        }

        @Override
        public void onItemAnimatorFinished(ViewGroup blocksView) {
            boolean fullVisible = isCardFullVisible();

            LogUtils.d(logTag, "onItemAnimatorFinished:",
                    " fullVisible=", fullVisible);

            // Schedules 101 so the player resumes 300 ms after the item animation ends, unless
            // another event cancels it first.
            if (playerItem != null && fullVisible) {
                scheduleMessage(101);
            }
        }

        @Override
        public void onItemAnimatorStart(ViewGroup blocksView) {
            LogUtils.d(logTag, "onItemAnimatorStart:",
                    " isFullVisibleItem=", fullVisibleItem);

            // Relies on the flag set by onLayoutFinished and clears it, so only the first
            // animation start after a visible layout stops the player.
            if (playerItem != null && fullVisibleItem) {
                fullVisibleItem = false;
                suppress();
                playerItem.onAnimStart();
            }
        }

        @Override
        public boolean onItemClick(ViewGroup blocksView, BlocksView.ViewHolder holder) {
            Page page = owner.getParent();
            if (page != null) {
                // Switches the page's player to full screen before sending the WIN click
                // pingbacks; a card without a parent page does neither.
                SLVideoPlayerHelper.getInstance(page).changeToFullScreenMode();
                owner.sendClickPingback(ElementType.WIN);
            }
            return false;
        }

        @Override
        public void onLayoutFinished(ViewGroup blocksView) {
            boolean fullVisible = isCardFullVisible();
            // Remembered for onItemAnimatorStart, which acts only if the last layout ended with
            // the card fully visible.
            fullVisibleItem = fullVisible;

            LogUtils.d(logTag, "onLayoutFinished:",
                    " fullVisible=", fullVisible);

            if (playerItem != null && fullVisible) {
                scheduleMessage(102);
            }
        }

        @Override
        public void onLayoutStart(ViewGroup blocksView) {
            boolean fullVisible = isCardFullVisible();

            LogUtils.d(logTag, "onLayoutStart:",
                    " fullVisible=", fullVisible);

            // Stops at once when a layout begins while the card is fully visible; the matching
            // resume comes from onLayoutFinished.
            if (playerItem != null && fullVisible) {
                suppress();
                playerItem.onLayoutStart();
            }
        }

        @Override
        public void onScrollStart(ViewGroup blocksView) {
            // Suppressed and stopped immediately so no delayed start fires mid-scroll.
            if (playerItem != null && isCardFullVisible()) {
                suppress();
                playerItem.onScrollStart();
            }
        }

        @Override
        public void onScrollStop(ViewGroup blocksView) {
            // Schedules 100 so playback resumes only after 300 ms without a newer event.
            if (playerItem != null && isCardFullVisible()) {
                scheduleMessage(100);
            }
        }
    }
}
