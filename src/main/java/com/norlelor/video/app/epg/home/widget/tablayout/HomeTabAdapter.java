/*
 * Turns a list of TabItem entries into text or image tab views for a HomeTabLayout. Selection,
 * focus, scrolling and clicks are all handed to one HomeTabActionPolicy, which is created when the
 * layout is bound. The adapter keeps its own copy of the list; setTabs and setTabsAndSelect
 * replace its contents and then give the policy the new count and total width. Each tab's width
 * comes from its TabItem: tabStyle when the icon is cached, otherwise width. bindTabLayout must
 * run before any method that reads the policy, and destroy detaches the layout's listeners and
 * empties the shared image cache.
 */
package com.norlelor.video.app.epg.home.widget.tablayout;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;

public class HomeTabAdapter extends BlocksView.Adapter<BlocksView.ViewHolder> {
    private HomeTabLayout tabLayout;
    private HomeTabActionPolicy scrollListener;
    /**
     * A private copy, so setTabs can clear and refill it without touching the list the caller
     * passed in.
     */
    private final List<TabItem> tabItems;
    /**
     * The index requested at construction or by the last setTabs call; the live selection is
     * tracked separately in the policy's selectedIndex.
     */
    private int currentIndex = 0;

    /**
     * currentIndex stays 0 unless ListUtils.isLegal accepts current for the given list; a null
     * list gives an empty adapter.
     */
    public HomeTabAdapter(List<TabItem> tabItems, int current) {
        if (ListUtils.isLegal(tabItems, current)) {
            currentIndex = current;
        }
        this.tabItems = new ArrayList<>();
        if (tabItems != null) {
            this.tabItems.addAll(tabItems);
        }
    }

    /**
     * One policy object receives all six listener kinds, so scroll, focus, click, focus-lost,
     * first-layout and border events share its state; it starts from currentIndex.
     */
    void bindTabLayout(HomeTabLayout tabLayout) {
        this.tabLayout = tabLayout;
        scrollListener = new HomeTabActionPolicy(tabLayout, currentIndex);
        tabLayout.setOnScrollListener(scrollListener);
        tabLayout.setOnItemFocusChangedListener(scrollListener);
        tabLayout.setOnItemClickListener(scrollListener);
        tabLayout.setOnFocusLostListener(scrollListener);
        tabLayout.setOnFirstLayoutListener(scrollListener);
        tabLayout.setOnMoveToTheBorderListener(scrollListener);
    }

    /**
     * TabImageCache is static, so clearing it here evicts the bitmaps cached for every tab, and
     * its eviction hook releases each one.
     */
    public void destroy() {
        LogUtils.d("TabLayout-HomeTabAdapter", "destroy");
        if (tabLayout != null) {
            tabLayout.removeAllHomeTabFocusChangeListener();
            tabLayout.removeAllHomePageTurnListener();
            tabLayout.removeAllHomeTabClickListener();
            tabLayout.removeAllHomeTabFirstLayoutListener();
        }
        TabImageCache.clear();
    }

    /**
     * Returns the index of the first look tab, or -1 when there is none.
     */
    public int findLookTabIndex() {
        int index = -1;
        for (int i = 0; i < tabItems.size(); i++) {
            TabItem tabItem = tabItems.get(i);
            if (tabItem.tabModel.isLookTab()) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Requires bindTabLayout to have run, because it reads the policy's selection rather than
     * currentIndex.
     */
    public int getCurrentPosition() {
        return scrollListener.selectedIndex;
    }

    @Override
    public int getCount() {
        return tabItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return tabItems.get(position).tabItemType;
    }

    @Nullable
    public TabItem getCurrentItem() {
        int currentPosition = getCurrentPosition();
        if (ListUtils.isLegal(tabItems, currentPosition)) {
            return tabItems.get(currentPosition);
        }
        return null;
    }

    public List<TabItem> getTabItems() {
        return tabItems;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    @Nullable
    public TabItem getMyTab() {
        TabItem result = null;
        for (TabItem tabItem : tabItems) {
            if (tabItem.tabModel.isMyTab()) {
                result = tabItem;
                break;
            }
        }
        return result;
    }

    @Nullable
    public TabItem getOprLiveTab() {
        TabItem result = null;
        for (TabItem tabItem : tabItems) {
            if (tabItem.tabModel.isOprLiveTab()) {
                result = tabItem;
                break;
            }
        }
        return result;
    }

    /**
     * Counts only tabs whose isFocusableTab is true.
     */
    public int countEnabledTabs() {
        int count = 0;
        for (TabItem tabItem : tabItems) {
            if (tabItem.isFocusableTab()) {
                count++;
            }
        }
        return count;
    }

    /**
     * 通过resourceGroupId找tab的序号位置
     *
     * @param resourceGroupId tab的id
     * @return 对应的tab列表位置(index 0, 1, 2...)
     */
    public int findPositionByResourceGroupId(String resourceGroupId) {
        if (!ListUtils.isEmpty(tabItems) && !StringUtils.isEmpty(resourceGroupId)) {
            for (int i = 0; i < tabItems.size(); i++) {
                if (resourceGroupId.equalsIgnoreCase(tabItems.get(i).tabModel.getResourceGroupId())) {
                    return i;
                }
            }
        }
        return Integer.MIN_VALUE;
    }

    @Nullable
    public TabItem getTabItem(int position) {
        if (ListUtils.isLegal(tabItems, position)) {
            return tabItems.get(position);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(BlocksView.ViewHolder holder, final int position) {
        LogUtils.d("TabLayout-HomeTabAdapter", "onBindViewHolder, pos: ", position, " type: ", holder.getItemViewType());
        // Ignores positions that ListUtils.isLegal rejects and logs the list size for diagnosis.
        if (!ListUtils.isLegal(tabItems, position)) {
            LogUtils.e("TabLayout-HomeTabAdapter", "onBindViewHolder, illegal pos: ", position,
                    " tabListSize: ", tabItems.size());
            return;
        }
        TabItem tabItem = tabItems.get(position);
        if (holder instanceof TextTabViewHolder) {
            LogUtils.d("TabLayout-HomeTabAdapter", "onBindViewHolder, pos: ", position, " bind textTab: ", tabItem.tabModel.getTitle());
            TextTabViewHolder viewHolder = (TextTabViewHolder) holder;
            TextTabView textTabView = viewHolder.textTabView;
            // Clears any key listener left from an earlier binding of this recycled view.
            textTabView.setOnKeyListener(null);
            textTabView.setText(tabItem.displayText);
            // Title-only tabs always use the fixed normal background instead of the item's state
            // drawable.
            if (tabItem.isTitleOnlyTab()) {
                textTabView.setBackground(ResourceUtil.getDrawable(R.drawable.epg_tab_bar_normal_bg));
            } else {
                textTabView.setBackground(tabItem.stateDrawable);
            }
            TabItem.TabUiState state = tabItem.uiState;
            // Text colour follows uiState: FOCUSED uses the focus colour, SELECTED uses the select
            // colour, and any other state uses the normal colour.
            if (state == TabItem.TabUiState.FOCUSED) {
                textTabView.setTextColor(tabItem.focusTextColor);
            } else if (state == TabItem.TabUiState.SELECTED) {
                textTabView.setTextColor(tabItem.selectTextColor);
            } else {
                textTabView.setTextColor(tabItem.normalTextColor);
            }
            BlocksView.LayoutParams layoutParams = (BlocksView.LayoutParams) textTabView.getLayoutParams();
            layoutParams.width = tabItem.width;
            layoutParams.height = tabItem.height;
            // Only the first tab gets a negative left margin, which shifts it left by
            // firstTabLeftOffset; every other position resets the margin to 0 because holders are
            // reused across positions.
            if (position == 0) {
                layoutParams.leftMargin = -TabDimens.firstTabLeftOffset;
            } else {
                layoutParams.leftMargin = 0;
            }
        } else if (holder instanceof ImageTabViewHolder) {
            ImageTabViewHolder viewHolder = (ImageTabViewHolder) holder;
            ImageTabView imageTabView = viewHolder.imageTabView;
            BlocksView.LayoutParams layoutParams = (BlocksView.LayoutParams) imageTabView.getLayoutParams();
            imageTabView.setTabTitle(tabItem.displayText);
            imageTabView.setOnKeyListener(null);
            // When all three images are cached, tabStyle holds the width that
            // TabImageCache.prepareTabImages computed, so the view drops its background and draws
            // the bitmaps at that width.
            if (tabItem.isIconCached()) {
                int imageWidth = tabItem.tabStyle;
                LogUtils.d("TabLayout-HomeTabAdapter", "onBindViewHolder, pos: ", position,
                        " bind imageTabWithImage: ", tabItem.tabModel.getTitle(),
                        " tabUiState: ", tabItem.uiState);
                imageTabView.setBackground(null);
                layoutParams.width = imageWidth;
                layoutParams.height = tabItem.height;
                if (position == 0) {
                    layoutParams.leftMargin = -TabDimens.firstTabLeftOffset;
                } else {
                    layoutParams.leftMargin = 0;
                }
                imageTabView.toImageStyle(imageWidth, tabItem.height);
                imageTabView.setImageBitmap(tabItem);
            } else {
                // Without cached images the image holder renders as a text tab, and the tab image
                // is cleared so a reused holder shows no old bitmap.
                LogUtils.d("TabLayout-HomeTabAdapter", "onBindViewHolder, pos: ", position,
                        " bind imageTabWithText: ", tabItem.tabModel.getTitle());
                final int width = tabItem.width;
                final int height = tabItem.height;
                imageTabView.setTabImage(null);
                imageTabView.setBackground(tabItem.stateDrawable);
                TabItem.TabUiState state = tabItem.uiState;
                if (state == TabItem.TabUiState.FOCUSED) {
                    imageTabView.setTextColor(tabItem.focusTextColor);
                } else if (state == TabItem.TabUiState.SELECTED) {
                    imageTabView.setTextColor(tabItem.selectTextColor);
                } else {
                    imageTabView.setTextColor(tabItem.normalTextColor);
                }
                layoutParams.width = width;
                layoutParams.height = height;
                if (position == 0) {
                    layoutParams.leftMargin = -TabDimens.firstTabLeftOffset;
                } else {
                    layoutParams.leftMargin = 0;
                }
                imageTabView.toTextStyle(width, height);
            }
        }
    }

    @Override
    public BlocksView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LogUtils.d("TabLayout-HomeTabAdapter", "onCreateViewHolder, viewType: ", viewType);
        Context context = parent.getContext();
        // view type 2 is the image tab
        if (viewType != 2) {
            TextTabView textTabView = new TextTabView(context);
            return new TextTabViewHolder(textTabView);
        } else {
            ImageTabView imageTabView = new ImageTabView(context);
            return new ImageTabViewHolder(imageTabView);
        }
    }

    /**
     * Uses the same width choice as onBindViewHolder. Example: text tabs of width 100 and 120 plus
     * a cached image tab with tabStyle 150 give 370.
     */
    public int getTotalWidth() {
        int total = 0;
        for (TabItem tab : tabItems) {
            total += (tab.isIconCached() ? tab.tabStyle : tab.width);
        }
        return total;
    }

    @Nullable
    public TabItem getVipTab() {
        TabItem result = null;
        for (TabItem tabItem : tabItems) {
            if (tabItem.tabModel.isVipTab()) {
                result = tabItem;
                break;
            }
        }
        return result;
    }

    /**
     * Asks the policy to load image tab bitmaps; it does nothing before bindTabLayout.
     */
    public void release() {
        if (scrollListener != null) {
            scrollListener.loadImageTabBitmap();
        }
    }

    /**
     * Records the layout's visibility now and reapplies it once, on the next first layout, before
     * refreshing all items.
     */
    public void restoreVisibilityAndRefresh() {
        if (tabLayout != null) {
            final int visibility = tabLayout.getVisibility();
            tabLayout.addHomeTabFirstLayoutListener(new OnHomeTabFirstLayoutListener() {
                @Override
                public void onFirstLayout() {
                    tabLayout.setVisibility(visibility);
                    // The listener removes itself, so it fires only once.
                    tabLayout.removeHomeTabFirstLayoutListener(this);
                }
            });
        }
        notifyDataSetChanged();
    }

    /**
     * A null list is ignored, and the current tabs are kept.
     */
    public void setTabs(List<TabItem> tabs, int selectIndex) {
        if (tabs == null) {
            return;
        }
        tabItems.clear();
        tabItems.addAll(tabs);
        // The list must be replaced before this call, because getCount and getTotalWidth read it.
        scrollListener.adjustLayout(getCount(), getTotalWidth());
        currentIndex = selectIndex;
        scrollListener.restoreSelectedTab(currentIndex);
    }

    public void setTabsAndSelect(List<TabItem> tabs, int selectIndex, int focusIndex) {
        if (tabs == null) {
            return;
        }
        tabItems.clear();
        tabItems.addAll(tabs);
        scrollListener.adjustLayout(getCount(), getTotalWidth());
        currentIndex = selectIndex;
        // A negative focusIndex falls back to selectIndex; for example, focusIndex -1 with
        // selectIndex 3 selects tab 3.
        int position = focusIndex >= 0 ? focusIndex : selectIndex;
        scrollListener.selectTab(position);
    }

    static class ImageTabViewHolder extends BlocksView.ViewHolder {
        ImageTabView imageTabView;

        ImageTabViewHolder(ImageTabView imageTabView) {
            super(imageTabView);
            this.imageTabView = imageTabView;
        }
    }

    static class TextTabViewHolder extends BlocksView.ViewHolder {
        TextTabView textTabView;

        TextTabViewHolder(TextTabView textTabView) {
            super(textTabView);
            this.textTabView = textTabView;
        }
    }
}
