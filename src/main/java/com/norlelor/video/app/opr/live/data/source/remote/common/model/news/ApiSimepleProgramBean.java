package com.norlelor.video.app.opr.live.data.source.remote.common.model.news;

/**
 * A programme as the news update lists it: id and name.
 */
public class ApiSimepleProgramBean {
    private String program_id;
    private String program_name;

    public String getProgram_id() {
        return program_id;
    }

    public void setProgram_id(String program_id) {
        this.program_id = program_id;
    }

    public String getProgram_name() {
        return program_name;
    }

    public void setProgram_name(String program_name) {
        this.program_name = program_name;
    }
}
