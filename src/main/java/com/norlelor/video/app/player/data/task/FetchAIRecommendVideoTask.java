/*
 * Fetches recommended videos for the current episode and turns the response into an
 * AIRecommendData for two kinds of receiver. The consumer passed to fetch is called straight from
 * the requester callback; consumers registered with addConsumer are reached through the
 * broadcaster on the main looper. fetch reads the episode, channel and album ids, startRequest
 * adds the tab id, search keyword, request count and a running history of response qpIds, and
 * toVideoData2 filters the returned entries. A failed or missing response, or one that yields
 * fewer than seven usable videos, reaches both receivers as null, and only accepted responses
 * extend the qpId history.
 */
package com.norlelor.video.app.player.data.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.norlelor.sdk.player.DataConsumer;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.app.player.data.provider.video.VideoUtils;
import com.norlelor.video.app.player.data.util.DataConsumerBroadcaster;
import com.norlelor.video.app.player.recommend.data.AIRecommendData;
import com.norlelor.video.app.player.recommend.data.AIRecommendData.RecommendVideo;
import com.norlelor.video.app.player.recommend.data.AIRecommendRequester;
import com.norlelor.video.app.player.recommend.data.AIRecommendRequester.RecommendCallback;
import com.norlelor.video.app.player.recommend.data.AIRecommendVideoListResult;
import com.norlelor.video.app.player.recommend.data.AIRecommendVideoListResult.RecDataV2;
import com.norlelor.video.app.player.recommend.data.AIRecommendVideoListResult.RecomVideo;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.drm.DrmManager;
import com.norlelor.video.lib.share.sdk.player.PlayParams;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.VideoSource;

import java.util.ArrayList;
import java.util.List;

public class FetchAIRecommendVideoTask implements DataTask {
    /**
     * Fans results out to consumers added through addConsumer; it is fed only through
     * notifyDataReady.
     */
    private final DataConsumerBroadcaster<AIRecommendData> notifier;
    /**
     * Comma-separated qpIds of accepted responses, sent with each request; it lives as long as
     * this task, so reusing one task carries the history across requests.
     */
    private StringBuilder qpIdHistory;
    private SourceType sourceType;
    private final String tag;
    /**
     * Bundle given at construction; only its play_list_info entry is read, for the search keyword.
     */
    private Bundle params = null;

    public FetchAIRecommendVideoTask(SourceType sourceType, Bundle bundle) {
        this.tag = "Player/Lib/Data/FetchAIRecommendVideoTask@" + Integer.toHexString(hashCode());
        this.qpIdHistory = new StringBuilder();
        this.notifier = new DataConsumerBroadcaster();
        this.sourceType = sourceType;
        this.params = bundle;
    }

    private void notifyDataReady(final AIRecommendData data) {
        // Posting to the main looper means addConsumer listeners run on the main thread after this
        // call returns, while the direct consumer in startRequest runs on the callback's own
        // thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                LogUtils.i(FetchAIRecommendVideoTask.this.tag, "notifyDataReady  runnable!");
                FetchAIRecommendVideoTask.this.notifier.acceptData(data);
            }
        });
    }

    private void startRequest(String episodeId, String channelId, String albumId, final DataConsumer<AIRecommendData> consumer) {
        // Keep only the most recent qpIds in the history sent with the request
        if (!(TextUtils.isEmpty(this.qpIdHistory.toString()) || this.qpIdHistory.toString().split(",").length <= 6)) {
            this.qpIdHistory.delete(0, this.qpIdHistory.toString().split(",")[0].length() + 1);
        }
        int tabId = GetInterfaceTools.getHomePingbackSender().getTabId();
        String searchKeyword = "";
        if (this.params != null) {
            // A missing bundle, PlayParams or keyword leaves the keyword as the empty string.
            PlayParams playParams = (PlayParams) this.params.getSerializable("play_list_info");
            if (playParams != null) {
                String keyword = playParams.mSearchKeyword;
                if (keyword != null) {
                    searchKeyword = keyword;
                }
            }
        }
        String finalAlbumId = albumId;
        String finalChannelId = channelId;
        // The raw value is logged before the empty check, so an empty count shows in the log while
        // the request sends 50.
        String requestNum = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getPlayerAIRecomNum();
        String str = this.tag;
        Object[] objArr = new Object[6];
        objArr[0] = "startRequest tabId=";
        objArr[1] = Integer.valueOf(tabId);
        objArr[2] = "; searchKeyword=";
        objArr[3] = searchKeyword;
        objArr[4] = "; requestNum=";
        objArr[5] = requestNum;
        LogUtils.i(str, objArr);
        if (StringUtils.isEmpty(requestNum)) {
            requestNum = "50";
        }
        final String finalAlbumId2 = finalAlbumId;
        // qpIdHistory is read into a string as the request is built, so an id appended later does
        // not change this request.
        AIRecommendRequester.getInstance().requestVideoData(episodeId, String.valueOf(tabId), searchKeyword, "", this.qpIdHistory.toString(), String.valueOf(finalChannelId), requestNum, "", String.valueOf(DrmManager.getInstance().getDrmEnabledFlag()), "0", finalAlbumId, false, new RecommendCallback() {
            @Override
            public void onSuccess(String qpId, AIRecommendVideoListResult result) {
                if (result == null) {
                    LogUtils.e(FetchAIRecommendVideoTask.this.tag, "onDataReady result is null");
                    consumer.acceptData(null);
                    FetchAIRecommendVideoTask.this.notifyDataReady(null);
                    return;
                }
                LogUtils.d(FetchAIRecommendVideoTask.this.tag, "onDataReady qpId =", qpId, "; recVideos.size = ", Integer.valueOf(ListUtils.getCount(result.recVideos)));
                // The response qpId is passed in as the id to exclude, so toVideoData2 drops
                // entries whose tvQid equals it.
                AIRecommendData data = FetchAIRecommendVideoTask.this.toVideoData2(result, qpId, finalAlbumId2);
                data.episodeId = episodeId;
                // The count is taken after filtering. Example: ten entries, four of which are the
                // current video, its album or lack a tvQid, leave six, and the response is
                // rejected.
                if (ListUtils.getCount(data.recommendVideos) < 7) {
                    LogUtils.i(FetchAIRecommendVideoTask.this.tag, "onDataReady recommend video less than ", Integer.valueOf(7));
                    consumer.acceptData(null);
                    FetchAIRecommendVideoTask.this.notifyDataReady(null);
                    return;
                }
                StringBuilder stringBuilder = FetchAIRecommendVideoTask.this.qpIdHistory;
                // Only accepted responses are recorded, and a comma is added only after the first
                // id, giving "a,b,c" rather than ",a,b,c".
                if (FetchAIRecommendVideoTask.this.qpIdHistory.length() == 0) {
                    qpId = qpId;
                } else {
                    qpId = "," + qpId;
                }
                stringBuilder.append(qpId);
                // The direct consumer is served first, on this thread; broadcaster listeners get
                // the same object later through the main-looper post.
                consumer.acceptData(data);
                LogUtils.i(FetchAIRecommendVideoTask.this.tag, "onDataReady  before!");
                FetchAIRecommendVideoTask.this.notifyDataReady(data);
                LogUtils.i(FetchAIRecommendVideoTask.this.tag, "onDataReady  after!");
            }

            @Override
            public void onError(String qpId, Throwable error) {
                LogUtils.i(FetchAIRecommendVideoTask.this.tag, "onFailed onFailed qpId=", qpId);
                // An error is reported exactly like a rejected result: null to both receivers and
                // no change to the history.
                consumer.acceptData(null);
                FetchAIRecommendVideoTask.this.notifyDataReady(null);
            }
        });
    }

    /**
     * Builds the result in one pass over recVideos, keeping their order. attributes are copied
     * even when no video survives, and an empty recVideos list returns before recommendVideos and
     * videoIds are set.
     */
    private AIRecommendData toVideoData2(AIRecommendVideoListResult result, String tvQid, String albumId) {
        boolean isEmpty;
        LogUtils.d(this.tag, "toVideoData() tvQid=", tvQid, "; albumId=", albumId);
        AIRecommendData videoData = new AIRecommendData();
        RecDataV2 recDataV2 = result.recDataV2;
        videoData.attributes = result.attributes;
        List<RecommendVideo> videoList = new ArrayList();
        List<RecomVideo> recVideosList = result.recVideos;
        isEmpty = ListUtils.isEmpty(recVideosList);
        if (isEmpty) {
            LogUtils.e(this.tag, "toVideoData() result recVideos is null");
            return videoData;
        }
        StringBuilder videoIdList = new StringBuilder();
        String str2;
        Object[] objArr2;
        for (RecomVideo rmdVideo : recVideosList) {
            if (rmdVideo.epg == null) {
                LogUtils.e(this.tag, "toVideoData() epg is null");
            } else {
                Album album = VideoUtils.epgDataToAlbum(rmdVideo.epg);
                // Skip the video that is currently playing and videos of the same album
                if (TextUtils.equals(album.tvQid, tvQid) || TextUtils.equals(album.qpId, albumId)) {
                    str2 = this.tag;
                    objArr2 = new Object[]{"toVideoData() is same video or album:", album};
                    LogUtils.e(str2, objArr2);
                } else if (TextUtils.isEmpty(album.tvQid)) {
                    str2 = this.tag;
                    objArr2 = new Object[]{"toVideoData() epg tvQid is empty album:", album};
                    LogUtils.e(str2, objArr2);
                } else {
                    RecommendVideo video = new RecommendVideo();
                    video.mBackgroundVideo = rmdVideo.backgroundVideo;
                    video.mRank = rmdVideo.rank;
                    video.mReason = rmdVideo.reason;
                    video.mVideoId = rmdVideo.videoId;
                    video.mSource = rmdVideo.source;
                    // A time of "0" or empty falls back to the EPG publishTime.
                    if (TextUtils.equals(album.time, "0") || TextUtils.equals(album.time, "")) {
                        album.time = rmdVideo.epg.publishTime;
                    }
                    video.mFeatureVideo = VideoUtils.createVideoItem(this.sourceType, album);
                    // The background EPG, when present, becomes a second item tagged
                    // INTER_RECOMMEND_TRAILER, kept apart from the feature item.
                    if (rmdVideo.backgroundEpg != null) {
                        video.mTrailerVideo = VideoUtils.createVideoItem(this.sourceType, VideoUtils.epgDataToAlbum(rmdVideo.backgroundEpg));
                        video.mTrailerVideo.setVideoSource(VideoSource.INTER_RECOMMEND_TRAILER);
                    }
                    video.extension = rmdVideo.extension;
                    videoList.add(video);
                    // videoIds matches recommendVideos one for one and is comma-joined, for
                    // example "101,102,103".
                    videoIdList.append(videoIdList.length() == 0 ? Long.valueOf(rmdVideo.videoId) : "," + rmdVideo.videoId);
                }
            }
        }
        videoData.videoIds = videoIdList.toString();
        videoData.recommendVideos = videoList;
        return videoData;
    }

    @Override
    public void fetch(Bundle parameter, DataConsumer<AIRecommendData> consumer) {
        // This bundle and the one given at construction are separate: this one supplies the three
        // ids, the other only the search keyword.
        startRequest(parameter.getString("episodeId"), parameter.getString("channelId"), parameter.getString("albumId"), consumer);
    }

    public void addConsumer(DataConsumer<AIRecommendData> consumer) {
        // A null consumer is ignored, so the broadcaster never holds a null listener.
        if (consumer != null) {
            this.notifier.addListener(consumer);
        }
    }
}
