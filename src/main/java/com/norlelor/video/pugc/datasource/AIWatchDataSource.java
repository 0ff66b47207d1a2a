/*
 * Fetches the recommendation feed from the "api/watchAsYouLikeV2" endpoint and turns each returned
 * EPG entry into a PUGCModel. Each result list goes through mergeFollowInfo before it reaches
 * LoadCallback.onSuccess. requestInitial creates a new session id through the AI watch playlist
 * manager and stores it in sessionId. Every later refresh or "more" request resends that id, so
 * requestInitial is expected to run first; until then an empty session id is sent. Only the
 * initial request passes the EPG JSON held in the constructor params, and that video is then moved
 * or inserted to the head of the list.
 */
package com.norlelor.video.pugc.datasource;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.norlelor.tvapi.HttpFactory;
import com.norlelor.tvapi.api.ApiException;
import com.norlelor.tvapi.http.callback.HttpCallBack;
import com.norlelor.tvapi.tools.ITVApiDataProvider;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.drm.DrmManager;
import com.norlelor.video.lib.share.helper.ServerUrlHelper;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.pingback.PingbackPageResolver;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.pugc.data.model.AIWatchData;
import com.norlelor.video.pugc.data.model.PUGCModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * AI自适应流数据源
 */
public class AIWatchDataSource extends BaseDataSource {
    /**
     * Starts empty and is set only by requestInitial; requestRefresh and requestMore send whatever
     * value it holds at that moment.
     */
    private String sessionId = "";

    public AIWatchDataSource(Map<String, String> params, SourceType sourceType) {
        super(params, sourceType);
    }

    /**
     * Reads "sub_station_id" from the constructor params and falls back to "999", the same value
     * sent as mainStationId, when it is missing or empty.
     */
    private String getSubStationId() {
        String subStationId = getParamValue("sub_station_id");
        if (TextUtils.isEmpty(subStationId)) {
            subStationId = "999";
        }
        return subStationId;
    }

    /**
     * Returns the EPG JSON stored under "video_epg_data", or "" when it is absent; an empty result
     * makes the response handler skip mergeEpgData.
     */
    private String getEpgData() {
        String registerData = getParamValue("video_epg_data");
        if (TextUtils.isEmpty(registerData)) {
            registerData = "";
        }
        return registerData;
    }

    /**
     * Parses registerData into EPGData and makes sure that video ends up at index 0, matching
     * entries by album tvQid. For example, with tvQids [a, b, c] and source b the list becomes [b,
     * a, c]; with source d it becomes [d, a, b, c] and grows by one. If parsing yields null, the
     * list is left unchanged.
     */
    private void mergeEpgData(String registerData, List<PUGCModel> dataList) {
        EPGData epgData = JSON.parseObject(registerData, EPGData.class);
        if (epgData == null) {
            return;
        }
        IVideo sourceVideo = createVideo(epgData);
        int sameTvIndex = -1;
        // The extra condition ends the scan at the first match, so only the first entry with the
        // same tvQid is moved.
        for (int i = 0; i < dataList.size()&&sameTvIndex<0; i++) {
            PUGCModel pugcModel = dataList.get(i);
            if (sourceVideo.getAlbum().tvQid.equals(pugcModel.getVideo().getAlbum().tvQid)) {
                sameTvIndex = i;
            }
        }
        // 如果在列表中有相同的视频，把相同视频顶到第一位，否则添加到第一位。
        if (sameTvIndex >= 0) {
            PUGCModel sameTv = dataList.remove(sameTvIndex);
            dataList.add(0, sameTv);
        } else {
            PUGCModel sourceVideoModel = new PUGCModel(sourceVideo);
            dataList.add(0, sourceVideoModel);
        }

    }

    /**
     * Joins the shared server base URL with the endpoint path, so the host follows whatever
     * ServerUrlHelper currently returns.
     */
    public static String getRequestUrl() {
        return ServerUrlHelper.getBaseUrl().concat("api/watchAsYouLikeV2");
    }


    /**
     * isRefresh selects requestType "3" (refresh) or "1" (initial or more). registerData is
     * non-null only when called from requestInitial. userActions, action_seq and req_timing come
     * from param and are sent as "" when the map is null or the value is empty. retNum carries
     * pageSize, which is 10 unless changed.
     */
    private void requestAiWatch(final LoadCallback callback, final boolean isRefresh,final String registerData,Map<String, String> param) {
        HttpFactory.get(AIWatchDataSource.getRequestUrl())
                .header("Authorization", ITVApiDataProvider.getInstance().getAuthorization())
                .param("deviceId", DeviceUtils.getDeviceId())
                .param("passportId", GetInterfaceTools.getIGalaAccountManager().getUID())
                .param("lastRefreshTime", "0")
                .param("isVip", GetInterfaceTools.getIGalaAccountManager().isVip() ? "1" : "0")
                .param("purchaseType", "0")
                .param("drmEnabled", String.valueOf(DrmManager.getInstance().getDrmEnabledFlag()))
                .param("requestType", isRefresh ? "3" : "1")
                .param("sessionId", sessionId)
                .param("userActions", getMapValue(param, "userActions"))
                .param("mainStationId", "999")
                .param("subStationId", getSubStationId())
                .param("subStationKvPairs", "")
                .param("action_seq", getMapValue(param, "action_seq"))
                .param("req_timing", getMapValue(param, "req_timing"))
                .param("iqid", PingbackPageResolver.getIqid())
                .param("osv", String.valueOf(DeviceUtils.getOsVer()))
                .param("gps", "")
                .param("network", DeviceUtils.getRequestNetworkParam())
                .param("devUa", DeviceUtils.getPlatModel())
                .param("firstBootTs", String.valueOf(DeviceUtils.getLifeStartTime()))
                .param("wifiMac", DeviceUtils.getMacAddr())
                .param("retNum", ""+pageSize)
                .requestName("watchAsYouLikeV2")
                .async(true)
                .execute(new HttpCallBack<AIWatchData>() {
                    @Override
                    public void onResponse(AIWatchData aiWatchInfo) {
                        // A null body or a null epg list counts as failure. An empty epg list
                        // still succeeds and can return a list that holds only the merged source
                        // video.
                        if (aiWatchInfo == null || aiWatchInfo.getEpg() == null) {
                            callback.onFailure();
                            return;
                        }
                        final List<PUGCModel> dataList = new ArrayList<>();
                        for (AIWatchData.AIWatchEpgData epgData : aiWatchInfo.getEpg()) {
                            // The entry is passed as the main data, its video and album as
                            // feature-episode and feature-album data, and the response-level attrs
                            // are copied into each item's recAttributes.
                            IVideo video = buildVideo(epgData, epgData.getVideo(), epgData.getAlbum(), aiWatchInfo.getAttrs());
                            PUGCModel pugcModel = new PUGCModel(video, epgData.upUser);
                            dataList.add(pugcModel);
                        }
                        // Merging runs before mergeFollowInfo, so the moved or inserted source
                        // video is included in the follow-state pass.
                        if (!TextUtils.isEmpty(registerData)){
                            mergeEpgData(registerData,dataList);
                        }
                        // onSuccess waits for mergeFollowInfo to finish, which may happen later on
                        // the follow request's callback instead of inside this method.
                        mergeFollowInfo(dataList, new MergeCallback() {
                            @Override
                            public void onComplete() {
                                callback.onSuccess(dataList);
                                LogUtils.i(getLogTag(), "requestAIWatchData success");
                            }
                        });
                    }

                    @Override
                    public void onFailure(ApiException error) {
                        // Reports failure to the caller with no data; the error is only logged.
                        super.onFailure(error);
                        callback.onFailure();
                        LogUtils.e(getLogTag(), error.toString());
                    }
                });

    }
    @Override
    public void requestRefresh(LoadCallback callback, Map<String, String> param) {
        // Refresh sends requestType "3" and skips the EPG merge.
        requestAiWatch(callback,true,null,param);
    }
    @Override
    public void requestMore(LoadCallback callback, Map<String, String> param) {
        // Paging sends requestType "1" and skips the EPG merge, reusing the session from
        // requestInitial.
        requestAiWatch(callback,false,null,param);
    }

    @Override
    public void requestInitial(LoadCallback callback, Map<String, String> param) {
        // Creates a new session id first and then reads it back, so each initial load starts a new
        // session that later refresh and more calls share.
        GetInterfaceTools.getPlayerProvider().getAIWatchPlaylistManager().createAIWatchSessionId();
        sessionId = GetInterfaceTools.getPlayerProvider().getAIWatchPlaylistManager().getSessionId();
        requestAiWatch(callback,false,getEpgData(),param);
    }

    /**
     * The base constructor calls this before the subclass's own fields are initialised, so it
     * returns a constant and must not depend on instance state.
     */
    @Override
    String getLogTag() {
        return "AIWatchDataSource";
    }


}
