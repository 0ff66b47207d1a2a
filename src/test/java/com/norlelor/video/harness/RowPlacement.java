package com.norlelor.video.harness;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Where shown views lie on the screen, for the page tests that check a row's texts lie apart and
 * inside their row: screen rectangles, the shown text view holding a text, the overlap test
 * (by laid-out boxes).
 */
public final class RowPlacement {
    private RowPlacement() {
    }

    /** The view's rectangle on the screen. */
    public static Rect onScreen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /**
     * The view's laid-out box in the coordinates of outer, one of its ancestors: the layout places and
     * the scrolls between, not the scale or translation a focus zoom or an animation draws it with.
     */
    private static Rect laidOutIn(View outer, View view) {
        Rect box = new Rect(0, 0, view.getWidth(), view.getHeight());
        for (View v = view; v != outer; v = (View) v.getParent()) {
            View parent = (View) v.getParent();
            box.offset(v.getLeft() - parent.getScrollX(), v.getTop() - parent.getScrollY());
        }
        return box;
    }

    /** The first shown TextView under root whose text is text, else null. */
    public static TextView shownText(View root, String text) {
        return shownText(root, text, false);
    }

    /** The first shown TextView under root whose text is text (or starts with it), else null. */
    public static TextView shownText(View root, String text, boolean starting) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && (starting ? ((TextView) root).getText().toString().startsWith(text)
                : text.contentEquals(((TextView) root).getText()))) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = shownText(((ViewGroup) root).getChildAt(i), text, starting);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The ancestor of view that is a direct child of list (the row that holds it). */
    public static View rowOf(View view, View list) {
        View row = view;
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        return row;
    }

    /**
     * Whether the views are all shown with a size, lie inside outer and do not overlap one another,
     * by their laid-out boxes in outer (a focused view's zoom does not move its place); the reason
     * when not, else null.
     */
    public static String apartInside(View outer, View... views) {
        Rect bounds = new Rect(0, 0, outer.getWidth(), outer.getHeight());
        for (int i = 0; i < views.length; i++) {
            Rect r = laidOutIn(outer, views[i]);
            if (views[i].getWidth() <= 0 || views[i].getHeight() <= 0 || !bounds.contains(r)) {
                return "view " + i + " " + r.toShortString() + " not inside " + bounds.toShortString();
            }
            for (int j = 0; j < i; j++) {
                if (Rect.intersects(r, laidOutIn(outer, views[j]))) {
                    return "views " + j + " and " + i + " overlap: " + laidOutIn(outer, views[j]).toShortString() + " "
                            + r.toShortString();
                }
            }
        }
        return null;
    }
}
