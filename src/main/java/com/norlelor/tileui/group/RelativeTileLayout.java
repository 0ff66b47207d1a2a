package com.norlelor.tileui.group;

import android.view.View;
import android.view.ViewGroup;

import com.norlelor.tileui.tile.Tile;

import java.util.HashMap;
import java.util.Map;

/**
 * Layout for relative type groups: each tile is placed against the group (parent rules) or
 * against other tiles named by id (anchor rules), with RelativeLayout's verb numbers.
 */
public class RelativeTileLayout extends BaseLayout {

    public static final String NAME = "relative";

    public static final int LEFT_OF = 0;
    public static final int RIGHT_OF = 1;
    public static final int ABOVE = 2;
    public static final int BELOW = 3;
    public static final int ALIGN_LEFT = 5;
    public static final int ALIGN_TOP = 6;
    public static final int ALIGN_RIGHT = 7;
    public static final int ALIGN_BOTTOM = 8;
    public static final int ALIGN_PARENT_LEFT = 9;
    public static final int ALIGN_PARENT_TOP = 10;
    public static final int ALIGN_PARENT_RIGHT = 11;
    public static final int ALIGN_PARENT_BOTTOM = 12;
    public static final int CENTER_IN_PARENT = 13;
    public static final int CENTER_HORIZONTAL = 14;
    public static final int CENTER_VERTICAL = 15;
    private static final int VERB_COUNT = 16;
    private static final int UNSET = Integer.MIN_VALUE;

    public RelativeTileLayout(IGroup group) {
        super(group);
    }

    @Override
    public void measure(int widthMeasureSpec, int heightMeasureSpec) {
        final IGroup host = mGroup;
        int sizeWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int sizeHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        host.setMeasuredSize(sizeWidth, sizeHeight);
        for (int i = 0; i < host.getTileCount(); i++) {
            Tile tile = host.getTileAt(i);
            if (tile.getVisibility() != -2 && tile.isValid()) {
                TileGroup.measureChildWithMargins(tile, host, sizeWidth, 0, sizeHeight, 0);
            }
        }
    }

    /**
     * Tiles are placed in rounds: a tile whose anchors are all placed (or absent) is placed in the
     * current round; what is left after the last round is placed as if its anchors were absent.
     */
    @Override
    public void layout(int l, int t, int r, int b) {
        final IGroup host = mGroup;
        final int width = r - l;
        final int height = b - t;
        Map<String, int[]> placed = new HashMap<>();
        boolean[] done = new boolean[host.getTileCount()];
        mContentBounds.setEmpty();
        for (int round = 0; round <= host.getTileCount(); round++) {
            boolean last = round == host.getTileCount();
            for (int i = 0; i < host.getTileCount(); i++) {
                Tile tile = host.getTileAt(i);
                if (done[i]) {
                    continue;
                }
                if (tile.getVisibility() == -2 || !tile.isValid()) {
                    done[i] = true;
                    continue;
                }
                ViewGroup.MarginLayoutParams lp = tile.getLayoutParams();
                LayoutParams params = lp instanceof LayoutParams ? (LayoutParams) lp : null;
                if (!last && params != null && !params.anchorsPlaced(placed, host)) {
                    continue;
                }
                int[] box = place(tile, lp, params, placed, width, height);
                tile.layout(box[0], box[1], box[2], box[3]);
                if (tile.getId() != null) {
                    placed.put(tile.getId(), box);
                }
                done[i] = true;
                if (mContentBounds.isEmpty()) {
                    mContentBounds.set(box[0], box[1], box[2], box[3]);
                } else {
                    mContentBounds.union(box[0], box[1], box[2], box[3]);
                }
            }
        }
    }

    private int[] place(Tile tile, ViewGroup.MarginLayoutParams lp, LayoutParams params, Map<String, int[]> placed,
            int width, int height) {
        final IGroup host = mGroup;
        int w = tile.getMeasuredWidth();
        int h = tile.getMeasuredHeight();
        int left = UNSET;
        int right = UNSET;
        int top = UNSET;
        int bottom = UNSET;
        if (params != null) {
            int[] anchor;
            if ((anchor = params.anchor(LEFT_OF, placed)) != null) {
                right = anchor[0] - lp.rightMargin;
            }
            if ((anchor = params.anchor(RIGHT_OF, placed)) != null) {
                left = anchor[2] + lp.leftMargin;
            }
            if ((anchor = params.anchor(ALIGN_LEFT, placed)) != null) {
                left = anchor[0] + lp.leftMargin;
            }
            if ((anchor = params.anchor(ALIGN_RIGHT, placed)) != null) {
                right = anchor[2] - lp.rightMargin;
            }
            if ((anchor = params.anchor(ABOVE, placed)) != null) {
                bottom = anchor[1] - lp.bottomMargin;
            }
            if ((anchor = params.anchor(BELOW, placed)) != null) {
                top = anchor[3] + lp.topMargin;
            }
            if ((anchor = params.anchor(ALIGN_TOP, placed)) != null) {
                top = anchor[1] + lp.topMargin;
            }
            if ((anchor = params.anchor(ALIGN_BOTTOM, placed)) != null) {
                bottom = anchor[3] - lp.bottomMargin;
            }
            if (params.has(ALIGN_PARENT_LEFT)) {
                left = host.getPaddingLeft() + lp.leftMargin;
            }
            if (params.has(ALIGN_PARENT_RIGHT)) {
                right = width - host.getPaddingRight() - lp.rightMargin;
            }
            if (params.has(ALIGN_PARENT_TOP)) {
                top = host.getPaddingTop() + lp.topMargin;
            }
            if (params.has(ALIGN_PARENT_BOTTOM)) {
                bottom = height - host.getPaddingBottom() - lp.bottomMargin;
            }
            if (params.has(CENTER_IN_PARENT) || params.has(CENTER_HORIZONTAL)) {
                left = (host.getPaddingLeft() + width - host.getPaddingRight() - w) / 2 + lp.leftMargin - lp.rightMargin;
                right = UNSET;
            }
            if (params.has(CENTER_IN_PARENT) || params.has(CENTER_VERTICAL)) {
                top = (host.getPaddingTop() + height - host.getPaddingBottom() - h) / 2 + lp.topMargin - lp.bottomMargin;
                bottom = UNSET;
            }
        }
        if (left == UNSET) {
            left = right == UNSET ? host.getPaddingLeft() + lp.leftMargin : right - w;
        }
        if (top == UNSET) {
            top = bottom == UNSET ? host.getPaddingTop() + lp.topMargin : bottom - h;
        }
        return new int[]{left, top, left + w, top + h};
    }

    @Override
    public LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * Relative layout params: parent rules by verb, anchor rules by verb and tile id.
     */
    public static class LayoutParams extends TileGroup.LayoutParams {
        private final boolean[] mRules = new boolean[VERB_COUNT];
        private final String[] mAnchors = new String[VERB_COUNT];

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public void addRule(int verb) {
            mRules[verb] = true;
        }

        public void addRule(int verb, String anchor) {
            mRules[verb] = true;
            mAnchors[verb] = anchor;
        }

        public void removeRule(int verb) {
            mRules[verb] = false;
            mAnchors[verb] = null;
        }

        boolean has(int verb) {
            return mRules[verb];
        }

        int[] anchor(int verb, Map<String, int[]> placed) {
            return mRules[verb] && mAnchors[verb] != null ? placed.get(mAnchors[verb]) : null;
        }

        /**
         * True when every anchor that names a tile of the group is placed already.
         */
        boolean anchorsPlaced(Map<String, int[]> placed, IGroup group) {
            for (String anchor : mAnchors) {
                if (anchor != null && !placed.containsKey(anchor) && hasTile(group, anchor)) {
                    return false;
                }
            }
            return true;
        }

        private static boolean hasTile(IGroup group, String id) {
            for (int i = 0; i < group.getTileCount(); i++) {
                Tile tile = group.getTileAt(i);
                if (id.equals(tile.getId()) && tile.getVisibility() != -2 && tile.isValid()) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public void clone(TileGroup.LayoutParams params) {
            super.clone(params);
            if (params instanceof LayoutParams) {
                LayoutParams other = (LayoutParams) params;
                System.arraycopy(other.mRules, 0, mRules, 0, VERB_COUNT);
                System.arraycopy(other.mAnchors, 0, mAnchors, 0, VERB_COUNT);
            }
        }
    }
}
