/*
 * Linear layout that hosts a TabGroupLayout as a card header and answers tab policy and index
 * queries through its bound presenter. onBind copies the model's top and bottom margins into the
 * BlocksView layout params, then updateTabs either hides the tab row or shows it. The existing tab
 * layout and adapter are reused only while the same layout instance and card id stay bound;
 * otherwise a new layout replaces the old child. onShow and onHide are forwarded to the current
 * tab layout, and onUnbind drops the presenter so the provider methods fall back to defaults.
 */
package com.norlelor.video.lib.share.uikit2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.norlelor.uikit.actionpolicy.HeaderTabActionPolicy;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.uikit.view.IViewLifecycle;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.card.contract.TabPresenter;
import com.norlelor.video.lib.share.common.widget.compat.GalaCompatLinearLayout;
import com.norlelor.video.lib.share.uikit2.view.widget.tab.BaseTabAdapter;
import com.norlelor.video.lib.share.uikit2.view.widget.tab.TabGroupAdapter;
import com.norlelor.video.lib.share.uikit2.view.widget.tab.TabGroupLayout;
import com.norlelor.video.lib.share.utils.ResourceUtil;

public class TextTabHeaderItemView extends GalaCompatLinearLayout implements IViewLifecycle<TabPresenter>, HeaderTabProvider {
    private TabPresenter mPresenter;
    private Context mContext;
    private TabGroupLayout mTabLayout;
    /**
     * Id of the card whose tabs are currently built; -1 means none, and it is also stored when the
     * model is null.
     */
    private long boundCardId = -1l;
    private BaseTabAdapter mTabAdapter;

    public TextTabHeaderItemView(Context context) {
        this(context, null);
    }

    public TextTabHeaderItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextTabHeaderItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);

    }

    @Override
    public void onBind(TabPresenter presenter) {
        mPresenter = presenter;
        applyItemMargins(mPresenter);
        updateTabs(mPresenter);
    }

    private void updateTabs(TabPresenter presenter) {
        // A disabled header is hidden and made unfocusable, but its tab layout stays attached so a
        // later bind can reuse it.
        if (!presenter.isTabEnabled()) {
            if (mTabLayout != null) {
                mTabLayout.setVisibility(View.GONE);
            }
            this.setFocusable(false);
        } else {
            CardInfoModel cardInfoModel = presenter.getCardInfoModel();
            // Reuse requires the held layout to be the very instance the presenter reports and the
            // card id to match the one recorded at build time.
            if (mTabLayout != null && mTabLayout == presenter.getTabGroupLayout() && cardInfoModel != null
                    && boundCardId == cardInfoModel.getId()) {
                // On reuse only the action policy is swapped, compared by reference.
                if (mTabAdapter != null && mTabAdapter.getActionPolicy() != presenter.getHeaderTabActionPolicy()) {
                    HeaderTabActionPolicy headerTabActionPolicy = presenter.getHeaderTabActionPolicy();
                    LogUtils.d("TextTabHeaderItemView", "reset headerActionPolicy");
                    mTabAdapter.setActionPolicy(headerTabActionPolicy);
                }
            } else {
                TabGroupLayout tabLayout = new TabGroupLayout(mContext);

                LinearLayout.LayoutParams layoutParams = this.getTabLayoutParams();

                // The old row is removed first, so the header never holds two tab rows.
                if (mTabLayout != null) {
                    LogUtils.w("TextTabHeaderItemView", "mTabLayout not null, remove mTabLayout ");
                    this.removeView(mTabLayout);
                }
                this.addView(tabLayout, layoutParams);
                TabGroupAdapter tabAdapter = presenter.createTabAdapter(tabLayout);
                tabLayout.setTabAdapter(tabAdapter);
                // Recorded so the next bind can decide between reuse and rebuild.
                boundCardId = cardInfoModel == null ? -1 : cardInfoModel.getId();

                mTabLayout = tabLayout;
                mTabAdapter = tabAdapter;
            }
            mTabLayout.setVisibility(View.VISIBLE);
            // FOCUS_AFTER_DESCENDANTS gives the tabs first claim on focus before the header view
            // itself.
            this.setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
            mTabLayout.setTabSelected(getTabIndex());
            this.setFocusable(true);
        }
    }

    @Override
    public void onShow(TabPresenter tabPresenter) {
        if (mTabLayout != null) {
            mTabLayout.onShow();
        }
    }

    @Override
    public void onHide(TabPresenter tabPresenter) {
        if (mTabLayout != null) {
            mTabLayout.onHide();
        }
    }

    @Override
    public void onUnbind(TabPresenter tabPresenter) {
        // The tab layout is deliberately kept, so a rebind to the same card can reuse it.
        mPresenter = null;
    }

    private TabPresenter getPresenter() {
        return mPresenter;
    }

    private void applyItemMargins(TabPresenter presenter) {
        ItemInfoModel itemInfoModel = presenter.getModel();
        if (itemInfoModel != null) {
            int marginTop = itemInfoModel.getStyle().getMg_t();
            int marginBottom = itemInfoModel.getStyle().getMg_b();
            LogUtils.d("TextTabHeaderItemView", "marginTop=", marginTop, " marginBottom=", marginBottom);

            // Margins take effect only when the parent supplies BlocksView params; any other type
            // is left untouched.
            if (getLayoutParams() != null && getLayoutParams() instanceof BlocksView.LayoutParams) {
                BlocksView.LayoutParams layoutParams = (BlocksView.LayoutParams) getLayoutParams();
                layoutParams.topMargin = marginTop;
                layoutParams.bottomMargin = marginBottom;
            }
        } else {
            LogUtils.w("TextTabHeaderItemView", "itemInfoModel is null");
        }
    }

    private LinearLayout.LayoutParams getTabLayoutParams() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        return layoutParams;
    }

    private void init(Context context) {
        mContext = context;
        // Turning off clipping lets children draw past this view's bounds and padding.
        this.setClipChildren(false);
        this.setClipToPadding(false);
        int padding = ResourceUtil.getPx(20);
        this.setPadding(padding, 0, padding, 0);
    }

    @Override
    public HeaderTabActionPolicy getHeaderTabActionPolicy() {
        HeaderTabActionPolicy policy = null;
        HeaderTabProvider presenter = getPresenter();
        if (presenter != null) {
            policy = presenter.getHeaderTabActionPolicy();
        }
        return policy;
    }

    @Override
    public int getTabIndex() {
        int tabIndex = 0;
        HeaderTabProvider presenter = getPresenter();
        if (presenter != null) {
            tabIndex = presenter.getTabIndex();
        }
        return tabIndex;
    }
}
