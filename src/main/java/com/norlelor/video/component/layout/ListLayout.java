package com.norlelor.video.component.layout;

import android.view.View;

/**
 * One item a row: the items follow each other along the scroll direction.
 */
public class ListLayout extends BlockLayout {

    @Override
    protected int getRowItemCount(int row, int index, View[] children, int available) {
        return 1;
    }
}
