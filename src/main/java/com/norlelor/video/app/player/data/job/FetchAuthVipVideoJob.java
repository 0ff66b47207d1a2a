/*
 * Asks the VIP authorization API whether the job's video can only be previewed, and stores the
 * opposite as the video's VIP-authorized flag. The user id and cookie come from the optional
 * PlayerCallback; the user id is only logged, while the cookie is sent along with the album id and
 * video id. Every outcome, errors included, ends with the job reported successful, so callers
 * learn the result only from the flag on the video.
 */
package com.norlelor.video.app.player.data.job;

import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.ITVApi;
import com.norlelor.tvapi.tv3.result.AuthVideoResult;
import com.norlelor.video.app.player.data.job2.BaseEpisodeJob;
import com.norlelor.video.app.player.data.job2.EpisodeJobListener;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.PlayerCallback;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.framework.job.JobCallback;

public class FetchAuthVipVideoJob extends BaseEpisodeJob {
    /**
     * May be null; then an empty user id and cookie are used.
     */
    private PlayerCallback userInfo;

    public FetchAuthVipVideoJob(IVideo video, EpisodeJobListener jobListener, PlayerCallback userInfo) {
        super("Player/Lib/Data/FetchAuthVipVideoJob", video, jobListener);
        this.userInfo = userInfo;
    }

    @Override
    public void onRun(final JobCallback callback) {
        final IVideo video = getData();
        String userId = "";
        String cookie = "";
        if (this.userInfo != null) {
            userId = this.userInfo.getDefaultUserId();
            cookie = this.userInfo.getCookie();
        }
        // Only whether a cookie exists is logged, never its value.
        LogUtils.d("Player/Lib/Data/FetchAuthVipVideoJob", "onRun: defaultUserId = ", userId, ", hasCookie:", Boolean.valueOf(cookie != null && cookie.length() > 0));
        ITVApi.authVipVideoApi().callSync(new IApiCallback<AuthVideoResult>() {
            @Override
            public void onSuccess(AuthVideoResult authVideoResult) {
                // A null result leaves the video as it is; the job is still reported done.
                if (authVideoResult == null) {
                    LogUtils.e("Player/Lib/Data/FetchAuthVipVideoJob", "fetchVip success, null == result");
                    FetchAuthVipVideoJob.this.notifyJobSuccess(callback);
                    return;
                }
                LogUtils.d("Player/Lib/Data/FetchAuthVipVideoJob", "onSuccess: canPreview = ", Boolean.valueOf(authVideoResult.canPreview()));
                // A result that allows preview means the user is not authorized, so canPreview
                // true sets the flag to false.
                video.setVipAuthorized(!authVideoResult.canPreview());
                FetchAuthVipVideoJob.this.notifyJobSuccess(callback);
            }

            @Override
            public void onException(ApiException e) {
                LogUtils.d("Player/Lib/Data/FetchAuthVipVideoJob", "onException: code = " + e.getCode());
                // Any API error is treated as not authorized.
                video.setVipAuthorized(false);
                FetchAuthVipVideoJob.this.notifyJobSuccess(callback);
            }
        }, video.getAlbumId(), video.getVid(), "0", cookie);
    }
}
