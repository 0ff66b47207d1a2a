/*
 * A horizontal, focusable list of tag chips backed by a TagAdapter. Data and selection calls are
 * passed straight to the adapter. The static size helpers let callers reserve space to match the
 * padding set in init. When focus hits the end of the list, the item shakes in that direction.
 */
package com.norlelor.video.app.record.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.app.record.model.RecordSubpage;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.component.widget.LayoutManager;
import com.norlelor.video.component.widget.ListView;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.List;

public class RecordTagsView extends ListView implements BlocksView.OnMoveToTheBorderListener{
    private static final int PADDING = ResourceUtil.getDimen(R.dimen.dimen_5dp);

    private TagAdapter tagAdapter;

    public RecordTagsView(Context context) {
        this(context, null);
    }

    public RecordTagsView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordTagsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Extra width for one side: the list's own padding plus a chip's inner text padding.
     */
    public static int getHorizontalExtra(){
        return PADDING + TagAdapter.ITEM_PADDING;
    }

    /**
     * The chip height plus the padding added above and below in init.
     */
    public static int getLayoutHeight(){
        return TagAdapter.ITEM_HEIGHT + 2 * PADDING;
    }

    /**
     * The adapter is set before its single ListLayout is handed to the cleared layout manager, so
     * the layout manager and the adapter share the same layout object whose item count setTags
     * updates.
     */
    private void init(){
        setOrientation(LayoutManager.Orientation.HORIZONTAL);
        setItemDivider(new TagDivider());
        setDividerHeight(ResourceUtil.getDimen(R.dimen.dimen_1dp));
        setDividerPadding(ResourceUtil.getDimen(R.dimen.dimen_18dp), ResourceUtil.getDimen(R.dimen.dimen_18dp));
        setOnMoveToTheBorderListener(this);
        setFocusMode(1);
        setClipToPadding(false);
        setFocusable(true);
        setFocusableInTouchMode(true);
        // PADDING is added on top of any padding already present, on all four sides.
        // getLayoutHeight and getHorizontalExtra rely on this amount.
        setPadding(getPaddingLeft() + PADDING, getPaddingTop() + PADDING, getPaddingRight() + PADDING,
                getPaddingBottom() + PADDING);
        tagAdapter = new TagAdapter();
        setAdapter(tagAdapter);
        getLayoutManager().clear();
        getLayoutManager().setLayouts(tagAdapter.getLayouts());
        setLayerType(LAYER_TYPE_HARDWARE, null);
    }

    @Override
    public int getCount(){
        return tagAdapter.getCount();
    }

    public RecordSubpage getData(int position){
        return tagAdapter.getTagAt(position);
    }

    public int getSelectedPosition(){
        return tagAdapter.getSelectedPosition();
    }

    @Override
    public void onMoveToTheBorder(ViewGroup viewGroup, BlocksView.ViewHolder viewHolder, View itemView, int direction) {
        AnimationUtil.shakeAnimation(getContext(), itemView, direction);
    }

    public void setData(List<RecordSubpage> tags){
        // Passing -1 means no chip is drawn as selected.
        setData(tags, -1);
    }

    public void setData(List<RecordSubpage> tags, int selectedPosition){
        tagAdapter.setTags(tags, selectedPosition);
    }

    public void setSelectedPosition(int selectedPosition){
        // The adapter's setter does not notify, so notifyDataSetChanged is called here to rebind
        // the chips and refresh their selected state.
        tagAdapter.setSelectedPosition(selectedPosition);
        tagAdapter.notifyDataSetChanged();
    }

    /**
     * Creates a single ColorDrawable on first use and returns it for every divider position.
     */
    private static class TagDivider extends ListView.ItemDivider{
        private Drawable dividerDrawable;

        @Override
        public Drawable getItemDivider(int position, BlocksView parent) {
            if(dividerDrawable == null){
                dividerDrawable = new ColorDrawable(0x4cffffff);
            }
            return dividerDrawable;
        }
    }
}
