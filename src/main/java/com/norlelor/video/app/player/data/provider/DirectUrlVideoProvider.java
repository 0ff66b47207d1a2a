/*
 * Builds a single playable video from launch extras that carry a direct play URL. It serves that
 * video as both the current and the source video. There is no playlist and no real loading step:
 * startLoad only reports the prepared video to historyInfoDispatcher, getNext is always null, and
 * the playlist counts as ready from the start.
 */
package com.norlelor.video.app.player.data.provider;

import android.content.Context;
import android.os.Bundle;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.app.player.data.provider.video.VideoUtils;
import com.norlelor.video.app.player.utils.StringUtils2;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.sccngitv.rzd.R;

public class DirectUrlVideoProvider extends BaseVideoProvider {
    private IVideo currentVideo;
    private final String logTag = ("Player/Lib/Data/PushVideoProvider@" + hashCode());
    private final SourceType sourceType;

    /**
     * Reads "history" as the start position, plus "playUrl" and "album_name", from extras. An
     * empty history gives position 0, and an empty name falls back to a string resource. The video
     * is built from an empty Album through createVideo, which reads sourceType, so that field has
     * to be assigned first.
     */
    public DirectUrlVideoProvider(Context context, Bundle extras, SourceType sourceType) {
        int videoProgress;
        this.sourceType = sourceType;
        LogUtils.d(this.logTag, "initData begin(", extras, ")");
        String history = extras.getString("history");
        String playUrl = extras.getString("playUrl");
        String videoName = extras.getString("album_name");
        if (StringUtils2.isEmpty(history)) {
            videoProgress = 0;
        } else {
            videoProgress = StringUtils2.parseInt(history);
        }
        if (StringUtils2.isEmpty(videoName)) {
            videoName = context.getString(R.string.title_qiyiguo_push);
        }
        LogUtils.d(this.logTag, "initData mSourceType(", this.sourceType, ")");
        this.currentVideo = createVideo(new Album());
        // Playback starts from videoProgress; for example, a history of "120" is parsed to 120 and
        // becomes the play time.
        this.currentVideo.setStartPlayWithHistory(true);
        this.currentVideo.setVideoPlayTime(videoProgress);
        this.currentVideo.setDirectUrl(playUrl);
        this.currentVideo.setAlbumName(videoName);
        this.currentVideo.setMediaSource(1);
        LogUtils.d(this.logTag, "initData end(", this.currentVideo, ")");
    }

    @Override
    public IVideo createVideo(Album info) {
        return VideoUtils.createVideoItem(getSourceType(), info);
    }

    @Override
    public IVideo getCurrent() {
        return this.currentVideo;
    }

    @Override
    public SourceType getSourceType() {
        return this.sourceType;
    }

    @Override
    public IVideo getSourceVideo() {
        return this.currentVideo;
    }

    @Override
    public void release() {
        LogUtils.d(this.logTag, "release()" + getCurrent());
        super.release();
    }

    @Override
    public void startLoad() {
        LogUtils.d(this.logTag, "startLoad() mCurrent=", getCurrent());
        // Nothing is fetched here; the video built in the constructor is reported as history-ready
        // at once.
        this.historyInfoDispatcher.onHistoryReady(this.currentVideo);
    }

    @Override
    public void stopLoad() {
        LogUtils.d(this.logTag, "stopLoad()");
    }

    @Override
    public IVideo getNext() {
        return null;
    }

    @Override
    public boolean isPlaylistReady() {
        return true;
    }
}
