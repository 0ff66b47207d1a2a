/*
 * Shows one of several tabbed content groups inside a single card, with the tabs drawn by a
 * TabItem2 among the header items. setModel splits the incoming model into TabData entries with
 * TabGroupBuilder, and the selected entry's transferred model becomes mCardInfoModel, the model
 * actually applied to the card. The header tab item gets the tab titles and a TabActionListener.
 * Its selection events go through TabHandler: a debounced focus pingback (message 0) and a tab
 * switch (message 1). switchTab swaps the body model and asks the parent to redraw. onDestroy
 * drops the handler, and the next setModel recreates it.
 */
package com.norlelor.video.app.epg.home.component.card;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.norlelor.uikit.actionpolicy.HeaderTabActionPolicy;
import com.norlelor.uikit.card.Card;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.ItemStyle;
import com.norlelor.video.app.epg.home.component.multidimension.TabGroupBuilder;
import com.norlelor.video.app.epg.home.data.pingback.HomePingbackHelper;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.card.CardDataSource;
import com.norlelor.video.lib.share.card.ColumnGroupCard;
import com.norlelor.video.lib.share.pingback.PingBackParams;
import com.norlelor.video.lib.share.pingback2.PingMapComposer;
import com.norlelor.video.lib.share.pingback2.PingbackMapProvider;
import com.norlelor.video.lib.share.uikit2.data.data.Model.TabData;
import com.norlelor.video.lib.share.uikit2.item.TabItem2;
import com.norlelor.video.lib.share.utils.ResourceUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tab组合卡片,卡片结构为:
 * [ HeaderItem]
 * |---[TabItem]
 * |---[Blocks]
 */
public class TabGroupCard extends ColumnGroupCard implements CardDataSource, PingbackMapProvider, PingMapComposer {
    /**
     * Adds the instance hash so logs from several cards of this type can be told apart.
     */
    private final String tag = "TabGroupCard@" + hashCode();
    /**
     * Refilled on every setModel, and selectedTab indexes into it.
     */
    private List<TabData> tabDataList = new ArrayList<>();
    private int selectedTab;
    private TabHandler handler = new TabHandler();

    public TabGroupCard() {
        super();
        mActionPolicy = new TabGroupActionPolicy(this);
    }

    /**
     * Yields null when there are no tabs, when selectedTab is past the end, or when the selected
     * entry is null. Otherwise it returns that tab's transferred model, not the model given to
     * setModel.
     */
    private CardInfoModel getTabCardInfoModel() {
        return (ListUtils.isEmpty(tabDataList) || selectedTab >= tabDataList.size() || tabDataList.get(selectedTab) == null)
                ? null : tabDataList.get(selectedTab).getTransferredModel();
    }

    /**
     * Keeps mCardInfoModel in step with selectedTab, so it must run after every change to the
     * selection or the tab list.
     */
    private void transferCardInfoModel() {
        mCardInfoModel = getTabCardInfoModel();
        if (LogUtils.mIsDebug) {
            LogUtils.d(tag, "After transferCardInfoModel, mCardInfoModel :", mCardInfoModel == null ? "null" : mCardInfoModel.toString());
        }
    }

    private int getTabIndex() {
        return selectedTab;
    }

    /**
     * Returns the first TabItem2 among the header items, or null if there is none.
     */
    private TabItem2 getHeaderTabItem() {
        List<Item> headerItems = getHeaderItems();
        if (headerItems != null) {
            for (Item item : headerItems) {
                if (item instanceof TabItem2) {
                    return (TabItem2) item;
                }
            }
        }
        return null;
    }

    /**
     * tab栏布局未确定，头部item的上间距和下间距都是默认值，需要在setModel时
     * 动态修改头部item和tab间距，以适配不同tab栏布局
     */
    private void adjustHeaderStyle() {
        // A count of 2 or more means some other header item sits above the tab bar, and the tab's
        // margins then depend on that item.
        int headerItemNum = getHeaderItems().size();
        TabItem2 headerTabItem = getHeaderTabItem();
        if (headerTabItem != null) {
            headerTabItem.setTabNames(TabGroupBuilder.extractTitles(tabDataList));
            // Binds the tab bar back to this card so that selections reach TabHandler.
            headerTabItem.setHeaderTabPolicy(new TabActionListener(this));
            // 如果是只有Tab （即不含其他Item时）需要重置上下间距
            if (headerItemNum >= 2) {
                Item headerFirstItem = getHeaderItems().get(0);
                if (headerFirstItem != null && headerFirstItem.getModel() != null) {
                    ItemStyle firstHeaderStyle = headerFirstItem.getModel().getStyle();
                    // TabItem的mg_t = 15dp - 第一个Item的mg_b
                    int newTabItemMgt = ResourceUtil.getPx(Math.abs(15)) - firstHeaderStyle.getMg_b();
                    headerTabItem.getModel().getStyle().setMg_t(newTabItemMgt);
                } else {
                    LogUtils.w(tag, "firstHeaderItem is invalid");
                    // With no usable first item there is no bottom margin to offset, so the top
                    // margin is zeroed.
                    headerTabItem.getModel().getStyle().setMg_t(0);
                }
                headerTabItem.getModel().getStyle().setMg_b(ResourceUtil.getPx(7));
            } else {
                headerTabItem.getModel().getStyle().setMg_t(0);
                headerTabItem.getModel().getStyle().setMg_b(ResourceUtil.getPx(-2));
            }
        }
    }

    @Override
    public HashMap<String, String> getParamsByType(int params) {
        HashMap<String, String> paramsHashMap = new HashMap<>();
        paramsHashMap.put("tab_order", "" + (getTabIndex() + 1));
        return paramsHashMap;
    }

    class TabGroupActionPolicy extends com.norlelor.video.lib.share.actionpolicy.CardActionPolicy {
        TabGroupActionPolicy(Card card) {
            super(card);
        }
    }

    @SuppressLint("HandlerLeak")
    class TabHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    postTabFocusPingback();
                    break;
                case 1:
                    switchTab(msg.arg1);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 切换Tab的时候，通过HeaderItem通知Tab更新
     */
    private static class TabActionListener implements HeaderTabActionPolicy {
        private WeakReference<TabGroupCard> cardRef;

        TabActionListener(TabGroupCard card) {
            cardRef = new WeakReference<>(card);
        }

        @Override
        public void onTabClicked(int targetIndex) {
            TabGroupCard tabGroupCard = cardRef.get();
            // Checks each link of the chain first, because a detached card has no parent or root
            // to move focus into.
            if (tabGroupCard != null && tabGroupCard.getBody().getBlockLayout() != null
                    && tabGroupCard.getParent() != null && tabGroupCard.getParent().getRoot() != null) {
                if (LogUtils.mIsDebug) {
                    LogUtils.d(tabGroupCard.tag, "onTabClicked index: ", targetIndex);
                }
                // A click sends focus to the first block of the current tab's content.
                int firstPosition = tabGroupCard.getBody().getBlockLayout().getFirstPosition();
                tabGroupCard.getParent().getRoot().setFocusPosition(firstPosition);
                tabGroupCard.getParent().getRoot().requestFocus();
            }
        }

        @Override
        public void onTabSelected(int targetIndex) {
            TabGroupCard tabGroupCard = cardRef.get();
            if (tabGroupCard != null && tabGroupCard.handler != null) {
                if (LogUtils.mIsDebug) {
                    LogUtils.d(tabGroupCard.tag, "onTabSelected targetIndex: ", targetIndex);
                }
                // Restarting the 500 ms timer on each selection means fast moves across tabs post
                // one pingback, once the focus has stayed put for 500 ms.
                tabGroupCard.handler.removeMessages(0);
                tabGroupCard.handler.sendEmptyMessageDelayed(0, 500L);
                // Drops any queued switch so only the latest target is applied. Reselecting the
                // current tab then stops here, though its pingback stays scheduled.
                tabGroupCard.handler.removeMessages(1);
                if (tabGroupCard.getTabIndex() == targetIndex) {
                    return;
                }
                Message message = Message.obtain();
                message.what = 1;
                message.arg1 = targetIndex;
                tabGroupCard.handler.sendMessage(message);
            }
        }
    }

    private void postTabFocusPingback() {
        // The page prefix is "solo_" when the parent's from string is "solo", and "tab_"
        // otherwise.
        String parentT = "tab_" + HomePingbackHelper.getInstance().getCurrentTabName();
        if (getParent().getFromString().equals("solo")) {
            parentT = "solo_" + HomePingbackHelper.getInstance().getCurrentTabName();
        }
        String blockName = "card_" + (getModel() == null ? "" : getModel().getName()) + "tab";
        // Counted from 1, like tab_order in getParamsByType.
        String tapOrder = "" + (getTabIndex() + 1);
        PingBackParams params = new PingBackParams();
        params.add("t", "21")
                .add("qtcurl", parentT)
                .add("block", blockName)
                .add("c1", "")
                .add("qpid", "")
                .add("tab_order", tapOrder);
        PingBack.getInstance().postPingBackToLongYuan(params.build());
        if (LogUtils.mIsDebug) {
            LogUtils.d(tag, "postTabFocusPingback : qtcurl=" + parentT + ", block=" + blockName);
        }
    }

    /**
     * Order matters here: the header index and mCardInfoModel must be updated before the body
     * takes the new body model. The parent is notified last so that it redraws the finished state.
     */
    private void switchTab(final int targetIndex) {
        selectedTab = targetIndex;

        TabItem2 headerTabItem = getHeaderTabItem();
        if (headerTabItem != null) {
            headerTabItem.setTabIndex(targetIndex);
        }
        transferCardInfoModel();
        getBody().setModel(mCardInfoModel.getBody());
        getParent().notifyCardUpdate(this);
    }

    @Override
    public CardInfoModel getCardInfoModel() {
        return getSourceModel();
    }

    public CardInfoModel getSourceModel() {
        return getTabCardInfoModel();
    }

    @Override
    public Map<String, String> composeItemPingMap(Context context, String pageName, Item item, Object... extra) {
        HashMap<String, String> paramsHashMap = new HashMap<>();
        paramsHashMap.put("tab_order", "" + (getTabIndex() + 1));
        return paramsHashMap;
    }

    @Override
    public int getType() {
        return 122;
    }

    @Override
    public boolean isDataValid() {
        return hasModel();
    }

    public boolean hasModel() {
        return !tabDataList.isEmpty();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the selection and the header so that a reused card starts at the first tab.
        selectedTab = 0;
        TabItem2 headerTabItem = getHeaderTabItem();
        if (headerTabItem != null) {
            headerTabItem.setHeaderTabPolicy(null);
            headerTabItem.setTabIndex(0);
        }

        if (handler != null) {
            // Clears pending switches and pingbacks so none run after destruction. setModel
            // recreates the handler when the card is used again.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void setModel(CardInfoModel cardInfoModel) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(tag, "parserItems , cardInfoModel :", cardInfoModel.toString());
        }
        // Clearing first lets buildTabGroups fill the list from scratch.
        tabDataList.clear();

        TabGroupBuilder.buildTabGroups(cardInfoModel, tabDataList);
        // Keeps the current tab across refreshes while it still exists, and falls back to tab 0
        // when the new model has fewer tabs.
        if (selectedTab >= tabDataList.size()) {
            selectedTab = 0;
        }
        if (handler == null) {
            handler = new TabHandler();
        }

        if (LogUtils.mIsDebug) {
            LogUtils.d(tag, "mTabDataList.size() = ", tabDataList.size());
        }

        transferCardInfoModel();
        // Applies the selected tab's model, not the input itself. adjustHeaderStyle reads the
        // header items, so it runs after this call.
        super.setModel(mCardInfoModel);

        if (LogUtils.mIsDebug) {
            LogUtils.d(tag, "after super.parserItems, mItems.size() = ", getBody().getItems().size());
        }
        adjustHeaderStyle();
    }
}
