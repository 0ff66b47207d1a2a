/*
 * A BlocksView adapter that shows a list of tags as pill-shaped, focusable TextViews. setTags
 * copies the caller's tags into an internal list, syncs the item count of the single ListLayout,
 * stores the selected index and asks for a full rebind. onCreateViewHolder builds each styled view
 * with a background that changes when the view is focused, and onBindViewHolder fills in the text
 * and the selected flag for one position. getLayouts exposes the one-element layout list that the
 * constructor builds.
 */
package com.norlelor.video.app.epg.ui.search.widget;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlelor.tvapi.tv2.model.ThreeLevelTag;
import com.norlelor.video.component.layout.BlockLayout;
import com.norlelor.video.component.layout.ListLayout;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;

public class SearchTagAdapter extends BlocksView.Adapter<SearchTagAdapter.TagViewHolder> {
    public static final int itemHeight = ResourceUtil.getDimen(R.dimen.dimen_45dp);
    public static final int itemPaddingHorizontal = ResourceUtil.getDimen(R.dimen.dimen_20dp);
    /**
     * Half the item height, so each end of the pill is a full semicircle; integer division rounds
     * down, e.g. a height of 45 px gives a radius of 22.
     */
    private static final int cornerRadius = itemHeight / 2;
    /**
     * Owned copy of the tags, filled only by setTags; it starts empty and is never null.
     */
    private List<ThreeLevelTag> mTags = new ArrayList<>(0);
    private List<BlockLayout> mLayouts = new ArrayList<>(1);
    /**
     * -1 means no tag is selected, since no bound position is below 0.
     */
    private int mSelectedPosition = -1;
    private final int transparentColor = ResourceUtil.getColor(R.color.transparent);
    private ListLayout mListLayout;

    /**
     * The adapter always describes exactly one ListLayout; setTags keeps its item count in step
     * with mTags.
     */
    public SearchTagAdapter() {
        super();
        mListLayout = new ListLayout();
        mLayouts.add(mListLayout);
    }

    // Transparent rounded background normally, focus background when focused
    private void applyFocusBackground(View view) {
        GradientDrawable normalDrawable = new GradientDrawable();
        normalDrawable.setCornerRadius(cornerRadius);
        normalDrawable.setColor(transparentColor);

        Drawable focusedDrawable = ResourceUtil.getDrawable(R.drawable.share_btn_corner_focus_bg);

        StateListDrawable stateListDrawable = new StateListDrawable();
        // StateListDrawable uses the first state that matches, and the empty state set matches
        // everything, so it must be added last or the focus background would never appear.
        stateListDrawable.addState(new int[]{android.R.attr.state_focused}, focusedDrawable);
        stateListDrawable.addState(new int[]{}, normalDrawable);

        // setBackground only exists from API 16, so older platforms need the older setter.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackgroundDrawable(stateListDrawable);
        } else {
            view.setBackground(stateListDrawable);
        }
    }

    public List<BlockLayout> getLayouts() {
        return mLayouts;
    }

    /**
     * Returns null when ListUtils.isLegal rejects the position, so callers must check for null.
     */
    public ThreeLevelTag getTagAt(int position) {
        if (ListUtils.isLegal(mTags, position)) {
            return mTags.get(position);
        }
        return null;
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    @Override
    public void onBindViewHolder(TagViewHolder holder, int i) {
        // Skips stale positions that no longer exist after the tag list shrinks.
        if (!ListUtils.isLegal(mTags, i)) {
            return;
        }
        ThreeLevelTag tag = mTags.get(i);
        holder.textView.setText(tag.n);
        // Sets or clears the selected flag on every bind, so a recycled view never keeps a
        // previous tag's selection.
        holder.textView.setSelected(mSelectedPosition == i);
    }

    @Override
    public int getCount() {
        return mTags.size();
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        TextView textView = new TextView(viewGroup.getContext());
        // Width wraps the text while the height stays fixed, which the pill radius above depends
        // on.
        textView.setLayoutParams(new BlocksView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, itemHeight));
        textView.setPadding(itemPaddingHorizontal, 0, itemPaddingHorizontal, 0);
        textView.setGravity(Gravity.CENTER);
        // The size is already in pixels from getDimensionPixelSize, so it is applied in PX units
        // to avoid scaling it twice.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimensionPixelSize(R.dimen.dimen_24sp));
        textView.setTextColor(ResourceUtil.getColorStateList(R.color.epg_textcolor_search_tag));
        textView.setFocusable(true);
        textView.setFocusableInTouchMode(true);
        applyFocusBackground(textView);
        return new TagViewHolder(textView);
    }

    /**
     * A null or empty list clears the tags, and selectedPos is stored without a range check. For
     * example, three tags with selectedPos 5 give a count of 3, and no view shows as selected.
     */
    public void setTags(List<ThreeLevelTag> tags, int selectedPos) {
        mTags.clear();
        if (!ListUtils.isEmpty(tags)) {
            mTags.addAll(tags);
        }
        // The layout count must be updated before notifyDataSetChanged so the rebind sees the new
        // size.
        mListLayout.setItemCount(mTags.size());
        setSelectedPosition(selectedPos);
        notifyDataSetChanged();
    }

    /**
     * Does not notify; the new selection only shows on the next bind, such as the one setTags
     * triggers.
     */
    public void setSelectedPosition(int selectedPosition) {
        mSelectedPosition = selectedPosition;
    }

    public static class TagViewHolder extends BlocksView.ViewHolder {
        public TextView textView;

        public TagViewHolder(View itemView) {
            super(itemView);
            // The cast requires the item view to be a TextView, which onCreateViewHolder always
            // supplies.
            this.textView = (TextView) itemView;
        }
    }
}
