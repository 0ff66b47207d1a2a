/*
 * Immutable holder for one program id string, fixed at construction and never changed afterwards.
 */
package com.norlelor.video.app.opr.live.player.controller.event;

public class ProgramIdEvent {

    private final String programId;

    public ProgramIdEvent(String programId) {
        this.programId = programId;
    }

    public String getProgramId() {
        return programId;
    }
}
