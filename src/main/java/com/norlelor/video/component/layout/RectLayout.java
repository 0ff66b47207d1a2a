package com.norlelor.video.component.layout;

import android.view.View;

/**
 * Items flow across the scroll direction until the room is used up, then a new row starts.
 */
public class RectLayout extends BlockLayout {

    @Override
    protected int getRowItemCount(int row, int index, View[] children, int available) {
        int used = 0;
        int space = isVertical() ? getHorizontalMargin() : getVerticalMargin();
        int count = 0;
        for (int i = index; i < children.length; i++) {
            View child = children[i];
            int size = 0;
            if (child != null) {
                android.view.ViewGroup.MarginLayoutParams lp = margins(child);
                size = isVertical() ? child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin
                        : child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            }
            if (count > 0 && used + space + size > available) {
                break;
            }
            used += (count > 0 ? space : 0) + size;
            count++;
        }
        return count;
    }
}
