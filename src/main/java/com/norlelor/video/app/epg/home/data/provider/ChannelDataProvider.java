package com.norlelor.video.app.epg.home.data.provider;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.api.ApiException;
import com.norlelor.tvapi.http.callback.HttpCallBack;
import com.norlelor.tvapi.tv2.model.Channel;
import com.norlelor.tvapi.tv3.result.ChnListResult;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.remoteapi.ContentApi;

import java.util.ArrayList;
import java.util.List;

/**
 * The channel list (api/chnList, through ContentApi.requestChannelList): channels by id and the
 * detail page ids the server sends beside them. ChannelProviderProxy and ChannelProviderManager
 * forward to this one instance.
 */
public class ChannelDataProvider {
    private static final String TAG = "ChannelDataProvider";
    private static final ChannelDataProvider INSTANCE = new ChannelDataProvider();

    private volatile List<Channel> channels = new ArrayList<>();
    private volatile JSONObject detailPage;

    public static ChannelDataProvider getInstance() {
        return INSTANCE;
    }

    public Channel getChannelById(int id) {
        String key = String.valueOf(id);
        for (Channel channel : channels) {
            if (key.equals(channel.id)) {
                return channel;
            }
        }
        return null;
    }

    public String getDetailPageId() {
        JSONObject page = detailPage;
        return page == null ? "" : page.getString("detailPageId");
    }

    public String getSingleDetailPageId() {
        JSONObject page = detailPage;
        return page == null ? "" : page.getString("singleDetailPageId");
    }

    /** Loads the whole list (one synchronous request); the list stays as it was on failure. */
    public void initChannelList() {
        ContentApi.requestChannelList(false, new HttpCallBack<ChnListResult>() {
            @Override
            public void onResponse(ChnListResult result) {
                if (result != null && result.data != null) {
                    channels = new ArrayList<>(result.data);
                    detailPage = result.detailPage;
                }
            }

            @Override
            public void onFailure(ApiException e) {
                LogUtils.w(TAG, "channel list request failed: ", e);
                super.onFailure(e);
            }
        }, "1", "200");
    }
}
