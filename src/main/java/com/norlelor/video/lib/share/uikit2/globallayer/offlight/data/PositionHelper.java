/*
 * Places a panel beside a focused item's rect within a container view. resolvePosition rejects
 * items shorter than MIN_HEIGHT. It then tries right, left, above and below in that order, copies
 * the first fit into outRect and returns that side or NONE. All sizes are fixed values converted
 * by ResourceUtil.getPx once at class load. Both public methods share the static SCRATCH_RECT, so
 * a rect returned by computeAboveRect is overwritten by the next call to either method.
 */
package com.norlelor.video.lib.share.uikit2.globallayer.offlight.data;

import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import com.norlelor.video.lib.share.utils.ResourceUtil;

public class PositionHelper {
    public enum Position {
        LEFT, TOP, RIGHT, BOTTOM, NONE
    }
    /**
     * Shared mutable scratch area reused by every fit method and returned directly by
     * computeAboveRect.
     */
    public static final Rect SCRATCH_RECT=new Rect();
    public static final int SIDE_MARGIN= ResourceUtil.getPx(84);
    public static final int VERTICAL_GAP= ResourceUtil.getPx(24);
    public static final int HORIZONTAL_GAP= ResourceUtil.getPx(24);
    public static final int MIN_HEIGHT= ResourceUtil.getPx(200);
    public static final int WIDE_WIDTH= ResourceUtil.getPx(612);
    public static final int NARROW_WIDTH= ResourceUtil.getPx(552);
    public static final int TOP_HEIGHT= ResourceUtil.getPx(160);
    public static final int BOTTOM_HEIGHT= ResourceUtil.getPx(254);
    public static final int LARGE_SIDE_SPACE= ResourceUtil.getPx(912);
    public static final int MIN_SIDE_SPACE= ResourceUtil.getPx(600);
    public static final int MIN_VERTICAL_SPACE= ResourceUtil.getPx(278);

    /**
     * outRect is written only on success, so on NONE it keeps whatever the caller passed in.
     */
    public static Position resolvePosition(View view, Rect viewRect, Rect outRect) {
        SCRATCH_RECT.setEmpty();
        if(!hasEnoughHeight(viewRect)){
            return Position.NONE;
        }
        if(fitRight(view,viewRect,SCRATCH_RECT)){
            outRect.set(SCRATCH_RECT);
            return Position.RIGHT;
        }
        if(fitLeft(view,viewRect,SCRATCH_RECT)){
            outRect.set(SCRATCH_RECT);
            return Position.LEFT;
        }
        if(fitAbove(view,viewRect,SCRATCH_RECT)){
            outRect.set(SCRATCH_RECT);
            return Position.TOP;
        }
        if(fitBelow(view,viewRect,SCRATCH_RECT)){
            outRect.set(SCRATCH_RECT);
            return Position.BOTTOM;
        }
        return Position.NONE;
    }

    private static boolean hasEnoughHeight(Rect viewRect) {
        return viewRect.height()>=MIN_HEIGHT;
    }

    /**
     * Needs at least MIN_VERTICAL_SPACE between the item's bottom and the container's bottom. The
     * panel spans the item's width clamped SIDE_MARGIN inside the container edges, starts one gap
     * below the item and is BOTTOM_HEIGHT tall.
     */
    private static boolean fitBelow(View view,Rect viewRect,Rect outRect){
        outRect.setEmpty();
        if(view.getBottom()-viewRect.bottom<MIN_VERTICAL_SPACE){
            return false;
        }
        outRect.left=Math.max(SIDE_MARGIN,viewRect.left);
        outRect.right=Math.min(view.getRight()-SIDE_MARGIN,viewRect.right);
        outRect.top=viewRect.bottom+HORIZONTAL_GAP;
        outRect.bottom=outRect.top+BOTTOM_HEIGHT;
        return true;
    }

    /**
     * Space is measured from the container's left to the item's left. Under MIN_SIDE_SPACE it
     * fails; taking getPx as identity, a space of 700 gives a 552 wide panel ending 24 left of the
     * item, and 912 or more gives 612. The panel shares the item's top and bottom.
     */
    private static boolean fitLeft(View view,Rect viewRect,Rect outRect){
        outRect.setEmpty();
        int leftSpace=viewRect.left-view.getLeft();
        if(leftSpace<MIN_SIDE_SPACE){
            return false;
        }else if(leftSpace<LARGE_SIDE_SPACE){
            outRect.right=viewRect.left-HORIZONTAL_GAP;
            outRect.left=outRect.right-NARROW_WIDTH;
            outRect.top=viewRect.top;
            outRect.bottom=viewRect.bottom;
        }else{
            outRect.right=viewRect.left-HORIZONTAL_GAP;
            outRect.left=outRect.right-WIDE_WIDTH;
            outRect.top=viewRect.top;
            outRect.bottom=viewRect.bottom;
        }
        return true;
    }
    /**
     * Mirror of fitLeft on the right side and tried first, so a wide container prefers a panel to
     * the right of the item.
     */
    private static boolean fitRight(View view,Rect viewRect,Rect outRect){
        outRect.setEmpty();
        int rightSpace=view.getRight()-viewRect.right;
        if(rightSpace<MIN_SIDE_SPACE){
            return false;
        }else if (rightSpace<LARGE_SIDE_SPACE){
            outRect.left=viewRect.right+HORIZONTAL_GAP;
            outRect.right=outRect.left+NARROW_WIDTH;
            outRect.top=viewRect.top;
            outRect.bottom=viewRect.bottom;
        }else{
            outRect.left=viewRect.right+HORIZONTAL_GAP;
            outRect.right=outRect.left+WIDE_WIDTH;
            outRect.top=viewRect.top;
            outRect.bottom=viewRect.bottom;
        }
        return true;
    }

    /**
     * Mirror of fitBelow: TOP_HEIGHT tall, ending one gap above the item, with the same horizontal
     * clamp.
     */
    private static boolean fitAbove(View view,Rect viewRect,Rect outRect){
        outRect.setEmpty();
        if(viewRect.top-view.getTop()<MIN_VERTICAL_SPACE){
            return false;
        }
        outRect.left=Math.max(SIDE_MARGIN,viewRect.left);
        outRect.right=Math.min(view.getRight()-SIDE_MARGIN,viewRect.right);
        outRect.bottom=viewRect.top-HORIZONTAL_GAP;
        outRect.top=outRect.bottom-TOP_HEIGHT;
        return true;
    }

    /**
     * Places the layer below the item, centred on it: top = item bottom + VERTICAL_GAP and left =
     * item left + (item width - layer width) / 2. A 400 wide item with a 300 wide layer gives an
     * inset of 50. Only top and left are set. The method returns null when the space below is
     * under the layer height plus the gap, and it requires FrameLayout params.
     */
    public static Rect computeAboveRect(View root, View layer, Rect viewRect) {
        SCRATCH_RECT.setEmpty();
        FrameLayout.LayoutParams lp=(FrameLayout.LayoutParams) layer.getLayoutParams();
        if(root.getBottom()-viewRect.bottom<lp.height+VERTICAL_GAP){
            return null;
        }
        SCRATCH_RECT.top=viewRect.bottom+VERTICAL_GAP;
        int insetX=(viewRect.width()-lp.width)/2;
        SCRATCH_RECT.left=viewRect.left+insetX;
        return SCRATCH_RECT;
    }
}
