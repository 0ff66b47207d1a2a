/*
 * Binds live categories to list rows that show each category's name, mark the selected position,
 * and run an animated playing icon on the row whose category equals
 * selectionManager.getCategory(). Row colors come from focus first, then selection (with another
 * shade when expanded), then darkMode for the remaining rows. setSelectionManager must be called
 * before rows bind or getSubCategory runs, since both read it without a null check.
 * setSelectedPosition and setDarkMode only store values, so the caller refreshes rows to show
 * them.
 */
package com.norlelor.video.app.opr.live.epg.news;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlelor.imageprovider.view.GalaImageView;
import com.norlelor.video.albumlist4.widget.RecyclerView;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.model.LiveCategory;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    /**
     * Starts as an empty list so counting and binding work before data arrives; updateCategories
     * replaces the reference rather than copying the list.
     */
    private List<LiveCategory> categories = new ArrayList<>();
    private int selectedPosition = 0;
    private boolean expanded;
    private Context context;
    private boolean darkMode;
    private SelectionManager selectionManager;

    public List<LiveCategory> getCategories() {
        return categories;
    }

    // return sub category
    public LiveCategory getSubCategory() {
        return selectionManager.getSubCategory();
    }


    public LiveCategory getSelectedCategory() {
        // Falls back to the first category when selectedPosition is out of range, so position 4
        // with 3 categories returns the first, and to null when the list is empty.
        if (ListUtils.isLegal(categories, selectedPosition)) {
            return categories.get(selectedPosition);
        } else if (!ListUtils.isEmpty(categories)) {
            return categories.get(0);
        } else {
            return null;
        }
    }

    @Override
    public int getCount() {
        return getDataCount();
    }

    public int getDataCount() {
        return categories.size();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public SelectionManager getSelectionManager() {
        return selectionManager;
    }

    public CategoryAdapter(Context receiver) {
        context = receiver;
    }


    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        Log.d("SecondAdapter", position + " of " + categories.size() + " count:" + getCount());
        // Positions outside the list leave the recycled row as it was.
        if (!ListUtils.isLegal(categories, position)) {
            return;
        }
        LiveCategory category = categories.get(position);
        holder.itemView.setSelected(position == selectedPosition);
        // 当前播放的分类显示播放动画图标
        ImageView icon = holder.playingIcon;

        // Only the text layout is used; the image layout is always hidden.
        holder.imageLayout.setVisibility(View.GONE);
        holder.textLayout.setVisibility(View.VISIBLE);
        // b marks the playing category and drives both the icon's visibility and its animation.
        boolean b = category.equals(selectionManager.getCategory());
        icon.setVisibility(b ? View.VISIBLE : View.GONE);
        holder.text.setText(category.getName());
        // Focus wins over selection, so a selected row that gains focus uses the focus colors.
        if (holder.itemView.isFocused()) { // 当前获得焦点
            holder.text.setTextColor(ResourceUtil.getColor(R.color.a_oprlive_color_compound_text_unfocus));
            holder.itemView.setBackgroundColor(ResourceUtil.getColor(R.color.local_common_focus_background_start_color));
            icon.setImageResource(R.drawable.share_episode_playing_normal);
        } else if (selectedPosition == position) {
            if (expanded) {
                holder.itemView.setBackgroundColor(ResourceUtil.getColor(R.color.a_oprlive_color_compound_left_second_focus_expand));
            } else {
                holder.itemView.setBackgroundColor(ResourceUtil.getColor(R.color.a_oprlive_color_compound_left_second_focus));
            }
            holder.text.setTextColor(ResourceUtil.getColor(R.color.local_common_select_text_color));
            if (b) {
                icon.setImageResource(R.drawable.share_episode_playing_selected);
            } else {
                icon.setImageResource(R.drawable.share_episode_playing_normal);
            }
        } else {
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
            icon.setImageResource(R.drawable.share_episode_playing_normal);
            if (!darkMode) {
                holder.text.setTextColor(ResourceUtil.getColor(R.color.a_oprlive_color_compound_text_unfocus_dark));
            } else {
                holder.text.setTextColor(ResourceUtil.getColor(R.color.a_oprlive_color_compound_text_unfocus));
            }
        }
        // The icon drawables set above must be AnimationDrawables for this cast; the animation is
        // stopped on other rows because a recycled holder may still be running one.
        AnimationDrawable background = (AnimationDrawable) icon.getDrawable();
        if (b) {
            background.start();
        } else if (background.isRunning()) {
            background.stop();
        }
    }


    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.a_oprlive_ai_news_category_list_item, parent, false);
        if (view != null) {
            return new CategoryViewHolder(view);
        }
        return null;
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout textLayout;
        public FrameLayout imageLayout;
        public TextView text;
        public ImageView playingIcon;

        CategoryViewHolder(View itemView) {
            super(itemView);
            // 2 is View.LAYER_TYPE_HARDWARE, giving each row a hardware layer.
            itemView.setLayerType(2, null);
            textLayout = (LinearLayout) itemView.findViewById(R.id.a_oprlive_text_layout);
            imageLayout = (FrameLayout) itemView.findViewById(R.id.a_oprlive_image_layout);
            text = (TextView) itemView.findViewById(R.id.a_oprlive_epg_compound_list_item_second_text);
            GalaImageView cover = (GalaImageView) itemView.findViewById(R.id.a_oprlive_cover);
            playingIcon = (ImageView) itemView.findViewById(R.id.a_oprlive_playing_icon);
            ImageView imePlayingIcon = (ImageView) itemView.findViewById(R.id.a_oprlive_image_playing_icon);
        }
    }

    /**
     * Afterwards categories is a new empty list until updateCategories assigns a new list. An
     * already empty list is kept as it is.
     */
    public void clear() {
        if (categories != null && categories.size() > 0) {
            categories.clear();
            categories = new ArrayList<>();
        }
    }

    public void setCategories(List<LiveCategory> aCategories) {
        this.updateCategories(aCategories);
    }

    public void updateCategories(List<LiveCategory> aCategories) {
        // Null or empty input is ignored and the old list stays; clear is the way to empty the
        // adapter.
        if (ListUtils.isEmpty(aCategories)) {
            return;
        }
        categories = aCategories;
        notifyDataSetChanged();
    }

    public void setDarkMode(boolean darkMode) {
        this.darkMode = darkMode;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setSelectionManager(SelectionManager selectionManager) {
        this.selectionManager = selectionManager;
    }


}
