/*
 * Shows a horizontal row of menu items built from a BottomMenuItem list and remembers which item
 * had focus. setMenuData stores the list and rebuilds the MenuItemView children through
 * notifyListDataChanged, which creates or reuses views by position and fills each one with
 * bindItemView; notifyItemDataChanged refills a single position. Focus coming from outside lands
 * on the row itself through addFocusables, and onRequestFocusInDescendants then moves it to the
 * remembered item or to defaultFocusIndex. Clicks and focus changes are reported to the listeners
 * as positions in itemViews. focusSearch holds focus at both ends of the row and, outside
 * mix-stream mode, blocks moving up.
 */
package com.norlelor.video.app.player.multiscene.common.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.norlelor.video.app.player.multiscene.common.data.BottomMenuItem;
import com.norlelor.video.app.player.utils.PlayerErrorInfos;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.widget.util.LogUtils;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class MenuListView extends LinearLayout {
    private final String logTag = "MenuListView@" + Integer.toHexString(hashCode());

    private Context context;

    /**
     * itemViews and dataList are matched by position. itemViews only grows in
     * notifyListDataChanged and is emptied only in setMenuData.
     */
    private List<MenuItemView> itemViews = new ArrayList<>();
    private List<BottomMenuItem> dataList = new ArrayList<>();

    /**
     * Set whenever an item gains focus and not cleared when it loses focus, so it names the item
     * to return to. Only setMenuData resets it to null.
     */
    private View lastFocusedView;
    private BottomMenuView.MenuClickListener clickListener;
    private BottomMenuView.MenuFocusListener focusChangeListener;

    private int itemHeight = ResourceUtil.getDimen(R.dimen.dimen_48dp);
    private int cornerRadius = ResourceUtil.getDimen(R.dimen.dimen_12dp);
    /**
     * Used when no remembered item applies. A value outside 0..itemViews.size()-1 is ignored where
     * it is used, so no range check is needed when setting it.
     */
    private int defaultFocusIndex = 0;

    /**
     * Shared by all instances, so each item created here takes the next id from one counter.
     * getAndIncrement keeps this correct across threads.
     */
    private static final AtomicInteger viewIdCounter = new AtomicInteger(0x123456);

    /**
     * Read only by focusSearch. While it is false and the row is shown, FOCUS_UP is refused.
     */
    private boolean mixStreamMode;

    public MenuListView(Context context) {
        this(context, null);
    }

    public MenuListView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        setFocusable(true); // 自身可获焦点

        // 优先让子Item获取焦点
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        // 设置可超出自身绘制，Item放大显示需要超出边界
        setClipChildren(false);
        setClipToPadding(false);
    }

    /**
     * 创建列表Item
     */
    private MenuItemView createItemView() {
        MenuItemView itemView = new MenuItemView(context);
        itemView.setId(viewIdCounter.getAndIncrement());
        itemView.setTextColor(getTextColor());
        itemView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(R.dimen.dimen_22dp));
        itemView.setOnFocusChangeListener(itemFocusListener);
        itemView.setOnClickListener(itemClickListener);
        return itemView;
    }

    /**
     * 点击事件监听器
     */
    private OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // indexOf gives the position that matches dataList. A view missing from itemViews
            // yields -1, and -1 is still passed to the listener.
            int index = itemViews.indexOf(v);

            LogUtils.i(logTag, "onClick() index=", index, "; clickView:", v);

            if (clickListener != null) {
                clickListener.onItemClick(index);
            }
        }
    };

    /**
     * 焦点变化监听器
     */
    private OnFocusChangeListener itemFocusListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // 记录焦点
            if (hasFocus) {
                lastFocusedView = v;
            }

            // 放大动画
            AnimationUtil.zoomAnimation(v, hasFocus, 1.1f, 300, true);

            int index = itemViews.indexOf(v);

            LogUtils.i(logTag, "onFocusChange() index=", index, "; hasFocus:", hasFocus, "view:", v);

            if (focusChangeListener != null) {
                focusChangeListener.onItemFocusChange(index, hasFocus);
            }
        }
    };

    private StateListDrawable createIconDrawable(BottomMenuItem itemInfo) {
        // The normal icon resource id comes from getIndex() and the focused id from getType(). A
        // focused id of 0 or below falls back to the normal id, so getType() = 0 shows the same
        // icon in both states.
        int drawableNormalId = itemInfo.getIndex();
        int drawableFocusId = itemInfo.getType();
        if (drawableFocusId <= 0) {
            drawableFocusId = drawableNormalId;
        }
        Drawable normalDrawable = ResourceUtil.getDrawable(drawableNormalId);
        Drawable focusedDrawable = ResourceUtil.getDrawable(drawableFocusId);
        return PlayerErrorInfos.createStateListDrawable(normalDrawable, focusedDrawable, focusedDrawable);
    }

    private ColorStateList getTextColor() {
        int colorFocus = ResourceUtil.getColor(R.color.color_FFFFFF);
        int colorNormal = ResourceUtil.getColor(R.color.color_99FFFFFF);
        return PlayerErrorInfos.createColorStateList(colorNormal, colorFocus, colorFocus);
    }

    /**
     * 优先子控件焦点查找
     */
    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        // While focus is inside the row, the children are offered as usual, so arrow keys move
        // between items. From outside, only the row itself is offered, so a focus search picks the
        // row. Its requestFocus then runs onRequestFocusInDescendants, which restores the
        // remembered or default item rather than the nearest one.
        if (hasFocus()) {
            LogUtils.d(logTag, "addFocusables() mLastFocusedView=", lastFocusedView);
        } else if (isFocusable()) {
            views.add(this);
            return;
        }

        super.addFocusables(views, direction, focusableMode);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        // Moves past either end are refused with a shake: LEFT on position 0 and RIGHT on position
        // size-1 return the focused view itself, so focus stays put. With three items, RIGHT from
        // position 2 shakes and RIGHT from position 1 moves on.
        if ((direction == View.FOCUS_LEFT && itemViews.indexOf(focused) == 0)
                ||
                (direction == FOCUS_RIGHT && itemViews.indexOf(focused) == itemViews.size() - 1)) {

            AnimationUtil.shakeAnimation(context, focused, direction);
            return focused;
        }

        //菜单不可展开，不允许向上跳转
        if (direction == FOCUS_UP && !mixStreamMode && isShown()) {
            AnimationUtil.shakeAnimation(context, focused, direction);
            return focused;
        }

        // Every other move, including DOWN, and UP in mix-stream mode or while the row is hidden,
        // uses the normal search.
        return super.focusSearch(focused, direction);
    }

    /**
     * 只更新对应索引的Item控件和数据
     *
     * @param index 对应索引值
     * @param needRollAnim 更新内容后，是否需要对其增加无限滚动动画
     */
    public void notifyItemDataChanged(int index, boolean needRollAnim) {

        LogUtils.i(logTag, "notifyItemDataChanged() index=", index, "; needRollAnim:", needRollAnim);

        // Positions past the end of either list are ignored. The rebind changes only the icon,
        // text and selected state, not the radius or layout.
        if (index < itemViews.size() && index < dataList.size()) {
            bindItemView(itemViews.get(index), dataList.get(index), needRollAnim);
        }
    }

    /**
     * 绑定Item控件和数据
     */
    private void bindItemView(MenuItemView itemView, BottomMenuItem itemInfo, boolean needRollAnim) {
        // A null view or item is only logged, and nothing is bound.
        if (itemView == null || itemInfo == null) {
            LogUtils.w(logTag, "updateTipsView() itemInfo or itemView is null; itemView:", itemView, "; itemInfo:", itemInfo);
            return;
        }

        LogUtils.i(logTag, "updateItemView() itemInfo=", itemInfo, "; needRollAnim:", needRollAnim);

        // 创建图标资源
        StateListDrawable iconDrawable = createIconDrawable(itemInfo);

        itemView.setIconDrawable(iconDrawable);
        // isHighlightOnExpandStatus drives both the last text argument and the selected state, so
        // highlighted items also show as selected.
        itemView.setText(itemInfo.getName(), needRollAnim, itemInfo.isHighlightOnExpandStatus());
        itemView.setSelected(itemInfo.isHighlightOnExpandStatus());
    }

    /**
     * 整体更新所有Item的显示内容
     */
    public void notifyListDataChanged() {
        LogUtils.d(logTag, "notifyListDataChanged() mDataList=", dataList);

        // A null or empty list leaves the existing views as they are.
        if (ListUtils.isEmpty(dataList)) {
            return;
        }

        int listSize = dataList.size();

        // 控件更新
        for (int i = 0; i < listSize; i++) {
            MenuItemView itemView;

            // 复用Item控件
            if (itemViews != null && i < itemViews.size()) {
                itemView = itemViews.get(i);
            } else { // 不足则新建
                itemView = createItemView();
                // New items wrap their width and are itemHeight tall. Every item after the first
                // gets a left margin, which spaces the items apart.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, itemHeight);
                if (i != 0) {
                    params.leftMargin = ResourceUtil.getDimen(R.dimen.dimen_16dp);
                }
                addView(itemView, params);

                // Added to itemViews in the same order as addView, which keeps positions aligned
                // with dataList.
                itemViews.add(itemView);
            }

            // item统一设置或分别设置圆角
            if (i == 0) {
                // Each radius pair depends on position, with different pairs for first, last and
                // middle items. A single item only reaches the first branch. With three items and
                // radius r, position 0 gets (0, r), 1 gets (r, r) and 2 gets (r, 0).
                itemView.setRadius(0, cornerRadius);
            } else if (i == listSize - 1) {
                itemView.setRadius(cornerRadius, 0);
            } else {
                itemView.setRadius(cornerRadius, cornerRadius);
            }

            // Items are bound here without roll animation. notifyItemDataChanged starts it for one
            // item.
            bindItemView(itemView, dataList.get(i), false);
        }
    }


    /**
     * 获取内部有效的刚好焦点
     */
    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        LogUtils.d(new Object[]{logTag, "onRequestFocusInDescendants() mLastFocusedView=", lastFocusedView,
                "; isShown:", (lastFocusedView != null && lastFocusedView.isShown())});

        // 焦点记忆
        if (lastFocusedView != null && lastFocusedView.isShown()) {
            // Visibility is checked so that a hidden remembered item does not take the request.
            // Its result is returned as it is, so a refusal does not fall through to the default
            // item.
            return lastFocusedView.requestFocus(direction, previouslyFocusedRect);
        }

        //优先请求焦点
        if (defaultFocusIndex < itemViews.size() && defaultFocusIndex >= 0 && isShown()) {
            return itemViews.get(defaultFocusIndex).requestFocus(direction, previouslyFocusedRect);
        }

        // Falls back to the standard child search when neither case applies, for example with no
        // items or while the row is not shown.
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    /**
     * 请求对应焦点
     */
    public void requestMenuFocus() {
        LogUtils.d(logTag, "requestMenuFocus()");

        LogUtils.d(logTag, "requestMenuFocus() mLastFocusedView=", lastFocusedView);

        // 优先请求记忆焦点
        if (lastFocusedView != null) {
            // Unlike onRequestFocusInDescendants, this path does not check that the remembered
            // view is shown.
            lastFocusedView.requestFocus();
            return;
        }

        // 记忆焦点无效则请求默认焦点
        if (!ListUtils.isEmpty(dataList) && !ListUtils.isEmpty(itemViews)) {
            if (defaultFocusIndex < itemViews.size() && defaultFocusIndex >= 0) {
                itemViews.get(defaultFocusIndex).requestFocus();
            }
        }
    }

    /**
     * Takes effect at the next focus request that finds no remembered item.
     */
    public void setDefaultFocusIndex(int defaultFocusIndex) {
        LogUtils.i(logTag, "setDefaultFocusIndex() index=", defaultFocusIndex);
        this.defaultFocusIndex = defaultFocusIndex;
    }

    /**
     * Null or empty data is ignored and keeps the previous items. Otherwise every view is dropped
     * and rebuilt, and the remembered lastFocusedView is cleared.
     */
    public void setMenuData(List<BottomMenuItem> dataList) {
        LogUtils.i(logTag, "setMenuData() list=", dataList);

        if (ListUtils.isEmpty(dataList)) {
            return;
        }

        // itemViews has to be cleared before notifyListDataChanged, because that method reuses
        // entries by position and would otherwise refill views already removed from the layout.
        removeAllViews();
        lastFocusedView = null;
        // The list is kept by reference, so the notify methods see any later changes the caller
        // makes to it.
        this.dataList = dataList;
        itemViews.clear();
        notifyListDataChanged();
    }

    public void setOnMenuClickListener(BottomMenuView.MenuClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnMenuFocusChangeListener(BottomMenuView.MenuFocusListener listener) {
        this.focusChangeListener = listener;
    }

    /**
     * Affects only how focusSearch handles FOCUS_UP.
     */
    public void switchMixStream(boolean isMixStream) {
        LogUtils.i(logTag, "switchMixStream() isMixStreamMode:", isMixStream);
        this.mixStreamMode = isMixStream;
    }
}
