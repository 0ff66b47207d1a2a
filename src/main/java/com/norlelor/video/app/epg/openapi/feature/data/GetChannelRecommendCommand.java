/*
 * Answers a channel recommendation request by clamping the requested count to the holder's maximum
 * and filling a response from the channel's tab page data. It returns the response's result bundle
 * and counts an access only for a valid network response.
 */
package com.norlelor.video.app.epg.openapi.feature.data;

import android.content.Context;
import android.os.Bundle;

import com.norlelor.video.app.epg.openapi.helper.TabPageInfoDataHelper;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifimpl.openplay.service.MediaBundleHelper;
import com.norlelor.video.lib.share.ifimpl.openplay.service.model.AINewsView;
import com.norlelor.video.lib.share.ifimpl.openplay.service.m.CountLimitedHolder;
import com.velreren.tv.client.data.Media;

import java.util.List;

public class GetChannelRecommendCommand extends CountLimitedHolder<List<Media>> {
    private static final String TAG = "GetChannelRecommendCommand";

    public GetChannelRecommendCommand(Context ctx, int maxCount) {
        super(ctx, 10200, 20003, 30003, maxCount);
    }

    @Override
    public Bundle onProcess(Bundle params) {
        int maxCount = MediaBundleHelper.getCount(params);
        // A negative count, or one above the limit, falls back to getMaxCount(): with a maximum of
        // 20, both -1 and 50 become 20, while 8 stays 8.
        if (maxCount < 0) {
            maxCount = getMaxCount();
        } else if (maxCount > getMaxCount()) {
            maxCount = getMaxCount();
        }

        int channelId = MediaBundleHelper.getChannel(params).getId();

        AINewsView response = new AINewsView<>();
        TabPageInfoDataHelper.getResultFromTabPageInfo(false, channelId, maxCount, response);
        Bundle result = response.getResult();

        // Failed fetches are not counted as accesses.
        if (response.isNetworkValid()) {
            increaseAccessCount();
        }
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "process() channelId=" + channelId + ", maxCount =" + maxCount);
        }
        return result;
    }
}
