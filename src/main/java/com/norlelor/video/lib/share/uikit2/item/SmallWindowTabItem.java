/*
 * A tab item of type 104 that turns a list of small-window data into a RoundedTabAdapter and sends
 * one exposure pingback per tab entry. createTabAdapter builds the adapter only when the list is
 * non-empty. setTabActionPolicy and setSelectedIndex forward their values to the adapter once it
 * exists. onTabShow schedules a delayed send, and onTabHide clears the shared pingbackEnabled flag
 * so a pending send skips. Validity follows the parent when it is a CardDataSource.
 */
package com.norlelor.video.lib.share.uikit2.item;

import com.norlelor.uikit.actionpolicy.HeaderTabActionPolicy;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.card.CardDataSource;
import com.norlelor.video.lib.share.card.contract.TabCardPresenter;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.HomeTabConstants;
import com.norlelor.video.lib.share.pingback.HomePingbackUtils;
import com.norlelor.video.lib.share.pingback.PingBackParams;
import com.norlelor.video.lib.share.uikit2.data.data.Model.MultiDimensionSmallWindowData;
import com.norlelor.video.lib.share.uikit2.view.widget.tab.RoundedTabAdapter;
import com.norlelor.video.lib.share.uikit2.view.widget.tab.TabGroupLayout;
import com.norlelor.video.lib.share.utils.ResourceUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 小窗模式转化成的tab的itemmodel
 */
public class SmallWindowTabItem extends Item implements TabCardPresenter {

    /**
     * Set only by createTabAdapter; until then, the setters just store their values.
     */
    private RoundedTabAdapter tabGroupView;

    private HeaderTabActionPolicy tabActionPolicy;

    private int tabIndex;

    private List<MultiDimensionSmallWindowData> smallWindowDataList;

    /**
     * Updated by setSelectedIndex, and also what getTabCount returns.
     */
    private int selectedIndex;

    @Override
    public RoundedTabAdapter createTabAdapter(TabGroupLayout tabGroupLayout) {
        // An empty or null data list yields no adapter; this shares its test with isTabSelected.
        if (!isTabSelected())
            return null;
        // Receives the policy stored at this moment; later changes reach it through
        // setTabActionPolicy.
        RoundedTabAdapter adapter = new RoundedTabAdapter(getContext(), tabGroupLayout, getTheme());
        adapter.setDataList(smallWindowDataList);
        adapter.setActionPolicy(tabActionPolicy);
        tabGroupView = adapter;
        return adapter;
    }

    /**
     * Set by onTabShow and cleared by onTabHide. The scheduled task reads it when it runs, so
     * hiding within the delay cancels that send.
     */
    boolean pingbackEnabled = false;
    @Override
    public void onTabShow(){
        pingbackEnabled = true;
        // The delay is 1000 with unit MILLISECONDS, so the send waits one second.
        PingBack.pingBackExecutor().schedule(new Runnable() {
            @Override
            public void run() {
                // 发送pingback;
                if(!pingbackEnabled || ListUtils.isEmpty(smallWindowDataList))
                    return;
                String blocktitle = "";
                // The rseat counter is 1-based: the first entry reports "smtab_1", the second
                // "smtab_2".
                int index =1;
                for(MultiDimensionSmallWindowData data: smallWindowDataList){
                    // Each entry gets a fresh parameter map. rpage is "pt_aitab_" when the tab
                    // resource, parsed with default 0, is a BI tab, otherwise "pt_tab_", followed
                    // by the tab name.
                    Map<String, String> pingbackParamsExtra = new PingBackParams().build();
                    //rpage
                    pingbackParamsExtra.put("rpage", (HomeTabConstants.isBiTab(StringUtils.parse(HomePingbackUtils.mTabResource, 0)) ? "pt_aitab_"
                            : "pt_tab_") + HomePingbackUtils.mTabName);
                    //block
                    blocktitle = (data.dataSourceType == MultiDimensionSmallWindowData.OriDataSourceType.PERSON && data.BI_pingback != null) ? ("bt_card_" + data.BI_pingback.get("block_title") + "_" + data.tabTitle)
                            : (getParent()==null || getParent().getModel()==null ? "" : ("bt_card_"+getParent().getModel().getName() + "_" + data.tabTitle));

                    // For PERSON-sourced data with BI data, block uses the BI block_title;
                    // otherwise it uses the parent card name, or is empty with no parent or model.
                    // For example, card "X" and tab "Y" give "bt_card_X_Y".
                    pingbackParamsExtra.put("block",blocktitle);
                    //rseat
                    pingbackParamsExtra.put("rseat", "smtab" + "_" + index);
                    // Channel and album ids become strings by concatenation.
                    String c1 = data.epgData.chnId + "";
                    String r = data.epgData.albumId + "";
                    pingbackParamsExtra.put("c1",c1);
                    pingbackParamsExtra.put("r",r);
                    pingbackParamsExtra.put("bstp", "1");
                    pingbackParamsExtra.put("ce", HomePingbackUtils.mCE);

                    pingbackParamsExtra.put("t", "36");
                    PingBack.getInstance().postQYPingbackToMirror(pingbackParamsExtra);
                    index++;
                }

            }
        },1000L,TimeUnit.MILLISECONDS);
    }
    @Override
    public void onTabHide(){
        pingbackEnabled = false;
    };

    @Override
    public CardInfoModel getCardInfoModel() {
        // Requires the item to be attached to a parent card.
        return getParent().getModel();
    }

    @Override
    public HeaderTabActionPolicy getHeaderTabActionPolicy() {
        return tabActionPolicy;
    }

    @Override
    public int getHeight() {
        return ResourceUtil.getPx(255);
    }

    @Override
    public int getTabIndex() {
        return tabIndex;
    }

    @Override
    public int getTabCount() {
        return selectedIndex;
    }

    @Override
    public int getType() {
        return 104;
    }

    @Override
    public int getWidth() {
        return -1;
    }

    @Override
    public boolean invalid() {
        // A parent CardDataSource decides validity; any other or absent parent falls back to the
        // base rule.
        if (getParent() != null && getParent() instanceof CardDataSource) {
            return !((CardDataSource) getParent()).isDataValid();
        }
        return super.invalid();
    }

    public void setTabActionPolicy(HeaderTabActionPolicy tabActionPolicy) {
        this.tabActionPolicy = tabActionPolicy;
        if (this.tabGroupView != null) {
            this.tabGroupView.setActionPolicy(tabActionPolicy);
        }
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    @Override
    public boolean isTabSelected() {

        return smallWindowDataList!=null && smallWindowDataList.size()>0;
    }

    public void setSmallWindowDataList(List<MultiDimensionSmallWindowData> smallWindowDataList){
        this.smallWindowDataList = smallWindowDataList;
    }

    /**
     * Stores the index and, if the adapter already exists, selects that tab in it.
     */
    public void setSelectedIndex(int selectedIndex){
        this.selectedIndex = selectedIndex;
        if (tabGroupView != null) {
            tabGroupView.selectTab(selectedIndex);
        }
    }
}
