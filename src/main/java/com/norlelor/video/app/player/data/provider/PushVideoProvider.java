/*
 * Supplies data for pushed videos: the source video is built from launch extras, a
 * BodanPlaylistManager holds the playlist, and a PushVideoLoader loads the current video on
 * startLoad. When the playlist load dispatcher reports all playlists ready, the next entry is
 * prefetched. Ad sources use a PushTwoPhaseLoader for this, while live and record sources use a
 * LiveTwoPhaseLoader. Moving or switching into another playlist rebuilds the current loader;
 * within the same playlist, the loader is reused and retargeted on the next startLoad.
 */
package com.norlelor.video.app.player.data.provider;

import android.content.Context;
import android.os.Bundle;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.app.player.vision.VisionUtils;
import com.norlelor.video.app.player.data.loader.LiveTwoPhaseLoader;
import com.norlelor.video.app.player.data.loader.PushTwoPhaseLoader;
import com.norlelor.video.app.player.data.loader.PushVideoLoader;
import com.norlelor.video.app.player.data.loader.VideoLoader;
import com.norlelor.video.app.player.data.tree.playlist.BodanPlaylistManager;
import com.norlelor.video.app.player.data.util.DataUtils;
import com.norlelor.video.app.player.utils.PlayerUtils2;
import com.norlelor.video.app.player.utils.StringUtils2;
import com.norlelor.video.job.JM;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.PlayerCallback;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.VideoSource;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.data.SourceTypeUtils;
import com.norlelor.video.share.player.framework.IPlaylist;
import com.norlelor.video.share.player.framework.IVideoProvider;
import com.norlelor.video.share.player.framework.IVideoSwitchInfo;

import com.norlelor.video.lib.framework.job.JobError;

import java.util.List;

public final class PushVideoProvider extends BaseVideoProvider2 {
    private VideoLoader currentLoader;
    /**
     * Prefetch loader for the next entry. The previous one is released before a new one replaces
     * it, and release nulls it.
     */
    private VideoLoader nextVideoLoader;
    private final String logTag = ("Player/Lib/Data/PushVideoProvider@" + hashCode());
    /**
     * Registered on playlistLoadDispatcher in the constructor. Only onAllPlaylistReady acts, and
     * it starts the next-video prefetch.
     */
    private final IVideoProvider.PlaylistLoadListener playlistReadyListener = new IVideoProvider.PlaylistLoadListener() {
        @Override
        public void onPlaylistReady(IVideo video, VideoSource source, IPlaylist list) {
        }

        @Override
        public void onAllPlaylistReady(IVideo video) {
            PushVideoProvider.this.loadNextVideoInfo();
        }

        @Override
        public void onException(IVideo video, JobError e) {

        }
    };

    public PushVideoProvider(Context context, Bundle extras, SourceType sourceType, PlayerCallback callback) {
        super(context, extras, callback, sourceType);
        // Stores the callback as playerConfig, which createSourceLoader passes to every
        // PushVideoLoader. The tree and the source loader are built after the super constructor
        // and this assignment.
        this.playerConfig = callback;
        this.dataTree = new BodanPlaylistManager(this.dataLoader, this.sourceVideo, this, this.playlistLoadDispatcher);
        this.currentLoader = createSourceLoader(getSourceVideo());
        this.playlistLoadDispatcher.addListener(this.playlistReadyListener);
    }

    private VideoLoader createSourceLoader(IVideo video) {
        LogUtils.d(this.logTag, "createSourceLoader");
        PushVideoLoader loader = new PushVideoLoader(this.dataLoader, video, this.playerConfig);
        loader.setBasicInfoListener(this.basicInfoDispatcher);
        loader.setHistoryInfoListener(this.historyInfoDispatcher);
        LogUtils.d(this.logTag, "createSourceLoader() return ", loader.getLogTag(), DataUtils.identityHashString(loader), ", video=", video);
        return loader;
    }

    private void fillOutInfo(Bundle extras, IVideo video) {
        String vrsAlbumId = extras.getString("vrsAlbumId");
        String vrsTvId = extras.getString("vrsTvId");
        String vrsVid = extras.getString("vrsVid");
        String albumName = extras.getString("album_name");
        String mulViss = extras.getString("mv_vision_id");
        // The mv_vision_id extra decides the album's isMulVis flag through VisionUtils.
        video.getAlbum().isMulVis = VisionUtils.isMulVis(mulViss);
        // Ad sources are marked not live; record sources are marked live and use vrsTvId as the
        // live program id. Other source types keep the video's live state untouched.
        if (DataUtils.isAdSource(getSourceType())) {
            video.setIsLive(false);
        } else if (DataUtils.isRecordSource(getSourceType())) {
            video.setIsLive(true);
            video.setLiveProgramId(vrsTvId);
        }
        String videoProgressStr = extras.getString("history");
        // -1 is passed to parseIntOr as the fallback value; a history of "300", for example, gives
        // a play time of 300.
        int videoProgress = PlayerUtils2.parseIntOr(videoProgressStr, -1);
        // Album and tv ids are set only when non-empty, otherwise the values from the new Album
        // stay. The album name is set even when null, and vrsVid is read only for the log.
        if (!StringUtils2.isEmpty(vrsAlbumId)) {
            video.setAlbumId(vrsAlbumId);
        }
        if (!StringUtils2.isEmpty(vrsTvId)) {
            video.setTvId(vrsTvId);
        }
        video.setVideoPlayTime(videoProgress);
        video.setAlbumName(albumName);
        LogUtils.d(this.tag, "fillOutInfo() vrsAlbumId=", vrsAlbumId, ", vrsTvId=", vrsTvId, ", videoProgress=", videoProgressStr, ", vrsVid=", vrsVid, ", albumName=", albumName);
    }

    private void loadNextVideoInfo() {
        // Posted through JM.postAsync. Source types that are neither ad, live nor record start no
        // prefetch.
        JM.postAsync(new Runnable() {
            @Override
            public void run() {
                LogUtils.d(PushVideoProvider.this.logTag, "loadNextVideoInfo mSourceType=", PushVideoProvider.this.getSourceType());
                // The ad check runs first, so an ad source uses PushTwoPhaseLoader even if it also
                // counts as live.
                if (DataUtils.isAdSource(PushVideoProvider.this.getSourceType())) {
                    PushVideoProvider.this.startLoadPushNextVideoInfo();
                } else if (SourceTypeUtils.isLive(PushVideoProvider.this.getSourceType()) || DataUtils.isRecordSource(PushVideoProvider.this.getSourceType())) {
                    PushVideoProvider.this.startLoadLiveNextVideoInfo();
                }
            }
        });
    }

    private void releaseCurrentLoader() {
        LogUtils.d(this.logTag, "releaseCurrentLoader() mCurrentLoader=", this.currentLoader);
        if (this.currentLoader != null) {
            this.currentLoader.release();
            this.currentLoader = null;
        }
    }

    private void startLoadLiveNextVideoInfo() {
        if (hasNext()) {
            LogUtils.d(this.logTag, "startLoadLiveNextVideoInfo:");
            // The old next loader is released before a new one is built, so only one prefetch runs
            // at a time.
            if (this.nextVideoLoader != null) {
                this.nextVideoLoader.release();
            }
            VideoLoader mNextVideoLoader = new LiveTwoPhaseLoader(this.dataLoader, getNext());
            this.nextVideoLoader = mNextVideoLoader;
            mNextVideoLoader.setHistoryInfoListener(this.historyInfoDispatcher);
            mNextVideoLoader.setBasicInfoListener(this.basicInfoDispatcher);
            mNextVideoLoader.load();
            return;
        }
        LogUtils.d(this.logTag, "startLoadLiveNextVideoInfo no next");
    }

    private void startLoadPushNextVideoInfo() {
        if (hasNext()) {
            LogUtils.d(this.logTag, "startLoadPushNextVideoInfo:");
            if (this.nextVideoLoader != null) {
                this.nextVideoLoader.release();
            }
            PushTwoPhaseLoader pushTwoPhaseLoader = new PushTwoPhaseLoader(this.dataLoader, getNext());
            this.nextVideoLoader = pushTwoPhaseLoader;
            pushTwoPhaseLoader.setBasicInfoListener(this.basicInfoDispatcher);
            pushTwoPhaseLoader.setHistoryInfoListener(this.historyInfoDispatcher);
            pushTwoPhaseLoader.load();
            return;
        }
        LogUtils.d(this.logTag, "startLoadPushNextVideoInfo nonext");
    }

    @Override
    protected IVideo createSourceVideo(Bundle extras) {
        LogUtils.d(this.tag, "initData begin(", extras, ")");
        boolean isVip = extras.getBoolean("albumvip");
        IVideo video = createVideo(new Album());
        video.setIsPreview(false);
        video.setPreviewTime(0);
        video.setVip(isVip);
        fillOutInfo(extras, video);
        LogUtils.d(this.tag, "initData end(", video, ")");
        return video;
    }

    @Override
    public IVideoSwitchInfo moveToNext() {
        IVideoSwitchInfo mSwitchInfo = super.moveToNext();
        // A new loader is built only when the move crossed into another playlist; otherwise
        // startLoad retargets the existing loader to getCurrent().
        if (mSwitchInfo != null && mSwitchInfo.playlistChanged()) {
            releaseCurrentLoader();
            this.currentLoader = createSourceLoader(getCurrent());
        }
        return mSwitchInfo;
    }

    @Override
    public void release() {
        LogUtils.d(this.logTag, "release()");
        // Base cleanup runs first, then both loaders are released.
        super.release();
        releaseCurrentLoader();
        if (this.nextVideoLoader != null) {
            this.nextVideoLoader.release();
            this.nextVideoLoader = null;
        }
    }

    @Override
    public void setPlaylist(List<Album> playlist) {
        // For PUSH_VOD before the first playlist is ready, the current video's album is inserted
        // at index 0 of the caller's list, so [A, B] becomes [current, A, B] and the pushed video
        // heads the playlist.
        if (!isPlaylistReady() && getSourceType() == SourceType.PUSH_VOD) {
            playlist.add(0, getCurrent().getAlbum());
        }
        super.setPlaylist(playlist);
    }

    @Override
    public void startLoad() {
        LogUtils.d(this.logTag, "startLoad() mCurrentLoader=", this.currentLoader, getCurrent());
        if (this.currentLoader != null) {
            // Retargets the loader to the current video; when current is null, it loads with the
            // video it already has.
            if (getCurrent() != null) {
                this.currentLoader.setVideo(getCurrent());
            } else {
                LogUtils.d(this.logTag, "startLoad() why current null?");
            }
            this.currentLoader.load();
        }
    }

    @Override
    public void stopLoad() {
        LogUtils.d(this.logTag, "stopLoad()");
        // Only the current loader is cancelled; a prefetch in nextVideoLoader keeps running until
        // release.
        if (this.currentLoader != null) {
            this.currentLoader.cancelLoad2();
        }
    }

    @Override
    public IVideoSwitchInfo switchVideo(IVideo video) {
        IVideoSwitchInfo mSwitchInfo = super.switchVideo(video);
        // The same rule as moveToNext applies: a new loader is built only when the playlist
        // changed.
        if (mSwitchInfo != null && mSwitchInfo.playlistChanged()) {
            releaseCurrentLoader();
            this.currentLoader = createSourceLoader(getCurrent());
        }
        return mSwitchInfo;
    }
}
