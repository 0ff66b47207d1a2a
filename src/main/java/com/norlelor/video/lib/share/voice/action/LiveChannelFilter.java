/*
 * Trims a CompositeResult's live and playback channel lists in place to the channels found in the
 * live module's data provider, matching them by channel id. filterResult runs each step in turn on
 * the same result object, and the steps change the result only through its setters. The two
 * channel filters follow the same rules, each on its own list type.
 */
package com.norlelor.video.lib.share.voice.action;

import android.text.TextUtils;

import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveDataProvider;
import com.norlelor.video.lib.share.modulemanager.LiveModuleAccessor;
import com.norlelor.video.lib.share.voice.data.model.CompositeResult;
import com.norlelor.video.lib.share.voice.data.model.LiveChannelInfoModel;
import com.norlelor.video.lib.share.voice.data.model.PlaybackChannelInfoModel;

import java.util.ArrayList;
import java.util.List;

public class LiveChannelFilter {
    private static final String TAG_NAME = "LiveChannelFilter";

    // Keeps only the live channels the live data provider knows about.
    private static void filterLiveChannels(CompositeResult result) {
        List<LiveChannelInfoModel> liveChennalInfoList = result.getLiveChannelList();
        if (ListUtils.isEmpty(liveChennalInfoList)) {
            LogUtils.i(TAG_NAME, "filterLiveChannelList, liveChennalInfoList is empty");
            return;
        }
        LiveDataProvider provider = LiveModuleAccessor.getLiveCustomProviderApi().getLiveDataProvider();
        if (provider == null) {
            LogUtils.i(TAG_NAME, "filterLiveChannelList, provider is null");
            return;
        }
        List<LiveChannelModel> allLiveChannelList = provider.getChannelsByCategory("LiveEntry-->filterLiveChannelList()");
        List<LiveChannelInfoModel> resultLiveChannelInfoList = new ArrayList<>();
        if (allLiveChannelList == null) {
            LogUtils.i(TAG_NAME, "filterLiveChannelList, allLiveChannelList is empty");
            result.setLiveChannelList(resultLiveChannelInfoList);
            return;
        }
        // Nested scan over both lists; an entry is added once for each provider channel with the
        // same id.
        for (int i = 0; i < liveChennalInfoList.size(); i++) {
            for (int j = 0; j < allLiveChannelList.size(); j++) {
                if (TextUtils.equals(liveChennalInfoList.get(i).getChannelId(), allLiveChannelList.get(j).getId())) {
                    resultLiveChannelInfoList.add(liveChennalInfoList.get(i));
                }
            }
        }
        LogUtils.i(TAG_NAME, "filterLiveChannelList, resultLiveChannelInfoList's size = ", Integer.valueOf(resultLiveChannelInfoList.size()));
        result.setLiveChannelList(resultLiveChannelInfoList);
    }

    // Keeps only the playback channels the live data provider knows about.
    private static void filterPlaybackChannels(CompositeResult result) {
        List<PlaybackChannelInfoModel> playbackChannelList = result.getPlaybackChannelList();
        if (ListUtils.isEmpty(playbackChannelList)) {
            LogUtils.i(TAG_NAME, "filterPlaybackChannelList, playbackChannelList is empty");
            return;
        }
        LiveDataProvider provider = LiveModuleAccessor.getLiveCustomProviderApi().getLiveDataProvider();
        if (provider == null) {
            LogUtils.i(TAG_NAME, "filterPlaybackChannelList, provider is null");
            return;
        }
        List<LiveChannelModel> allLiveChannelList = provider.getChannelsByCategory("LiveEntry-->filterPlaybackChannelList()");
        List<PlaybackChannelInfoModel> resultPlaybackChannelList = new ArrayList<>();
        if (allLiveChannelList == null) {
            LogUtils.i(TAG_NAME, "filterPlaybackChannelList, allLiveChannelList is null");
            result.setPlaybackChannelList(resultPlaybackChannelList);
            return;
        }
        for (int i = 0; i < playbackChannelList.size(); i++) {
            for (int j = 0; j < allLiveChannelList.size(); j++) {
                if (TextUtils.equals(playbackChannelList.get(i).getChannelId(), allLiveChannelList.get(j).getId())) {
                    resultPlaybackChannelList.add(playbackChannelList.get(i));
                }
            }
        }
        LogUtils.i(TAG_NAME, "filterLiveChannelList, resultPlaybackChannelList's size = ", Integer.valueOf(resultPlaybackChannelList.size()));
        result.setPlaybackChannelList(resultPlaybackChannelList);
    }

    private static void filterCards(CompositeResult result) {
    }

    private static void filterLinks(CompositeResult result) {
    }

    /**
     * The result must be non-null, because the first filter reads its live channel list right
     * away.
     */
    public static void filterResult(CompositeResult result) {
        filterLiveChannels(result);
        filterPlaybackChannels(result);
        filterCards(result);
        filterLinks(result);
    }
}
