/*
 * Shows a horizontal tab strip at the top of a card and ties it to a bound TabHost. onBind stores
 * the host and copies the item style's top margin onto BlocksView layout params. It then builds a
 * HeaderTabGroupLayout on the first bind where the host has a selected tab, a card model and an
 * adapter. Later binds reuse that layout and swap in the host's adapter when the old one needs a
 * refresh or the card id changes. Show, hide and unbind calls go to the tab group, and the
 * HeaderTabProvider getters read through the bound host, so they return null or 0 between onUnbind
 * and the next onBind.
 */
package com.norlelor.video.lib.share.uikit2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.uikit.actionpolicy.HeaderTabActionPolicy;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.uikit.view.IViewLifecycle;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.card.contract.TabHost;
import com.norlelor.video.lib.share.common.widget.compat.GalaCompatLinearLayout;
import com.norlelor.video.lib.share.uikit2.view.widget.tab.BaseTabAdapter;
import com.norlelor.video.lib.share.uikit2.view.widget.tab.HeaderTabGroupLayout;
import com.norlelor.video.lib.share.utils.ResourceUtil;

public class StarRecommendHeaderItemView extends GalaCompatLinearLayout implements IViewLifecycle<TabHost>, HeaderTabProvider {
    /**
     * Only the single-argument constructor appends the hash code, so views built from XML
     * attributes keep the plain tag.
     */
    private String logTag = "StarRecommendHeaderItemView";
    private BaseTabAdapter tabAdapter;
    private TabHost boundItem;

    private HeaderTabGroupLayout tabGroupLayout;

    private Context context;
    /**
     * Id of the card whose adapter is installed. It is -1 until the first tab group is built and
     * is compared on each bind to detect that a different card is being shown.
     */
    private long cardId = -1;

    public StarRecommendHeaderItemView(Context context) {
        this(context, null);
        logTag = "StarRecommendHeaderItemView@" + hashCode();
    }

    public StarRecommendHeaderItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StarRecommendHeaderItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void initMultiTabView(TabHost itemView) {
        LogUtils.d(logTag, "initMultiTabView, isMulitTabShow = ", itemView.isTabSelected(), ", needRefresh = ", tabAdapter == null ? "false" : tabAdapter.needRefresh());
        CardInfoModel cardInfoModel = itemView.getCardInfoModel();
        // All three conditions are needed to show tabs. Otherwise the strip is hidden if it exists
        // and this view stops taking focus, while the stored adapter and card id stay for a later
        // bind.
        if (itemView.isTabSelected() && cardInfoModel != null && itemView.getTabAdapter() != null) {
            if (tabGroupLayout == null) {
                LogUtils.d(logTag, "init adapter and tabGroupLayout!");
                tabAdapter = itemView.getTabAdapter();
                tabGroupLayout = new HeaderTabGroupLayout(context);
                tabGroupLayout.setTabAdapter(tabAdapter);
                this.addView(tabGroupLayout, tabAdapter.getDefaultLayoutParams());
                cardId = cardInfoModel.getId();
                tabGroupLayout.setTabSelected(tabAdapter.getSelectedIndex());
            } else if (tabAdapter == null || tabAdapter.needRefresh() || cardId != cardInfoModel.getId()) {
                LogUtils.d(logTag, "reset adapter");
                tabAdapter = itemView.getTabAdapter();
                cardId = cardInfoModel.getId();
                tabGroupLayout.setTabAdapter(tabAdapter);
                tabGroupLayout.setLayoutParams(tabAdapter.getDefaultLayoutParams());
                // Selection is restored after the adapter is replaced, so the index refers to the
                // new adapter's tabs.
                tabGroupLayout.setTabSelected(tabAdapter.getSelectedIndex());
            }
            tabGroupLayout.setVisibility(View.VISIBLE);
            // Descendants get the first chance at focus, so D-pad focus lands on a tab rather than
            // on this container.
            this.setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
            this.setFocusable(true);
        } else {
            if (tabGroupLayout != null) {
                LogUtils.i(logTag, "initMultiTabView, set gone ");
                tabGroupLayout.setVisibility(View.GONE);
            }
            this.setFocusable(false);
        }
    }

    private void applyTopMargin(TabHost itemView) {
        ItemInfoModel infoModel = itemView.getModel();
        if (infoModel != null) {
            int topMargin = infoModel.getStyle().getMg_t();
            ViewGroup.LayoutParams params = getLayoutParams();
            // Only BlocksView params carry the margin; with any other params type the style margin
            // is ignored.
            if (params != null && params instanceof BlocksView.LayoutParams) {
                ((BlocksView.LayoutParams) params).topMargin = topMargin;
            }
        } else {
            LogUtils.w(logTag, "itemInfoModel is null");
        }
    }

    private void init(Context context) {
        this.context = context;
        // Clipping is off so focused tabs can draw past this view's bounds and its side padding.
        this.setClipChildren(false);
        this.setClipToPadding(false);
        int padding = ResourceUtil.getPx(20);
        this.setPadding(padding, 0, padding, 0);
    }

    @Override
    public HeaderTabActionPolicy getHeaderTabActionPolicy() {
        return boundItem != null ? boundItem.getHeaderTabActionPolicy() : null;
    }

    @Override
    public int getTabIndex() {
        return boundItem != null ? boundItem.getTabIndex() : 0;
    }

    @Override
    public void onBind(TabHost itemView) {
        boundItem = itemView;
        applyTopMargin(itemView);
        initMultiTabView(itemView);
    }

    @Override
    public void onHide(TabHost itemView) {
        if (tabGroupLayout != null) {
            tabGroupLayout.onHide();
        }
    }

    @Override
    public void onShow(TabHost itemView) {
        if (tabGroupLayout != null) {
            tabGroupLayout.onShow();
        }
    }

    @Override
    public void onUnbind(TabHost itemView) {
        boundItem = null;
        // Precondition: the host passed here must also be an Item, or the cast throws. The tab
        // group is told to unbind only when the item is no longer visible, so a visible item keeps
        // its tab state.
        if (!((Item) itemView).isVisible()) {
            if (tabGroupLayout != null) {
                tabGroupLayout.onUnbind();
            }
        }
    }
}
