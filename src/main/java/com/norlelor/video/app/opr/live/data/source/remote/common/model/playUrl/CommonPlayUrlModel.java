package com.norlelor.video.app.opr.live.data.source.remote.common.model.playUrl;

import com.norlelor.video.app.opr.live.data.source.remote.common.model.auth.ChannelAuthDataBean;
import com.norlelor.video.app.opr.live.data.source.remote.common.model.status.CommonStatus;

import java.util.List;

/**
 * The play address answer of the live server: status, message, anti-leech code, auth status,
 * channel auth data and the addresses.
 */
public class CommonPlayUrlModel {
    private int ret_status;
    private String ret_msg;
    private String antiLeechCode;
    private CommonStatus authStatus;
    private ChannelAuthDataBean channelAuthData;
    private List<CommonPlayUrl> ret_data;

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

    public CommonStatus getAuthStatus() {
        return authStatus;
    }

    public void setAuthStatus(CommonStatus authStatus) {
        this.authStatus = authStatus;
    }

    public ChannelAuthDataBean getChannelAuthData() {
        return channelAuthData;
    }

    public void setChannelAuthData(ChannelAuthDataBean channelAuthData) {
        this.channelAuthData = channelAuthData;
    }

    public List<CommonPlayUrl> getRet_data() {
        return ret_data;
    }

    public void setRet_data(List<CommonPlayUrl> ret_data) {
        this.ret_data = ret_data;
    }
}
