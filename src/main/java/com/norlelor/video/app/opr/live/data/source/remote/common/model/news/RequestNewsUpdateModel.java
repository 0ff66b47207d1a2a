package com.norlelor.video.app.opr.live.data.source.remote.common.model.news;

import java.util.List;

/**
 * The AI news update answer of the live server.
 */
public class RequestNewsUpdateModel {
    private List<ApiNewsUpdateBean> ret_data;

    public List<ApiNewsUpdateBean> getRet_data() {
        return ret_data;
    }

    public void setRet_data(List<ApiNewsUpdateBean> ret_data) {
        this.ret_data = ret_data;
    }
}
