/*
 * Feeds a BlocksView list of Subject rows, each drawn either as a rounded cover image or as a text
 * title depending on subject.useCover. How a row looks comes from three things read at bind time:
 * whether the row view is focused, the adapter's own selectedIndex, and whether the subject is the
 * one the AlbumSelectionTracker reports as selected, which decides the playing icon and its
 * animation. setController must run before any bind or getter that reads the tracker. Only setData
 * and setExpanded trigger a refresh; the other setters take effect on the next bind.
 */
package com.norlelor.video.app.compound.adapter;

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

import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.view.GalaImageView;
import com.norlelor.video.app.compound.model.Category;
import com.norlelor.video.app.compound.model.Subject;
import com.norlelor.video.app.compound.widget.AlbumSelectionTracker;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;

public class SecondListAdapter extends BlocksView.Adapter<SecondListAdapter.ItemViewHolder> {
    private Context context;
    private boolean darkTheme;
    /**
     * Changes only the background colour of the selected, unfocused row.
     */
    private boolean expanded;
    /**
     * Index into subjects of the highlighted row; starts at 0 and is not clamped when the list
     * changes.
     */
    private int selectedIndex = 0;
    /**
     * Held by reference: setData stores the caller's list and getSubjects hands the same list
     * back, so outside edits change what is bound.
     */
    private List<Subject> subjects = new ArrayList<>();
    private AlbumSelectionTracker controller;

    public SecondListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Builds an ImageRequest for the cover URL with corners rounded to 9 units, converted to
     * pixels by ResourceUtil.getPx, and hands it to the image view to load.
     */
    private void loadCover(GalaImageView ivCover, String cover) {
        ImageRequest imageRequest = new ImageRequest(cover, ivCover);
        imageRequest.setCornerRadius(ResourceUtil.getPx(9));
        ivCover.setImageRequest(imageRequest);
    }

    public int getSubjectCount() {
        return this.subjects.size();
    }

    public Category getCategory() {
        return this.controller.getFocusedCategory();
    }

    /**
     * Guards only against an empty list; selectedIndex must already lie inside the list, otherwise
     * get throws.
     */
    public Subject getSelectedSubject() {
        if (!ListUtils.isEmpty((List<?>) this.subjects)) {
            return this.subjects.get(this.selectedIndex);
        }
        return null;
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    /**
     * Unlike getSelectedSubject, this reads the tracker's focused subject, not the adapter's
     * selected row.
     */
    public Subject getCurrentSubject() {
        return this.controller.getFocusedSubject();
    }

    @Override
    public int getCount() {
        return getSubjectCount();
    }

    public AlbumSelectionTracker getController() {
        return this.controller;
    }

    public List<Subject> getSubjects() {
        return this.subjects;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        Log.d("SecondAdapter", position + " of " + this.subjects.size() + " count:" + getCount());
        // Positions that ListUtils.isLegal rejects are left untouched, so a recycled view keeps
        // its previous content.
        if (ListUtils.isLegal(this.subjects, position)) {
            Subject subject = this.subjects.get(position);
            boolean useImage = subject.useCover;
            // Selected state follows selectedIndex, not focus.
            holder.itemView.setSelected(position == this.selectedIndex);
            ImageView playingIcon;
            // Image rows and text rows each carry their own playing icon, and the one chosen here
            // is the one every later step updates.
            if (useImage) {
                playingIcon = holder.imagePlayingIcon;
                holder.imageLayout.setVisibility(View.VISIBLE);
                holder.textLayout.setVisibility(View.GONE);
            } else {
                playingIcon = holder.playingIcon;
                holder.imageLayout.setVisibility(View.GONE);
                holder.textLayout.setVisibility(View.VISIBLE);
            }
            // Reference comparison: the icon shows only when this exact Subject object is the
            // tracker's selected one, not an equal copy.
            boolean showPlayingIcon = subject == this.controller.getSelectedSubject();
            playingIcon.setVisibility(showPlayingIcon ? View.VISIBLE : View.GONE);
            if (useImage) {
                loadCover(holder.cover, subject.getKvPairs().cover);
            } else {
                holder.title.setText(subject.getTitle());
            }
            // Focus wins over selection, so a focused row gets focus styling even when it is also
            // the selected row. Focus is read once here, so a focus change shows only after the
            // row is bound again.
            if (holder.itemView.isFocused()) {
                if (useImage) {
                    holder.itemView.setBackgroundColor(ResourceUtil.getColor(R.color.a_compound_left_second_focus));
                } else {
                    holder.title.setTextColor(ResourceUtil.getColor(R.color.a_compound_text_unfocus));
                    holder.itemView.setBackgroundResource(R.drawable.share_shape_rectangle_solid_gala_green);
                }
                // isSupportGif picks between two icon resources; the same split repeats in each
                // branch below.
                if (FunctionModeTool.get().isSupportGif()) {
                    playingIcon.setImageResource(R.drawable.a_compound_episode_playing_normal);
                } else {
                    playingIcon.setImageResource(R.drawable.share_detail_gif_playing_6);
                }
            } else if (this.selectedIndex == position) {
                if (this.expanded) {
                    holder.itemView.setBackgroundColor(ResourceUtil.getColor(R.color.a_compound_left_second_focus_expand));
                } else {
                    holder.itemView.setBackgroundColor(ResourceUtil.getColor(R.color.a_compound_left_second_focus));
                }
                if (!useImage) {
                    holder.title.setTextColor(ResourceUtil.getColor(R.color.local_common_select_text_color));
                }
                if (showPlayingIcon) {
                    if (FunctionModeTool.get().isSupportGif()) {
                        playingIcon.setImageResource(R.drawable.a_compound_episode_playing_selected);
                    } else {
                        playingIcon.setImageResource(R.drawable.share_detail_gif_playing_selected_6);
                    }
                } else if (FunctionModeTool.get().isSupportGif()) {
                    playingIcon.setImageResource(R.drawable.a_compound_episode_playing_normal);
                } else {
                    playingIcon.setImageResource(R.drawable.share_detail_gif_playing_6);
                }
            } else {
                // Neither focused nor selected: clear background and the normal icon; darkTheme
                // picks between two unfocused text colours.
                holder.itemView.setBackgroundColor(Color.TRANSPARENT);
                if (FunctionModeTool.get().isSupportGif()) {
                    playingIcon.setImageResource(R.drawable.a_compound_episode_playing_normal);
                } else {
                    playingIcon.setImageResource(R.drawable.share_detail_gif_playing_6);
                }
                if (!useImage) {
                    if (!this.darkTheme) {
                        holder.title.setTextColor(ResourceUtil.getColor(R.color.a_compound_text_unfocus_dark));
                    } else {
                        holder.title.setTextColor(ResourceUtil.getColor(R.color.a_compound_text_unfocus));
                    }
                }
            }
            // Only AnimationDrawable icons are driven: started when the icon is shown, stopped if
            // still running when hidden, so a recycled row does not keep animating.
            if (playingIcon.getDrawable() instanceof AnimationDrawable) {
                AnimationDrawable drawable = (AnimationDrawable) playingIcon.getDrawable();
                if (showPlayingIcon) {
                    drawable.start();
                } else if (drawable.isRunning()) {
                    drawable.stop();
                }
            }
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(this.context);
        View view = mInflater.inflate(R.layout.a_compound_list_item_second, parent, false);
        if (view != null) {
            return new ItemViewHolder(view);
        }
        return null;
    }

    /**
     * Calls notifyDataSetUpdate so the selected row's background is redrawn with the new colour.
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        notifyDataSetUpdate();
    }

    /**
     * Like setSelectedIndex, this does not refresh; the new values apply only to rows bound
     * afterwards.
     */
    public void setDarkTheme(boolean darkTheme) {
        this.darkTheme = darkTheme;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setController(AlbumSelectionTracker controller) {
        this.controller = controller;
    }

    public void setSubjects(List<Subject> subjects) {
        setData(subjects);
    }

    /**
     * Null or empty input is ignored and the previous list stays; otherwise the list replaces the
     * old one and notifyDataSetChanged rebinds the rows.
     */
    public void setData(List<Subject> subjects) {
        if (!ListUtils.isEmpty((List<?>) subjects)) {
            this.subjects = subjects;
            notifyDataSetChanged();
        }
    }

    /**
     * Holds both layouts of a row, the cover frame and the text line, each with its own playing
     * icon; binding toggles which one is visible.
     */
    public static class ItemViewHolder extends BlocksView.ViewHolder {
        public GalaImageView cover;
        public ImageView imagePlayingIcon;
        public FrameLayout imageLayout;
        public ImageView playingIcon;
        public LinearLayout textLayout;
        public TextView title;

        ItemViewHolder(View view) {
            super(view);
            // Layer type 2 is View.LAYER_TYPE_HARDWARE, so the row is drawn on a hardware layer.
            view.setLayerType(2, null);
            textLayout = (LinearLayout) view.findViewById(R.id.a_compound_text_layout);
            imageLayout = (FrameLayout) view.findViewById(R.id.a_compound_image_layout);
            this.title = (TextView) view.findViewById(R.id.a_compound_list_item_second_text);
            this.cover = (GalaImageView) view.findViewById(R.id.a_compound_cover);
            this.playingIcon = (ImageView) view.findViewById(R.id.a_compound_playing_icon);
            imagePlayingIcon = (ImageView) view.findViewById(R.id.a_compound_image_playing_icon);
        }
    }
}
