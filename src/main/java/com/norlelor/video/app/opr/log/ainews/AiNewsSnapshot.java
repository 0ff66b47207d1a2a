/*
 * Fixes an AI news position — index, category and list — in final fields. The list object itself
 * is stored without copying. `getCurrentProgram` requires `index` to be within that list.
 */
package com.norlelor.video.app.opr.log.ainews;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.model.LiveAINewsProgramModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.model.LiveCategory;

import java.util.List;

public class AiNewsSnapshot {
    public final LiveCategory category;
    public final int index;
    public final List<LiveAINewsProgramModel> programs;

    public AiNewsSnapshot(int index, LiveCategory category, List<LiveAINewsProgramModel> programs) {
        this.index = index;
        this.category = category;
        this.programs = programs;
    }

    public LiveAINewsProgramModel getCurrentProgram() {
        return this.programs.get(this.index);
    }
}
