package com.norlelor.video.app.opr.live.data.source.remote.common.model.epg;

import java.util.List;

/**
 * The live server's schedule answer: status, message and the programmes.
 */
public class CommonEpgModel {
    private int ret_status;
    private String ret_msg;
    private List<CommonEpg> ret_data;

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

    public List<CommonEpg> getRet_data() {
        return ret_data;
    }

    public void setRet_data(List<CommonEpg> ret_data) {
        this.ret_data = ret_data;
    }
}
