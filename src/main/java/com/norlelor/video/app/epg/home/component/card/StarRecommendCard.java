/*
 * Splits one incoming card model into per-tab header data and per-tab card models via
 * `StarRecommendCardBuilder`, and shows only the current tab's model as this card. Header tab
 * events reach `TabListener`, which posts to `RecommendHandler`: a focus pingback debounced by 500
 * ms, and a tab switch that is posted only when the index changes. `selectTab` swaps the card
 * model and body, marks the header and asks the parent to redraw. `tabIndex` survives `setModel`
 * unless it falls out of range, and `onDestroy` releases the adapter and clears queued messages.
 */
package com.norlelor.video.app.epg.home.component.card;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.norlelor.uikit.actionpolicy.HeaderTabActionPolicy;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.video.app.epg.home.data.pingback.HomePingbackHelper;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.pingback.PingBackParams;
import com.norlelor.video.lib.share.pingback2.PingMapComposer;
import com.norlelor.video.lib.share.pingback2.PingbackMapProvider;
import com.norlelor.video.lib.share.card.CardDataSource;
import com.norlelor.video.lib.share.card.ColumnGroupCard;
import com.norlelor.video.lib.share.uikit2.data.data.Model.StarRecommendHeaderData;
import com.norlelor.video.lib.share.uikit2.item.TabHeaderItem;
import com.norlelor.video.lib.share.uikit2.utils.StarRecommendCardBuilder;
import com.norlelor.video.lib.share.uikit2.view.widget.tab.BaseTabAdapter;
import com.norlelor.video.lib.share.uikit2.view.widget.tab.StarTabAdapter;
import com.norlelor.video.lib.share.utils.ResourceUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Both pingback interfaces report `tab_order` as `tabIndex` plus one.
 */
public class StarRecommendCard extends ColumnGroupCard implements CardDataSource, PingbackMapProvider, PingMapComposer {

    /**
     * Message 0 posts the tab focus pingback, message 1 switches to the tab in arg1.
     */
    @SuppressLint("HandlerLeak")
    class RecommendHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the looper of the thread that built the card, since the handler is created
            // in a field initializer; other message codes are ignored.
            switch (msg.what) {
                case 1:
                    int index = msg.arg1;
                    StarRecommendCard.this.selectTab(index);
                    break;
                case 0:
                    StarRecommendCard.this.postTabFocusPingback();
                    break;
            }
        }
    }

    /**
     * Holds the card weakly, so the tab adapter keeping this listener does not keep a destroyed
     * card alive.
     */
    static class TabListener implements HeaderTabActionPolicy {
        private WeakReference<StarRecommendCard> hostRef;

        TabListener(StarRecommendCard host) {
            this.hostRef = new WeakReference(host);
        }

        /**
         * Moves root focus to the first position of the card body, taking focus from the tab into
         * the content.
         */
        public void onTabClicked(int index) {
            StarRecommendCard host = this.hostRef.get();
            if (host != null) {
                LogUtils.d(host.TAG, "onTabClicked index=", Integer.valueOf(index));
                int focusPosition = host.getBody().getBlockLayout().getFirstPosition();
                host.getParent().getRoot().setFocusPosition(focusPosition);
                host.getParent().getRoot().requestFocus();
            }
        }

        /**
         * Each selection restarts the 500 ms focus pingback timer, so fast tab moves send one
         * pingback for the last tab. A pending switch is dropped, so only the latest index is
         * applied, and no switch is posted when that tab is already current.
         */
        public void onTabSelected(int index) {
            StarRecommendCard host = this.hostRef.get();
            if (host != null) {
                LogUtils.d(host.TAG, "onTabSelected index=", Integer.valueOf(index));
                host.handler.removeMessages(0);
                host.handler.sendEmptyMessageDelayed(0, 500);
                host.handler.removeMessages(1);
                if (host.getTabIndex() != index) {
                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.arg1 = index;
                    // Queued with zero delay instead of called directly, so the switch runs after
                    // the current callback returns.
                    host.handler.sendMessageDelayed(msg, 0L);
                }
            }
        }
    }

    /**
     * Parallel to `cardInfoModels`: index i of each list belongs to tab i, and both are rebuilt
     * together in `setModel`.
     */
    private List<StarRecommendHeaderData> starHeaderDataList = new ArrayList();
    private List<CardInfoModel> cardInfoModels = new ArrayList();
    private BaseTabAdapter tabAdapter;
    /**
     * Kept across `setModel` and reset to 0 only when out of range.
     */
    private int tabIndex;
    private RecommendHandler handler = new RecommendHandler();
    private String TAG = ("StarRecommendCard" + "@" + hashCode());

    /**
     * Returns null when there are no tabs, when the index is past the header list, or when that
     * header entry is null; otherwise returns the card model at the same index.
     */
    private CardInfoModel getCurrentCardInfo() {
        if (ListUtils.isEmpty(this.starHeaderDataList) || this.tabIndex >= this.starHeaderDataList.size() || this.starHeaderDataList.get(this.tabIndex) == null) {
            return null;
        }
        return this.cardInfoModels.get(this.tabIndex);
    }

    /**
     * The block name ends in "tab", e.g. name "Stars" gives "card_Starstab"; `tabIndex` 0 gives
     * `tab_order` "1".
     */
    private void postTabFocusPingback() {
        if (this.tabIndex < this.starHeaderDataList.size()) {
            String qtcurl = "tab_" + HomePingbackHelper.getInstance().getCurrentTabName();
            String block = "card_" + (getModel() == null ? "" : getModel().getName()) + "tab";
            String tab_order = "" + (getTabIndex() + 1);
            PingBackParams pingBackParams = new PingBackParams();
            (((((pingBackParams.add("t", "21")).add("qtcurl", qtcurl)).add("block", block)).add("c1", "")).add("qpid", "")).add("tab_order", tab_order);
            PingBack.getInstance().postPingBackToLongYuan(pingBackParams.build());
            LogUtils.d(this.TAG, "postTabFocusPingback : qtcurl=", qtcurl, ", block=" + block);
        }
    }

    /**
     * The order is index, then model, then body, then header highlight, then the parent refresh,
     * so the parent redraws the new tab's body.
     */
    private void selectTab(int index) {
        this.tabIndex = index;
        this.mCardInfoModel = getCurrentCardInfo();
        getBody().setModel(this.mCardInfoModel.getBody());
        getTabHeaderItem().setSelectedTab(index);
        getParent().notifyCardUpdate(this);
    }

    /**
     * With two or more headers, the tab header's top margin is getPx(16) minus the first header's
     * bottom margin, so their combined gap equals getPx(16). For example, 24 and 8 give 16. Fewer
     * headers or an invalid first header gives 0, and nothing is set without a tab header.
     */
    private void setupTabHeader() {
        int headerCount = getHeaderItems().size();
        TabHeaderItem tabHeaderItem = getTabHeaderItem();
        if (tabHeaderItem != null) {
            this.tabAdapter = new StarTabAdapter(getContext(), getParent().getTheme());
            this.tabAdapter.setTabData(this.starHeaderDataList);
            this.tabAdapter.setActionPolicy(new TabListener(this));
            tabHeaderItem.setTabAdapter(this.tabAdapter);
            if (headerCount >= 2) {
                Item firstHeaderItem = getHeaderItems().get(0);
                if (firstHeaderItem == null || firstHeaderItem.getModel() == null) {
                    LogUtils.w(this.TAG, "firstHeaderItem is invalid");
                    tabHeaderItem.getModel().getStyle().setMg_t(0);
                    return;
                }
                tabHeaderItem.getModel().getStyle().setMg_t(ResourceUtil.getPx(16) - firstHeaderItem.getModel().getStyle().getMg_b());
                return;
            }
            tabHeaderItem.getModel().getStyle().setMg_t(0);
        }
    }

    /**
     * Returns the first `TabHeaderItem` among the headers, or null.
     */
    public TabHeaderItem getTabHeaderItem() {
        List<Item> headers = getHeaderItems();
        if (headers != null) {
            for (Item headerItem : headers) {
                if (headerItem instanceof TabHeaderItem) {
                    return (TabHeaderItem) headerItem;
                }
            }
        }
        return null;
    }

    public HashMap<String, String> getParamsByType(int i) {
        HashMap<String, String> params = new HashMap();
        params.put("tab_order", "" + (getTabIndex() + 1));
        params.put("block", "card_" + (getModel() == null ? "" : getModel().getName()));
        return params;
    }

    /**
     * Both accessors resolve to the current tab's model through `getCurrentCardInfo`.
     */
    public CardInfoModel getCardInfoModel() {
        return getCurrentCardModel();
    }

    public CardInfoModel getCurrentCardModel() {
        return getCurrentCardInfo();
    }

    public Map<String, String> composeItemPingMap(Context context, String s, Item item, Object... objects) {
        HashMap<String, String> map = new HashMap();
        map.put("tab_order", "" + (getTabIndex() + 1));
        return map;
    }

    /**
     * Data counts as valid exactly when at least one tab was built.
     */
    public boolean isDataValid() {
        return hasTabData();
    }

    public boolean hasTabData() {
        return !this.starHeaderDataList.isEmpty();
    }

    public int getTabIndex() {
        return this.tabIndex;
    }

    /**
     * Releases the adapter and drops all queued messages after the base teardown; `handler` is
     * null afterwards.
     */
    protected void onDestroy() {
        LogUtils.d(this.TAG, "onDestroy mHeaderTabAdapter=" + this.tabAdapter);
        super.onDestroy();
        if (this.tabAdapter != null) {
            this.tabAdapter.release();
            this.tabAdapter = null;
        }
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }
    }

    protected void onStart() {
        LogUtils.d(this.TAG, "onStart mHeaderTabAdapter=" + this.tabAdapter);
        super.onStart();
    }

    /**
     * Rebuilds both lists, then clamps `tabIndex`, e.g. 3 with two tabs becomes 0. It passes the
     * current tab's model to `super.setModel` instead of the incoming one, and sets up the header
     * last because header items come from that model.
     */
    public void setModel(CardInfoModel cardInfoModel) {
        this.starHeaderDataList.clear();
        this.cardInfoModels.clear();
        StarRecommendCardBuilder.buildStarRecommendCards(cardInfoModel, this.starHeaderDataList, this.cardInfoModels);
        if (this.tabIndex >= this.starHeaderDataList.size()) {
            this.tabIndex = 0;
        }
        this.mCardInfoModel = getCurrentCardInfo();
        super.setModel(this.mCardInfoModel);
        setupTabHeader();
    }

    public int getType() {
        return 132;
    }
}
