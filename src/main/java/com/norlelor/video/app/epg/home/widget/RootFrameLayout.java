/*
 * Frame layout that can act as a focus boundary. While its root flag is set, which is the default,
 * directional focus search is resolved only among its own descendants. Once the flag is cleared,
 * it defers to the normal parent search.
 */
package com.norlelor.video.app.epg.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.View;
import android.widget.FrameLayout;

public class RootFrameLayout extends FrameLayout {
    private boolean root = true;

    public boolean isRoot() {
        return this.root;
    }

    /**
     * Passing false lets focus searches leave through the parent again.
     */
    public void setIsRoot(boolean root) {
        this.root = root;
    }

    public RootFrameLayout(Context context) {
        super(context);
    }

    public RootFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RootFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // As root, the focus search stays inside this layout instead of going to the parent.
    @Override
    public View focusSearch(View focused, int direction) {
        // FocusFinder returns null when nothing focusable lies in that direction inside this
        // layout, so focus then stays where it is rather than moving out.
        if (this.root) {
            return FocusFinder.getInstance().findNextFocus(this, focused, direction);
        }
        return super.focusSearch(focused, direction);
    }
}
