/*
 * Drives the home tab bar's reaction to focus, click, first layout, border and scroll events from
 * its BlocksView, and keeps one selected tab index in step with each tab's uiState and colours.
 * Focus changes restyle the tab, move the selection, record pingback fields and notify
 * HomeTabLayout of page turns. Clicks open the tab manager, a channel or carousel page, or
 * simulate a key press, then send a pingback. Image tabs for VIP entries load their pictures on
 * demand, and each load re-centres the bar and refreshes only that position. The adapter and
 * layout are shared by every handler.
 */
package com.norlelor.video.app.epg.home.widget.tablayout;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.app.epg.home.data.pingback.HomePingbackHelper;
import com.norlelor.video.app.epg.home.refresh.RefreshHelper;
import com.norlelor.video.app.epg.home.util.TabSettingLauncher;
import com.norlelor.video.component.layout.BlockLayout;
import com.norlelor.video.component.utils.AnimationUtils;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.common.model.player.CarouselPlayParamBuilder;
import com.norlelor.video.lib.share.common.widget.CardFocusHelper;
import com.norlelor.video.lib.share.common.widget.actionbar.widget.SkinTransformUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.utils.AlbumUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.TabModel;
import com.norlelor.video.lib.share.network.NetworkStatePresenter;
import com.norlelor.video.lib.share.pingback.PingBackCollectionFieldUtils;
import com.norlelor.video.lib.share.uikit2.data.data.Model.FilterPingbackModel;
import com.norlelor.video.lib.share.utils.KeyEventUtils;

/**
 * One object serves as the listener for all six BlocksView events, so each handler reads and
 * writes the same selectedIndex.
 */
class HomeTabActionPolicy extends BlocksView.OnScrollListener implements BlocksView.OnItemFocusChangedListener, BlocksView.OnItemClickListener, BlocksView.OnFocusLostListener, BlocksView.OnFirstLayoutListener, BlocksView.OnMoveToTheBorderListener {
    private final HomeTabAdapter adapter;
    /**
     * Position of the tab shown as selected. It changes on focus, selectTab and
     * restoreSelectedTab, and it may still point at an earlier tab while focus sits on a
     * title-only tab.
     */
    int selectedIndex = 0;
    private final HomeTabLayout tabLayout;

    @Override
    public void onFocusLost(ViewGroup parent, final BlocksView.ViewHolder holder) {
        // The tab that had focus when the bar lost it decides the branch below.
        int pos = holder.getLayoutPosition();
        LogUtils.d("TabLayout-HomeTabActionPolicy", new Object[]{"onFocusLost, pos: ", Integer.valueOf(pos), " curSelectedTab: ", Integer.valueOf(this.selectedIndex)});
        TabItem tabItem = this.adapter.getTabItem(pos);
        TabItem selectedTabItem = this.adapter.getTabItem(this.selectedIndex);
        if (tabItem == null) {
            LogUtils.e("TabLayout-HomeTabActionPolicy", "onFocusLost error, tabItem == null");
        } else if (tabItem.isTitleOnlyTab() || tabItem.isLookFullScreen()) {
            if (selectedTabItem != null) {
                selectedTabItem.uiState = TabItem.TabUiState.SELECTED;
            }
            this.tabLayout.setFocusPosition(this.selectedIndex, false);
        } else {
            // Any other tab that loses focus becomes the selected one and is drawn with the select
            // colour.
            tabItem.uiState = TabItem.TabUiState.SELECTED;
            updateHolderSelected(holder, true);
        }
    }

    @Override
    public void onMoveToTheBorder(ViewGroup parent, BlocksView.ViewHolder holder, View child, int direction) {
        // Shakes the child in the direction it could not move, as feedback at the end of the bar.
        AnimationUtils.shakeAnimation(parent.getContext(), child, direction, 500L, 3.0f, 4.0f);
    }

    HomeTabActionPolicy(@NonNull HomeTabLayout tabLayout, int selectedIndex) {
        this.tabLayout = tabLayout;
        // The check throws when the layout has no adapter, so the adapter field is never null once
        // the constructor returns.
        if (tabLayout.getAdapter() == null) {
            throw new NullPointerException(tabLayout + " must has a HomeTabAdapter");
        }
        this.selectedIndex = selectedIndex;
        LogUtils.i("TabLayout-HomeTabActionPolicy", new Object[]{"onInitSelectedTabIndex, index: ", Integer.valueOf(selectedIndex)});
        // The initial focus position is set before the adapter field is stored. This step never
        // reads the adapter.
        this.tabLayout.setFocusPosition(this.selectedIndex);
        this.adapter = tabLayout.getAdapter();
    }

    @Override
    public void onItemClick(ViewGroup parent, final BlocksView.ViewHolder holder) {
        int pos = holder.getLayoutPosition();
        TabItem tabItem = this.adapter.getTabItem(pos);
        if (tabItem == null) {
            LogUtils.e("TabLayout-HomeTabActionPolicy", new Object[]{"onItemClick error tabItem == null, pos: ", Integer.valueOf(pos)});
            return;
        }
        LogUtils.i("TabLayout-HomeTabActionPolicy", new Object[]{"onItemClick, pos: ", Integer.valueOf(pos), " tabName: ", tabItem.tabModel.getTitle()});
        // The layout is notified of every click on a known tab before any branch runs, including
        // the channel branch that returns early.
        this.tabLayout.notifyHomeTabClick(parent, holder.itemView, tabItem, pos);
        Context context = parent.getContext();
        TabModel model = tabItem.tabModel;
        if (tabItem.isTitleOnlyTab()) {
            LogUtils.d("TabLayout-HomeTabActionPolicy", "onItemClick, onSettingTabClick");
            // The tab manager opens with an empty string argument, and only the default pingback
            // is sent, not the tab pingback.
            TabSettingLauncher.openTabManager(context, "");
            TabPingBack.sendDefaultTabPingBack();
        } else {
            if (model.isChannelTab()) {
                // Channel pages open only when checkStateIllegal returns true. Otherwise the
                // method returns without sending a tab pingback.
                if (NetworkStatePresenter.getInstance().checkStateIllegal()) {
                    LogUtils.d("TabLayout-HomeTabActionPolicy", new Object[]{"onItemClick, onChannelTabClick, taTitle: ", model.getTitle(), " channelId: ", Integer.valueOf(model.getChannelId())});
                    String tabIndex = PingBackCollectionFieldUtils.getTabIndex();
                    // The income source repeats the tab index three times. With tab name "Home"
                    // and index "3" it becomes "Home_3_b_3_t_3".
                    PingBackCollectionFieldUtils.setIncomeSrc(PingBackCollectionFieldUtils.getTabName() + "_" + tabIndex + "_b_" + tabIndex + "_t_" + tabIndex);
                    String channelName = model.getTitle() + "_tab\u680f";
                    // This one channel id opens the carousel player with a null channel. Every
                    // other channel id opens the channel page.
                    if (model.getChannelId() == 1000005) {
                        CarouselPlayParamBuilder paramBuilder = new CarouselPlayParamBuilder();
                        paramBuilder.setChannel(null);
                        paramBuilder.setFrom(channelName);
                        paramBuilder.setTabSource("tab_" + model.getTitle());
                        GetInterfaceTools.getPlayerProvider().getPlayerPageProvider().startCarouselPlayerPage(context, paramBuilder);
                    } else {
                        FilterPingbackModel pingbackModel = new FilterPingbackModel();
                        // The same "tab_" plus current tab name string serves as both rpage and
                        // rseat.
                        String rpage = "tab_" + HomePingbackHelper.getInstance().getCurrentTabName();
                        pingbackModel.setRpage(rpage);
                        pingbackModel.setBlock("tab");
                        pingbackModel.setRseat(rpage);
                        pingbackModel.setSource(FilterPingbackModel.SOURCE.PT);
                        AlbumUtils.startChannelPage(context, model.getChannelId(), channelName, "", false, true, pingbackModel);
                        LogUtils.d("TabLayout-HomeTabActionPolicy", "refresh-page, launch channel page , update refresh data from!");
                        // The refresh helper is told where the next data came from, since the user
                        // is leaving for a channel page.
                        RefreshHelper.getInstance().updateDataFrom(6);
                    }
                } else {
                    LogUtils.d("TabLayout-HomeTabActionPolicy", "onItemClick, onChannelTabClick failed");
                    return;
                }
            } else if (!StringUtils.isEmpty(model.getResourceGroupId())) {
                LogUtils.d("TabLayout-HomeTabActionPolicy", new Object[]{"onItemClick, onNormalTabClick, taTitle: ", model.getTitle()});
                KeyEventUtils.simulateKeyEvent(20);
            }
            // Channel tabs that passed the check and all non-channel tabs send the tab pingback,
            // whether or not a resource group id was present.
            TabPingBack.sendTabPingBack();
        }
    }

    @Override
    public void onItemFocusChanged(ViewGroup parent, final BlocksView.ViewHolder holder, boolean hasFocus) {
        int pos = holder.getLayoutPosition();
        if (hasFocus) {
            // Gaining focus on the tab bar hides the card focus highlight for this context.
            CardFocusHelper cardFocusHelper = CardFocusHelper.getMgr(parent.getContext());
            if (cardFocusHelper != null) {
                cardFocusHelper.disableFocusVisible();
            }
        }
        final TabItem tabItem = this.adapter.getTabItem(pos);
        if (tabItem == null) {
            LogUtils.d("TabLayout-HomeTabActionPolicy", new Object[]{"onItemFocusChanged, tabItem == null , pos: ", Integer.valueOf(pos), " hasFocus: ", Boolean.valueOf(hasFocus), " curSelectedTab: ", Integer.valueOf(this.selectedIndex)});
            return;
        }
        LogUtils.i("TabLayout-HomeTabActionPolicy", new Object[]{"onItemFocusChanged, pos: ", Integer.valueOf(pos), " tabName: ", tabItem.tabModel.getTitle(), " tabId: ", Integer.valueOf(tabItem.tabModel.getId()), " hasFocus: ", Boolean.valueOf(hasFocus), " curSelectedTab: ", Integer.valueOf(this.selectedIndex)});
        // Only focusable tabs recolour the skin and set the pingback tab name and index. BI tabs
        // get an "ai_" prefix, so a BI tab titled "News" is recorded as "ai_News".
        if (hasFocus && tabItem.isFocusableTab()) {
            SkinTransformUtils.getInstance().updateTab(tabItem.tabModel);
            LogUtils.d("TabLayout-HomeTabActionPolicy", "onItemFocusChanged, updateGlobalFocusColor");
        }
        if (tabItem.isFocusableTab() && hasFocus) {
            String tabName = tabItem.tabModel.getTitle();
            if (TabModelHelper.isBiTab(tabItem.tabModel)) {
                tabName = "ai_" + tabItem.tabModel.getTitle();
            }
            PingBackCollectionFieldUtils.setTabName(tabName);
            PingBackCollectionFieldUtils.setTabIndex(String.valueOf(pos));
        }
        // Listeners hear about every focus change on a known tab, focusable or not, before any
        // selection state moves.
        this.tabLayout.notifyHomeTabFocusChange(pos, tabItem, hasFocus);
        TabItem selectedTabItem = this.adapter.getTabItem(this.selectedIndex);
        // When a title-only tab loses focus, the stored selection is drawn as selected again.
        if (!hasFocus && tabItem.isTitleOnlyTab()) {
            LogUtils.d("TabLayout-HomeTabActionPolicy", "SettingTabView loss focus");
            if (selectedTabItem != null) {
                selectedTabItem.uiState = TabItem.TabUiState.SELECTED;
            }
            updateHolderSelected(this.tabLayout.getViewHolder(this.selectedIndex), true);
        } else if (hasFocus && tabItem.isTitleOnlyTab() && this.selectedIndex == pos - 1) {
            LogUtils.d("TabLayout-HomeTabActionPolicy", "SettingTabView gain focus");
            if (selectedTabItem != null) {
                selectedTabItem.uiState = TabItem.TabUiState.SELECTED;
            }
            updateHolderSelected(this.tabLayout.getViewHolder(this.selectedIndex), true);
        }
        // Focus moving to another focusable tab clears the old selection's state and look. This
        // happens before the new tab's own state is set below.
        if (hasFocus && tabItem.isFocusableTab() && this.selectedIndex != pos) {
            if (selectedTabItem != null) {
                selectedTabItem.uiState = TabItem.TabUiState.NORMAL;
            }
            updateHolderSelected(this.tabLayout.getViewHolder(this.selectedIndex), false);
        }
        if (holder instanceof HomeTabAdapter.TextTabViewHolder) {
            LogUtils.d("TabLayout-HomeTabActionPolicy", new Object[]{"onItemFocusChanged, changeTextTabState: ", Boolean.valueOf(hasFocus)});
            TextTabView textTabView = ((HomeTabAdapter.TextTabViewHolder) holder).textTabView;
            // Only common text tabs zoom. All text tabs switch between focus and normal colours,
            // with uiState set to match.
            if (tabItem.isCommonTab()) {
                textTabView.zoomText(hasFocus);
            }
            if (hasFocus) {
                tabItem.uiState = TabItem.TabUiState.FOCUSED;
                textTabView.setTextColor(tabItem.focusTextColor);
            } else {
                tabItem.uiState = TabItem.TabUiState.NORMAL;
                textTabView.setTextColor(tabItem.normalTextColor);
            }
        } else if (holder instanceof HomeTabAdapter.ImageTabViewHolder) {
            ImageTabView imageTabView = ((HomeTabAdapter.ImageTabViewHolder) holder).imageTabView;
            // Image tabs drawn as text recolour and zoom like text tabs. Picture-style tabs only
            // update uiState and redraw the bitmap from the item.
            if (imageTabView.isTextStyle()) {
                LogUtils.d("TabLayout-HomeTabActionPolicy", new Object[]{"onItemFocusChanged, changeImageTabState, toTextStyle, hasFocus: ", Boolean.valueOf(hasFocus), " isScrollIdle: ", Boolean.valueOf(isScrollIdle())});
                if (hasFocus) {
                    tabItem.uiState = TabItem.TabUiState.FOCUSED;
                    imageTabView.setTextColor(tabItem.focusTextColor);
                } else {
                    tabItem.uiState = TabItem.TabUiState.NORMAL;
                    imageTabView.setTextColor(tabItem.normalTextColor);
                }
                imageTabView.zoomText(hasFocus);
            } else {
                LogUtils.d("TabLayout-HomeTabActionPolicy", new Object[]{"onItemFocusChanged, changeImageTabState: toImageStyle, hasFocus: ", Boolean.valueOf(hasFocus), " isScrollIdle: ", Boolean.valueOf(isScrollIdle())});
                if (hasFocus) {
                    tabItem.uiState = TabItem.TabUiState.FOCUSED;
                } else {
                    tabItem.uiState = TabItem.TabUiState.NORMAL;
                }
                imageTabView.setImageBitmap(tabItem);
            }
        } else {
            LogUtils.d("TabLayout-HomeTabActionPolicy", new Object[]{"UnKnow viewType, viewHolder", holder});
        }
        int i;
        // The page-turn event carries the old index and fires before selectedIndex is overwritten,
        // so listeners can compare old and new. A look-full-screen tab still triggers the turn but
        // never becomes selectedIndex.
        if (hasFocus && tabItem.isFocusableTab()) {
            if (pos != this.selectedIndex) {
                i = this.selectedIndex;
                this.tabLayout.notifyHomePageTurn(i, pos, tabItem);
            }
            if (!tabItem.isLookFullScreen()) {
                i = this.selectedIndex;
                LogUtils.i("TabLayout-HomeTabActionPolicy", new Object[]{"onChangeSelectedTabIndex: old: ", Integer.valueOf(i), " cur: ", Integer.valueOf(pos)});
                this.selectedIndex = pos;
            }
        }
    }

    @Override
    public void onFirstLayout(ViewGroup viewGroup) {
        LogUtils.d("TabLayout-HomeTabActionPolicy", "onFirstLayout");
        this.tabLayout.notifyFirstLayoutFinished();
    }

    /**
     * When the tabs together are narrower than the bar, the left padding centres them, plus the
     * first-tab offset. For example, a bar width of 1800, a total of 1200 and an offset of 40 give
     * (1800 - 1200) / 2 + 40 = 340. Otherwise the padding is reset to zero.
     */
    void adjustLayout(int itemCount, int totalWidth) {
        BlockLayout layout = this.tabLayout.getListLayout();
        layout.setItemCount(itemCount);
        if (totalWidth < TabDimens.tabLayoutWidth) {
            LogUtils.i("TabLayout-HomeTabActionPolicy", "adjustLayout style: change to Hor-Center Style");
            layout.setPadding(((TabDimens.tabLayoutWidth - totalWidth) / 2) + TabDimens.firstTabLeftOffset, 0, 0, 0);
            return;
        }
        LogUtils.i("TabLayout-HomeTabActionPolicy", "adjustLayout style: change to Normal Style");
        layout.setPadding(0, 0, 0, 0);
    }

    /**
     * Moves focus first, then records the index and marks the tab SELECTED. An index with no tab
     * item still moves focus and selectedIndex.
     */
    void selectTab(int index) {
        this.tabLayout.setFocusPosition(index);
        this.selectedIndex = index;
        TabItem tabItem = this.adapter.getTabItem(index);
        if (tabItem != null) {
            tabItem.uiState = TabItem.TabUiState.SELECTED;
        }
    }

    @Override
    public void onScrollStart(ViewGroup parent) {
        LogUtils.d("TabLayout-HomeTabActionPolicy", "onScrollStart");
        super.onScrollStart(parent);
    }

    @Override
    public void onScrollStop(ViewGroup parent) {
        LogUtils.d("TabLayout-HomeTabActionPolicy", "onScrollStop");
        super.onScrollStop(parent);
    }

    boolean isScrollIdle() {
        // True only when the layout exists and its scroll state equals 1.
        return this.tabLayout != null && this.tabLayout.getScrollState() == 1;
    }

    /**
     * Walks the attached positions from first to last, both included.
     */
    void loadImageTabBitmap() {
        int attachedStart = this.tabLayout.getFirstAttachedPosition();
        int attachedEnd = this.tabLayout.getLastAttachedPosition();
        LogUtils.d("TabLayout-HomeTabActionPolicy", new Object[]{"loadImageTabBitmap, attachedStart: ", Integer.valueOf(attachedStart), " attachedEnd: ", Integer.valueOf(attachedEnd)});
        for (int i = attachedStart; i <= attachedEnd; i++) {
            final TabItem tabItem = this.adapter.getTabItem(i);
            BlocksView.ViewHolder holder = this.tabLayout.getViewHolder(i);
            // Only VIP tabs are handled. An uncached icon starts an asynchronous load. A cached
            // icon on an image view still in text style re-centres the bar and refreshes that
            // single position so it can be rebound.
            if (tabItem != null && tabItem.isVipTab()) {
                if (!tabItem.isIconCached()) {
                    LogUtils.d("TabLayout-HomeTabActionPolicy", new Object[]{"loadImageBitmap#loadBitmapSize2TabItem: ", Integer.valueOf(i)});
                    loadTabBitmapSize(i);
                } else if (holder instanceof HomeTabAdapter.ImageTabViewHolder) {
                    ImageTabView imageTabView = ((HomeTabAdapter.ImageTabViewHolder) holder).imageTabView;
                    LogUtils.d("TabLayout-HomeTabActionPolicy", new Object[]{"loadImageBitmap#notifyTargetBitmapUpdate: ", Integer.valueOf(i), " newUiState: ", tabItem.uiState});
                    if (imageTabView.isTextStyle()) {
                        adjustLayout(this.adapter.getCount(), this.adapter.getTotalWidth());
                        this.adapter.notifyDataSetChanged(i, i, 1);
                    }
                }
            }
        }
    }

    /**
     * Does the same three steps as selectTab: focus, index, then SELECTED state.
     */
    void restoreSelectedTab(int index) {
        this.tabLayout.setFocusPosition(index);
        this.selectedIndex = index;
        TabItem tabItem = this.adapter.getTabItem(index);
        if (tabItem != null) {
            tabItem.uiState = TabItem.TabUiState.SELECTED;
        }
    }

    private void loadTabBitmapSize(final int position) {
        final TabItem item = this.adapter.getTabItem(position);
        // A position with no tab item loads nothing and never calls back.
        if (item != null) {
            item.loadImages(this.tabLayout.getContext(), new TabImageLoadCallback() {
                @Override
                public void success() {
                    LogUtils.d("TabLayout-HomeTabActionPolicy", new Object[]{"onBitmapSizeLoadSuccess, notifyItemChange, pos: ", Integer.valueOf(position), " title: ", item.tabModel.getTitle()});
                    // The loaded images can change tab widths, so centring is recomputed from the
                    // adapter's count and total width before the single position is refreshed.
                    HomeTabActionPolicy.this.adjustLayout(HomeTabActionPolicy.this.adapter.getCount(), HomeTabActionPolicy.this.adapter.getTotalWidth());
                    HomeTabActionPolicy.this.adapter.notifyDataSetChanged(position, position, 1);
                }
            });
        }
    }

    /**
     * Changes only the view's selected flag and colours or bitmap. Callers set item.uiState
     * themselves before calling. A null holder or a position with no tab item leaves everything
     * untouched, so callers may pass getViewHolder results without checking them.
     */
    private void updateHolderSelected(BlocksView.ViewHolder holder, boolean isSelected) {
        if (holder == null) {
            return;
        }
        TabItem item = this.adapter.getTabItem(holder.getLayoutPosition());
        if (item != null) {
            holder.itemView.setSelected(isSelected);
            if (isSelected) {
                // Selected text tabs take the select colour. Image tabs use it only in text style,
                // and in picture style they redraw the bitmap from the item.
                if (holder instanceof HomeTabAdapter.TextTabViewHolder) {
                    ((HomeTabAdapter.TextTabViewHolder) holder).textTabView.setTextColor(item.selectTextColor);
                } else if (holder instanceof HomeTabAdapter.ImageTabViewHolder) {
                    ImageTabView imageTabView = ((HomeTabAdapter.ImageTabViewHolder) holder).imageTabView;
                    if (imageTabView.isTextStyle()) {
                        imageTabView.setTextColor(item.selectTextColor);
                    } else {
                        imageTabView.setImageBitmap(item);
                    }
                }
            } else if (holder instanceof HomeTabAdapter.TextTabViewHolder) {
                ((HomeTabAdapter.TextTabViewHolder) holder).textTabView.setTextColor(item.normalTextColor);
            } else if (holder instanceof HomeTabAdapter.ImageTabViewHolder) {
                // Unselected tabs mirror the selected branch with the normal colour. Picture-style
                // image tabs redraw from the item in both branches.
                ImageTabView imageTabView2 = ((HomeTabAdapter.ImageTabViewHolder) holder).imageTabView;
                if (imageTabView2.isTextStyle()) {
                    imageTabView2.setTextColor(item.normalTextColor);
                } else {
                    imageTabView2.setImageBitmap(item);
                }
            }
        }
    }
}
