package com.norlelor.video.app.opr.live.data.source.remote.common.model.channel;

import java.util.List;

/**
 * The live server's channel list answer: status (0 passes), message and the channels.
 */
public class CommonLiveChannelModel {
    private int ret_status;
    private String ret_msg;
    private List<CommonLiveChannel> ret_data;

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

    public List<CommonLiveChannel> getRet_data() {
        return ret_data;
    }

    public void setRet_data(List<CommonLiveChannel> ret_data) {
        this.ret_data = ret_data;
    }
}
