/*
 * Bus event that `AiNewsDataProvider` consumes. Its subscriber copies the category, list and index
 * only when `ListUtils.isLegal` accepts the list with that index.
 */
package com.norlelor.video.app.opr.log.ainews;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.model.LiveAINewsProgramModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.model.LiveCategory;

import java.util.List;

public class AiNewsUpdateEvent {
    public final LiveCategory category;
    public final int index;
    public final List<LiveAINewsProgramModel> programs;

    public AiNewsUpdateEvent(int index, LiveCategory category, List<LiveAINewsProgramModel> programs) {
        this.index = index;
        this.category = category;
        this.programs = programs;
    }
}
