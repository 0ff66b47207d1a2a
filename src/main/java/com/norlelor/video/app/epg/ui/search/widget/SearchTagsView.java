/*
 * Shows a horizontal, focusable strip of search tags backed by a SearchTagAdapter, and fades the
 * strip's edges when tags extend past the visible area. init sets up the layout, divider, padding,
 * adapter and a hardware layer. Callers then push tags and the selected index through setData and
 * setSelectedPosition, which forward to the adapter. On each draw, dispatchDraw asks
 * hasLeftOverflow and hasRightOverflow whether content is cut off, then erases the left padding
 * strip and draws gradient bands over the overflowing sides with a MULTIPLY transfer mode.
 */
package com.norlelor.video.app.epg.ui.search.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.tvapi.tv2.model.ThreeLevelTag;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.component.widget.LayoutManager;
import com.norlelor.video.component.widget.ListView;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.List;

public class SearchTagsView extends ListView implements BlocksView.OnMoveToTheBorderListener {
    /**
     * Added to every side of the padding in init; getLayoutHeight and getHorizontalExtra both
     * build on it.
     */
    private static int edgePadding = ResourceUtil.getDimen(R.dimen.dimen_5dp);
    private SearchTagAdapter adapter;
    /**
     * Width of each fade band. The gradients capture this value on the first draw, so a later
     * setFadingWidth changes only the band rectangle, not the gradient span.
     */
    private int fadingWidth = ResourceUtil.getDimen(R.dimen.dimen_100dp);
    private Paint fadePaint;
    private Paint clearPaint;
    private LinearGradient leftGradient;
    private LinearGradient rightGradient;

    /**
     * Supplies one drawable for every gap between tags, created on first request and reused for
     * all positions.
     */
    private static class TagItemDivider extends ListView.ItemDivider {

        private Drawable divider;

        @Override
        public Drawable getItemDivider(int position, BlocksView parent) {
            if (divider == null) {
                divider = new ColorDrawable(0x4CFFFFFF);
            }

            return divider;
        }
    }

    /**
     * Compares the last attached tag's right edge plus right padding, shifted by scrollX, with the
     * view width. Example: right 1300, padding 5, scrollX 100 and width 1200 give 1205 > 1200, so
     * the right side fades. With no attached child it reports no overflow.
     */
    private boolean hasRightOverflow() {
        View v = getLayoutManager().getViewByPosition(
                getLayoutManager().getLastAttachedPosition());
        if (v == null) {
            return false;
        } else {
            if (v.getRight() + getPaddingRight() - getScrollX() > getWidth()) {
                return true;
            }
        }
        return false;
    }

    private boolean hasLeftOverflow() {
        View v = getViewByPosition(getFirstAttachedPosition());
        // The tag's left edge less its left margin, shifted by scrollX, is negative when the first
        // attached tag starts left of the visible area. With no attached child, leftDiffer is -1,
        // so this also reports overflow.
        int leftDiffer = v == null ? -1 : v.getLeft() - ((BlocksView.LayoutParams) v.getLayoutParams()).leftMargin - getScrollX();
        if (leftDiffer < 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Children are drawn first so the CLEAR and MULTIPLY passes below act on their pixels.
        super.dispatchDraw(canvas);
        initPaints();
        int sx = getScrollX();
        int sy = getScrollY();
        int width = getWidth();
        int height = getHeight();
        boolean leftOverflow = hasLeftOverflow();
        boolean rightOverflow = hasRightOverflow();
        int extraLength = 0;
        int saved = canvas.save();
        // The erased strip is edge padding plus item padding wide; because clipToPadding is off,
        // tags scrolled to the left would otherwise show there.
        if (leftOverflow) {
            extraLength = getHorizontalExtra();
            canvas.drawRect(sx, sy, sx + extraLength, sy + height, clearPaint);
        }
        // Clipping and translating to the area after the strip lets both bands be drawn from a
        // local origin of 0.
        canvas.clipRect(sx + extraLength, sy, sx + width, sy + height);
        canvas.translate(sx + extraLength, sy);
        if (leftOverflow) {
            fadePaint.setShader(leftGradient);
            canvas.drawRect(0, 0, fadingWidth, height, fadePaint);
        }
        if (rightOverflow) {
            // Moves to fadingWidth before the right end of the remaining area. For width 1000,
            // extraLength 25 and fadingWidth 100, that is 875 past the translated origin; with
            // extraLength 0 it is 900.
            canvas.translate(width - extraLength - fadingWidth, sy);
            fadePaint.setShader(rightGradient);
            canvas.drawRect(0, 0, fadingWidth, height, fadePaint);
        }
        canvas.restoreToCount(saved);
    }

    /**
     * Builds the paints and both gradients only once, on the first draw. The right gradient uses
     * the left one's two colors in reverse order, so the two bands mirror each other.
     */
    private void initPaints() {
        if (fadePaint != null) return;
        fadePaint = new Paint();
        fadePaint.setStyle(Paint.Style.FILL);
        fadePaint.setDither(true);
        fadePaint.setAntiAlias(true);
        fadePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        leftGradient = new LinearGradient(0, 0, fadingWidth, 0, 0x00ffffff, 0xffffffff, Shader.TileMode.CLAMP);
        rightGradient = new LinearGradient(0, 0, fadingWidth, 0, 0xffffffff, 0x00ffffff, Shader.TileMode.CLAMP);
        clearPaint = new Paint();
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    /**
     * Width of the left strip that dispatchDraw erases: edge padding plus the adapter's horizontal
     * item padding.
     */
    public static int getHorizontalExtra() {
        return edgePadding + SearchTagAdapter.itemPaddingHorizontal;
    }

    public SearchTagsView(Context context) {
        this(context, null);
    }

    public SearchTagsView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchTagsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(LayoutManager.Orientation.HORIZONTAL);
        setItemDivider(new TagItemDivider());
        setDividerHeight(ResourceUtil.getDimen(R.dimen.dimen_1dp));
        setDividerPadding(ResourceUtil.getDimen(R.dimen.dimen_18dp),
                ResourceUtil.getDimen(R.dimen.dimen_18dp));
        setOnMoveToTheBorderListener(this);
        setFocusMode(1);
        setClipToPadding(false);
        setFocusable(true);
        setFocusableInTouchMode(true);
        // Adds edgePadding on top of any padding already set; getLayoutHeight assumes this amount
        // on top and bottom.
        setPadding(getPaddingLeft() + edgePadding, getPaddingTop() + edgePadding, getPaddingRight() + edgePadding, getPaddingBottom() + edgePadding);
        adapter = new SearchTagAdapter();
        setAdapter(adapter);
        // Clears the layout manager before installing the adapter's layouts, so earlier layouts do
        // not remain alongside them.
        getLayoutManager().clear();
        getLayoutManager().setLayouts(adapter.getLayouts());
        // An offscreen layer keeps the CLEAR and MULTIPLY drawing in dispatchDraw confined to this
        // view's own pixels.
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    public ThreeLevelTag getData(int pos) {
        return adapter.getTagAt(pos);
    }

    public int getSelectedPosition() {
        return adapter.getSelectedPosition();
    }

    @Override
    public void onMoveToTheBorder(ViewGroup blocksView, BlocksView.ViewHolder focusHolder, View view, int direction) {
        // Shakes the focused tag when the list reports that focus has reached a border in the
        // given direction.
        AnimationUtil.shakeAnimation(getContext(), view, direction);
    }

    public void setData(List<ThreeLevelTag> tags) {
        // Passes -1 as the selected index when the caller gives none.
        setData(tags, -1);
    }

    public void setData(List<ThreeLevelTag> tags, int selected) {
        adapter.setTags(tags, selected);
    }

    public void setFadingWidth(int width) {
        fadingWidth = width;
    }

    public void setSelectedPosition(int selected) {
        adapter.setSelectedPosition(selected);
        // Forces a rebind so the new selection is drawn.
        adapter.notifyDataSetChanged();
    }

    public static int getLayoutHeight() {
        // Item height plus edgePadding above and below, matching the vertical padding set in init.
        return edgePadding * 2 + SearchTagAdapter.itemHeight;
    }
}
