/*
 * Holds selection state shared by a category list and a program list: the chosen category and
 * subcategory, the playing and focused program, and a focus timestamp. Each adapter is attached
 * with its bind method, which also hands this object back to the adapter so both read the same
 * state; the select and update methods then need the matching adapter bound.
 */
package com.norlelor.video.app.opr.live.epg.news;

import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.model.LiveAINewsProgramModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.model.LiveCategory;

import java.util.List;

public class SelectionManager {
    private CategoryAdapter categoryAdapter;
    private ProgramListAdapter programAdapter;
    private LiveCategory category;
    private LiveAINewsProgramModel playingProgram;
    /**
     * -1 until the first updateFocusTime call, 0 after it, then a millisecond timestamp.
     */
    private long focusTime = -1;
    private LiveCategory subCategory;
    private LiveAINewsProgramModel focusedProgram;

    public LiveCategory getCategory() {
        return this.category;
    }

    public LiveAINewsProgramModel getPlayingProgram() {
        return this.playingProgram;
    }

    public LiveCategory getSubCategory() {
        return this.subCategory;
    }

    public LiveAINewsProgramModel getFocusedProgram() {
        return this.focusedProgram;
    }

    /**
     * Drops only the adapter links; category, subcategory, playing and focused programs are kept,
     * and calls that use an adapter need a new bind first.
     */
    public void reset() {
        this.categoryAdapter = null;
        this.programAdapter = null;
    }

    public void bindCategoryAdapter(CategoryAdapter categoryAdapter) {
        this.categoryAdapter = categoryAdapter;
        categoryAdapter.setSelectionManager(this);
    }

    // The first call only leaves the initial state; later calls record the current time
    public void updateFocusTime() {
        if (focusTime == -1L) {
            focusTime = 0L;
        } else {
            focusTime = System.currentTimeMillis();
        }
    }

    /**
     * A non-null category is stored and the category adapter refreshed; the playing program
     * becomes the equal element from programs, refreshing the program adapter, and stays as it was
     * when programs is null, empty or has no match.
     */
    public void updatePlayingData(LiveAINewsProgramModel playingProgram, LiveCategory category,
                                  List<LiveAINewsProgramModel> programs) {
        if (category != null) {
            this.category = category;
            this.categoryAdapter.notifyDataSetUpdate();
        }

        if (ListUtils.isEmpty(programs)) {
            return;
        }

        for (LiveAINewsProgramModel program : programs) {
            if (program.equals(playingProgram)) {
                this.playingProgram = program;
                this.programAdapter.notifyDataSetUpdate();
                break;
            }
        }
    }

    public void bindProgramAdapter(ProgramListAdapter adapter) {
        this.programAdapter = adapter;
        adapter.setSelection(this);
    }

    /**
     * Stores the first category from the category adapter that equals the argument; with no match
     * the previous subcategory is kept.
     */
    public void selectSubCategory(LiveCategory category) {
        boolean has = false;
        List<LiveCategory> categories = categoryAdapter.getCategories();

        for (LiveCategory c : categories) {
            if (c.equals(category)) {
                subCategory = c;
                has = true;
            }

            if (has) {
                break;
            }
        }
    }

    /**
     * Same rule for programs: the first equal program becomes focused, otherwise the old one
     * stays, including for a null argument.
     */
    public void selectFocusedProgram(LiveAINewsProgramModel program) {
        for (LiveAINewsProgramModel p : programAdapter.getPrograms()) {
            if (p.equals(program)) {
                focusedProgram = p;
                break;
            }
        }
    }
}
