package com.norlelor.video.app.opr.live.data.source.remote.common.model.news;

import java.util.List;

/**
 * The AI news play address answer: status, message, anti-leech code and the addresses.
 */
public class RequestAINewsPlayUrlModel {
    private int ret_status;
    private String ret_msg;
    private String antiLeechCode;
    private List<ApiSimplePlayUrl> ret_data;

    public int getRet_status() {
        return ret_status;
    }

    public void setRet_status(int ret_status) {
        this.ret_status = ret_status;
    }

    public String getRet_msg() {
        return ret_msg;
    }

    public void setRet_msg(String ret_msg) {
        this.ret_msg = ret_msg;
    }

    public String getAntiLeechCode() {
        return antiLeechCode;
    }

    public void setAntiLeechCode(String antiLeechCode) {
        this.antiLeechCode = antiLeechCode;
    }

    public List<ApiSimplePlayUrl> getRet_data() {
        return ret_data;
    }

    public void setRet_data(List<ApiSimplePlayUrl> ret_data) {
        this.ret_data = ret_data;
    }
}
