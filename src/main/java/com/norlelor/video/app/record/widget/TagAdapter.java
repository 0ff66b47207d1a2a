/*
 * Adapter for the record tag chips. It keeps its own copy of the RecordSubpage list, one selected
 * position and a single ListLayout whose item count setTags keeps equal to the list size. Each
 * item is a TextView with a rounded background. A state list shows the focus drawable when the
 * chip is focused, and setSelected drives the selected text color.
 */
package com.norlelor.video.app.record.widget;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlelor.video.app.record.model.RecordSubpage;
import com.norlelor.video.component.layout.BlockLayout;
import com.norlelor.video.component.layout.ListLayout;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;

public class TagAdapter extends BlocksView.Adapter<TagAdapter.TagViewHolder> {
    public static final int ITEM_HEIGHT = ResourceUtil.getDimen(R.dimen.dimen_45dp);
    public static final int ITEM_PADDING = ResourceUtil.getDimen(R.dimen.dimen_20dp);
    /**
     * Half the item height gives fully rounded ends. Integer division drops any remainder, so 45
     * becomes 22.
     */
    private static final int CORNER_RADIUS = ITEM_HEIGHT / 2;

    private List<BlockLayout> layouts;
    private List<RecordSubpage> tags;
    private int selectedPosition;
    private ListLayout listLayout;

    public TagAdapter(){
        tags = new ArrayList<>(0);
        layouts = new ArrayList<>(1);
        // -1 means no tag is selected.
        selectedPosition = -1;
        listLayout = new ListLayout();
        layouts.add(listLayout);
    }

    public List<BlockLayout> getLayouts(){
        return layouts;
    }

    /**
     * Returns null for any position outside the list.
     */
    public RecordSubpage getTagAt(int position){
        if(ListUtils.isLegal(tags, position)){
            return tags.get(position);
        }

        return null;
    }

    public int getSelectedPosition(){
        return selectedPosition;
    }

    @Override
    public void onBindViewHolder(TagViewHolder viewHolder, int position) {
        // Out-of-range positions return early, so the view keeps whatever it showed before.
        if(!ListUtils.isLegal(tags, position)){
            return;
        }

        String tag = tags.get(position).tagName;
        viewHolder.textView.setText(tag);
        // Only the selected position is marked selected, which switches the color state list to
        // its selected color.
        viewHolder.textView.setSelected(selectedPosition == position);
    }

    @Override
    public int getCount(){
        return tags.size();
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(parent.getContext());
        BlocksView.LayoutParams layoutParams = new BlocksView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ITEM_HEIGHT);
        textView.setLayoutParams(layoutParams);
        textView.setPadding(ITEM_PADDING, 0, ITEM_PADDING, 0);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimensionPixelSize(R.dimen.dimen_24sp));
        textView.setTextColor(ResourceUtil.getColorStateList(R.color.a_record_tags_text_color));
        textView.setFocusable(true);
        textView.setFocusableInTouchMode(true);
        textView.setBackgroundResource(R.drawable.a_record_btn_corner_focus_bg);
        applyTagBackground(textView);
        return new TagViewHolder(textView);
    }

    private void applyTagBackground(View view) {
        GradientDrawable normalDrawable = new GradientDrawable();
        normalDrawable.setCornerRadius(CORNER_RADIUS);
        normalDrawable.setColor(ResourceUtil.getColor(R.color.transparent));
        Drawable selectedDrawable = ResourceUtil.getDrawable(R.drawable.a_record_btn_corner_focus_bg);
        StateListDrawable drawable = new StateListDrawable();
        // A StateListDrawable takes the first state that matches, and the empty set matches every
        // state, so the focused entry must be added first.
        drawable.addState(new int[]{android.R.attr.state_focused}, selectedDrawable);
        drawable.addState(new int[]{}, normalDrawable);
        // setBackground does not exist before API 16, so older devices use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackgroundDrawable(drawable);
        } else {
            view.setBackground(drawable);
        }
    }

    public void setTags(List<RecordSubpage> tags, int selectedPosition){
        // The tags are copied into the adapter's own list, so later changes to the caller's list
        // have no effect here. A null or empty list clears every tag.
        this.tags.clear();
        if(!ListUtils.isEmpty(tags)){
            this.tags.addAll(tags);
        }

        // The layout's item count is updated before the notify, so the layout and the adapter
        // agree on the size when the views rebind.
        listLayout.setItemCount(this.tags.size());
        setSelectedPosition(selectedPosition);
        notifyDataSetChanged();
    }

    /**
     * Only stores the position and does not notify, so callers must refresh the views themselves.
     */
    public void setSelectedPosition(int selectedPosition){
        this.selectedPosition = selectedPosition;
    }

    public static class TagViewHolder extends BlocksView.ViewHolder{
        public TextView textView;

        public TagViewHolder(View itemView) {
            super(itemView);
            // The cast holds because onCreateViewHolder always builds a TextView as the item view.
            textView = (TextView) itemView;
        }
    }
}
