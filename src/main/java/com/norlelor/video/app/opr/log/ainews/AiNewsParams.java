/*
 * Carries AI news settings in one of two shapes: a category with a program, with `enabled` left
 * false, or a bare `enabled` flag with category and program left null.
 */
package com.norlelor.video.app.opr.log.ainews;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.model.LiveAINewsProgramModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.model.LiveCategory;

public class AiNewsParams {
    public LiveCategory category;
    public boolean enabled = false;
    public LiveAINewsProgramModel program;

    public AiNewsParams(LiveCategory category, LiveAINewsProgramModel program) {
        this.category = category;
        this.program = program;
    }

    public AiNewsParams(boolean enabled) {
        this.enabled = enabled;
    }
}
