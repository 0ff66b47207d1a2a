/*
 * Grid that keeps focus in place when a leftward move would land outside a grid root. Other
 * directions use the parent's normal focus search.
 */
package com.norlelor.video.app.albumdetail.halfwindow.description.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.norlelor.video.component.widget.HorizontalGridView;
import com.sccngitv.rzd.R;

public class StarHorizontalGridView extends HorizontalGridView {
    public StarHorizontalGridView(Context context) {
        super(context);
    }

    public StarHorizontalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StarHorizontalGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        // The search may find no view; moving left to nothing keeps focus on the current view.
        View v = super.focusSearch(focused, direction);

        // A leftward move is accepted only onto a view with id grid_root. Any other target returns
        // the focused view. Other directions return a fresh search result.
        if (direction == View.FOCUS_LEFT) {
            if (v == null || v.getId() != R.id.grid_root) {
                return focused;
            }
        }

        return super.focusSearch(focused, direction);
    }
}
