/*
 * Builds a home-page card that shows a row of tabs, each backed by one small-window data entry,
 * with a single small-window item below them. setModel parses the card model into tabDataList.
 * When that list is non-empty and home-page window play is supported, it wires up the tab header
 * item and creates or reuses the small-window item; otherwise it clears the header. Tab focus goes
 * through TabActionPolicy, which saves the position per card id and posts delayed messages to
 * TabMessageHandler: a focus pingback after 500 ms and a small-window reload after 300 ms. Tab
 * clicks either hand off to the small-window item or jump to a detail or playlist page, and then
 * send click pingbacks.
 */
package com.norlelor.video.app.epg.home.component.card;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.uikit.actionpolicy.HeaderTabActionPolicy;
import com.norlelor.uikit.actionpolicy.UserActionPolicy;
import com.norlelor.uikit.card.Card;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.video.app.epg.home.component.item.MultiDimensionSmallWindowItem;
import com.norlelor.video.app.epg.home.component.multidimension.MultiDimensionUtils;
import com.norlelor.video.app.epg.home.component.video.MultiCardRecord;
import com.norlelor.video.app.epg.home.controller.PingbackActionPolicy;
import com.norlelor.video.app.epg.home.data.TabInfo;
import com.norlelor.video.app.epg.home.data.pingback.HomePingbackHelper;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.model.player.AlbumDetailPlayParamBuilder;
import com.norlelor.video.lib.share.data.callback.CallbackHandler;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.tab.ITabInfo;
import com.norlelor.video.lib.share.pingback2.PingbackMapProvider;
import com.norlelor.video.lib.share.pingback2.PingbackUtils2;
import com.norlelor.video.lib.share.actionpolicy.CardActionPolicy;
import com.norlelor.video.lib.share.card.CardDataSource;
import com.norlelor.video.lib.share.uikit2.data.data.Model.MultiDimensionSmallWindowData;
import com.norlelor.video.lib.share.uikit2.item.SmallWindowTabItem;
import com.norlelor.video.lib.share.utils.ActionUtils;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.lib.share.utils.SmallWindowPingUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 首页多维度小窗卡片 CardContainer
 */
public class CardContainer extends Card implements CardDataSource, PingbackMapProvider {

    private static final String TAG = "MultiCard";

    /**
     * Stays -1 until a restored or focused tab sets it. onTabSelected compares against it, so
     * focusing the same tab again still queues the focus pingback but does not reload the small
     * window.
     */
    private int selectedTabIndex = -1;
    // The small window item's player window id, handed on by the item when its player view is set.
    private int playerWindowId;

    /**
     * Created once in setModel and reused on later setModel calls. It stays null when there is no
     * data or window play is unsupported, and refreshSmallWindow and onTabClicked check for that.
     */
    private MultiDimensionSmallWindowItem smallWindowItem;
    // 小窗tab数据
    private List<MultiDimensionSmallWindowData> tabDataList = new ArrayList<>();

    /**
     * Carries the delayed focus-pingback message (what 0) and small-window refresh message (what
     * 1). onDestroy empties its queue and sets it to null.
     */
    private TabMessageHandler handler = new TabMessageHandler();


    /**
     * Restores the tab last chosen for this card id from MultiCardRecord. An index outside
     * 0..size-1, such as -1, or 5 with three tabs, is only logged and the tab item keeps its
     * current index. Any exception from the lookup is caught and logged, so header setup carries
     * on.
     */
    private void configHeadItem(SmallWindowTabItem tabItem) {
        try {
            // 获取历史选中index
            int historyIndex = MultiCardRecord.getInstance().getPosition(String.valueOf(getModel().getId()));
            if (historyIndex >= 0 && historyIndex < tabDataList.size()) {
                selectedTabIndex = historyIndex;
                tabItem.setTabIndex(historyIndex);
            } else {
                Log.e(TAG, "illegal index: " + historyIndex);
            }

        } catch (Exception e) {
            Log.e(TAG, "configHeadItem: error to get history tab index:" + e.toString());
        }
    }

    /**
     * Resets the small-window item and then loads the given tab's data. The index must lie within
     * tabDataList, because get would throw otherwise.
     */
    private void refreshSmallWindow(int index) {
        if (smallWindowItem != null) {
            smallWindowItem.reset();
            smallWindowItem.updateData(tabDataList.get(index));
        }
    }

    /**
     * Gives the tab item the data list and a policy, restores the saved index, and then sets its
     * top margin. With two or more header items, the margin is getPx(16) minus the first header's
     * bottom margin, so the two margins add up to getPx(16). For example, if getPx(16) returns 24
     * and the bottom margin is 6, the top margin is 18.
     */
    private void setupHeaderTab() {
        int headerSize = getHeaderItems().size();
        SmallWindowTabItem tabItem = getTabHeaderItem();

        if (tabItem != null) {
            tabItem.setSmallWindowDataList(tabDataList);

            tabItem.setTabActionPolicy(new TabActionPolicy(this));

            configHeadItem(tabItem);

            if (headerSize >= 2) {
                Item firstHeaderItem = getHeaderItems().get(0);
                if (firstHeaderItem != null && firstHeaderItem.getModel() != null) {
                    int firstHeaderBottomMg = firstHeaderItem.getModel().getStyle().getMg_b();
                    tabItem.getModel().getStyle()
                            .setMg_t(ResourceUtil.getPx(Math.abs(16)) - firstHeaderBottomMg);
                } else {
                    LogUtils.w(TAG, "firstHeaderItem is invalid");
                    tabItem.getModel().getStyle()
                            .setMg_t(0);
                }
            } else {
                tabItem.getModel().getStyle()
                        .setMg_t(0);
            }
        }
    }

    /**
     * Returns the first SmallWindowTabItem among the header items, or null when there is none or
     * the header list is null.
     */
    private SmallWindowTabItem getTabHeaderItem() {
        List<Item> headerItems = getHeaderItems();
        if (headerItems != null) {
            for (Item item : headerItems) {
                if (item instanceof SmallWindowTabItem) {
                    return (SmallWindowTabItem) item;
                }
            }
        }
        return null;
    }

    private boolean isWindowPlaySupported() {
        return FunctionModeTool.get().isSupportHomePageWindowPlay();
    }

    public void setPlayerWindowId(int playerWindowId) {
        this.playerWindowId = playerWindowId;
    }

    @Override
    public int getType() {
        return 127;
    }

    /**
     * Builds the show-pingback params for the currently shown tab. Returns null when there is no
     * tab item, no data, or the entry at the tab's index is null. The line value, the
     * PingbackUtils2 line plus 2, is added only when the item looked up is the small-window item.
     */
    @Override
    public HashMap<String, String> getParamsByType(int cardEventType) {
        SmallWindowTabItem tabItem = getTabHeaderItem();

        if (tabItem == null || tabDataList.size() <= 0) {
            return null;
        }

        HashMap<String, String> params = new HashMap<>();
        Item item = getParent().getItem(cardEventType);
        if (item instanceof MultiDimensionSmallWindowItem) {
            String lineIndex = "" + (PingbackUtils2.getLine(getParent(), this, item) + 2);
            params.put("line", lineIndex);
        }

        MultiDimensionSmallWindowData data = tabDataList.get(tabItem.getTabIndex());
        if (data == null) {
            return null;
        }

        // Person-sourced tabs take their title from the block_title entry of BI_pingback instead
        // of the card name.
        String actTitle = mCardInfoModel.getName();
        if (data.dataSourceType == MultiDimensionSmallWindowData.OriDataSourceType.PERSON
                && data.BI_pingback != null) {
            actTitle = data.BI_pingback.get("block_title");
        }

        String blockNameValue = "card_" + actTitle;

        // On a special tab, the tab title is appended: a title of Drama with tab title Hot gives
        // card_Drama_Hot instead of card_Drama.
        ITabInfo bizInfo = HomePingbackHelper.getInstance().getCurrentTab();
        if (bizInfo != null && bizInfo instanceof TabInfo) {
            TabInfo tabInfo = (TabInfo) bizInfo;
            if (tabInfo != null && tabInfo.isSpecialTab()) {
                blockNameValue = "card_" + actTitle + "_" + (data != null ? data.tabTitle : "");
            }
        }
        params.put("block", blockNameValue);
        SmallWindowPingUtils.appendPingbackParams(data, params);

        return params;
    }

    /**
     * Only forwards to the tab item, and does nothing when the card has no tab header.
     */
    public void selectTab(int tabIndex) {
        SmallWindowTabItem tabItem = getTabHeaderItem();
        if (tabItem != null) {
            tabItem.setSelectedIndex(tabIndex);
        }
    }

    @Override
    public boolean isDataValid() {
        return hasValidData();
    }

    /**
     * A card with no parsed tabs counts as invalid.
     */
    public boolean hasValidData() {
        return !tabDataList.isEmpty();
    }

    @Override
    public UserActionPolicy createActionPolicy() {
        return new CardActionPolicy(this);
    }

    /**
     * Reports two lines when home-page window play is supported and one line otherwise. This
     * matches setModel, which adds the small-window item only in the supported case, as
     * getItemCount also reflects.
     */
    @Override
    public int getAllLine() {
        if (isWindowPlaySupported()) {
            return 2;
        }
        return 1;
    }

    @Override
    public int getItemCount() {
        if (isWindowPlaySupported()) {
            return 1;
        }
        return 0;
    }

    @Override
    public float getItemScale(Item item) {
        // 该类型的item不做缩放
        if (item.getType() == 2026) {
            return 1.f;
        }
        return super.getItemScale(item);
    }

    /**
     * Detaches the tab policy and resets the tab index to 0. It then drops all pending messages,
     * so no delayed refresh or pingback runs against a destroyed card.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SmallWindowTabItem tabItem = getTabHeaderItem();
        if (tabItem != null) {
            tabItem.setTabActionPolicy(null);
            tabItem.setTabIndex(0);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Tabs are parsed before super.setModel. The header is set up after it, because setupHeaderTab
     * reads the header items and getModel().
     */
    @Override
    public void setModel(CardInfoModel cardInfoModel) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "setModel: cardInfoModel = ", cardInfoModel);
        }

        // 多维度小分屏
        tabDataList.clear();

        SmallWindowPingUtils.parseSmallWindowData(cardInfoModel, tabDataList);

        LogUtils.d(TAG, "build data, data size = ", tabDataList.size());

        super.setModel(cardInfoModel);

        // Without data or window play support, the header is cleared, so the card shows no tabs.
        if (tabDataList.size() > 0 && isWindowPlaySupported()) {

            setupHeaderTab();

            if (smallWindowItem == null) {
                smallWindowItem = new MultiDimensionSmallWindowItem();
            }
            smallWindowItem.assignParent(this);
            setItem(smallWindowItem);
            smallWindowItem.setServiceManager(getServiceManager());

            SmallWindowTabItem tabItem = getTabHeaderItem();
            // The small window starts on the restored tab index, or on 0 when there is no tab
            // item. An index past the end of the list leaves its data unset.
            int tabIndex = tabItem != null ? tabItem.getTabIndex() : 0;
            if (tabIndex < tabDataList.size()) {
                smallWindowItem.setData(tabDataList.get(tabIndex));
            }
        } else {
            getHeader().clear();
        }
    }

    // 跳转详情页或播单页
    private void jumpToDetailPage(MultiDimensionSmallWindowData tabData) {
        // Returns quietly when no album can be built from the tab data. Album and person tabs open
        // the detail page, and playlist tabs open the playlist page using the entry's qipu id and
        // name. Any other source type is only logged.
        Album album = MultiDimensionUtils.buildAlbum(tabData);
        if (album == null) {
            return;
        }

        AlbumDetailPlayParamBuilder.PingbackParams params = new AlbumDetailPlayParamBuilder.PingbackParams();
        params.mFrom = "multicard";
        params.mTabSource = "tab_" + HomePingbackHelper.getInstance().getCurrentTabName();
        MultiDimensionSmallWindowData.OriDataSourceType dataSourceType = tabData.dataSourceType;
        if (dataSourceType == MultiDimensionSmallWindowData.OriDataSourceType.ALBUM) {
            ActionUtils.toDetailPage(getContext(), 2, album, params);
        } else if (dataSourceType == MultiDimensionSmallWindowData.OriDataSourceType.PLAYLIST) {
            String playListId = tabData.epgData.qipuId + "";
            String playListName = tabData.epgData.name;
            ActionUtils.toPlayListPage(getContext(), album, playListId, playListName, "multicard");
        } else if (dataSourceType == MultiDimensionSmallWindowData.OriDataSourceType.PERSON) {
            ActionUtils.toDetailPage(getContext(), 2, album, params);
        } else {
            Log.e(TAG, "OriDataSourceType not valid,jump failed!");
        }
    }

    /**
     * Holds the card through a weak reference, so the tab item holding this policy does not keep
     * the card reachable.
     */
    static class TabActionPolicy implements HeaderTabActionPolicy {

        private WeakReference<CardContainer> cardRef;

        TabActionPolicy(CardContainer card) {
            cardRef = new WeakReference<>(card);
        }

        /**
         * With window play, the small-window item performs the jump; without it, the card jumps
         * straight to the clicked tab's page. A click pingback is sent in both cases.
         */
        @Override
        public void onTabClicked(final int index) {
            CardContainer card = cardRef.get();
            if (FunctionModeTool.get().isSupportHomePageWindowPlay()) {
                LogUtils.d(TAG, "onTabClicked index: ", index);
                if (card.smallWindowItem != null) {
                    card.smallWindowItem.onClickJump();
                } else {
                    LogUtils.e(TAG, "onTabClicked index: ", index, ", mSmallWindowItem is null!");
                }
            } else {
                card.jumpToDetailPage(card.tabDataList.get(index));
            }
            card.sendTabClickPingback();
        }

        /**
         * Each selection restarts the 500 ms focus-pingback timer, so quick moves across tabs send
         * one pingback, for the tab where focus settles. Reselecting the same index stops there. A
         * new index is stored in the tab item and in MultiCardRecord, and the 300 ms small-window
         * refresh is restarted in the same way.
         */
        @Override
        public void onTabSelected(final int targetIndex) {
            CardContainer card = cardRef.get();

            LogUtils.d(TAG, "onTabSelected targetIndex: ", targetIndex);

            card.handler.removeMessages(0);
            Message focusMessage = Message.obtain();
            focusMessage.what = 0;
            focusMessage.arg1 = targetIndex;
            card.handler.sendMessageDelayed(focusMessage, 500L);

            if (card.selectedTabIndex == targetIndex) {
                return;
            }
            card.selectedTabIndex = targetIndex;

            SmallWindowTabItem tabItem = card.getTabHeaderItem();

            if (tabItem != null) {
                tabItem.setTabIndex(targetIndex);
                MultiCardRecord.getInstance().setPosition(String.valueOf(card.getModel().getId()), targetIndex);
            }

            card.handler.removeMessages(1);
            Message playMessage = Message.obtain();
            playMessage.what = 1;
            playMessage.arg1 = targetIndex;
            card.handler.sendMessageDelayed(playMessage, 300L);
        }
    }

    /**
     * An inner, non-static handler, so it can call the card's pingback and refresh methods
     * directly.
     */
    @SuppressLint("HandlerLeak")
    class TabMessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    final int index = msg.arg1;
                    sendTabFocusPingback(index);
                    break;
                case 1:
                    final int clickIndex = msg.arg1;
                    new CallbackHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            refreshSmallWindow(clickIndex);
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Sends click pingbacks for the current tab: an older-format one plus an extra click pingback,
     * then a newer-format one whose block has a bt_ prefix. rseat and column are 1-based, so tab
     * index 0 gives smtab_1 and column 1. The line value is the page line plus 1. Any exception,
     * including a missing tab item, is caught and logged.
     */
    private void sendTabClickPingback() {
        try {
            SmallWindowTabItem tabItem = getTabHeaderItem();
            MultiDimensionSmallWindowData tabData = tabDataList.get(tabItem.getTabIndex());
            if (tabData == null) {
                LogUtils.e(TAG, "postTabClickPingback failed, data is null");
                return;
            }

            String actTitle;
            if (tabData.dataSourceType == MultiDimensionSmallWindowData.OriDataSourceType.PERSON
                    && tabData.BI_pingback != null) {
                actTitle = tabData.BI_pingback.get("block_title");
            } else {
                actTitle = mCardInfoModel.getName();
            }
            String block = "card_" + actTitle + "_" + tabData.tabTitle;
            String rseat = "smtab_" + (tabData.tabIndex + 1);
            String chnId = tabData.epgData.chnId + "";
            String albumId = tabData.epgData.albumId + "";
            String lineIndex = "" + (PingbackUtils2.getLine(getParent(), this, tabItem) + 1);

            HashMap<String, String> params = GetInterfaceTools.getIClickPingbackUtils2()
                    .composeCommonItemPingMap(getContext(), "1", tabItem);
            params.put("block", block);
            params.put("rseat", rseat);
            params.put("c1", chnId);
            params.put("r", albumId);
            params.put("column", String.valueOf(tabData.tabIndex + 1));
            params.put("line", lineIndex);
            SmallWindowPingUtils.appendPingbackParams(tabData, params);

            GetInterfaceTools.getIClickPingbackUtils2().itemClickForPingbackPost(params);

            SmallWindowPingUtils.postExtraClickPingback(params);

            // 新版点击上报
            params = GetInterfaceTools.getIClickPingbackUtils2()
                    .newComposeCommonItemPingMap(getContext(), "1", tabItem);
            params.put("rseat", rseat);
            params.put("block", "bt_" + block);
            params.put("rseat", rseat);
            params.put("c1", chnId);
            params.put("r", albumId);
            params.put("bstp", "1");
            params.put("ce", HomePingbackHelper.getInstance().getCurrentEventId());

            GetInterfaceTools.getIClickPingbackUtils2().newItemClickForPingbackPost(params);

            LogUtils.d(TAG, "postTabClickPingback \uff1a block = ", block, ", rseat = ", rseat, ",",
                    " c1 = " , chnId, ", r = ", albumId, ", line = ", lineIndex);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(TAG, "postTabClickPingback error\uff1a ", e.toString());
        }
    }

    /**
     * Finds the first PingbackActionPolicy on the page and asks it to send a card-show pingback.
     * The message's what holds the root's focus position, and its obj holds the tab name and the
     * 1-based column. Nothing is sent when the page has no policies or none of that type.
     */
    private void sendTabFocusPingback(int index) {
        try {
            List<UserActionPolicy> policyList = getParent().getUserActionPolicies();
            if (policyList == null) {
                return;
            }
            PingbackActionPolicy actionPolicy = null;
            for (int i = 0; i < policyList.size(); i++) {
                UserActionPolicy policy = policyList.get(i);
                if (policy instanceof PingbackActionPolicy) {
                    actionPolicy = (PingbackActionPolicy) policy;
                    break;
                }
            }

            if (actionPolicy == null) {
                return;
            }

            int cardIndex = getParent().getRoot().getFocusPosition();
            Message msg = Message.obtain();
            msg.what = cardIndex;
            PingbackActionPolicy.PingbackData pingbackData = new PingbackActionPolicy.PingbackData();
            pingbackData.rpage = HomePingbackHelper.getInstance().getCurrentTabName();
            pingbackData.column = index + 1;
            msg.obj = pingbackData;
            actionPolicy.sendCardShowPingback(msg);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(TAG, "postTabFocusPingback error\uff1a ", e.toString());
        }
    }

    @Override
    public CardInfoModel getCardInfoModel() {
        return getDataModel();
    }

    public CardInfoModel getDataModel() {
        return null;
    }
}
