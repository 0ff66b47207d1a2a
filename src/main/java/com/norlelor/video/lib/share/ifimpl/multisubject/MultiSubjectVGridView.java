package com.norlelor.video.lib.share.ifimpl.multisubject;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.norlelor.video.albumlist4.widget.RecyclerView;
import com.norlelor.video.albumlist4.widget.VerticalGridView;

/**
 * A vertical grid of multi-subject items (such as a detail page's programme card); its items are
 * the view factory's item presenters, as in the horizontal rows.
 */
public class MultiSubjectVGridView extends VerticalGridView {

    public MultiSubjectVGridView(Context context) {
        super(context);
    }

    public MultiSubjectVGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiSubjectVGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Asks every attached item to load its content again, for example images stopped during a
     * scroll.
     */
    public void reLoadTask() {
        for (int i = getFirstAttachedPosition(); i >= 0 && i <= getLastAttachedPosition(); i++) {
            View view = getViewByPosition(i);
            if (view != null && view.getLayoutParams() instanceof RecyclerView.LayoutParams) {
                RecyclerView.ViewHolder holder = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewHolder();
                if (holder instanceof MultiSubjectHAdapter.ItemViewHolder) {
                    ((MultiSubjectHAdapter.ItemViewHolder) holder).presenter.reload();
                }
            }
        }
    }
}
