package com.norlelor.video.app.opr.live.data.source.remote.common.model.auth;

import com.norlelor.video.app.opr.live.data.source.remote.common.model.status.CommonStatus;

/**
 * The live server's channel auth answer: status (0 passes), message, the auth status and the channel auth data.
 */
public class RequestChannelAuthModel {
    private int ret_status;
    private String ret_msg;
    private CommonStatus authStatus;
    private ChannelAuthDataBean data;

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

    public CommonStatus getAuthStatus() {
        return authStatus;
    }

    public void setAuthStatus(CommonStatus authStatus) {
        this.authStatus = authStatus;
    }

    public ChannelAuthDataBean getData() {
        return data;
    }

    public void setData(ChannelAuthDataBean data) {
        this.data = data;
    }
}
