package com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.model;

/**
 * A live program by its id and name; the fuller program models extend it.
 */
public class SimpleProgramModel {
    protected String programId;
    protected String programName;

    public String getProgramId() {
        return programId;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    public String getProgramName() {
        return programName;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }
}
