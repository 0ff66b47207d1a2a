/*
 * Supplies the player with a current video, a next video and playlists for one source type, using
 * one video loader and a series-loop playlist manager. The constructor reads the launch bundle
 * into a start video and a detail video. It builds a loader for the start video, then a playlist
 * manager seeded from the detail video and positioned on the current video. The switching calls
 * ask the manager to locate the target, update currentVideo under lock, and rebuild the loader
 * (and sometimes the manager) when the playlist changes. When a playlist finishes loading, the
 * listener re-finds currentVideo and may prefetch album details for the next video on a background
 * job.
 */
package com.norlelor.video.app.player.data.provider;

import android.content.Context;
import android.os.Bundle;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.type.AlbumType;
import com.norlelor.tvapi.type.ContentType;
import com.norlelor.video.app.player.data.DataConfig;
import com.norlelor.video.app.player.data.loader.CommonVideoLoader;
import com.norlelor.video.app.player.data.loader.DefaultLoaderContext;
import com.norlelor.video.app.player.data.loader.DetailTrailerLoader;
import com.norlelor.video.app.player.data.loader.LoaderContext;
import com.norlelor.video.app.player.data.loader.VideoLoader;
import com.norlelor.video.app.player.data.task.FetchAlbumInfoTask;
import com.norlelor.video.app.player.data.tree.NodeData;
import com.norlelor.video.app.player.data.tree.VideoDataChangeInfo;
import com.norlelor.video.app.player.data.tree.playlist.PlaylistManager;
import com.norlelor.video.app.player.data.tree.playlist.SeriesLoopPlaylistManager;
import com.norlelor.video.app.player.data.provider.video.VideoUtils;
import com.norlelor.video.app.player.data.util.DataUtils;
import com.norlelor.video.app.player.utils.ListUtils2;
import com.norlelor.video.job.JM;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.PlayParams;
import com.norlelor.video.lib.share.sdk.player.PlayerCallback;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.VideoSource;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.share.player.framework.IPlaylist;
import com.norlelor.video.share.player.framework.IVideoProvider;
import com.norlelor.video.share.player.framework.IVideoSwitchInfo;

import com.norlelor.video.lib.framework.job.JobError;

import java.util.ArrayList;
import java.util.List;

public class ElderVideoProvider extends BaseVideoProvider {
    /**
     * The identity hash in hex lets log lines from several provider instances be told apart.
     */
    private final String tag = "Player/Lib/Data/ElderVideoProvider@" + Integer.toHexString(hashCode());

    private final SourceType sourceType;
    private DataConfig sourceConfig;
    private PlayerCallback playerConfig;

    /**
     * Video the active loader was built from; createSourceLoader3 replaces it with a fresh video
     * made from a copy of the given video's album.
     */
    private IVideo sourceVideo;
    /**
     * Seed for the playlist manager; set by initData and replaced by resetLoader when a node
     * resets the playlist.
     */
    private IVideo detailVideo = null;
    // data fields
    private volatile PlaylistManager playlistManager;
    /**
     * Volatile so a read on another thread sees the latest reference; the switch methods reassign
     * it, while onPlaylistReady only changes its source.
     */
    private volatile IVideo currentVideo;
    /**
     * Shared by every loader and playlist manager this provider creates; it is built from the
     * application context, not the context passed in.
     */
    private LoaderContext dataFactory;
    /**
     * Null after releaseCurrentLoader3, which is why startLoad, startLoadPlaylist and stopLoad
     * check it.
     */
    private VideoLoader currentLoader;

    /**
     * Taken from the bundle's "play_list_info"; switchPlaylist writes into this object, so it
     * relies on the bundle having carried one.
     */
    private PlayParams playParams;

    /**
     * Order matters here: initData must set detailVideo and playParams first. The loader must
     * exist before currentVideo is read from it. createPlaylistManager jumps to currentVideo, so
     * it has to run after that assignment.
     */
    public ElderVideoProvider(Context context,
                              Bundle bundle, SourceType sourceType, DataConfig dataConfig, PlayerCallback playerConfig) {
        this.sourceConfig = dataConfig;
        this.playerConfig = playerConfig;
        this.sourceType = sourceType;
        dataFactory = new DefaultLoaderContext(context.getApplicationContext(), this.playerConfig);
        // init data
        IVideo video = initData(bundle);

        currentLoader = createSourceLoader3(video);
        // currentVideo is taken from the loader rather than from the video initData returned.
        currentVideo = currentLoader.getVideo2();

        addPlaylistLoadListener(playlistLoadListener);

        playlistManager = createPlaylistManager(detailVideo);
    }

    /**
     * Always builds a SeriesLoopPlaylistManager seeded from videoFrom and moves it onto
     * currentVideo, so currentVideo must already be assigned. resetLoader and reset release the
     * previous manager before calling this.
     */
    private PlaylistManager createPlaylistManager(IVideo videoFrom) {
        PlaylistManager playlistManager;
        LogUtils.d(tag, "createPlaylistManager mIsElderModeWindow is true return SeriesLoopPlaylistManager");
        playlistManager = new SeriesLoopPlaylistManager(dataFactory, videoFrom, this, playlistLoadDispatcher);
        playlistManager.jumpToVideo(currentVideo);
        return playlistManager;
    }

    /**
     * The loader gets a fresh video created from a copy of the caller's album, so the two never
     * share an album object; that video becomes sourceVideo. Trailer and related sources get a
     * DetailTrailerLoader, and every other source gets a CommonVideoLoader with the data config.
     * Either loader reports through the provider's basic-info and history dispatchers.
     */
    private VideoLoader createSourceLoader3(IVideo video) {
        VideoLoader loader;
        sourceVideo = createVideo(video.getAlbum().copy());

        LogUtils.d(tag, "createSourceLoader mSourceType:", sourceType, ", video=", sourceVideo);

        if (sourceVideo.getVideoSource() == VideoSource.TRAILER || sourceVideo.getVideoSource() == VideoSource.RELATED) {
            loader = new DetailTrailerLoader(dataFactory, sourceVideo);
        } else {
            loader = new CommonVideoLoader(dataFactory, sourceVideo, sourceConfig);
        }

        loader.setBasicInfoListener(basicInfoDispatcher);
        loader.setHistoryInfoListener(historyInfoDispatcher);

        LogUtils.d(tag, "createSourceLoader() return ", loader.getLogTag(), DataUtils.identityHashString(loader), ", video=", sourceVideo);

        return loader;
    }

    /**
     * Returns the video of the node the manager moved to, or null for a null node. Unless the node
     * resets the playlist, cast info is copied onto it from getCurrent(), so currentVideo must
     * still be the outgoing video when this runs.
     */
    private IVideo resolveNextVideo(NodeData data) {
        IVideo nextVideo = null;
        if (data != null) {
            nextVideo = data.getVideo();
            if (!data.isResetPlaylist()) {
                // Copy shared info from the current video.
                VideoUtils.copyCast(getCurrent(), nextVideo);
            }
        }
        return nextVideo;
    }

    /**
     * Copies cast info from the outgoing currentVideo onto video and returns video. The caller
     * assigns currentVideo only afterwards; otherwise the copy would run from the video onto
     * itself.
     */
    private IVideo updateCurrentVideo(IVideo video) {
        // Copy shared info from the current video.
        VideoUtils.copyCast(currentVideo, video);
        return video;
    }

    /**
     * Loads full album details in the background through the shared FetchAlbumInfoTask singleton,
     * whose listener and load are keyed by this provider's hash and the album's tvQid. On success
     * the fetched album is copied into the given video object in place; failures are only logged.
     * A null video or album posts nothing.
     */
    private void fetchVideoInfo(final IVideo video) {
        if (video != null && video.getAlbum() != null) {
            JM.postAsync(new Runnable() {
                @Override
                public void run() {
                    LogUtils.d(tag, ">> fetchVideoInfo mSourceType=", sourceType, ", nextVideo = ", video);

                    FetchAlbumInfoTask task = FetchAlbumInfoTask.getInstance();
                    task.setListener(new FetchAlbumInfoTask.AlbumInfoListener() {

                        @Override
                        public void onFailed(ApiException apiException) {
                            LogUtils.d(tag, "fetchVideoInfo onFailed ", video, ", ", apiException);
                        }

                        @Override
                        public void onSuccess(Album fullAlbum) {
                            fullAlbum.tvPic = null;
                            video.copyFrom(fullAlbum);
                            LogUtils.d(tag, "fetchVideoInfo onSuccess ", video);
                        }

                        @Override
                        public void onFailed(String errorMsg) {
                            LogUtils.d(tag, "fetchVideoInfo onFailed ", video, ", ", errorMsg);
                        }
                    }, ElderVideoProvider.this.hashCode());
                    task.startLoad(video.getAlbum().tvQid, ElderVideoProvider.this.hashCode());
                }
            });
        }
    }

    /**
     * Guards currentVideo and the manager lookups in the switch and playlist-ready paths; the
     * plain getters read without it.
     */
    private final Object lock = new Object();

    /**
     * albumInfo becomes the start video, copied with preview turned off, and detailorigenalalbum
     * picks the detail video. albumInfo must be present, since its copy is taken with no null
     * check.
     */
    private IVideo initData(Bundle bundle) {
        LogUtils.d(tag, "initData begin(", bundle, ")");

        Album detailOriAlbum = ((Album) bundle.getSerializable("detailorigenalalbum"));
        LogUtils.d(tag, "initData mDetailOriAlbum(", DataUtils.albumDetailString(detailOriAlbum), ")");


        Album outAlbum = ((Album) bundle.getSerializable("albumInfo"));
        LogUtils.d(tag, "initData outAlbum(", DataUtils.albumDetailString(outAlbum), ")");

        IVideo video = createVideo(outAlbum.copy());
        video.setIsPreview(false);
        video.setPreviewTime(0);

        // The bundle order, default -1, is used only when the album has no positive order: album
        // order 0 with bundle order 3 becomes 3, while album order 5 stays 5.
        int playOrder = bundle.getInt("episodePlayOrder", -1);
        if (video.getPlayOrder() <= 0) {
            video.setPlayOrder(playOrder);
        }
        playParams = (PlayParams) bundle.getSerializable("play_list_info");
        // Related wins over trailer, and trailer over episode; with no flag set, the source stays
        // as createVideo made it.
        if (playParams != null) {
            if (playParams.isDetailRelated) {
                video.setVideoSource(VideoSource.RELATED);
            } else if (playParams.isDetailTrailer) {
                video.setVideoSource(VideoSource.TRAILER);
            } else if (playParams.isDetailEpisode) {
                video.setVideoSource(VideoSource.EPISODE);
            }
        }

        // History start needs a positive play time and the flag, which counts as true when the
        // bundle lacks it.
        if (video.getPlayTime() > 0 && bundle.getBoolean("startPlayWithHistory", true)) {
            video.setStartPlayWithHistory(true);
        }

        // If source type is album(same as detail album), use it for playlist.
        if (detailOriAlbum != null && detailOriAlbum.isSourceType() && detailOriAlbum.qpId.equals(video.getAlbumId())
                && video.getContentType() == ContentType.FEATURE_FILM) {
            // Base on detail originate album to find the playlist
            detailVideo = video;
        } else {
            // Create video by detail original album
            detailVideo = detailOriAlbum != null ? createVideo(detailOriAlbum) : video;
        }

        LogUtils.d(tag, "initData end(", video, ")");

        return video;
    }

    /**
     * Ignores UNKNOWN sources. Otherwise it re-finds currentVideo in the manager under lock and
     * trims the episode list. Then it prefetches album info when the next node both resets the
     * playlist and is an ALBUM.
     */
    private final IVideoProvider.PlaylistLoadListener playlistLoadListener = new IVideoProvider.PlaylistLoadListener() {
        @Override
        public void onPlaylistReady(IVideo video, VideoSource videoSourceType, IPlaylist playlist) {
            LogUtils.d(tag, "onPlaylistReady isPlaylistReady=", playlistManager.isPlaylistReady(),
                    ", VideoSourceType=", videoSourceType, ", video=", VideoUtils.toDebugString(video));

            if (videoSourceType == VideoSource.UNKNOWN) {
                return;
            }
            synchronized (lock) {
                VideoDataChangeInfo dataChangeInfo;
                dataChangeInfo = playlistManager.jumpToVideo(currentVideo);
                LogUtils.d(tag, "onPlaylistReady setCurrentVideo ", dataChangeInfo, ", video=", VideoUtils.toDebugString(currentVideo));

                if (dataChangeInfo != null) {
                    // This compares references: when the node holds another object, only its
                    // source is copied into currentVideo, and the current object itself is kept.
                    if (dataChangeInfo.getData().getVideo() != currentVideo) {
                        // current changed.
                        currentVideo.setVideoSource(dataChangeInfo.getData().getVideoSource());
                    } else {
                        // current not changed.
                        LogUtils.i(tag, "onPlaylistReady current is the same ", currentVideo);
                    }
                } else {
                    LogUtils.w(tag, "onPlaylistReady no current found");
                }
                checkEpisodePlaylist(video, videoSourceType);
            }
            LogUtils.d(tag, "loadNextPlayList prepare playlist step one : onPlaylistReady");
            // Runs outside the lock; fetchVideoInfo only posts a job, so the details land later on
            // the next node's video object.
            NodeData nodeData = playlistManager.getNext();
            if (nodeData != null && nodeData.isResetPlaylist() && nodeData.getVideo().getAlbumType() == AlbumType.ALBUM) {
                fetchVideoInfo(nodeData.getVideo());
            }
        }

        // All-ready and error events need no action in this provider.
        @Override
        public void onAllPlaylistReady(IVideo video) {
        }

        @Override
        public void onException(IVideo video, JobError error) {
        }
    };

    /**
     * When the current album is a source clip album and the EPISODE list has loaded with entries,
     * removes that list's first video from the manager. The sourceVideo parameter only feeds the
     * log. Other sources or an empty list leave the playlist as it is.
     */
    private void checkEpisodePlaylist(IVideo sourceVideo, VideoSource videoSourceType) {
        if (DataUtils.isSourceClipAlbum(currentVideo.getAlbum())
                && videoSourceType == VideoSource.EPISODE) {
            PlaylistManager dataManager = playlistManager;
            IPlaylist episodePlaylist = dataManager.getPlaylist(videoSourceType);
            if (episodePlaylist != null && episodePlaylist.size() > 0) {
                LogUtils.d(tag, "onPlaylistReady playlist size=", episodePlaylist.size());
                List<IVideo> episodeVideos = episodePlaylist.getVideos();
                if (!ListUtils2.isListEmpty(episodeVideos)) {
                    LogUtils.d(tag, "onPlaylistReady mDetailOriVideo=", sourceVideo);
                    final IVideo firstVideo = episodeVideos.get(0);
                    dataManager.removeVideo(firstVideo);
                }
            } else {
                LogUtils.d(tag, "onPlaylistReady playlist size is empty");
            }
        }
    }

    /**
     * A second call finds the loader null and does nothing.
     */
    private void releaseCurrentLoader3() {
        LogUtils.d(tag, "releaseCurrentLoader() mCurrentLoader=" + currentLoader);

        if (currentLoader != null) {
            currentLoader.release();
            currentLoader = null;
        }
    }


    /**
     * Always replaces the loader with one built for video. When playlistChanged is true, the
     * video's source is set to UNKNOWN and sourceVideo is re-read from the new loader. The video
     * becomes detailVideo, the manager is rebuilt from it, and listeners hear of the reset.
     * videoSourceType only feeds the log.
     */
    private void resetLoader(IVideo video, VideoSource videoSourceType, boolean playlistChanged) {
        LogUtils.d(tag, "resetLoader " + videoSourceType + " video=" + video);
        releaseCurrentLoader3();
        currentLoader = createSourceLoader3(video);

        if (playlistChanged) {
            LogUtils.i(tag, "resetLoader resetPlaylist");
            video.setVideoSource(VideoSource.UNKNOWN);
            sourceVideo = currentLoader.getVideo2();
            detailVideo = video;

            playlistManager.release();
            playlistManager = createPlaylistManager(detailVideo);
            notifyPlaylistReset();
        }
    }

    /**
     * Every video this provider builds is tagged with the provider's own source type.
     */
    @Override
    public IVideo createVideo(Album album) {
        return VideoUtils.createVideoItem(getSourceType(), album);
    }

    @Override
    public IVideo getCurrent() {
        LogUtils.d(tag, "getCurrent() current=", VideoUtils.toDebugString(currentVideo));
        return currentVideo;
    }

    /**
     * Peeks at the manager's next node without moving it; null when there is none.
     */
    @Override
    public IVideo getNext() {
        NodeData nodeData = playlistManager.getNext();
        IVideo video = null;
        if (nodeData != null) {
            video = nodeData.getVideo();
        }
        LogUtils.d(tag, "getNext ", video);

        return video;
    }

    /**
     * Returns a new empty list, not null, when the manager holds no playlist of that type.
     */
    @Override
    public List<IVideo> getPlaylist(VideoSource playlistType) {
        IPlaylist playlist = playlistManager.getPlaylist(playlistType);
        return playlist != null ? playlist.getVideos() : new ArrayList<IVideo>();
    }

    @Override
    public List<IVideo> getPlaylist() {
        List<IVideo> playlist;
        IPlaylist currentPlaylist = playlistManager.getCurrentPlaylist();
        if (currentPlaylist != null) {
            playlist = currentPlaylist.getVideos();
            LogUtils.d(tag, "getPlaylist size=", playlist.size());
        } else {
            LogUtils.d(tag, "getPlaylist is null");
            playlist = new ArrayList<IVideo>();
        }

        return playlist;
    }

    @Override
    public int getPlaylistSize() {
        IPlaylist currentPlaylist = playlistManager.getCurrentPlaylist();
        return currentPlaylist == null ? 0 : currentPlaylist.size();
    }

    @Override
    public SourceType getSourceType() {
        return sourceType;
    }

    @Override
    public IVideo getSourceVideo() {
        return sourceVideo;
    }

    @Override
    public boolean hasNext() {
        boolean hasNext = getNext() != null;

        LogUtils.d(tag, "hasNext() return ", hasNext);

        return hasNext;
    }

    @Override
    public boolean hasPrevious() {
        boolean hasPrevious = getPrevious() != null;

        LogUtils.d(tag, "hasPrevious() return ", hasPrevious);

        return hasPrevious;
    }

    /**
     * Always null, so hasPrevious always reports false for this provider.
     */
    @Override
    public IVideo getPrevious() {
        return null;
    }

    @Override
    public boolean isPlaylistEmpty() {
        IPlaylist currentPlaylist = playlistManager.getCurrentPlaylist();
        return currentPlaylist == null || currentPlaylist.size() == 0;
    }

    @Override
    public boolean isPlaylistReady() {
        return playlistManager.isPlaylistReady();
    }

    /**
     * Returns null when the manager has no next node. Otherwise the new current video is resolved
     * under lock. A changed playlist rebuilds the loader, and also the manager if the node resets
     * the playlist, before listeners are told.
     */
    @Override
    public IVideoSwitchInfo moveToNext() {
        LogUtils.d(tag, "moveToNext start()");
        VideoSwitchInfo switchInfo = null;
        VideoDataChangeInfo dataChangeInfo;
        synchronized (lock) {
            dataChangeInfo = playlistManager.moveToNext();
            LogUtils.d(tag, "moveToNext videoChangeInfo=", dataChangeInfo);
            if (dataChangeInfo == null) {
                return null;
            }
            synchronized (lock) {
                // Captured before currentVideo is reassigned, so the switch info can compare the
                // old source with the node's source.
                VideoSource sourceBeforeSwitch = currentVideo.getVideoSource();
                currentVideo = resolveNextVideo(dataChangeInfo.getData());

                if (dataChangeInfo.playlistChanged) {
                    resetLoader(currentVideo, currentVideo.getVideoSource(), dataChangeInfo.getData().isResetPlaylist());
                    notifyPlaylistChanged();
                }

                switchInfo = new VideoSwitchInfo(dataChangeInfo.playlistChanged, sourceBeforeSwitch, dataChangeInfo.getData().getVideoSource());
                LogUtils.d(tag, "moveToNext switchType=", switchInfo);
            }
        }

        return switchInfo;
    }

    /**
     * playerConfig and sourceVideo are read for the log before anything is released, so both must
     * be non-null here.
     */
    @Override
    public void release() {
        LogUtils.d(tag, "release()", playlistManager);
        LogUtils.d(tag,"release vip=" , playerConfig.isVip(), ", series=", sourceVideo.isTvSeries(), ", mVideo", sourceVideo);
        super.release();
        releaseCurrentLoader3();

        if (playlistManager != null) {
            playlistManager.release();
        }
        LogUtils.d(tag, "release end");
    }

    /**
     * Rebuilds the manager from detailVideo and announces a reset. The loader and currentVideo are
     * kept, and the new manager is positioned on currentVideo.
     */
    @Override
    public void reset() {
        LogUtils.d(tag, "reset");
        if (playlistManager != null) {
            playlistManager.release();
            playlistManager = createPlaylistManager(detailVideo);
            notifyPlaylistReset();
        }
    }

    /**
     * The loader is pointed at the current video before loading, since current may have moved
     * since the loader was built. With no loader, nothing happens.
     */
    @Override
    public void startLoad() {
        LogUtils.d(tag, "startLoad() mCurrentLoader=", currentLoader, getCurrent());
        if (currentLoader != null) {
            if (getCurrent() != null) {
                currentLoader.setVideo(getCurrent());
            } else {
                LogUtils.d(tag, "startLoad() why current null?");
            }
            currentLoader.load();
        }
    }

    /**
     * Playlist loading starts by handing the manager the current video, and only while a loader
     * exists.
     */
    @Override
    public void startLoadPlaylist() {
        if (currentLoader != null) {
            LogUtils.d(tag, "startLoadPlaylist() mCurrentLoader=" + currentLoader + getCurrent());
            playlistManager.setCurrentVideo(getCurrent());
        }
    }

    /**
     * Cancels without releasing, so a later startLoad can reuse the same loader.
     */
    @Override
    public void stopLoad() {
        LogUtils.d(tag, "stopLoad()");
        if (currentLoader != null) {
            currentLoader.cancelLoad2();
        }
    }

    /**
     * Copies the index, id, name, from and source type of the request into the stored playParams.
     * Only trailer and related requests are switched, to a new video made from a copy of the
     * clicked album, with related taking precedence; other kinds log and return null.
     */
    @Override
    public IVideoSwitchInfo switchPlaylist(PlayParams playListInfo) {
        LogUtils.d(tag, ">> switchPlayList: params=", playListInfo);
        boolean isTrailerDetail = playListInfo.isDetailTrailer;
        boolean isRelatedDetail = playListInfo.isDetailRelated;
        playParams.playIndex = playListInfo.playIndex;
        playParams.playListId = playListInfo.playListId;
        playParams.playListName = playListInfo.playListName;
        playParams.from = playListInfo.from;
        playParams.sourceType = playListInfo.sourceType;
        if (isTrailerDetail || isRelatedDetail) {
            IVideo switchVideo = createVideo(playListInfo.clickedAlbum.copy());
            switchVideo.setVideoSource(isRelatedDetail ? VideoSource.RELATED : VideoSource.TRAILER);
            IVideoSwitchInfo switchInfo = switchVideo(switchVideo);
            LogUtils.d(tag, ">> switchPlayList: mSourceType=", sourceType, ", ", switchInfo);
            return switchInfo;
        }
        LogUtils.e(tag, "switchPlayList unsupported type");
        return null;
    }

    @Override
    public IVideoSwitchInfo switchVideo(IVideo videoTo) {
        return switchVideoInternal(videoTo, true);
    }

    /**
     * If the manager finds videoTo, it becomes current under lock and takes the cast and the
     * node's source unless the playlist resets. The loader is rebuilt when the playlist changed,
     * or when going from trailer to episode. If the video is not found and goodAlbum is set, a
     * video with a known source goes into its ready playlist and the method recurses once.
     * Otherwise videoTo becomes current with no playlist position.
     */
    public IVideoSwitchInfo switchVideoInternal(IVideo videoTo, boolean goodAlbum) {
        LogUtils.d(tag, "vp_switchVideo ", VideoUtils.toDebugString(videoTo), ", current=" + VideoUtils.toDebugString(currentVideo));

        // Try to find the video in playlist.
        VideoDataChangeInfo dataChangeInfo = playlistManager.jumpToVideo(videoTo);
        if (dataChangeInfo != null) {
            VideoSwitchInfo result;
            VideoSource fromVideoSource;
            synchronized (lock) {
                fromVideoSource = currentVideo.getVideoSource();
                if (!dataChangeInfo.getData().isResetPlaylist()) {
                    VideoUtils.copyCast(currentVideo, videoTo);
                    videoTo.setVideoSource(dataChangeInfo.getData().getVideoSource());
                }

                currentVideo = videoTo;

                if (dataChangeInfo.playlistChanged) {
                    // Found video in new playlist
                    resetLoader(currentVideo, dataChangeInfo.getData().getVideoSource(), dataChangeInfo.getData().isResetPlaylist());

                    // Called after resetLoader so listeners already see the new loader and, on a
                    // reset, the new manager.
                    notifyPlaylistChanged();
                } else if (fromVideoSource == VideoSource.TRAILER
                        && currentVideo.getVideoSource() == VideoSource.EPISODE) {
                    // Switching from trailer to episode: reset the play time and reload.
                    currentVideo.setVideoPlayTime(-1);
                    resetLoader(currentVideo, currentVideo.getVideoSource(), false);
                }
            }

            result = new VideoSwitchInfo(dataChangeInfo.playlistChanged, fromVideoSource, dataChangeInfo.getData().getVideoSource());
            LogUtils.d(tag, "switchVideo ", result, " current=", VideoUtils.toDebugString(currentVideo));
            return result;
        }

        LogUtils.w(tag, "switchVideo failed, play switch video force, VideoSource=", videoTo.getVideoSource(),
                ", isPlaylistReady=", playlistManager.isPlaylistReady());
        if (goodAlbum&&videoTo.getVideoSource() != VideoSource.UNKNOWN && playlistManager.isPlaylistReady()) {
            LogUtils.i(tag, "switchVideo add to playlist ", videoTo.getVideoSource());
            // Inserts at the head unless current has the same source, then just after current:
            // current at index 2 gives index 3. An indexOf result of -1 gives 0.
            int index = 0;
            synchronized (lock) {
                if (currentVideo.getVideoSource() == videoTo.getVideoSource()) {
                    IPlaylist currentPlaylist = playlistManager.getCurrentPlaylist();
                    if (currentPlaylist != null) {
                        //add after current
                        index = currentPlaylist.indexOf(currentVideo) + 1;
                    }
                }
            }
            IPlaylist playlist = playlistManager.getPlaylist(videoTo.getVideoSource());
            if (playlist != null) {
                if (playlist.addVideo(index, videoTo)) {
                    LogUtils.i(tag, "switchVideo add to playlist success ", videoTo.getVideoSource(), ", index=", index);
                    // Only an insert after the head is announced; index 0 sends no change notice.
                    if (index > 0) {
                        notifyPlaylistChanged();
                    }
                    // Retried with goodAlbum false, so a second miss falls through to the forced
                    // switch instead of inserting again.
                    return switchVideoInternal(videoTo, false);
                }
            }
        }

        VideoSource fromVideoSouce = currentVideo.getVideoSource();

        // A highlight was not found in any playlist, so the manager is positioned on its feature
        // episode instead; that jump's result is not used.
        if (videoTo.getVideoSource() == VideoSource.HIGHLIGHT && playlistManager != null) {
            LogUtils.i(tag, "switchVideo() video is highlight need use feature location it;  ", videoTo);
            playlistManager.jumpToVideo(videoTo.getFeatureEpisodeVideoData());
        }

        // Runs before the assignment below so cast info is copied from the outgoing video.
        updateCurrentVideo(videoTo);

        currentVideo = videoTo;

        // The switch counts as a playlist change whenever the source differs: EPISODE to HIGHLIGHT
        // gives true, EPISODE to EPISODE gives false.
        VideoSwitchInfo result = new VideoSwitchInfo(fromVideoSouce != videoTo.getVideoSource(), fromVideoSouce, videoTo.getVideoSource());
        LogUtils.w(tag, "switchVideo ", result);

        return result;
    }
}
