/*
 * Shows a title text followed by a single menu item in one row, filled from a BottomMenuItem by
 * updateTipView. The title shows the item's name, and the item shows its icon and tips text. The
 * index passed to updateTipView is stored as the item's tag. Clicks report that tag to the click
 * listener, while focus changes always report TIP_VIEW_INDEX. A listener can therefore tell focus
 * on this item from focus on list positions, which are never below -1.
 */
package com.norlelor.video.app.player.multiscene.common.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlelor.video.app.player.multiscene.common.data.BottomMenuItem;
import com.norlelor.video.app.player.utils.PlayerErrorInfos;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.widget.util.LogUtils;
import com.sccngitv.rzd.R;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 带标题文本的菜单Item控件
 */
public class MenuTipView extends LinearLayout {
    private final String logTag = "MenuTipView@" + Integer.toHexString(hashCode());
    private Context context;

    /**
     * A fixed negative position reported on focus changes. It cannot clash with list positions,
     * which are 0 or more, or -1 from indexOf.
     */
    public static final int TIP_VIEW_INDEX = -100;

    // 标题和主控件
    private TextView titleView;
    private MenuItemView tipItemView;

    private int itemHeight = ResourceUtil.getDimen(R.dimen.dimen_48dp);
    private int cornerRadius = ResourceUtil.getDimen(R.dimen.dimen_12dp);

    private BottomMenuView.MenuClickListener clickListener;
    private BottomMenuView.MenuFocusListener focusChangeListener;

    /**
     * Shared by all MenuTipView instances, and each created item takes the next id.
     */
    private static final AtomicInteger viewIdCounter = new AtomicInteger(0x123456);

    public MenuTipView(Context context) {
        this(context, null);
    }

    public MenuTipView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuTipView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        setOrientation(HORIZONTAL); // 总是左右布局显示

        // 设置可超出自身绘制，Item放大显示需要超出边界
        setClipChildren(false);
        setClipToPadding(false);

        // 优先让子Item获取焦点
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);

        // 标题 文字视图
        titleView = new TextView(context);
        // The title wraps its content and is centred vertically in the row.
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.CENTER_VERTICAL;
        // 文字属性
        titleView.setTextColor(ResourceUtil.getColor(R.color.color_FFFFFF));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(R.dimen.dimen_24dp));
        addView(titleView, textParams);

        // Item 主控件
        tipItemView = createItemView();
        // The radius pair is set once here; updateTipView does not change it.
        tipItemView.setRadius(cornerRadius, 0);

        LayoutParams itemParams = new LayoutParams(LayoutParams.WRAP_CONTENT, itemHeight);
        // A left margin separates the item from the title.
        itemParams.leftMargin = ResourceUtil.getDimen(R.dimen.dimen_12dp);
        itemParams.gravity = Gravity.CENTER_VERTICAL;
        addView(tipItemView, itemParams);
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

    private OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The index comes from the tag that updateTipView sets, so updateTipView must run
            // before any click. The cast unboxes the Integer stored there.
            int index = (int) tipItemView.getTag();

            LogUtils.i(logTag, "onClick() index=", index, "; clickView:", v);

            if (clickListener != null) {
                clickListener.onItemClick(index);
            }
        }
    };

    private OnFocusChangeListener itemFocusListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {

            // Unlike clicks, focus changes report the fixed TIP_VIEW_INDEX rather than the tag.
            // Focus is neither remembered nor animated here.
            LogUtils.d(logTag, "onFocusChange() index=", TIP_VIEW_INDEX, "; hasFocus:", hasFocus, "view:", v);

            if (focusChangeListener != null) {
                focusChangeListener.onItemFocusChange(TIP_VIEW_INDEX, hasFocus);
            }
        }
    };

    private StateListDrawable createIconDrawable(BottomMenuItem itemInfo) {
        // getIndex() gives the normal icon id and getType() the focused one. The focused id falls
        // back to the normal id when it is 0 or below.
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

    public void setOnMenuClickListener(BottomMenuView.MenuClickListener listener) {
        clickListener = listener;
    }

    public void setOnMenuFocusChangeListener(BottomMenuView.MenuFocusListener listener) {
        focusChangeListener = listener;
    }

    /**
     * A null item is logged and ignored, which leaves the previous content and tag in place.
     */
    public void updateTipView(int index, BottomMenuItem itemInfo) {
        if (itemInfo == null) {
            LogUtils.w(logTag, "updateTipView() itemInfo is null");
            return;
        }

        LogUtils.i(logTag, "updateTipView() itemInfo=", itemInfo);

        // 创建图标资源
        StateListDrawable iconDrawable = createIconDrawable(itemInfo);

        tipItemView.setIconDrawable(iconDrawable);
        // The tips text is shown without roll animation or highlight, and the title receives the
        // item's name.
        tipItemView.setText(itemInfo.getTipsText(), false, false);
        // onClick reports this tag, so index should be the caller's position for this item.
        tipItemView.setTag(index);
        titleView.setText(itemInfo.getName());
    }
}
