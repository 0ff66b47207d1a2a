/*
 * Adapter for a focus-driven list of news programs that draws each row's name, an optional playing
 * icon and colors chosen from focus, the playing program and a dark-mode flag. It keeps its own
 * program list and selected index, while the playing program, focused program and categories live
 * in a shared SelectionManager attached through setSelection. ProgramPolicy updates the selected
 * index and dark mode on focus changes and then asks for a refresh, so rows are restyled on the
 * next bind.
 */
package com.norlelor.video.app.opr.live.epg.news;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.norlelor.video.albumlist4.widget.RecyclerView;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.lib.share.ai.BaseIconTextProvider;
import com.norlelor.video.lib.share.ai.IconTextView;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.model.LiveAINewsProgramModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.model.LiveCategory;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;

public class ProgramListAdapter extends RecyclerView.Adapter<ProgramListAdapter.ProgramViewHolder> {
    private static final String TAG = "Live/ProgramListAdapter";
    /**
     * Used to inflate rows and to build each holder's text provider.
     */
    private Context context;
    /**
     * Starts empty and is never replaced except by release(), which sets it to a new empty list.
     */
    private List<LiveAINewsProgramModel> programs = new ArrayList();
    /**
     * Stored as given and never checked against the list size, so readers such as
     * getCurrentProgram must handle an out-of-range value.
     */
    private int selectedPosition = 0;
    /**
     * Read only when binding an unfocused, non-playing row, where it picks between two text
     * colors; changing it does not refresh rows by itself.
     */
    private boolean darkMode;
    /**
     * Shared selection state; it must be set before any row is bound or any category or program
     * getter below is called, since those dereference it.
     */
    private SelectionManager selection;

    public ProgramListAdapter(Context context) {
        this.context = context;
    }

    private void bindText(BaseIconTextProvider textProvider, LiveAINewsProgramModel program) {
        String programName = program.getProgramName();
        textProvider.setText(programName);
    }

    /**
     * This getter and the other selection getters read through to the shared SelectionManager, so
     * they reflect changes made there by either policy.
     */
    public LiveCategory getCategory() {
        return this.selection.getCategory();
    }

    public LiveAINewsProgramModel getPlayingProgram() {
        return this.selection.getPlayingProgram();
    }

    public List<LiveAINewsProgramModel> getPrograms() {
        return this.programs;
    }

    @Override
    public int getCount() {
        return getDataCount();
    }

    public int getDataCount() {
        return programs.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public LiveCategory getSubCategory() {
        return this.selection.getSubCategory();
    }

    /**
     * Returns the program at the selected index when ListUtils.isLegal accepts it, else the first
     * program, else null for an empty list; for example with 5 programs and a selected index of 7
     * it returns the program at index 0.
     */
    public LiveAINewsProgramModel getCurrentProgram() {
        return ListUtils.isLegal(programs, this.selectedPosition) ?
                programs.get(this.selectedPosition) : !ListUtils.isEmpty(programs) ?
                programs.get(0) : null;
    }

    public int getSelectedPosition() {
        return this.selectedPosition;
    }

    public LiveAINewsProgramModel getFocusedProgram() {
        return this.selection.getFocusedProgram();
    }

    public SelectionManager getSelection() {
        return this.selection;
    }

    @Override
    public void onBindViewHolder(ProgramViewHolder holder, int position) {
        Log.d(TAG, position + " of " + programs.size() + " count:" + getCount());
        // Binding a position outside the current list leaves the row as it was.
        if (!ListUtils.isLegal(programs, position)) {
            return;
        }

        LiveAINewsProgramModel program = programs.get(position);
        holder.itemView.setSelected(position == selectedPosition);
        // Compared with equals against the shared playing program; while no program is playing,
        // that value is null and no row is marked.
        boolean isPlaying = programs.get(position).equals(selection.getPlayingProgram());

        // The text provider is built once per holder and reused on later binds, so its icon width
        // and two-line limit are set only here.
        if (holder.textProvider == null) {
            holder.textProvider = new BaseIconTextProvider(context, holder.contentLayout,
                    holder.contentText);
            holder.textProvider.setIconWidth(ResourceUtil.getDimen(R.dimen.dimen_25dp));
            holder.textProvider.setTextMaxLines(2);
        }

        // Focused row: focus background and a fixed text color, with the normal playing icon only
        // for the playing program.
        if (holder.itemView.isFocused()) {
            holder.contentText.setTextColor(
                    ResourceUtil.getColor(R.color.a_oprlive_color_compound_text_unfocus));
            holder.itemView.setBackgroundColor(
                    ResourceUtil.getColor(R.color.local_common_focus_background_start_color));
            if (isPlaying) {
                holder.textProvider.setIconDrawable(
                        ResourceUtil.getDrawable(R.drawable.share_episode_playing_normal));
            } else {
                holder.textProvider.setIconDrawable(null);
            }
        } else {
            // Unfocused row: transparent background; the playing row gets the selected icon and
            // select text color, and the others have their icon cleared so a recycled holder does
            // not keep a stale icon.
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
            if (isPlaying) {
                holder.textProvider.setIconDrawable(
                        ResourceUtil.getDrawable(R.drawable.share_episode_playing_selected));
                holder.contentText.setTextColor(
                        ResourceUtil.getColor(R.color.local_common_select_text_color));
            } else {
                holder.textProvider.setIconDrawable(null);
                // Unfocused list uses the dimmed text color
                if (!this.darkMode) {
                    // Dark mode off selects the dark color variant; dark mode on reuses the
                    // focused row's text color.
                    holder.contentText.setTextColor(ResourceUtil.getColor(R.color.a_oprlive_color_compound_text_unfocus_dark));
                } else {
                    holder.contentText.setTextColor(ResourceUtil.getColor(R.color.a_oprlive_color_compound_text_unfocus));
                }
            }
        }
        // The name is set last, after icon and colors, on every bind.
        this.bindText(holder.textProvider, program);
    }

    @Override
    public ProgramViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View programView = LayoutInflater.from(this.context).inflate(
                R.layout.a_oprlive_ai_news_program_list_item, parent, false);
        // Returns null when inflation yields no view.
        return programView != null ? new ProgramViewHolder(programView) : null;
    }

    /**
     * Clears the list and replaces it with a new empty one only when it has content; an empty
     * list is kept as it is.
     */
    public void release() {
        if (this.programs != null && this.programs.size() > 0) {
            this.programs.clear();
            this.programs = new ArrayList();
        }
    }

    /**
     * Same effect as setPrograms.
     */
    public void updatePrograms(List<LiveAINewsProgramModel> programs) {
        setPrograms(programs);
    }

    public void setPrograms(List<LiveAINewsProgramModel> programs) {
        // A null or empty input is ignored, so the previous programs stay on screen; release is
        // the way to empty the list.
        if (ListUtils.isEmpty(programs)) {
            return;
        }

        // Copies into the adapter's own list instead of keeping the caller's, so later changes to
        // the argument do not reach the rows.
        this.programs.clear();
        this.programs.addAll(programs);
        notifyDataSetChanged();
    }

    public void setDarkMode(boolean darkMode) {
        this.darkMode = darkMode;
    }

    /**
     * Does not refresh rows; ProgramPolicy calls notifyDataSetUpdate after setting it.
     */
    public void setSelectedPosition(int selectedPosition) {
        Log.d(TAG, "setSelectedPosition:" + selectedPosition);
        this.selectedPosition = selectedPosition;
    }

    /**
     * Usually called from SelectionManager.bindProgramAdapter, which also stores this adapter on
     * its side.
     */
    public void setSelection(SelectionManager selection) {
        this.selection = selection;
    }

    public static class ProgramViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout contentLayout;
        public IconTextView contentText;
        public BaseIconTextProvider textProvider;

        public ProgramViewHolder(View v) {
            super(v);
            // Layer type 2 is View.LAYER_TYPE_HARDWARE, so each row is drawn through a hardware
            // layer, including while the policies scale it on focus.
            v.setLayerType(2, (Paint) null);
            contentLayout = (RelativeLayout) v.findViewById(R.id.a_oprlive_epg_compound_list_item_content_text_layout);
            contentText = (IconTextView) v.findViewById(R.id.a_oprlive_epg_compound_list_item_content_text);
        }
    }
}
