/*
 * FrameLayout that chooses which descendant gets focus when focus enters it. It tries the last
 * focused descendant first (prefer-last mode), then, for one direction value, an ordered list of
 * view ids (block-focus-down mode), then the default search. In either mode, and outside its own
 * focusSearch, addFocusables reports through FocusHelper instead of listing children.
 * focusSearching marks calls made during this view's focusSearch, and focusRequestGuard stops
 * requestFocus from re-entering itself.
 */
package com.norlelor.video.lib.share.common.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.lib.share.common.widget.compat.GalaCompatFrameLayout;
import com.norlelor.video.lib.share.helper.FocusHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FocusDispatchFrameLayout extends GalaCompatFrameLayout {
    /**
     * Entries are (position, viewId), kept in ascending position order with at most one entry per
     * viewId.
     */
    private final List<Pair<Integer, Integer>> nextFocusDownIds = new ArrayList();
    private boolean focusSearching = false;
    private boolean focusRequestGuard = false;
    private boolean preferLastFocusEnabled = false;
    private boolean blockFocusDownEnabled = false;
    /**
     * Weak, so a removed descendant can still be collected; updated only in prefer-last mode.
     */
    protected WeakReference<View> mRefLastFocus;


    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        // The FocusHelper path is used only when descendants take focus after this view.
        if ((isBlockFocusDownEvent() || isPreferLastFocus()) && !isInFocusSearching() && getDescendantFocusability() == ViewGroup.FOCUS_AFTER_DESCENDANTS) {
            FocusHelper.addFocusableView(this, views, direction, focusableMode);
        } else {
            super.addFocusables(views, direction, focusableMode);
        }
    }

    /**
     * New entries go after any existing ones with an equal or smaller position. For example,
     * [(1,a),(3,b)] plus (3,c) gives idx 1 and insertion at 2; adding (2,d) then lands at index 1.
     */
    public void addNextFocusDownId(int position, int viewId) {
        // Drops every earlier entry for this viewId, whatever its position, so re-adding moves it.
        removeNextFocusDownId(position, viewId);
        int idx = -1;
        for (int cursor = 0; cursor < nextFocusDownIds.size(); cursor ++) {
            Pair<Integer, Integer> item = nextFocusDownIds.get(cursor);
            if(item.first <= position) {
                idx = cursor;
            }
        }
        nextFocusDownIds.add(idx + 1, new Pair(position, viewId));
    }

    public void clearLastFocus(int reason) {
        // After clearing, requestLastFocus finds nothing until a descendant takes focus again in
        // prefer-last mode.
        if (this.mRefLastFocus != null) {
            this.mRefLastFocus.clear();
        }
    }

    public void clearNextFocusDownId() {
        this.nextFocusDownIds.clear();
    }

    @Override
    public View focusSearch(View focused, int direction) {
        // Raised for the whole search, so addFocusables called inside it falls back to the default
        // collection.
        this.focusSearching = true;
        View search = super.focusSearch(focused, direction);
        this.focusSearching = false;
        return search;
    }

    protected void initLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this.focusSearching = false;
        this.focusRequestGuard = false;
    }

    public boolean isBlockFocusDownEvent() {
        return this.blockFocusDownEnabled;
    }

    public boolean isInFocusSearching() {
        return this.focusSearching;
    }

    public boolean isPreferLastFocus() {
        return this.preferLastFocusEnabled;
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // Each step counts only if some view accepts focus; otherwise the next one is tried.
        return requestLastFocus(direction, previouslyFocusedRect) ||
                requestNextFocus(direction, previouslyFocusedRect) ||
                super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }


    /**
     * The position argument is ignored, and every entry with this viewId is removed. The cursor--
     * offsets the shift left after each removal.
     */
    public void removeNextFocusDownId(int position, int viewId) {
        int cursor = 0;
        while (cursor < this.nextFocusDownIds.size()) {
            if (((Integer) ((Pair)this.nextFocusDownIds.get(cursor)).second).intValue() == viewId) {
                this.nextFocusDownIds.remove(cursor);
                cursor--;
            }
            cursor++;
        }
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        if (isPreferLastFocus()) {
            // Stores the view that actually took focus, which may be a deep descendant rather than
            // the direct child.
            this.mRefLastFocus = new WeakReference<>(focused);
        }

    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        boolean result = false;
        // While the guarded super call runs, a nested requestFocus on this same view returns false
        // instead of recursing.
        if (!this.focusRequestGuard) {
            this.focusRequestGuard = true;
            result = super.requestFocus(direction, previouslyFocusedRect);
            this.focusRequestGuard = false;
        }
        return result;
    }

    protected boolean requestLastFocus(int direction, Rect previouslyFocusedRect) {
        View lastFocus = null;
        if (isPreferLastFocus() && getDescendantFocusability() == ViewGroup.FOCUS_AFTER_DESCENDANTS) {
            if (this.mRefLastFocus != null) {
                lastFocus = this.mRefLastFocus.get();
            }
            // The last focus must still be shown, still inside this layout, and accept the
            // request; otherwise this returns false.
            if (lastFocus != null &&
                    lastFocus.isShown() &&
                    FocusHelper.isDescendantOf(lastFocus, this) &&
                    lastFocus.requestFocus(direction, previouslyFocusedRect))  {
                return true ;
            }
        }
        return false;
    }

    protected boolean requestNextFocus(int direction, Rect previouslyFocusedRect) {
        List foci = null;
        // Only the direction value 130 with blocking enabled consults the id list.
        if(direction == 130 && isBlockFocusDownEvent()){
            foci = this.nextFocusDownIds;
        }
        if (foci == null) {
            return false;
        }
        int cursor = 0;
        // Ids are tried in list order, lowest position first, and the first shown view that
        // accepts focus wins.
        while (cursor < foci.size()) {
            int nextViewId = ((Integer) ((Pair)foci.get(cursor)).second).intValue();
            View nextView = findViewById(nextViewId);
            if (nextView != null &&
                    nextView.isShown() &&
                    nextView.requestFocus(direction, previouslyFocusedRect)) {
                return true;
            }
            cursor++;
        }

        return false;
    }

    public void setBlockFocusDownEvent(boolean enabled) {
        this.blockFocusDownEnabled = enabled;
    }

    public void setPreferLastFocus(boolean enabled) {
        this.preferLastFocusEnabled = enabled;
    }


    public FocusDispatchFrameLayout(@NonNull Context context) {
        super(context);
        initLayout(context, null, 0, 0);
    }

    public FocusDispatchFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLayout(context, attrs, 0, 0);
    }

    public FocusDispatchFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(21) public FocusDispatchFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initLayout(context, attrs, defStyleAttr, defStyleRes);

    }
}
