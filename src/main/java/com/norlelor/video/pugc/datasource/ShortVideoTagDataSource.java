/*
 * Loads short videos for one tag from the "api/bi/uni/general" endpoint. requestInitial copies the
 * tag from the constructor params into a field that later refresh and more calls reuse, so it is
 * expected to run first; until then the tag is null. Each response is mapped to PUGCModels
 * carrying the response's recAttributes, follow info is merged, and only then is onSuccess called.
 * Refresh sends req_type "1" with a target video id taken from the caller's param, while initial
 * and more requests send "0".
 */
package com.norlelor.video.pugc.datasource;

import com.norlelor.tvapi.HttpFactory;
import com.norlelor.tvapi.api.ApiException;
import com.norlelor.tvapi.http.callback.HttpCallBack;
import com.norlelor.tvapi.http.request.BaseRequest;
import com.norlelor.tvapi.tools.ITVApiDataProvider;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.drm.DrmManager;
import com.norlelor.video.lib.share.helper.ServerUrlHelper;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.pugc.data.model.PUGCModel;
import com.norlelor.video.pugc.data.model.ShortVideoData;
import com.norlelor.video.pugc.data.model.ShortVideoEPG;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 短视频数据源
 */
public class ShortVideoTagDataSource extends BaseDataSource {
    /**
     * Set only by requestInitial and sent unchanged with every later request.
     */
    private String tag;

    public static String getBiUrl() {
        return ServerUrlHelper.getBaseUrl().concat("api/bi/uni/general");
    }

    public ShortVideoTagDataSource(Map<String, String> params, SourceType sourceType) {
        super(params, sourceType);
    }

    @Override
    public void requestRefresh(final LoadCallback callback, Map<String, String> param) {
        // The refresh target comes from the caller's "video_id", and "" is sent when it is
        // missing.
        requestShortVideo(callback, true, getMapValue(param, "video_id"));
    }

    @Override
    public void requestMore(final LoadCallback callback, Map<String, String> param) {
        // Paging sends no target video id.
        requestShortVideo(callback, false, "");

    }

    @Override
    public void requestInitial(final LoadCallback callback, Map<String, String> param) {
        tag = getParamValue("short_video_tag");
        // The initial request targets the video id from the constructor params but still uses
        // req_type "0", not the refresh type.
        requestShortVideo(callback, false, getParamValue("short_video_id"));
    }


    /**
     * Builds the common GET request first, then adds the login-dependent params before executing
     * it.
     */
    public void requestShortVideo(final LoadCallback callback, boolean isRefreshLoad, String refreshTarget) {
        BaseRequest request = HttpFactory.get(getBiUrl())
                .header("Authorization", ITVApiDataProvider.getInstance().getAuthorization())
                .param("ridBizArea", "r211/baseline_tv/r_short_video")
                .param("deviceId", DeviceUtils.getDeviceId())
                .param("play_platform", "TV_IQIYI")
                .param("tag", tag)
                .param("video_id", refreshTarget)
                .param("req_type", isRefreshLoad ? "1" : "0")
                .param("osv", String.valueOf(DeviceUtils.getOsVer()))
                .param("gps", "")
                .param("network", DeviceUtils.getRequestNetworkParam())
                .param("devUa", DeviceUtils.getPlatModel())
                .param("firstBootTs", String.valueOf(DeviceUtils.getLifeStartTime()))
                .param("wifiMac", DeviceUtils.getMacAddr())
                .param("retNum", "" + pageSize)

                .param("purchaseType", "0")
                .param("drmEnabled", String.valueOf(DrmManager.getInstance().getDrmEnabledFlag()))
                .param("is_dmz",
                        "" + GetInterfaceTools.getIDynamicQDataProvider().getDynamicSP().getIsolation())

                .requestName("r_short_video")
                .async(true);
        // passportId is sent only when logged in, and vipType only when the user is both logged in
        // and VIP.
        if (GetInterfaceTools.getIGalaAccountManager().isLogin(AppRuntimeEnv.get().getApplicationContext())) {
            request.param("passportId", GetInterfaceTools.getIGalaAccountManager().getUID());
            if (GetInterfaceTools.getIGalaAccountManager().isVip()) {
                request.param("vipType", GetInterfaceTools.getIGalaAccountManager().getRequestUserType());
            }
        }
        request.execute(new HttpCallBack<ShortVideoData>() {
                    @Override
                    public void onResponse(final ShortVideoData shortVideoData) {
                        // Unlike the AI watch source, an empty epg list counts as failure here, so
                        // callers never get an empty success.
                        if (shortVideoData == null || shortVideoData.getData() == null || ListUtils.isEmpty(shortVideoData.getData().getEpg())) {
                            callback.onFailure();
                            LogUtils.e(getLogTag(), "shortVideoData == null || shortVideoData.getData() == null || ListUtils.isEmpty(shortVideoData.getData().getEpg())");
                            return;
                        }
                        LogUtils.i(getLogTag(), shortVideoData.getData().getEpg().size());
                        final List<PUGCModel> dataList = new ArrayList<>();
                        for (ShortVideoEPG shortVideoEPG :
                                shortVideoData.getData().getEpg()) {
                            // Items get the response's recAttributes copied in as strings but no
                            // feature episode or album data.
                            IVideo video = createVideoWithAttrs(shortVideoEPG, shortVideoData.getRecAttributes());
                            PUGCModel pugcModel = new PUGCModel(video, shortVideoEPG.upUser);
                            dataList.add(pugcModel);
                        }
                        // onSuccess waits for the follow-state merge, which may complete later on
                        // the follow request's callback.
                        mergeFollowInfo(dataList, new MergeCallback() {
                            @Override
                            public void onComplete() {
                                callback.onSuccess(dataList);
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
    String getLogTag() {
        return "ShortVideoTagDataSource";
    }

}
