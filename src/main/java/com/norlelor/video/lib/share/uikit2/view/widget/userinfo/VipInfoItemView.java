/*
 * Lays out a horizontal row made of an info tile and function tiles, with 2 px Space separators
 * between them. Every tile carries an integer tag, from 0 for info to 4 for gold VIP; the shared
 * focus listener uses it to swap icons, the click listener passes it to the presenter, and
 * getSubviewIndex maps it to a child position. addViews places either the gold-VIP or the coupon
 * tile depending on the build. Overriding the drawing order draws the focused, zoomed child last
 * so it overlaps its neighbours.
 */
package com.norlelor.video.lib.share.uikit2.view.widget.userinfo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;

import com.norlelor.uikit.view.IViewLifecycle;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.ViewUtils;
import com.norlelor.video.lib.share.card.contract.VipInfoPresenter;
import com.norlelor.video.lib.share.common.widget.CardFocusHelper;
import com.norlelor.video.lib.share.common.widget.compat.GalaCompatLinearLayout;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class VipInfoItemView extends GalaCompatLinearLayout implements IViewLifecycle<VipInfoPresenter> {
    /**
     * The constructor appends the hex hash code, so log lines tell instances apart.
     */
    private String logTag = "VipInfoItemView";

    /**
     * Passed to CardFocusHelper as the focus animation time; the zoom call below uses a literal
     * 300 of its own.
     */
    protected static final int DEFAULT_DURATION = 300;
    protected static final float DEFAULT_SCALE = 1.1f;

    private Context context;

    private VipInfoPresenter presenter;

    private VipInfoView infoView;
    private VipInfoFunctionView vipView;
    private VipInfoFunctionView couponView;
    private VipInfoFunctionView goldVipView;
    private VipInfoFunctionView playCouponView;

    /**
     * Pixel sizes from ResourceUtil.getPx. The gold-VIP tile reuses couponWidth.
     */
    private int itemHeight = ResourceUtil.getPx(168);
    private int infoWidth = ResourceUtil.getPx(566);
    private int vipWidth = ResourceUtil.getPx(492);
    private int couponWidth = ResourceUtil.getPx(344);
    private int playCouponWidth = ResourceUtil.getPx(344);
    private int spaceWidth = ResourceUtil.getPx(2);

    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            // A null view returns early, so no tag is read from it.
            if (view == null) {
                LogUtils.e("mItemFocusChangeListener---view== null.return");
                return;
            }
            LogUtils.d(logTag,"mItemFocusChangeListener >view.getTag() = " , view.getTag() , "hasFocus = " , hasFocus);
            // Scales the tile to 1.1 on focus and back to 1.0 on blur, without moving other views.
            AnimationUtil.zoomAnimation(view, hasFocus, DEFAULT_SCALE, 300, false);

            // The cast requires an Integer tag, which setViewTags sets on every tile that has this
            // listener.
            int viewTag = (int) view.getTag();
            switch (viewTag) {
                case 0: //info
                    // The info icon is swapped only while it is visible and the user type is null
                    // or not special; otherwise the icon VipInfoView chose is kept.
                    if (infoView.getIconView().getVisibility() == View.VISIBLE
                            && (GetInterfaceTools.getIGalaAccountManager().getTvUserType() == null
                            || !GetInterfaceTools.getIGalaAccountManager().getTvUserType().isSpecialUserType())) {

                        infoView.getIconView().setImage(ResourceUtil.getDrawable(
                                hasFocus ? R.drawable.vipinfo_icon_f : R.drawable.vipinfo_icon_n));
                    }

                    break;

                case 1://vip
                    vipView.getIconView().setImage(ResourceUtil.getDrawable(
                            hasFocus ? R.drawable.vipinfo_vip_f : R.drawable.vipinfo_vip_n));
                    break;

                case 2://coupon
                    couponView.getIconView().setImage(ResourceUtil.getDrawable(
                            hasFocus ? R.drawable.vipinfo_coupon_f : R.drawable.vipinfo_coupon_n));
                    break;

                case 3://play coupon
                    playCouponView.getIconView().setImage(ResourceUtil.getDrawable(
                            hasFocus ? R.drawable.vipinfo_play_coupon_f : R.drawable.vipinfo_play_coupon_n));
                    break;

                case 4://gold vip
                    goldVipView.getIconView().setImage(ResourceUtil.getDrawable(
                            hasFocus ? R.drawable.vipinfo_goldvip_f : R.drawable.vipinfo_goldvip_n));
                    break;
            }
            // Stores the scale range CardFocusHelper animates: 1.0 to 1.1 on gain, 1.1 to 1.0 on
            // loss.
            if (hasFocus) {
                view.setTag(R.id.focus_start_scale, Float.valueOf(1.0f));
                view.setTag(R.id.focus_end_scale, Float.valueOf(DEFAULT_SCALE));
            } else {
                view.setTag(R.id.focus_start_scale, Float.valueOf(DEFAULT_SCALE));
                view.setTag(R.id.focus_end_scale, Float.valueOf(1.0f));
            }

            view.setTag(CardFocusHelper.TAG_FOCUS_RES, CardFocusHelper.FOCUS_HOME_V2);
            // Reads the presenter, so onBind or onShow must have set it before any tile gains or
            // loses focus.
            view.setTag(CardFocusHelper.TAG_FOCUS_RES_ENDS_WITH, presenter.getTheme());
            view.setTag(CardFocusHelper.TAG_FOCUS_ANIMATION_TIME, DEFAULT_DURATION);
            CardFocusHelper currentCardFocusHelper = CardFocusHelper.getMgr(getContext());
            if (hasFocus) {
                if (currentCardFocusHelper != null) {
                    currentCardFocusHelper.viewGotFocus(view);
                }
            } else {
                if (currentCardFocusHelper != null) {
                    currentCardFocusHelper.viewLostFocus(view);
                }
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Forwards the tile tag (0 to 4) to the presenter, which decides what the tap opens.
            int viweTag = (int) view.getTag();
            presenter.onVipState(viweTag);
        }
    };

    public VipInfoItemView(Context context) {
        super(context);
        logTag += Integer.toHexString(hashCode());
        init(context);
    }

    private void init(Context context) {
        setId(ViewUtils.generateViewId());
        // Enables getChildDrawingOrder below; without it the focused tile would be drawn under the
        // tile to its right.
        setChildrenDrawingOrderEnabled(true);
        // Lets a tile scaled to 1.1 draw beyond this row's bounds instead of being cut off.
        setClipChildren(false);
        setFocusable(true);
        // Children get focus first; the row takes focus only when no child can.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        this.context = context;
        this.setOrientation(LinearLayout.HORIZONTAL);
        initViews();
        // Tags are set before listeners are bound, so a focus or click event never reads a missing
        // tag.
        setViewTags();
        bindAllListeners();
    }

    /**
     * addView throws for a view that already has a parent, so a tile already in the row is
     * skipped.
     */
    private void addViewIfDetached(View view) {
        if (view != null && view.getParent() == null) {
            addView(view);
        }
    }

    /**
     * layoutType 2 and a visible tip, matching tag 2 in setViewTags.
     */
    private VipInfoFunctionView createCouponView() {
        VipInfoFunctionView view = new VipInfoFunctionView(this.context,
                ResourceUtil.getDrawable(R.drawable.vipinfo_coupon_n), "代金券", true, 2);
        view.setId(ViewUtils.generateViewId());

        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(couponWidth, itemHeight);
        view.setLayoutParams(params);

        return view;
    }

    /**
     * layoutType 4, matching tag 4; it gets the coupon width.
     */
    private VipInfoFunctionView createGoldVipView() {
        VipInfoFunctionView view = new VipInfoFunctionView(this.context,
                ResourceUtil.getDrawable(R.drawable.vipinfo_goldvip_n), "领赠VIP", true, 4);
        view.setId(ViewUtils.generateViewId());

        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(couponWidth, itemHeight);
        view.setLayoutParams(params);

        return view;
    }

    /**
     * layoutType 3, matching tag 3.
     */
    private VipInfoFunctionView createPlayCouponView() {
        VipInfoFunctionView view = new VipInfoFunctionView(this.context,
                ResourceUtil.getDrawable(R.drawable.vipinfo_play_coupon_n), "电影点播券", true, 3);
        view.setId(ViewUtils.generateViewId());

        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(playCouponWidth, itemHeight);
        view.setLayoutParams(params);

        return view;
    }

    /**
     * layoutType 1 with the tip hidden; the label depends on VIP status at construction and is
     * refreshed by updatePurchase.
     */
    private VipInfoFunctionView createVipView() {
        VipInfoFunctionView view = new VipInfoFunctionView(this.context,
                ResourceUtil.getDrawable(R.drawable.vipinfo_vip_n),
                GetInterfaceTools.getIGalaAccountManager().isVip() ? "续费VIP会员" : "开通VIP会员",
                false, 1);
        view.setId(ViewUtils.generateViewId());

        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(vipWidth, itemHeight);
        view.setLayoutParams(params);

        return view;
    }

    /**
     * Each call makes a new separator, because one Space cannot be added in two places.
     */
    private View createSpaceView() {
        Space view = new Space(context);
        view.setId(ViewUtils.generateViewId());

        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(spaceWidth, itemHeight);
        view.setLayoutParams(params);

        // Kept non-focusable so D-pad moves skip from tile to tile.
        view.setFocusable(false);

        return view;
    }

    private VipInfoView createInfoView() {
        VipInfoView view = new VipInfoView(this.context);
        view.setId(ViewUtils.generateViewId());

        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(infoWidth, itemHeight);
        view.setLayoutParams(params);

        return view;
    }

    /**
     * Every tile is created up front, including whichever of gold-VIP and coupon addViews leaves
     * out.
     */
    private void initViews() {
        this.infoView = createInfoView();
        this.vipView = createVipView();
        this.couponView = createCouponView();
        this.goldVipView = createGoldVipView();
        this.playCouponView = createPlayCouponView();
    }

    /**
     * bindListeners skips null views.
     */
    private void bindAllListeners() {
        bindListeners(this.infoView);
        bindListeners(this.vipView);
        bindListeners(this.couponView);
        bindListeners(this.goldVipView);
        bindListeners(this.playCouponView);
    }

    private void bindListeners(View view) {
        if (view == null) {
            return;
        }
        view.setOnFocusChangeListener(this.focusListener);
        view.setOnClickListener(this.clickListener);
    }

    /**
     * These values must match the switches in focusListener and getSubviewIndex; the numbers
     * follow each tile's layoutType, not its position.
     */
    private void setViewTags() {
        this.infoView.setTag(0);
        this.vipView.setTag(1);
        this.couponView.setTag(2);
        this.goldVipView.setTag(4);
        this.playCouponView.setTag(3);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int index) {
        // Reorders only when a child holds focus. If the row itself has focus, or nothing inside
        // it does, the natural order is used.
        if (hasFocus() && !isFocused()) {
            int childIndex = indexOfChild(getFocusedChild());
            // Moves the focused child to the last draw slot and shifts the later ones forward.
            // With 7 children and the focus at index 2, slots 0 and 1 draw children 0 and 1, slots
            // 2 to 5 draw children 3 to 6, and slot 6 draws child 2.
            if (index == childCount - 1) {
                return childIndex;
            }
            if (index >= childIndex) {
                return index + 1;
            }
        }
        return index;
    }

    /**
     * Builds the row only when it is empty, so repeated calls add nothing. The result is 7
     * children: info, space, vip, space, gold-VIP or coupon, space, play coupon.
     */
    public void addViews() {
        int childCount = this.getChildCount();
        if (childCount == 0) {
            removeAllViews();

            addViewIfDetached(this.infoView);
            addView(createSpaceView());
            addViewIfDetached(this.vipView);
            addView(createSpaceView());

            // Opr builds show gold VIP and the others show coupon; the tile left out stays
            // detached.
            if (Project.getInstance().getBuild().isOprProject()) {
                addViewIfDetached(this.goldVipView);
            } else {
                addViewIfDetached(this.couponView);
            }

            addView(createSpaceView());
            addViewIfDetached(this.playCouponView);
        }
    }

    /**
     * Returns a child index, which counts the separators. A tag whose tile is not in the row, or
     * an unknown tag, gives -1.
     */
    public int getSubviewIndex(int viewTag) {
        int viewIndex;
        switch (viewTag) {
            case 0:
                viewIndex = indexOfChild(infoView);
                break;

            case 1: //vip
                viewIndex = indexOfChild(vipView);
                break;

            case 2: //coupon
                viewIndex = indexOfChild(couponView);
                break;

            case 3: //play coupon
                viewIndex = indexOfChild(playCouponView);
                break;

            case 4: //gold vip
                viewIndex = indexOfChild(goldVipView);
                break;
            default://unknown
                LogUtils.e(logTag, "Unknown viweTag, return default value -1");
                viewIndex = -1;
        }

        return viewIndex;
    }

    /**
     * Refreshes every tile, including the one addViews left detached. Coupon counts and the
     * voucher total arrive later through posted runnables.
     */
    public void updateUI() {
        if (infoView != null) {
            infoView.initUI();
        }

        if (vipView != null) {
            vipView.updatePurchase();
            vipView.updateFontColor();
        }

        if (couponView != null) {
            couponView.updateFontColor();
            couponView.updateCoupon();
        }

        if (goldVipView != null) {
            goldVipView.updateFontColor();
            goldVipView.updateCoupon();
        }

        if (playCouponView != null) {
            playCouponView.updatePlayCoupon();
            playCouponView.updateFontColor();
        }
    }

    /**
     * Stores the presenter the focus and click listeners use, then registers this view with it.
     */
    @Override
    public void onBind(VipInfoPresenter presenter) {
        LogUtils.i(logTag, "onBind");
        this.presenter = presenter;
        this.presenter.bindVipInfo(this);
    }

    @Override
    public void onHide(VipInfoPresenter presenter) {

    }

    @Override
    public void onShow(VipInfoPresenter presenter) {
        LogUtils.i(logTag, "onShow");
        // Replaces the stored presenter with the one passed in before calling it.
        this.presenter = presenter;
        this.presenter.unbindVipInfo(this);
    }

    @Override
    public void onUnbind(VipInfoPresenter presenter) {

    }
}
