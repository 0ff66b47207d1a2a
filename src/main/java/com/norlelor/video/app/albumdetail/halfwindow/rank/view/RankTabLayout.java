/*
 * Draws a horizontally scrolling row of rank tabs. When enough content runs past an edge, it fades
 * that edge by multiplying a white gradient over the already-drawn children. setAdapter builds the
 * single list layout that getListLayout later returns, so it must run first. Tab focus and click
 * callbacks come in through the notify methods. Those methods toggle the cut lines on the tab
 * views and forward each event to the registered listener. Moving focus up shakes the focused tab
 * and keeps focus where it is.
 */
package com.norlelor.video.app.albumdetail.halfwindow.rank.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.app.albumdetail.halfwindow.rank.RankTabAdapter;
import com.norlelor.video.component.layout.ListLayout;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.component.widget.HorizontalGridView;
import com.norlelor.video.component.widget.LayoutManager;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.Collections;

public class RankTabLayout extends HorizontalGridView {
    private static final String TAG = "RankTabLayout";

    /**
     * Width of each edge fade, read from a dimension resource once when the class loads.
     */
    private static final int edgeFadeWidthDefault = ResourceUtil.getDimen(R.dimen.dimen_80dp);
    /**
     * Static, so once one instance turns fading off, every instance created afterwards in the
     * process also skips it.
     */
    private static boolean fadingEdgeEnabled = true;

    private int fadeWidth = 0;
    private Paint fadePaint = null;
    private Shader leftFadeShader = null;
    private Shader rightFadeShader = null;
    private ListLayout listLayout;
    private RankFloatingLayout.TabEventListener eventListener;

    public RankTabLayout(Context context) {
        super(context);
        initView();
    }

    public RankTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RankTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Overflows on the right when the last attached child's right edge plus right padding, taken
     * relative to the current scroll, lies beyond the view's width.
     */
    private boolean hasRightOverflow() {
        int lastPos = getLayoutManager().getLastAttachedPosition();
        View view = getLayoutManager().getViewByPosition(lastPos);
        return view != null && view.getRight() + getPaddingRight() - getScrollX() > getWidth();
    }

    /**
     * Content is cut off on the left when the first attached child starts before the scrolled
     * origin.
     */
    private boolean hasLeftOverflow() {
        return getLeftOffSet() < 0;
    }

    private void initView() {
        setFocusPlace(LayoutManager.FocusPlace.FOCUS_CENTER);
        setFocusMode(0);

        // Fading is turned off on one platform model string when it runs on API 15.
        if (shouldDisableFadingEdge()) {
            LogUtils.d(TAG, "disableFadingEdge.");
            fadingEdgeEnabled = false;
        }

        if (fadingEdgeEnabled) {
            // The MULTIPLY paint needs its own hardware layer, so it blends only with this view's
            // children and not with whatever is drawn beneath the view.
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
            fadeWidth = edgeFadeWidthDefault;
            fadePaint = new Paint();
            fadePaint.setStyle(Paint.Style.FILL);
            fadePaint.setDither(true);
            fadePaint.setAntiAlias(true);
            fadePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));

            // Left: from fully transparent white to opaque white across fadeWidth. Right: the
            // reverse. Under MULTIPLY, the transparent end wipes out the content and the opaque
            // white end leaves it unchanged.
            leftFadeShader = new LinearGradient(0, 0, fadeWidth, 0, 0x00FFFFFF, 0xffffffff,
                Shader.TileMode.CLAMP);
            rightFadeShader = new LinearGradient(0, 0, fadeWidth, 0, 0xffffffff, 0x00ffffff,
                Shader.TileMode.CLAMP);
        }
    }

    private boolean shouldDisableFadingEdge() {
        return "C3000i".equalsIgnoreCase(DeviceUtils.getPlatModel()) && android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1;
    }

    /**
     * Left edge of the first attached child, including its left margin, relative to scrollX.
     * Returns -1 when no child is attached.
     */
    private int getLeftOffSet() {
        View view = getViewByPosition(getFirstAttachedPosition());
        return (view == null) ? -1
            : view.getLeft() - ((BlocksView.LayoutParams)view.getLayoutParams()).leftMargin - getScrollX();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        if (!fadingEdgeEnabled) {
            super.dispatchDraw(canvas);
            return;
        }

        final int w = getWidth();
        final int h = getHeight();
        final int leftOffSet = getLeftOffSet();
        final int scrollX = getScrollX();
        final boolean drawLeftEdge = hasLeftOverflow();
        final boolean drawRightEdge = hasRightOverflow();
        final int leftPadding = getPaddingLeft();
        final int rightPadding = getPaddingRight();
        // Clips to the scrolled visible area, dropping the padding only on the sides that
        // overflow, so children are not drawn into that padding.
        final int saveCount = canvas.save();
        canvas.clipRect(scrollX + (drawLeftEdge ? leftPadding : 0), 0, scrollX + w
            - (drawRightEdge ? rightPadding : 0), h + 0);
        super.dispatchDraw(canvas);

        // Moves the origin to the inner left edge of the visible area, where the left fade
        // rectangle is drawn.
        canvas.translate(getScrollX() + leftPadding, 0);
        if (drawLeftEdge) {
            fadePaint.setShader(leftFadeShader);
            canvas.drawRect(0, 0, fadeWidth, h, fadePaint);
        }

        if (drawRightEdge) {
            // Shifts to the inner right edge minus fadeWidth. For example, with w=1000, both
            // paddings 40 and fadeWidth 80, the shift is 840, so the fade covers 880 to 960,
            // ending where the right padding starts.
            canvas.translate(w - leftPadding - rightPadding - fadeWidth, 0);
            fadePaint.setShader(rightFadeShader);
            canvas.drawRect(0, 0, fadeWidth, h, fadePaint);
        }
        canvas.restoreToCount(saveCount);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        // Upward focus never leaves the tab row. The focused view shakes and stays focused.
        if (direction == FOCUS_UP) {
            AnimationUtil.shakeAnimation(getContext(), focused, direction, 500L, 3.0f, 4.0f);
            return focused;
        }
        return super.focusSearch(focused, direction);
    }

    /**
     * listLayout is only created in setAdapter. A missing adapter throws here instead of returning
     * null.
     */
    public ListLayout getListLayout() {
        if (getAdapter() == null) {
            throw new NullPointerException(this + " must has a RankTabAdapter");
        }
        return listLayout;
    }

    public void notifyItemClicked(ViewGroup parent, BlocksView.ViewHolder itemHolder) {
        if (eventListener != null) {
            eventListener.onTabItemClick(parent, itemHolder);
        }
    }

    /**
     * A tab's cut line and the previous tab's line are hidden while that tab has focus and shown
     * again when it loses focus. The event is then forwarded to the listener.
     */
    public void notifyTabFocusChange(ViewGroup parent, BlocksView.ViewHolder holder, int position,
        boolean hasFocus) {
        BlocksView blocksView = (BlocksView) parent;
        RankTabView curTabView = (RankTabView) holder.itemView;
        // Position 0, or a previous item with no view holder, has no previous tab to update.
        RankTabView preTabView = (position < 1 || blocksView == null || blocksView
            .getViewHolder(position - 1) == null) ? null : ((RankTabView) blocksView
            .getViewHolder(position - 1).itemView);

        if (hasFocus) {
            curTabView.hideCutLine();
            if (preTabView != null) {
                preTabView.hideCutLine();
            }
        } else {
            curTabView.showCutLine();
            if (preTabView != null) {
                preTabView.showCutLine();
            }
        }

        if (eventListener != null) {
            eventListener.onListItemFocusChanged(parent, holder, position, hasFocus);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    public void requestDefaultFocus() {
        requestTargetTabFocus(0);
    }

    /**
     * If the target is attached, the row either moves focus to it, when it already has focus, or
     * sets the position and requests focus. Otherwise it stores the target position and rebuilds
     * through notifyDataSetChanged before requesting focus.
     */
    public void requestTargetTabFocus(int targetIndex) {
        LogUtils.d(TAG, "requestTargetTabFocus, targetIndex: ", targetIndex);
        if (getViewByPosition(targetIndex) != null) {
            if (hasFocus()) {
                LogUtils.d(TAG, "requestTargetTabFocus, scroll2Target");
                setFocusPosition(targetIndex, true);
            } else {
                LogUtils.d(TAG, "requestTargetTabFocus, request2Target");
                setFocusPosition(targetIndex);
                requestFocus();
            }
        } else {
            // target tab item not be attached yet.
            LogUtils.d(TAG, "requestTargetTabFocus, notify2Target");
            setFocusPosition(targetIndex);
            getAdapter().notifyDataSetChanged();
            requestFocus();
        }
    }

    /**
     * The item count is taken from the adapter once here. The layout is installed before the
     * adapter is attached to the parent.
     */
    public void setAdapter(RankTabAdapter adapter) {
        LogUtils.d(TAG, "setAdapter");
        listLayout = new ListLayout();
        listLayout.setItemCount(adapter.getCount());
        getLayoutManager().setLayouts(Collections.singletonList(listLayout));
        super.setAdapter(adapter);
    }

    public void setOnEventListener(RankFloatingLayout.TabEventListener eventListener) {
        this.eventListener = eventListener;
    }

    @Override
    public RankTabAdapter getAdapter() {
        return (RankTabAdapter) super.getAdapter();
    }
}
