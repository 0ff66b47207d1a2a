package com.norlelor.video.component.widget;

import com.norlelor.video.component.layout.BlockLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The blocks that a BlocksView arranges, the direction it scrolls in and where it keeps the
 * focused item while scrolling.
 */
public abstract class LayoutManager {

    public enum Orientation {
        HORIZONTAL, VERTICAL
    }

    public enum FocusPlace {
        /** the focused item is scrolled to the middle */
        FOCUS_CENTER,
        /** the list scrolls only as far as the focused item needs to be seen */
        FOCUS_EDGE
    }

    protected final List<BlockLayout> mLayouts = new ArrayList<>();
    private Orientation mOrientation = Orientation.VERTICAL;

    public List<BlockLayout> getLayouts() {
        return mLayouts;
    }

    public void setLayouts(List<BlockLayout> layouts) {
        synchronized (mLayouts) {
            mLayouts.clear();
            if (layouts != null) {
                mLayouts.addAll(layouts);
            }
        }
        onLayoutsChanged();
    }

    public void addLayout(BlockLayout layout) {
        synchronized (mLayouts) {
            mLayouts.add(layout);
        }
        onLayoutsChanged();
    }

    public Orientation getOrientation() {
        return mOrientation;
    }

    public void setOrientation(Orientation orientation) {
        mOrientation = orientation;
        onLayoutsChanged();
    }

    protected void onLayoutsChanged() {
    }
}
