/*
 * A focusable list item that shows a title, an optional row of tag labels, and two optional
 * bitmaps drawn by hand in onDraw: a corner icon at the top right and a background icon at the
 * left. setItemType chooses the text colors, item background and tag styling for normal, VIP or
 * diamond items. setTags reads that styling, so the type should be set before tags are added.
 * onMeasure stores the measured size in bounds and marks both bitmap rects as pending. onDraw then
 * recomputes each pending rect once and reuses it until the next measure or sized setter.
 */
package com.norlelor.video.app.player.ui.widget.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlelor.video.app.player.utils.ListUtils2;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class BitStreamItemView extends LinearLayout implements OnFocusChangeListener {

    public static final int ITEM_TYPE_DIAMOND = 2;
    public static final int ITEM_TYPE_NORMAL = 0;
    public static final int ITEM_TYPE_VIP = 1;
    /**
     * Static, so every instance takes its title id from one shared counter. Ids rise by one per
     * created item from the fixed seed, which keeps them distinct across items.
     */
    private static final AtomicInteger viewIdCounter = new AtomicInteger(1193046);
    private final String logTag = "BitStreamItemView@" + Integer.toHexString(hashCode());
    /**
     * Explicit background height in px. A value of 0 means onDraw takes the size from the bitmap
     * itself through ResourceUtil.getPx, and the same holds for backgroundWidth.
     */
    private int backgroundHeight;
    private Bitmap backgroundBitmap;
    private Rect backgroundRect = new Rect();
    private int backgroundWidth;
    /**
     * Measured size of this view with its origin at 0,0. onMeasure sets it, and onDraw uses it to
     * place both bitmaps.
     */
    private Rect bounds = new Rect();
    /**
     * Explicit corner size in px. A value of 0 means the size comes from the bitmap through
     * ResourceUtil.getPx, and the same holds for cornerWidth.
     */
    private int cornerHeight;
    private Bitmap cornerBitmap;
    private Rect cornerRect = new Rect();
    private int cornerWidth;
    private Context context;
    private int itemBgResId;
    private int itemType = 0;
    private TextView titleView;
    private int tagBorderResId;
    private ViewGroup tagContainer;
    private ColorStateList tagTextColor;
    /**
     * Set to true whenever bounds or a sized corner bitmap changes. onDraw clears it after it
     * recomputes cornerRect.
     */
    boolean cornerLayoutPending = true;
    /**
     * Same role as cornerLayoutPending, but for backgroundRect.
     */
    boolean backgroundLayoutPending = true;

    public BitStreamItemView(Context context) {
        this(context, null);
    }

    public BitStreamItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BitStreamItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView(context);
    }

    /**
     * Builds the horizontal row that holds the tag labels, with 20dp side margins and a 6dp gap
     * above. The row duplicates the parent's state, so tag selectors follow this item's focus.
     */
    private ViewGroup createTagContainer() {
        LinearLayout container = new LinearLayout(this.context);
        container.setOrientation(HORIZONTAL);
        MarginLayoutParams params = new MarginLayoutParams(
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
        params.setMargins(ResourceUtil.getDimen(R.dimen.dimen_20dp), ResourceUtil.getDimen(R.dimen.dimen_6dp),
                ResourceUtil.getDimen(R.dimen.dimen_20dp), 0);
        // The margin params are wrapped in LinearLayout params so the margins apply inside this
        // vertical LinearLayout.
        container.setLayoutParams(new LinearLayout.LayoutParams(params));
        container.setDuplicateParentStateEnabled(true);
        return container;
    }

    private void initView(Context context) {
        setGravity(Gravity.CENTER);
        setOrientation(LinearLayout.VERTICAL);
        setOnFocusChangeListener(this);
        // Focus comes from key navigation; focusableInTouchMode is false, so touch does not give
        // this item focus.
        setFocusable(true);
        setFocusableInTouchMode(false);
        setClipToPadding(false);
        setClipChildren(false);

        if (titleView == null) {
            titleView = new TextView(context);
            // The title takes the item's state, so its color selector reacts when the item gains
            // or loses focus.
            titleView.setDuplicateParentStateEnabled(true);

            titleView.setId(viewIdCounter.getAndIncrement());
            titleView.setIncludeFontPadding(false);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            addView(titleView, params);
        }

    }

    public String getTitle() {
        return titleView.getText().toString();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // corner icon sits in the top-right corner of the item
        if (cornerBitmap != null) {
            // The corner rect is cached and reused until cornerLayoutPending is set back to true,
            // which onMeasure and the sized setter do.
            if (cornerLayoutPending) {
                // Example: with bounds of 200x100 and a corner size of 40x30, cornerRect becomes
                // (160, 0, 200, 30).
                int cornerWidth = this.cornerWidth == 0 ? ResourceUtil.getPx(cornerBitmap.getWidth()) : this.cornerWidth;
                int cornerHeight = this.cornerHeight == 0 ? ResourceUtil.getPx(cornerBitmap.getHeight()) : this.cornerHeight;

                cornerRect.set(bounds.right - cornerWidth, bounds.top, bounds.right, bounds.top + cornerHeight);

                cornerLayoutPending = false;
            }

            canvas.drawBitmap(cornerBitmap, null, cornerRect, null);
        }

        // background icon sits on the left, vertically centered when it is shorter than the item
        if (backgroundBitmap != null) {
            // Like the corner rect, this is cached and recomputed after a new measure or a new
            // sized background bitmap.
            if (backgroundLayoutPending) {
                int backgroundWidth = this.backgroundWidth == 0 ? ResourceUtil.getPx(backgroundBitmap.getWidth()) : this.backgroundWidth;
                int backgroundHeight = this.backgroundHeight == 0 ? ResourceUtil.getPx(backgroundBitmap.getHeight()) : this.backgroundHeight;
                int top, bottom;
                // Example: with an item height of 100 and a background height of 60, top is 20 and
                // bottom is 80. A background 120 tall takes the else branch and fills 0 to 100
                // instead.
                if (backgroundHeight < bounds.height()) {
                    top = (bounds.height() - backgroundHeight) / 2;
                    bottom = (bounds.height() - backgroundHeight) / 2 + backgroundHeight;
                } else {
                    top = bounds.top;
                    bottom = backgroundHeight > bounds.bottom ? bounds.bottom : backgroundHeight;
                }
                // bounds.left is always 0, so the background width serves directly as the right
                // edge.
                backgroundRect.set(bounds.left, top, backgroundWidth, bottom);
                backgroundLayoutPending = false;
            }
            canvas.drawBitmap(backgroundBitmap, null, backgroundRect, null);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        LogUtils.d(logTag, "onFocusChange() mItemType:", itemType, "; hasFocus:", hasFocus);
        // Only diamond items swap their background icon between focused and normal art. The
        // one-argument setter keeps the cached backgroundRect unless a layout is pending, so the
        // new bitmap is drawn in the rect computed earlier.
        if (itemType == ITEM_TYPE_DIAMOND) {
            if (hasFocus) {
                setBackgroundBitmap(ResourceUtil.getBitmap(R.drawable.player_bitstream_diamond_bg_icon_focus));
            } else {
                setBackgroundBitmap(ResourceUtil.getBitmap(R.drawable.player_bitstream_diamond_bg_icon_normal));
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Bounds start at 0,0, so the rects built in onDraw use this view's own coordinates.
        bounds.set(0, 0, width, height);
        cornerLayoutPending = true;
        backgroundLayoutPending = true;
    }

    /**
     * Unlike the sized setter, this keeps any earlier explicit size and does not mark the rect as
     * pending.
     */
    public void setBackgroundBitmap(Bitmap bm) {
        backgroundBitmap = bm;
    }

    public void setCornerBitmap(Bitmap bm) {
        cornerBitmap = bm;
    }

    /**
     * Any value other than 1 or 2 is styled as normal through the default branch. VIP and diamond
     * items share text, background and tag styling. A diamond item also gets its normal background
     * icon, which onFocusChange later swaps.
     */
    public void setItemType(int row) {
        LogUtils.d(logTag, "setItemType() itemType:", row);
        itemType = row;
        switch (itemType) {
        case ITEM_TYPE_NORMAL:
        default:
            titleView.setTextColor(getResources().getColorStateList(R.color.player_bitstream_item_common_text_color_selector));
            itemBgResId = R.drawable.player_item_common_bg_selector;
            tagTextColor = getResources().getColorStateList(R.color.player_bitstream_item_tag_common_text_color_selector);
            tagBorderResId = R.drawable.player_bitstream_tag_common_border;
            break;
        case ITEM_TYPE_VIP:
        case ITEM_TYPE_DIAMOND:
            titleView.setTextColor(getResources().getColorStateList(R.color.player_bitstream_item_vip_text_color_selector));
            itemBgResId = R.drawable.player_item_vip_bg_selector;
            tagTextColor = getResources().getColorStateList(R.color.player_bitstream_item_tag_vip_text_color_selector);
            tagBorderResId = R.drawable.player_bitstream_tag_vip_border;
            if (itemType == ITEM_TYPE_DIAMOND) {
                setBackgroundBitmap(ResourceUtil.getBitmap(R.drawable.player_bitstream_diamond_bg_icon_normal));
            }
            break;
        }

        // Applied after the switch, so each branch only has to choose the resource.
        setBackgroundResource(itemBgResId);
    }

    public void setMinViewSize(int w, int h) {
        setMinimumWidth(w);
        setMinimumHeight(h);
    }

    public void setTags(List<String> list, int leftGap, int textSize) {

        LogUtils.d(logTag, "setTags() list:", ListUtils2.listSize(list));
        // When ListUtils2 reports the list empty, the method returns before touching the
        // container, so tags from an earlier call stay on screen.
        if (ListUtils2.isListEmpty(list))
            return;

        // The container is created and added once, below the title, and later calls reuse it.
        if (tagContainer == null) {
            tagContainer = createTagContainer();
            addView(tagContainer);
        }

        // Old tags are cleared first, so each call shows exactly the given list.
        tagContainer.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            LogUtils.d(logTag, "setTags() tag:", list.get(i));
            TextView tagView = new TextView(context);
            tagView.setIncludeFontPadding(false);
            tagView.setDuplicateParentStateEnabled(true);
            tagView.setText(list.get(i));
            // textSize is applied in raw pixels.
            tagView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            tagView.setPadding(ResourceUtil.getDimen(R.dimen.dimen_5dp), ResourceUtil.getDimen(R.dimen.dimen_3dp),
                    ResourceUtil.getDimen(R.dimen.dimen_5dp), ResourceUtil.getDimen(R.dimen.dimen_3dp));
            // leftGap spaces the tags apart, so only the first tag sits flush against the
            // container's margin.
            if (i != 0)
                params.leftMargin = leftGap;
            // The text color and border come from the last setItemType call.
            tagView.setTextColor(tagTextColor);
            tagView.setBackgroundResource(tagBorderResId);
            tagContainer.addView(tagView, params);
        }

    }

    public void setText(String text) {
        titleView.setText(text);
    }

    public void setTextSize(int unit, int size) {
        titleView.setTextSize(unit, size);
    }

    /**
     * A width or height of 0 falls back to the bitmap's own size, scaled in onDraw. Marking the
     * rect as pending makes the next draw recompute it.
     */
    public void setBackgroundBitmap(Bitmap backgroundBitmap, int backgroundWidth, int backgroundHeight) {
        this.backgroundBitmap = backgroundBitmap;
        this.backgroundWidth = backgroundWidth;
        this.backgroundHeight = backgroundHeight;
        this.backgroundLayoutPending = true;
    }

    /**
     * Same contract as the sized background setter, applied to the top-right corner icon.
     */
    public void setCornerBitmap(Bitmap cornerBitmap, int cornerWidth, int cornerHeight) {
        this.cornerBitmap = cornerBitmap;
        this.cornerWidth = cornerWidth;
        this.cornerHeight = cornerHeight;
        this.cornerLayoutPending = true;
    }

}
