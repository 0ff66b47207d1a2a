/*
 * Builds a vertical panel from a layout resource holding a title and a RankListView, and sets the
 * list up for vertical, centre-focused scrolling with dividers. The adapter and focus position are
 * passed straight to that list.
 */
package com.norlelor.video.app.albumdetail.rank;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.component.widget.LayoutManager;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class RankView extends LinearLayout {
    private TextView title;
    private RankListView list;

    public RankView(Context context) {
        this(context, null);
    }

    private void initViews() {
        // Inflated with this view as root, so the title and list exist for findViewById below;
        // every constructor reaches initViews, so list is set before any setter can run.
        LayoutInflater.from(getContext()).inflate(R.layout.rank_page_parent_layout, this);
        setOrientation(LinearLayout.VERTICAL);
        // Disabling clipping lets the list and its items draw outside their own bounds.
        setClipChildren(false);
        setClipToPadding(false);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);

        title = (TextView) findViewById(R.id.title);
        title.setGravity(Gravity.CENTER);
        list = (RankListView) findViewById(R.id.rank_child_list_view);
        list.setClipChildren(false);
        list.setClipToPadding(false);
        list.setOrientation(LayoutManager.Orientation.VERTICAL);
        list.setFocusMode(1);
        list.setFocusPlace(LayoutManager.FocusPlace.FOCUS_CENTER);
        list.setScrollRoteScale(0.8F, 1.5F, 2.8F);
        list.setDivider(R.drawable.rank_divider);
        list.setDividerHeight(ResourceUtil.getDimen(R.dimen.dimen_1dp));
        list.setClipCanvas(true);
        int vertical = ResourceUtil.getDimen(R.dimen.dimen_30dp);
        int horizontal = ResourceUtil.getDimen(R.dimen.dimen_10dp);
        list.setCanvasPadding(-vertical, 0, vertical, horizontal);
    }

    public void setAdapter(BlocksView.Adapter adapter) {
        list.setAdapter(adapter);
    }

    public void setFocusPosition(int position) {
        list.setFocusPosition(position);
    }

    public RankView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The only constructor that calls super; the other two delegate here with null attributes and
     * style 0.
     */
    public RankView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }
}
