/*
 * Fetches interactive marketing data for the current video from a remote service and keeps the
 * parsed result. onRun builds the request parameters from the account cookie and uuid held by the
 * PlayerCallback, the platform's language, device data and the video's channel, id and VIP type.
 * It then sends an async HTTP GET whose callback runs on the main thread. On success it stores the
 * InteractiveInfo and reports success. On failure it clears the stored value and reports a
 * JobError, so getInteractiveInfo returns a value only after a successful run.
 */
package com.norlelor.video.app.player.data.job;

import com.norlelor.video.lib.framework.job.JobCallback;
import com.norlelor.video.lib.framework.job.JobError;

import com.norlelor.tvapi.HttpFactory;
import com.norlelor.tvapi.api.ApiException;
import com.norlelor.tvapi.http.callback.HttpCallBack;
import com.norlelor.tvapi.rxjava2.CallbackThread;
import com.norlelor.tvapi.tv3.PlatformManager;
import com.norlelor.tvapi.cache.ApiDataCache;
import com.norlelor.video.app.player.data.job2.BaseJob;
import com.norlelor.video.app.player.data.job2.JobContext;
import com.norlelor.video.app.player.data.provider.video.VideoUtils;
import com.norlelor.video.app.player.interactmarketing.InteractiveInfo;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.sdk.player.PlayerCallback;
import com.norlelor.video.lib.share.sdk.player.VideoSource;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.share.player.framework.IVideoProvider;

import java.lang.ref.WeakReference;

public class FetchInteractiveMarketingJob extends BaseJob {
    private static final String TAG = "Player/Lib/Data/FetchInteractiveMarketingJob";
    /**
     * Source of the P00001 cookie and the uuid request parameters.
     */
    private PlayerCallback authInfo;
    /**
     * Sent as the interfaceCode parameter.
     */
    private String interfaceCode;
    /**
     * Written only by the HTTP callback on the main thread; null before a response arrives and
     * after a failure.
     */
    private InteractiveInfo interactiveInfo;
    /**
     * Held weakly so this job does not keep the provider alive; if the provider has been
     * collected, a forecast video is reported as it is.
     */
    private final WeakReference<IVideoProvider> providerRef;

    public FetchInteractiveMarketingJob(IVideo video, JobContext jobContext, PlayerCallback authInfo, String interfaceCode, IVideoProvider videoProvider) {
        super(TAG, video, jobContext);
        this.authInfo = authInfo;
        this.interfaceCode = interfaceCode;
        this.providerRef = new WeakReference<>(videoProvider);
    }

    public InteractiveInfo getInteractiveInfo() {
        return this.interactiveInfo;
    }

    @Override
    public void onRun(final JobCallback callback) {
        String cid;
        String vid;
        String vt;
        IVideo video = getData();
        LogUtils.d(TAG, "onRun mCodes:", this.interfaceCode);
        String p00001 = this.authInfo.getCookie();
        String lang;
        String app_lm;
        // The Taiwan platform sends zh_TW and tw; every other platform sends zh_CN and cn.
        if (PlatformManager.isTWPlatform()) {
            lang = "zh_TW";
            app_lm = "tw";
        } else {
            lang = "zh_CN";
            app_lm = "cn";
        }
        boolean isForecast = video != null && video.getVideoSource() == VideoSource.FORECAST;
        IVideoProvider videoProvider = this.providerRef.get();
        // Forecast clips report the data of their parent video
        if (isForecast && videoProvider != null) {
            video = videoProvider.getParentVideo(video);
        }
        // A null video, whether given that way or returned as the parent, sends empty cid, vid and
        // vt rather than failing the job.
        if (video != null) {
            int channelId = video.getChannelId();
            // Only channel ids 1, 2, 3, 4, 6 and 15 are passed on as cid; any other channel sends
            // an empty string, so channel 5 yields "".
            cid = (channelId == 1 || channelId == 2 || channelId == 4 || channelId == 6 || channelId == 15 || channelId == 3) ? String.valueOf(channelId) : "";
            vid = video.getAlbum().qpId;
            vt = VideoUtils.getVipType(video);
        } else {
            cid = "";
            vid = "";
            vt = "";
        }
        LogUtils.d(TAG, "fetchInteractiveData() VERSION  = ", Project.getInstance().getBuild().getVersionName());
        // async(true) with CallbackThread.MAIN means onRun returns at once and both callbacks
        // below run on the main thread.
        HttpFactory.get("https://act.vip.tvapi.example/interact/api/v2/show").requestName("interact_show_v2").param("P00001", p00001).param("interfaceCode", this.interfaceCode).param("platform", "PLATFORM_ID_PLACEHOLDER").param("deviceID", DeviceUtils.getDeviceId()).param("version", Project.getInstance().getBuild().getVersionName()).param("lang", lang).param("app_lm", app_lm).param("uuid", this.authInfo.getUuid()).param("manId", String.valueOf(ApiDataCache.getRegisterDataCache().getManId())).param("cid", cid).param("vid", vid).param("vt", vt).param("ip", DeviceUtils.getIpAddress()).async(true).callbackThread(CallbackThread.MAIN).execute(new HttpCallBack<InteractiveInfo>() {
            @Override
            public void onResponse(InteractiveInfo result) {
                LogUtils.d(TAG, "fetchInteractiveData() success response:", result);
                FetchInteractiveMarketingJob.this.interactiveInfo = result;
                FetchInteractiveMarketingJob.this.notifyJobSuccess(callback);
            }

            @Override
            public void onFailure(ApiException error) {
                // A null error is logged as an empty string rather than dereferenced.
                LogUtils.w(TAG, "fetchInteractiveData() fail:", error != null ? error.getError() : "");
                FetchInteractiveMarketingJob.this.interactiveInfo = null;
                if (error != null) {
                    // The error code becomes the JobError code as a string, and the request name
                    // identifies the API in the error.
                    FetchInteractiveMarketingJob.this.notifyJobFail(callback, new JobError(String.valueOf(error.getErrorCode()), error.getError(), error.getResponse(), "interact_show_v2"));
                } else {
                    // With no ApiException there is nothing to describe, so the job fails with a
                    // null error.
                    FetchInteractiveMarketingJob.this.notifyJobFail(callback, null);
                }
            }
        });
    }
}
