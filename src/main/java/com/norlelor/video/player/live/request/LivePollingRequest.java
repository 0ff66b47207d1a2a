/*
 * Polls live status for a media item. start() sends the album id as qipuId to /api/live/poll
 * through the base request flow. parseResponse turns the returned data object into a
 * LivePollingInfo holding the start time, end time and next poll interval.
 */
package com.norlelor.video.player.live.request;

import com.norlelor.sdk.player.IMedia;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.utils.JsonUtils2;
import com.norlelor.video.player.feature.live.data.LivePollingInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LivePollingRequest extends AbsLiveRequest<LivePollingInfo> {
    /**
     * Includes the identity hash in hex so that log lines from separate instances can be told
     * apart.
     */
    private final String tag = ("LivePollingInfoRequest@" + Integer.toHexString(hashCode()));
    private IMedia media;

    public LivePollingRequest(IMedia media) {
        this.media = media;
    }

    @Override
    protected void start() {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("qipuId", this.media.getAlbumId());
        request("itv_live_livePoll", "/api/live/poll" + JsonUtils2.toQueryString(paramMap), "", null);
    }

    @Override
    protected LivePollingInfo parseResponse(String responseData) {
        LogUtils.i(this.tag, "convertResponse responseData = ", responseData);
        LivePollingInfo info = new LivePollingInfo();
        JSONObject dataJson = null;
        try {
            dataJson = new JSONObject(responseData);
        } catch (Exception e) {
        }
        // Bad or empty data yields empty times and a 0 interval, because optString and optLong
        // return those defaults for missing keys.
        if (dataJson == null) {
            dataJson = new JSONObject();
        }
        String st = dataJson.optString("st");
        String ed = dataJson.optString("ed");
        long next = dataJson.optLong("next");
        info.setStartTime(st);
        info.setEndTime(ed);
        info.setNextInterval(next);
        return info;
    }
}
