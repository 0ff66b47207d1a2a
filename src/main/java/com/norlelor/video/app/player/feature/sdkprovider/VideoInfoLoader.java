/*
 * Builds SdkVideoItem media for live and on-demand playback, fills in missing video info, and
 * creates player proxies. completeVideoInfo answers at once when nothing needs fetching. Otherwise
 * it queues the callback on the item and starts a FetchAlbumInfoJob. The job result is handed to
 * CompletionTask on the main thread, which marks the item and fires the queued callbacks.
 * createPlayer first releases the previous player and pushes credentials and settings into
 * PlayerSdk, then registers the new proxy with ReleasablePlayerManager.
 */
package com.norlelor.video.app.player.feature.sdkprovider;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.norlelor.sdk.player.IMedia;
import com.norlelor.sdk.player.IMediaPlayer;
import com.norlelor.sdk.player.Parameter;
import com.norlelor.sdk.player.PlayerSdk;
import com.norlelor.tvapi.tv2.TVApiBase;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.cache.ApiDataCache;
import com.norlelor.video.app.player.data.job.FetchAlbumInfoJob;
import com.norlelor.video.app.player.data.job2.JobContext;
import com.norlelor.video.app.player.data.provider.video.VideoItem;
import com.norlelor.video.app.player.generator.ReleasablePlayerManager;
import com.norlelor.video.app.player.utils.StringUtils2;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.job.BaseDetailJobWithId;
import com.norlelor.video.lib.framework.job.DefaultJobCallback;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

public class VideoInfoLoader {
    /**
     * Bound to the main looper; it moves job results onto the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Job state 2 calls setCompleted(true) and state 3 calls setCompleted(false); both release the
     * queued callbacks. Any other state leaves the callbacks waiting. The job data must be an
     * SdkVideoItem, or the cast throws.
     */
    private static class CompletionTask implements Runnable {
        private BaseDetailJobWithId<IVideo> fetchResult = null;

        public CompletionTask(BaseDetailJobWithId<IVideo> fetchResult) {
            this.fetchResult = fetchResult;
        }

        @Override
        public void run() {
            SdkVideoItem result = (SdkVideoItem) this.fetchResult.getData();
            switch (this.fetchResult.getState()) {
                case 2:
                    result.setCompleted(true);
                    break;
                case 3:
                    result.setCompleted(false);
            }
        }
    }

    /**
     * Pushes the cached authorization and DRM flag to the SDK. When the authorization is empty,
     * nothing is sent, not even the flag.
     */
    private static void updateAuthorization2() {
        String authorization = ApiDataCache.getRegisterDataCache().getAuthorization();
        int drmFlag = ApiDataCache.getRegisterDataCache().getDrmEnableFlag();
        LogUtils.d("SdkProviderHelper", "updateAuthorization() hasAuthorization:" + !StringUtils2.isEmpty(authorization) + " drmFlag:" + drmFlag);
        if (!(StringUtils2.isEmpty(authorization))) {
            Parameter params = Parameter.createInstance();
            params.setString("s_authorization", authorization);
            params.setInt32("i_itv_drm_enable_flag", drmFlag);
            PlayerSdk.getInstance().invokeParams(19, params);
        }
    }

    private void updateApiKeyAuthId() {
        String apiKey = TVApiBase.getTVApiProperty().getApiKey();
        String authId = TVApiBase.getTVApiProperty().getAuthId();
        // Sends only when both values are non-empty and neither equals its literal "APIKEY" or
        // "AUTHID" value.
        if ((!(StringUtils2.isEmpty(apiKey))) && (!(StringUtils2.isEqual(apiKey, "APIKEY"))) && (!(StringUtils2.isEmpty(authId))) && (!(StringUtils2.isEqual(authId, "AUTHID")))) {
            Parameter parameter = Parameter.createInstance();
            parameter.setString("s_apikey", apiKey);
            parameter.setString("s_authid", authId);
            PlayerSdk.getInstance().invokeParams(6, parameter);
        }
    }

    /**
     * Runs before every player creation. Credentials are pushed first, then the two boolean
     * settings.
     */
    private void initPlayerParams() {
        updateApiKeyAuthId();
        updateAuthorization2();

        Parameter hcdnParam = Parameter.createInstance();
        hcdnParam.setBoolean("b_enable_hcdn_deploy", false);
        PlayerSdk.getInstance().invokeParams(1001, hcdnParam);

        Parameter param = Parameter.createInstance();
        param.setBoolean("b_set_player_state", true);
        PlayerSdk.getInstance().invokeParams(1006, param);
    }

    /**
     * The listener may be null. It is called at once with a null video, an empty tvId, or any
     * IVideo that is not an SdkVideoItem. An already completed item is also answered at once, on
     * the caller's thread. Otherwise the callback arrives on the main thread after the fetch.
     */
    public void completeVideoInfo(final IVideo video, final VideoInfoCallback listener) {
        if (video == null) {
            if (listener != null) {
                listener.onVideoCompleted(video);
            }
            return;
        }
        LogUtils.d("SdkProviderHelper", new Object[]{"completeVideoInfo video.getClass=", video.getClass(), " video=", video});
        if (TextUtils.isEmpty(video.getTvId())) {
            if (listener != null) {
                listener.onVideoCompleted(video);
            }
            return;
        }
        if ((video instanceof SdkVideoItem)) {
            final SdkVideoItem videoItem = (SdkVideoItem) video;
            LogUtils.d("SdkProviderHelper", new Object[]{"completeVideoInfo video.isCompleted=", Boolean.valueOf(videoItem.isCompleted())});
            if (videoItem.isCompleted()) {
                if (listener != null)
                    listener.onVideoCompleted(video);
            } else {
                // A fetch is already under way, so the listener joins the queue and no second job
                // starts. A null listener is ignored by addOnVideoCompletedListener.
                if (videoItem.isCompleting()) {
                    videoItem.addOnVideoCompletedListener(listener);
                    return;
                }
                // The listener is queued before the job runs, so a result delivered synchronously
                // during run still reaches it.
                videoItem.addOnVideoCompletedListener(listener);
                new FetchAlbumInfoJob(video, new JobContext() {
                    @Override
                    public void onJobDone(BaseDetailJobWithId<IVideo> result) {
                        LogUtils.i("SdkProviderHelper", "fetch albumInfo ready tvid:" + videoItem.getTvId() + ",status:" + result.getState());

                        CompletionTask task = new CompletionTask(result);

                        // Runs the task directly on the main thread and posts it otherwise, so
                        // setCompleted and every callback always happen on the main thread.
                        if (Looper.getMainLooper().getThread() == Thread.currentThread())
                            task.run();
                        else
                            VideoInfoLoader.this.mainHandler.post(task);
                    }
                }).run(new DefaultJobCallback());
            }
        } else if (listener != null) {
            listener.onVideoCompleted(video);
        }
    }

    /**
     * Releasing the old player comes first, so the new proxy is never registered alongside a
     * previous one. The loader is passed into the proxy.
     */
    public IMediaPlayer createPlayer(Parameter params, SourceType sourceType, Bundle options) {
        ReleasablePlayerManager.getInstance().releaseOldPlayer();
        initPlayerParams();
        MediaPlayerProxy player = new MediaPlayerProxy(sourceType, this, options);
        ReleasablePlayerManager.getInstance().setReleasablePlayer(player);
        return player;
    }

    /**
     * The program id serves as tvId, albumId and live program id. The fetch starts with no
     * listener, and the item is returned before the fetch finishes; callers can wait through
     * completeVideoInfo.
     */
    public IMedia createLiveMedia(String channelId, String programId, int liveType, boolean isVip) {
        LogUtils.i("SdkProviderHelper", "create live media liveChannleId:" + channelId + ",programId:" + programId + ",liveType:" + liveType + ",isVip:" + isVip);
        Album album = new Album();
        SdkVideoItem playVideo = new SdkVideoItem(album);
        playVideo.setTvId(programId);
        playVideo.setAlbumId(programId);
        playVideo.setLiveChannelId(channelId);
        playVideo.setLiveProgramId(programId);
        playVideo.setLiveType(liveType);
        playVideo.setVip(isVip);
        playVideo.setIsLive(true);

        completeVideoInfo(playVideo, null);
        return playVideo;
    }

    /**
     * Starts the info fetch right away and returns the item before it finishes.
     */
    public IMedia createVodMedia(String albumId, String tvId, int cid, boolean isVip, int startPosition) {
        LogUtils.i("SdkProviderHelper", "create vod media albumId:" + albumId + ",tvId:" + tvId + ",isVip:" + isVip + ",startPosition:" + startPosition);
        Album album = new Album();
        VideoItem playVideo = new SdkVideoItem(album);
        playVideo.setTvId(tvId);
        playVideo.setVip(isVip);
        playVideo.setAlbumId(albumId);
        playVideo.setChannelId(cid);
        playVideo.setStartPosition(startPosition);

        completeVideoInfo(playVideo, null);
        return playVideo;
    }

    /**
     * Same as createVodMedia but without a channel id.
     */
    public IMedia createVodMediaWithPosition(String albumId, String tvId, boolean vip, int position) {
        LogUtils.i("SdkProviderHelper", "create vod media albumId:" + albumId + ",tvId:" + tvId + ",isVip:" + vip + ",startPosition:" + position);
        Album album = new Album();
        VideoItem playVideo = new SdkVideoItem(album);
        playVideo.setTvId(tvId);
        playVideo.setVip(vip);
        playVideo.setAlbumId(albumId);
        playVideo.setStartPosition(position);

        completeVideoInfo(playVideo, null);
        return playVideo;
    }

    /**
     * Without a fetch, the item is marked completed at once, so a later completeVideoInfo answers
     * immediately instead of fetching.
     */
    public IMedia createVodMediaByTvId(String tvId, boolean shouldFetchVideoInfo) {
        LogUtils.i("SdkProviderHelper", new Object[]{"create vod media tvId:" + tvId, " shouldFetchAlbumInfo=", Boolean.valueOf(shouldFetchVideoInfo)});
        Album album = new Album();
        SdkVideoItem video = new SdkVideoItem(album);
        video.setTvId(tvId);
        if (shouldFetchVideoInfo) {
            completeVideoInfo(video, null);
        } else {
            video.setCompleted(true);
        }
        return video;
    }

    /**
     * Only a MediaPlayerProxy handles keys; for any other player this returns false and the event
     * counts as unhandled.
     */
    public boolean dispatchKeyEvent(KeyEvent event, IMediaPlayer player) {
        if ((player instanceof MediaPlayerProxy)) {
            return ((MediaPlayerProxy) player).handleKeyEvent(event);
        }
        return false;
    }
}
