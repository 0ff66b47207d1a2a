/*
 * Bottom menu container that stacks a background strip, an expanded MenuListView and a collapsed
 * MenuTipView, and moves between status 0 (hidden), 1 (list) and 2 (tips). showListView, showTips
 * and hide set viewStatus and the children's visibility, then slide the whole container with
 * AnimationUtil once it has a height, and report through AnimationEndListener. Menu data, default
 * focus and listeners are forwarded to the list and tip views. An internal focus listener
 * recomputes whether any descendant holds focus and reports only changes to MenuFocusListener. It
 * then passes container focus events on to the listener given through setOnFocusChangeListener.
 */
package com.norlelor.video.app.player.multiscene.common.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.norlelor.video.app.player.multiscene.common.data.BottomMenuItem;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.widget.util.LogUtils;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部菜单界面
 */
public class BottomMenuView extends FrameLayout {
    /**
     * The identity hash in the tag tells log lines from different instances apart.
     */
    private final String TAG = "BottomMenuView@" + Integer.toHexString(hashCode());

    /**
     * Duration in milliseconds of every show and hide slide run through animateView.
     */
    public static final int DURATION_SHOW_HIDE_ANIM = 200;

    public interface AnimationEndListener {
        void onAnimationEnd();
    }

    /**
     * 菜单的焦点变化监听
     */
    public interface MenuFocusListener {
        /**
         * 菜单容器本身焦点变化监听
         */
        void onFocusStateChange(boolean focused);

        /**
         * 菜单条目焦点变化监听
         *
         * @param index    条目索引
         * @param focused  是否获取焦点
         */
        void onItemFocusChange(int index, boolean focused);
    }

    public interface MenuClickListener {
        void onItemClick(int index);
    }

    private Context context;

    // 0：隐藏，1：展开列表，2：收起提示
    private int viewStatus = 0;
    /**
     * Cached result of the last findFocus check, so updateFocusState fires onFocusStateChange only
     * when the value flips.
     */
    private boolean focused;
    /**
     * While true, showListView leaves the background hidden, and switchMixStream hides it at once.
     */
    private boolean mixStreamMode;

    /**
     * showTips reads dataList.get(curIndex), so setMenuData must have supplied a list that holds
     * curIndex before tips are shown.
     */
    private List<BottomMenuItem> dataList = new ArrayList<>();

    // 后景
    private View backgroundView;
    // 管理展开状态
    private MenuListView listView;
    // 管理收起状态
    private MenuTipView tipView;

    /**
     * Set by the overridden setOnFocusChangeListener, so outside callers never replace
     * focusListener on the container.
     */
    private OnFocusChangeListener focusChangeListener;

    private MenuFocusListener menuFocusListener;

    /**
     * Registered on the container through super.setOnFocusChangeListener in initView; it refreshes
     * the aggregate focus state before forwarding the event.
     */
    private OnFocusChangeListener focusListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            BottomMenuView.this.updateFocusState();
            if (v == BottomMenuView.this && focusChangeListener != null) {
                focusChangeListener.onFocusChange(v, hasFocus);
            }
        }
    };

    public BottomMenuView(Context context) {
        this(context, null);
    }

    public BottomMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so initView runs exactly once whichever constructor is
     * used.
     */
    public BottomMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    /**
     * The strip cannot take focus or clicks, so D-pad navigation skips it; it is a fixed 264dp
     * tall and pinned to the bottom edge.
     */
    private void addBackgroundView() {
        backgroundView = new View(context);
        backgroundView.setFocusable(false);
        backgroundView.setClickable(false);
        backgroundView.setVisibility(View.GONE);
        backgroundView.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.player_seekbar_background));

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ResourceUtil.getDimen(R.dimen.dimen_264dp));
        params.gravity = Gravity.BOTTOM;
        addView(backgroundView, params);
    }

    /**
     * Full width, sized to its content and bottom-aligned, with 22dp of padding above and below
     * the items.
     */
    private void addListView() {
        listView = new MenuListView(context);
        listView.setVisibility(View.GONE);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        listView.setPadding(0, ResourceUtil.getDimen(R.dimen.dimen_22dp),
                0, ResourceUtil.getDimen(R.dimen.dimen_22dp));
        addView(listView, params);
    }

    /**
     * The tip sits 22dp above the bottom edge, with its content inset 32dp from the left.
     */
    private void addTipView() {
        tipView = new MenuTipView(context);
        tipView.setPadding(ResourceUtil.getDimen(R.dimen.dimen_32dp), 0, 0, 0);
        tipView.setVisibility(View.GONE);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        params.bottomMargin = ResourceUtil.getDimen(R.dimen.dimen_22dp);
        addView(tipView, params);
    }

    /**
     * A null listener is allowed; only the end callback is forwarded, and start and repeat are
     * ignored.
     */
    private void animateView(View view, final boolean show, final AnimationEndListener listener) {
        AnimationUtil.bottomViewAnimation(view, show, false, DURATION_SHOW_HIDE_ANIM,
                1.0f, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (listener != null) {
                            listener.onAnimationEnd();
                        }
                    }
                });
    }

    /**
     * 触发焦点状态变化监听
     */
    private void updateFocusState() {
        // findFocus returns non-null when this view or any descendant holds focus.
        boolean focused = findFocus() != null;
        if (this.focused != focused) {
            this.focused = focused;
            if (menuFocusListener != null) {
                menuFocusListener.onFocusStateChange(focused);
            }
        }
    }

    private void initView(Context context) {
        LogUtils.i(TAG, "initView()");

        this.context = context;

        setBackgroundColor(Color.TRANSPARENT);
        setFocusable(true);

        // With FOCUS_AFTER_DESCENDANTS, the children get the first chance at focus, and the
        // container keeps focus only when none of them takes it.
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        focused = findFocus() != null;
        // super is called directly because the overridden setOnFocusChangeListener only stores the
        // external listener.
        super.setOnFocusChangeListener(focusListener);

        // Lets children draw outside their own bounds and this view's padding.
        setClipChildren(false);
        setClipToPadding(false);

        // Children are added in this order, so the tip view draws above the list, which draws
        // above the background.
        addBackgroundView();
        addListView();
        addTipView();
    }

    /**
     * Runs the callback at once if the view already has a height; otherwise it waits for the next
     * global layout, removes itself so it fires once, and then runs the callback. A null view or
     * listener does nothing.
     */
    private void whenLaidOut(final View view, final OnCompletedListener listener) {
        if (view != null && listener != null) {
            if (view.getHeight() != 0) {
                listener.onCompleted();
            } else {
                view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        // removeOnGlobalLayoutListener exists only from API 16; older platforms
                        // use the deprecated name.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                        listener.onCompleted();
                    }
                });
            }
        }
    }

    public View getListView() {
        return listView;
    }

    public int getViewStatus() {
        LogUtils.d(TAG, "getViewStatus() mViewStatus:", viewStatus);
        return viewStatus;
    }

    /**
     * 隐藏底层菜单列表
     */
    public void hide(final AnimationEndListener listener) {
        LogUtils.i(TAG, "hide() mViewStatus:", viewStatus);

        if (viewStatus == 0) {
            if (listener != null) {
                listener.onAnimationEnd();
            }

            return;
        }
        // tips、bg、listView 还不能消失，需等待动画完成
        viewStatus = 0;

        showOrHide(this, false, new AnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                // If showListView or showTips changed the status while this slide ran, the
                // children are left visible.
                if (viewStatus == 0) {
                    setVisibility(View.GONE);
                    listView.setVisibility(View.GONE);
                    tipView.setVisibility(View.GONE);
                    backgroundView.setVisibility(View.GONE);
                }

                if (listener != null) {
                    listener.onAnimationEnd();
                }
            }
        });
    }

    /**
     * 某一项数据发生变化后，会更新展示窗口
     *
     * @param index        索引
     * @param needRollAnim 是否需要滚动动画
     */
    public void notifyItemDataChanged(int index, boolean needRollAnim) {
        LogUtils.i(TAG, "notifyItemDataChanged() index=", index, "; needRollAnim:", needRollAnim);

        listView.notifyItemDataChanged(index, needRollAnim);
    }

    /**
     * data list changed, refresh the list view
     */
    public void notifyListDataChanged() {
        LogUtils.d(TAG, "notifyListDataChanged() mDataList=", dataList);

        listView.notifyListDataChanged();
    }

    /**
     * In tips status the tip view gets focus; in hidden or list status the list view does.
     */
    public void requestMenuFocus() {
        LogUtils.d(TAG, "requestMenuFocus() mViewStatus：", viewStatus);

        if (viewStatus == 2) {
            tipView.requestFocus();
        } else {
            listView.requestMenuFocus();
        }
    }

    /**
     * 设置默认焦点索引
     */
    public void setDefaultFocusIndex(int index) {
        LogUtils.i(TAG, "setDefaultFocusIndex() index=", index);

        listView.setDefaultFocusIndex(index);
    }

    public void setListViewGravity(int gravity) {
        listView.setGravity(gravity);
    }

    /**
     * A null or empty list is ignored and the previous data stays. Otherwise the caller's list
     * reference is kept for showTips and also handed to the list view.
     */
    public void setMenuData(List<BottomMenuItem> list) {
        LogUtils.i(TAG, "setMenuData() list=", list);

        if (ListUtils.isEmpty(list)) {
            return;
        }

        dataList = list;
        listView.setMenuData(list);
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        focusChangeListener = listener;
    }

    /**
     * The same click listener serves both the expanded list and the collapsed tip.
     */
    public void setOnMenuClickListener(MenuClickListener listener) {
        listView.setOnMenuClickListener(listener);
        tipView.setOnMenuClickListener(listener);
    }

    /**
     * This listener also receives the container-level changes from updateFocusState, besides the
     * per-item events of both children.
     */
    public void setOnMenuFocusChangeListener(MenuFocusListener listener) {
        menuFocusListener = listener;

        listView.setOnMenuFocusChangeListener(listener);
        tipView.setOnMenuFocusChangeListener(listener);
    }

    /**
     * 底部菜单展开
     */
    public void showListView(final AnimationEndListener listener) {
        LogUtils.i(TAG, "showListView() mViewStatus:", viewStatus);

        if (viewStatus == 1) {
            if (listener != null) {
                listener.onAnimationEnd();
            }
        } else if (viewStatus == 2) {
            showOrHide(this, false, new AnimationEndListener() {
                @Override
                public void onAnimationEnd() {
                    // The status changes to 1 only after the slide-out ends, so until then
                    // getViewStatus still reports 2.
                    viewStatus = 1;
                    setVisibility(View.VISIBLE);
                    tipView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);

                    showOrHide(BottomMenuView.this, true, listener);
                }
            });
        } else {
            viewStatus = 1;
            setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            if (!mixStreamMode) {
                backgroundView.setVisibility(View.VISIBLE);
            }

            showOrHide(this, true, listener);
        }
    }

    /**
     * 底部菜单收起，展示tips
     */
    public void showTips(final int curIndex, final AnimationEndListener listener) {
        LogUtils.i(TAG, "showTips() index:", curIndex, "; mViewStatus:", viewStatus);

        if (viewStatus == 2
                || viewStatus == 1) {
            if (listener != null) {
                listener.onAnimationEnd();
            }
            return;
        } else {
            viewStatus = 2;
            setVisibility(View.VISIBLE);
            tipView.setVisibility(View.VISIBLE);
            backgroundView.setVisibility(View.VISIBLE);

            tipView.updateTipView(curIndex, dataList.get(curIndex));
            showOrHide(this, true, new AnimationEndListener() {
                @Override
                public void onAnimationEnd() {
                    if (listener != null) {
                        listener.onAnimationEnd();
                    }
                }
            });
        }
    }

    /**
     * Background visibility changes at once, even while the menu is hidden; hide sets it back to
     * GONE at the end of its slide.
     */
    public void switchMixStream(boolean isMixStreamMode) {
        LogUtils.i(TAG, "switchMixStream() isMixStreamMode:", isMixStreamMode);

        mixStreamMode = isMixStreamMode;
        listView.switchMixStream(isMixStreamMode);
        backgroundView.setVisibility(isMixStreamMode ? View.GONE : View.VISIBLE);
    }

    /**
     * Same as the two-argument form without the roll animation.
     */
    public void notifyItemDataChanged(int index) {
        notifyItemDataChanged(index, false);
    }

    /**
     * 等待布局完成后执行显示或隐藏动画
     */
    private void showOrHide(final View view, final boolean show, final AnimationEndListener listener) {
        LogUtils.d(TAG, "doShowOrHide() show=", show);
        view.clearAnimation();
        whenLaidOut(view, new OnCompletedListener() {

            @Override public void onCompleted() {
                animateView(view, show, listener);
            }
        });
    }
}
