package com.norlelor.video.app.opr.live.data.source.remote.common.model.status;

/**
 * A status block of a live server answer (the auth status): its code, C00000 when it passes.
 */
public class CommonStatus {
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
