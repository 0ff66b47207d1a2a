/*
 * Reports whether a view can scroll further up or down. Below API 14, an AbsListView is checked by
 * hand: from its first or last visible position, then from the edge child's offset against the
 * padding. On those versions, other views use ViewCompat.canScrollVertically together with the
 * scroll offset. From API 14 on, ViewCompat.canScrollVertically alone decides. canScroll adds a
 * null and visibility check and picks the direction from the sign of its argument.
 */
package com.norlelor.video.lib.share.common.widget;

import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.AbsListView;

public class ScrollUtils
{
    public static boolean canScrollUp(View view)
    {
        boolean result = true;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
            if (view instanceof AbsListView)
            {
                final AbsListView absListView = (AbsListView) view;
                if (absListView.getChildCount() > 0)
                {
                    // Any item above the first visible one means there is content above, without
                    // measuring children.
                    if (absListView.getFirstVisiblePosition() > 0)
                    {
                        return true;
                    }

                    // When the first item is shown, the list can still scroll up if that child
                    // starts above the top padding; e.g. top 4 with padding 10 gives true.
                    final int top = absListView.getChildAt(0).getTop();
                    final int paddingTop = absListView.getPaddingTop();
                    return top < paddingTop;

                }

                // A list with no child views is treated as not scrollable.
                return false;
            } else
            {
                return ViewCompat.canScrollVertically(view, -1) || view.getScrollY() > 0;
            }
        }

        result = ViewCompat.canScrollVertically(view, -1);

        return result;
    }

    public static boolean canScrollDown(View view)
    {
        boolean result = true;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
            if (view instanceof AbsListView)
            {
                final AbsListView absListView = (AbsListView) view;
                if (absListView.getChildCount() > 0)
                {
                    // Any item past the last visible one means there is more content below.
                    if (absListView.getLastVisiblePosition() < absListView.getCount() - 1)
                    {
                        return true;
                    }
                    // getChildAt indexes only the visible children, so last minus first is the
                    // last child's index; e.g. first 5 and last 9 give child 4.
                    final int bottom = absListView
                            .getChildAt(absListView.getLastVisiblePosition() - absListView.getFirstVisiblePosition())
                            .getBottom();
                    // The lower content edge is the height minus the bottom padding; e.g. height
                    // 500 and padding 20 give 480, so a child bottom of 490 returns true.
                    final int listPadding = absListView.getHeight() - absListView.getPaddingBottom();
                    return bottom > listPadding;

                }

                return false;
            } else
            {
                return ViewCompat.canScrollVertically(view, 1) || view.getScrollY() < 0;
            }
        }

        result = ViewCompat.canScrollVertically(view, 1);

        return result;
    }

    public static boolean canScroll(View view, int direction)
    {
        boolean result = false;

        // A null or non-visible view, or a direction of 0, yields false.
        if (view != null && view.getVisibility() == View.VISIBLE)
        {
            if (direction < 0)
            {
                result = canScrollUp(view);
            } else
            {
                if (direction > 0)
                {
                    result = canScrollDown(view);
                }
            }

        }

        return result;
    }
}
