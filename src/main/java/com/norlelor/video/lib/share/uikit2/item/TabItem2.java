/*
 * A card header item that gives a tab group layout its tab names, selected index and header tab
 * action policy. createTabAdapter builds a TabGroupAdapter lazily and caches it together with the
 * layout it was made for, building a new one only when none exists or the layout differs. Tabs are
 * enabled only when at least one name is set.
 */
package com.norlelor.video.lib.share.uikit2.item;

import com.norlelor.uikit.actionpolicy.HeaderTabActionPolicy;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.video.lib.share.card.contract.TabPresenter;
import com.norlelor.video.lib.share.card.CardDataSource;
import com.norlelor.video.lib.share.uikit2.view.widget.tab.TabGroupAdapter;
import com.norlelor.video.lib.share.uikit2.view.widget.tab.TabGroupLayout;
import com.norlelor.video.lib.share.utils.ResourceUtil;

import java.util.List;

public class TabItem2 extends Item implements TabPresenter {

    @Override
    public boolean isTabEnabled() {
        return tabNames != null && tabNames.size() > 0;
    }

    @Override
    public TabGroupAdapter createTabAdapter(TabGroupLayout tabGroupLayout) {
        if(isTabEnabled()) {
            // The cached adapter is reused for the same layout. A later setTabNames call does not
            // reach an adapter that is already built, while setHeaderTabPolicy does.
            if(tabAdapter == null || this.tabGroupLayout != tabGroupLayout) {
                tabAdapter = new TabGroupAdapter(getContext(), tabGroupLayout, getTheme());
                tabAdapter.setDataList(tabNames);
                tabAdapter.setActionPolicy(headerTabPolicy);
                tabAdapter.setVipMode(isVipSkin());
            }

            this.tabGroupLayout = tabGroupLayout;
            return tabAdapter;
        }

        // Null whenever there are no tab names, so callers must handle a missing adapter.
        return null;
    }

    @Override
    public TabGroupLayout getTabGroupLayout() {
        return tabGroupLayout;
    }

    @Override
    public CardInfoModel getCardInfoModel() {
        return getParent().getModel();
    }

    @Override
    public HeaderTabActionPolicy getHeaderTabActionPolicy() {
        return headerTabPolicy;
    }

    @Override
    public int getHeight() {
        return ResourceUtil.getPx(96);
    }

    @Override
    public int getWidth() {
        return -1;
    }

    public int getTopOffset() {
        return 0;
    }

    @Override
    public int getTabIndex() {
        return tabIndex;
    }

    @Override
    public boolean invalid() {
        // When the parent is a CardDataSource, validity follows its data state instead of the base
        // rule.
        if(getParent() != null && getParent() instanceof CardDataSource) {
            CardDataSource cds = (CardDataSource) getParent();
            return !cds.isDataValid();
        }

        return super.invalid();
    }

    public void setHeaderTabPolicy(HeaderTabActionPolicy headerTabPolicy) {
        this.headerTabPolicy = headerTabPolicy;
        // Also pushes the policy into an existing adapter so both stay in step.
        if(this.tabAdapter != null) {
            this.tabAdapter.setActionPolicy(headerTabPolicy);
        }
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    public void setTabNames(List<String> tabNames) {
        this.tabNames = tabNames;
    }

    private boolean isVipSkin() {
        // Vip styling applies only when the skin suffix is exactly _vip.
        return "_vip".equals(getSkinEndsWith());
    }

    private HeaderTabActionPolicy headerTabPolicy;

    private List<String> tabNames;

    private TabGroupAdapter tabAdapter;

    private TabGroupLayout tabGroupLayout;

    private int tabIndex;
}
