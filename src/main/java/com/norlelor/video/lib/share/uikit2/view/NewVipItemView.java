/*
 * Lays out a VIP card as one horizontal row: a user-info panel on the left and a VIP grid on the
 * right, each bound, shown, hidden and unbound along with this view. The card's column setting is
 * parsed on bind, and focusSearch uses it to move focus between the two panels. In operator
 * builds, a data-bus observer is registered while the card is shown; it refreshes both panels by
 * calling their onShow with a null presenter.
 */
package com.norlelor.video.lib.share.uikit2.view;

import android.content.Context;
import android.view.FocusFinder;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.view.IViewLifecycle;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.bus.IDataBus;
import com.norlelor.video.lib.framework.core.bus.SubscribeOnType;
import com.norlelor.video.lib.framework.core.bus.ThreadMode;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.card.contract.CardInfoPresenter;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.uikit2.view.widget.vip.UserInfoItemView;
import com.norlelor.video.lib.share.uikit2.view.widget.vip.VipGridView;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;

public class NewVipItemView extends LinearLayout implements IViewLifecycle<CardInfoPresenter> {
    /**
     * Set on bind and cleared on unbind; focusSearch reads it to decide whether the column count
     * applies.
     */
    private CardInfoModel cardInfoModel;
    private RefreshObserver observer = new RefreshObserver();
    private UserInfoItemView userInfoView;
    private VipGridView vipGridView;
    /**
     * 单列表列表数
     */
    protected List<Integer> mColumns = new ArrayList<Integer>();

    public NewVipItemView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        // Focus goes to child views first (FOCUS_AFTER_DESCENDANTS); this layout takes focus
        // itself only when no child can.
        setOrientation(HORIZONTAL);
        setClipChildren(false);
        setFocusable(true);
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

        // 用户信息view
        userInfoView = new UserInfoItemView(context);
        // vip view
        vipGridView = new VipGridView(context);

        // Both panels are 396 px tall before ResourceUtil.getPx scaling. The user panel is 560
        // wide and the grid is 1032 wide, with 66 between them and 46 and 48 at the outer edges.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ResourceUtil.getPx(560),
                ResourceUtil.getPx(396));
        params.setMargins(ResourceUtil.getPx(46), ResourceUtil.getPx(60), 0, ResourceUtil.getPx(61));
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ResourceUtil.getPx(1032),
                ResourceUtil.getPx(396));
        params2.setMargins(ResourceUtil.getPx(66), ResourceUtil.getPx(60), ResourceUtil.getPx(48), ResourceUtil.getPx(61));
        addView(userInfoView, params);
        addView(vipGridView, params2);
    }

    /**
     * Splits a comma-separated column string into integers. A non-numeric entry ends parsing but
     * keeps earlier values, so "3,x,4" gives [3]. A missing body or empty column string leaves the
     * list empty.
     */
    private void parseColumns(CardInfoModel model) {
        this.mColumns.clear();
        if (model != null && model.getBody() != null
                && !StringUtils.isEmpty(model.getBody().getStyle().getColumn())) {
            String[] columns = model.getBody().getStyle().getColumn().split(",");
            try {
                for (String column : columns) {
                    // The list is cleared on each bind, so it holds only the current card's
                    // columns.
                    this.mColumns.add(Integer.valueOf(column));
                }
            } catch (NumberFormatException e) {
            }
        }
    }

    /**
     * Sticky delivery on the main thread, so an event posted before registration still reaches the
     * observer, and the panels update on the UI thread.
     */
    @SubscribeOnType(sticky = true, threadMode = ThreadMode.MAIN)
    private class RefreshObserver implements IDataBus.Observer<String> {
        @Override
        public void update(String data) {
            if (userInfoView != null) {
                userInfoView.onShow(null);
            }
            if (vipGridView != null) {
                vipGridView.onShow(null);
            }
        }
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View nextFocus = null;
        // Moving right from the grid with nothing further right inside this card jumps to the user
        // panel's second child. It does not jump when focus is already on the grid's last child.
        if (isDescendant(vipGridView, focused)) {
            if (direction == View.FOCUS_RIGHT) {
                nextFocus = FocusFinder.getInstance().findNextFocus(this, focused, direction);
                if (nextFocus == null && vipGridView.getViewByPosition(vipGridView.getChildCount() - 1) != focused) {
                    return userInfoView.getChildAt(1);
                }
            }
        } else if (isDescendant(userInfoView, focused)) {
            if (direction == View.FOCUS_LEFT) {
                // Target grid position is the first row's column count minus one, the last item of
                // the first row. It defaults to 2 columns (position 1), and a column string "4,4"
                // gives position 3.
                int pos = 2;
                if (this.cardInfoModel != null && ListUtils.isLegal(this.cardInfoModel.getBody().getItems(), 0)
                        && mColumns.size() > 0) {
                    pos = mColumns.get(0);
                }

                // Only when nothing to the left lies inside this card, and focus is not on the
                // user panel's first child, does focus jump into the grid.
                nextFocus = FocusFinder.getInstance().findNextFocus(this, focused, direction);
                if (nextFocus == null) {
                    if (userInfoView.getChildAt(0) != focused) {
                        return vipGridView.getViewByPosition(pos - 1);
                    }
                }
            }
        }

        if (nextFocus == null) {
            // Any direction or case not handled above uses the normal LinearLayout search.
            nextFocus = super.focusSearch(focused, direction);
        }
        // When focus leaves the grid, the grid's focus position is set to its last child index, so
        // focus returning to the grid starts there.
        if (isDescendant(vipGridView, focused) && !isDescendant(vipGridView, nextFocus)) {
            vipGridView.setFocusPosition(vipGridView.getChildCount() - 1);
        }
        return nextFocus;
    }

    /**
     * Walks up the parent chain of grandChild looking for child. A view is not counted as its own
     * descendant, and a null for either argument gives false.
     */
    private boolean isDescendant(ViewGroup child, View grandChild) {
        if (child != null && grandChild != null) {
            ViewParent parent = grandChild.getParent();
            while (parent instanceof View) {
                if (parent == child) {
                    return true;
                }
                parent = parent.getParent();
            }
        }
        return false;
    }

    @Override
    public void onBind(CardInfoPresenter presenter) {
        setBackgroundDrawable(ResourceUtil.getRoundedBitmapDrawable(R.drawable.share_vip_card_bg));
        this.cardInfoModel = presenter.getCardInfoModel();
        // Columns are parsed before the panels bind, so focusSearch sees this card's columns as
        // soon as focus can move.
        parseColumns(this.cardInfoModel);

        if (userInfoView != null) {
            userInfoView.onBind(presenter);
        }

        if (vipGridView != null) {
            vipGridView.onBind(presenter);
        }
    }

    @Override
    public void onUnbind(CardInfoPresenter presenter) {
        // Resource 0 clears the rounded background that onBind set.
        setBackgroundResource(0);

        if (userInfoView != null) {
            userInfoView.onUnbind(presenter);
        }

        if (vipGridView != null) {
            vipGridView.onUnbind(presenter);
        }
        this.cardInfoModel = null;
    }

    @Override
    public void onHide(CardInfoPresenter presenter) {
        // Unregistering on hide mirrors the operator-build registration in onShow, so the observer
        // is active only while the card is shown.
        if (Project.getInstance().getBuild().isOperatorVersion()) {
            ExtendDataBus.getInstance().unRegister(observer);
        }

        if (userInfoView != null) {
            userInfoView.onHide(presenter);
        }

        if (vipGridView != null) {
            vipGridView.onHide(presenter);
        }
    }

    @Override
    public void onShow(CardInfoPresenter presenter) {
        if (Project.getInstance().getBuild().isOperatorVersion()) {
            ExtendDataBus.getInstance().register(observer);
        }

        if (userInfoView != null) {
            userInfoView.onShow(presenter);
        }

        if (vipGridView != null) {
            vipGridView.onShow(presenter);
        }
    }
}
