/*
 * Supplies the player with the current, next and previous on-demand video and with the playlists
 * around it. The constructor reads the launch Bundle to build the first video and a source video,
 * and picks a VideoLoader for the current video. startLoadPlaylist later builds a PlaylistManager
 * from a clone of the source video. Its results come back through playlistLoadListener, which
 * lines the current video up with the loaded lists. Switch and move calls ask the manager to jump,
 * then replace currentVideo and, when the playlist changes, rebuild the loader and sometimes the
 * manager. currentVideo and forecastPair are shared by the listener, the getters and the switch
 * methods.
 */
package com.norlelor.video.app.player.data.provider;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.type.AlbumType;
import com.norlelor.video.app.player.data.DataConfig;
import com.norlelor.video.app.player.data.loader.CommonVideoLoader;
import com.norlelor.video.app.player.data.loader.DefaultLoaderContext;
import com.norlelor.video.app.player.data.loader.DetailTrailerLoader;
import com.norlelor.video.app.player.data.loader.LoaderContext;
import com.norlelor.video.app.player.data.loader.OpenApiLoader;
import com.norlelor.video.app.player.data.loader.VideoLoader;
import com.norlelor.video.app.player.data.task.FetchAlbumInfoTask;
import com.norlelor.video.app.player.data.task.DataTask;
import com.norlelor.video.app.player.data.tree.NodeData;
import com.norlelor.video.app.player.data.tree.VideoDataChangeInfo;
import com.norlelor.video.app.player.data.tree.playlist.ChinaDreamPlaylistManager;
import com.norlelor.video.app.player.data.tree.playlist.PlaylistManager;
import com.norlelor.video.app.player.data.tree.playlist.VodPlaylistManager;
import com.norlelor.video.app.player.data.provider.video.VideoUtils;
import com.norlelor.video.app.player.data.util.DataUtils;
import com.norlelor.video.app.player.utils.ListUtils2;
import com.norlelor.video.app.player.utils.StringUtils2;
import com.norlelor.video.job.JM;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.data.ContentTypeV2;
import com.norlelor.video.lib.share.data.liveinfo.InfoProvider;
import com.norlelor.video.lib.share.detail.data.DetailDataLoader;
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
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class VodVideoProvider extends BaseVideoProvider {
    /**
     * Carries the identity hash in hex, so log lines from several live providers can be told
     * apart.
     */
    private final String tag;
    /**
     * Null until startLoadPlaylist creates it, and replaced in resetLoader when a jump resets the
     * playlist; it is volatile because the load listener reads it.
     */
    private volatile PlaylistManager playlistManager;
    private final SourceType sourceType;
    /**
     * Set by switchInsert to the video that was playing before the insert; switchVideoInternal
     * uses it to recognise a switch back and clears it after every attempt, whether it succeeds or
     * fails.
     */
    private IVideo videoBeforeInsert;
    private DataConfig dataConfig;
    private Bundle launchBundle;

    /**
     * The video the playlists are built from: the detail original album when the Bundle has one,
     * otherwise the first current video; resetLoader replaces it when a playlist is reset.
     */
    private IVideo sourceVideo = null;

    /**
     * Loads data for the current video; replaced on each resetLoader and null after
     * releaseCurrentLoader, which startLoad, startLoadPlaylist and stopLoad check for.
     */
    private VideoLoader currentLoader;
    private volatile IVideo currentVideo; // play right now
    /**
     * One shared context handed to every loader and playlist manager this provider creates.
     */
    private LoaderContext dataSource;
    /**
     * Pairs a feature-film video with its forecast album, so getSubVideos can offer the forecast
     * before the playlists are ready; cleared when the episode list or all lists are ready, and
     * rebuilt by reset when a forecast was playing.
     */
    private Pair<IVideo, Album> forecastPair;

    /**
     * Order matters here: initVideoData sets sourceVideo and forecastPair, and createSourceLoader
     * reads launchBundle, sourceType and dataConfig, so those fields are assigned first.
     * playlistLoadListener is already non-null here because field initializers run before the
     * constructor body. currentVideo comes from the loader's getVideo2 rather than directly from
     * initVideo.
     */
    public VodVideoProvider(Context context, Bundle bundle, SourceType sourceType, DataConfig dataConfig, PlayerCallback playerCallback, DataTask dataTask, InfoProvider infoProvider, DetailDataLoader detailDataLoader) {
        this.tag = "Player/Lib/Data/VodVideoProvider@" + Integer.toHexString(hashCode());
        this.dataConfig = dataConfig;
        this.sourceType = sourceType;
        this.launchBundle = bundle;
        this.dataSource = new DefaultLoaderContext(context.getApplicationContext(), playerCallback, dataTask, infoProvider, detailDataLoader);

        IVideo initVideo = initVideoData(bundle);
        addPlaylistLoadListener(this.playlistLoadListener);
        this.currentLoader = createSourceLoader(initVideo);
        this.currentVideo = this.currentLoader.getVideo2();
    }

    /**
     * Receives playlist load results through addPlaylistLoadListener, registered in the
     * constructor before any playlist manager exists.
     */
    private final IVideoProvider.PlaylistLoadListener playlistLoadListener = new IVideoProvider.PlaylistLoadListener() {
        @Override
        public void onAllPlaylistReady(IVideo video) {
            // Once every list is loaded, the manager supplies sub videos itself, so the forecast
            // fallback in getSubVideos is dropped.
            VodVideoProvider.this.forecastPair = null;
        }

        @Override
        public void onException(IVideo video, JobError jobError) {
            LogUtils.e(VodVideoProvider.this.tag, new Object[]{"mPlaylistLoadListener.onException video=", video, ", error=", jobError});
        }

        @Override
        public void onPlaylistReady(IVideo video, VideoSource videoSource, IPlaylist playlist) {
            LogUtils.d(VodVideoProvider.this.tag, new Object[]{"onPlaylistReady isPlaylistReady=", Boolean.valueOf(VodVideoProvider.this.playlistManager.isPlaylistReady()), ", VideoSourceType=", videoSource, ", video=", VideoUtils.toDebugString(video)});
            // Works on one snapshot of the volatile currentVideo, so every check below sees the
            // same video even if a switch replaces it meanwhile.
            IVideo localVideo = VodVideoProvider.this.currentVideo;
            VideoDataChangeInfo videoChangeInfo = null;
            boolean isSetCurrent = false;

            if (videoSource != null && videoSource != VideoSource.UNKNOWN) {
                // A related list arriving while current is RELATED_START jumps to the matching
                // entry; if nothing matches, isSetCurrent stays true and setCurrentInPlaylist
                // jumps using current itself.
                if (videoSource == VideoSource.RELATED && localVideo.getVideoSource() == VideoSource.RELATED_START) {
                    isSetCurrent = true;
                    for (IVideo tmpVideo : playlist.getVideos()) {
                        if (tmpVideo.equalVideo(localVideo)) {
                            LogUtils.i(VodVideoProvider.this.tag, "onPlaylistReady RELATED_START setCurrent");
                            isSetCurrent = false;
                            videoChangeInfo = VodVideoProvider.this.playlistManager.jumpToVideo(tmpVideo);
                            break;
                        }
                    }
                } else if (videoSource == localVideo.getVideoSource()) {
                    for (IVideo tmpVideo : playlist.getVideos()) {
                        if (TextUtils.equals(tmpVideo.getTvId(), localVideo.getTvId())) {
                            isSetCurrent = true;
                            localVideo.setPlaylistRef(tmpVideo.getPlaylistRef());
                            break;
                        }
                    }
                } else {
                    // A forecast that is playing is positioned once the episode list arrives; a
                    // current with no source or an UNKNOWN source accepts whichever list arrives.
                    if ((videoSource == VideoSource.EPISODE && localVideo.getVideoSource() == VideoSource.FORECAST)
                            || localVideo.getVideoSource() == null || localVideo.getVideoSource() == VideoSource.UNKNOWN) {
                        isSetCurrent = true;
                    }
                }

                if (isSetCurrent) {
                    videoChangeInfo = VodVideoProvider.this.setCurrentInPlaylist(VodVideoProvider.this.playlistManager, localVideo);
                }

                LogUtils.d(VodVideoProvider.this.tag, new Object[]{"onPlaylistReady needSetCurrent=", Boolean.valueOf(isSetCurrent), ", videoChangeInfo=", videoChangeInfo, ", current=", VideoUtils.toDebugString(localVideo)});


                // After a jump, current takes the source of the node it landed on, except when it
                // is a highlight (its feature episode was the jump target) or the node holds this
                // very object.
                if (videoChangeInfo != null) {
                    if (localVideo.getVideoSource() == VideoSource.HIGHLIGHT) {
                        LogUtils.i(VodVideoProvider.this.tag, new Object[]{"onPlaylistReady current is the highlight ", localVideo});
                    } else if (videoChangeInfo.getData().getVideo() != localVideo) {
                        localVideo.setVideoSource(videoChangeInfo.getData().getVideoSource());
                    } else {
                        LogUtils.i(VodVideoProvider.this.tag, new Object[]{"onPlaylistReady current is the same ", localVideo});
                    }
                } else if (videoSource == VideoSource.EPISODE) {
                    VodVideoProvider.this.forecastPair = null;
                    VodVideoProvider.this.setNextEpisode(video, videoSource);
                } else if (!isSetCurrent && videoSource == VideoSource.RELATED && localVideo.getVideoSource() == VideoSource.RELATED) {
                    if (!DataUtils.isSpecialBusinessAlbum(video.getAlbum())) {
                        LogUtils.d(VodVideoProvider.this.tag, "onPlaylistReady addCurrentToPlaylist");
                        if (playlist != null && playlist.addVideo(0, localVideo)) {
                            LogUtils.i(VodVideoProvider.this.tag, "onPlaylistReady addAlbumToPlaylist success");
                            videoChangeInfo = VodVideoProvider.this.playlistManager.jumpToVideo(localVideo);
                            LogUtils.d(VodVideoProvider.this.tag, new Object[]{"onPlaylistReady setCurrentVideo ", videoChangeInfo});
                        }
                    }
                } else {
                    LogUtils.w(VodVideoProvider.this.tag, "onPlaylistReady no current found");
                }
            }

            LogUtils.d(VodVideoProvider.this.tag, "loadNextPlayList prepare playlist step one : onPlaylistReady");
            // Runs for every callback: if the next node starts a new playlist and is an ALBUM, its
            // album info is fetched ahead of time in the background.
            NodeData nextCon = VodVideoProvider.this.playlistManager.getNext();
            if (nextCon != null && nextCon.isResetPlaylist() && nextCon.getVideo().getAlbumType() == AlbumType.ALBUM) {
                VodVideoProvider.this.fetchVideoInfo(nextCon.getVideo());
            }

        }
    };

    /**
     * Always swaps in a fresh loader; videoSource is only logged. When isChange is true, the video
     * becomes the new source with UNKNOWN source, the old manager is released, and a new one is
     * built from a positive-id clone and announced through notifyPlaylistReset.
     */
    private void resetLoader(IVideo video, VideoSource videoSource, boolean isChange) {
        LogUtils.d(this.tag, new Object[]{"resetLoader ", videoSource, " video=", video});
        releaseCurrentLoader();
        this.currentLoader = createSourceLoader(video);
        if (isChange) {
            LogUtils.i(this.tag, "resetLoader resetPlaylist");
            video.setVideoSource(VideoSource.UNKNOWN);
            this.sourceVideo = video;

            this.playlistManager.release();
            this.playlistManager = createPlaylistManager(DataUtils.cloneWithPositiveId(this.sourceVideo));
            notifyPlaylistReset();
        }
    }

    /**
     * The new manager is positioned with this.currentVideo, not with the sourceVideo argument, so
     * callers must assign currentVideo first; switchVideoInternal and moveToNext do so before
     * calling resetLoader.
     */
    private PlaylistManager createPlaylistManager(IVideo sourceVideo) {
        LogUtils.d(this.tag, new Object[]{"createPlaylistManager businessTypes=", sourceVideo.getAlbum().businessTypes});
        VodPlaylistManager playlistManager;
        // A businessTypes string containing "4" selects ChinaDreamPlaylistManager; a null or empty
        // string, or any other value, selects VodPlaylistManager.
        if (!TextUtils.isEmpty(sourceVideo.getAlbum().businessTypes) && sourceVideo.getAlbum().businessTypes.contains("4")) {
            playlistManager = new ChinaDreamPlaylistManager(this.dataSource, sourceVideo, this, playlistLoadDispatcher);
        } else {
            playlistManager = new VodPlaylistManager(this.dataSource, sourceVideo, this, playlistLoadDispatcher);
        }
        setCurrentInPlaylist(playlistManager, this.currentVideo);
        return playlistManager;
    }

    /**
     * TRAILER, RELATED and INSERT videos always get DetailTrailerLoader. Otherwise an OPEN_API
     * source type or a launch "from" of carousel_rec gets OpenApiLoader, and everything else gets
     * CommonVideoLoader.
     */
    private VideoLoader createSourceLoader(IVideo video) {
        LogUtils.d(this.tag, new Object[]{"createSourceLoader mSourceType:", this.sourceType, ", VideoSource=", video.getVideoSource()});
        LogUtils.d(this.tag, new Object[]{"createSourceLoader video=", video});
        VideoLoader videoLoader;

        if (video.getVideoSource() == VideoSource.TRAILER || video.getVideoSource() == VideoSource.RELATED || video.getVideoSource() == VideoSource.INSERT) {
            videoLoader = new DetailTrailerLoader(this.dataSource, video);
        } else {
            String from = this.launchBundle.getString("from");
            if (this.sourceType == SourceType.OPEN_API || StringUtils2.isEqual(from, "carousel_rec")) { //from is carousel_rec
                videoLoader = new OpenApiLoader(this.dataSource, video, this.dataConfig);
            } else {
                videoLoader = new CommonVideoLoader(this.dataSource, video, this.dataConfig);
            }

        }
        // Every loader reports to the same two dispatcher fields, so basic and history info keep
        // flowing to the same listeners across loader swaps.
        videoLoader.setBasicInfoListener(basicInfoDispatcher);
        videoLoader.setHistoryInfoListener(historyInfoDispatcher);
        LogUtils.d(this.tag, new Object[]{"createSourceLoader() return ", videoLoader.getLogTag() + DataUtils.identityHashString(videoLoader), ", video=", video});
        return videoLoader;
    }

    /**
     * Returns null for a null node. Cast data is copied from the playing video only when the node
     * stays in the same playlist. In moveToNext this runs before currentVideo is reassigned, so
     * getCurrent still returns the previous video.
     */
    private IVideo resolveNodeVideo(NodeData nodeData) {
        IVideo nextVideo = null;

        if (nodeData != null) {
            nextVideo = nodeData.getVideo();

            if (!nodeData.isResetPlaylist()) {
                VideoUtils.copyCast(getCurrent(), nextVideo);
            }
        }

        return nextVideo;
    }

    /**
     * Unlike resolveNodeVideo, copies cast data unconditionally; it must run before currentVideo
     * is replaced, because it reads the old value.
     */
    private IVideo attachCurrentVideo(IVideo video) {
        VideoUtils.copyCast(this.currentVideo, video);
        return video;
    }

    /**
     * Does nothing for a null video or album. Otherwise, on a background job, it registers a
     * listener on the shared FetchAlbumInfoTask keyed by this provider's hashCode, then loads by
     * the album's tvQid. On success the fetched album is merged into nextVideo.
     */
    private void fetchVideoInfo(final IVideo nextVideo) {
        if (nextVideo != null && nextVideo.getAlbum() != null) {
            JM.postAsync(new Runnable() {
                @Override
                public void run() {
                    LogUtils.d(VodVideoProvider.this.tag, new Object[]{">> fetchVideoInfo mSourceType=", VodVideoProvider.this.sourceType, ", nextVideo = ", nextVideo});
                    FetchAlbumInfoTask albumInfoTask = FetchAlbumInfoTask.getInstance();
                    albumInfoTask.setListener(new FetchAlbumInfoTask.AlbumInfoListener() {
                        @Override
                        public void onFailed(ApiException exception) {
                            LogUtils.d(VodVideoProvider.this.tag, new Object[]{"fetchVideoInfo onFailed ", nextVideo, ", ", exception});
                        }

                        @Override
                        public void onSuccess(Album album) {
                            album.tvPic = null;
                            // A fetched time of "0" is replaced with the time already on
                            // nextVideo's album before merging, so an existing duration is not
                            // overwritten by "0".
                            if (TextUtils.equals("0", album.time)) {
                                album.time = nextVideo.getAlbum().time;
                            }
                            nextVideo.copyFrom(album);
                            LogUtils.d(VodVideoProvider.this.tag, new Object[]{"fetchVideoInfo onSuccess ", nextVideo});
                        }

                        @Override
                        public void onFailed(String error) {
                            LogUtils.d(VodVideoProvider.this.tag, new Object[]{"fetchVideoInfo onFailed ", nextVideo, ", ", error});
                        }
                    }, VodVideoProvider.this.hashCode());
                    albumInfoTask.startLoad(nextVideo.getAlbum().tvQid, VodVideoProvider.this.hashCode());
                }
            });
        }
    }

    /**
     * Returns the first entry whose tvId equals the target's, skipping null entries; a null or
     * empty list gives null. targetVideo must not be null.
     */
    private IVideo findVideoInPlaylist(List<IVideo> videos, IVideo targetVideo) {
        if (videos == null || videos.size() <= 0) {
            return null;
        } else {
            Iterator<IVideo> it = videos.iterator();

            while (it.hasNext()) {
                IVideo video = it.next();
                if (video != null && TextUtils.equals(video.getTvId(), targetVideo.getTvId())) {
                    LogUtils.d(this.tag, new Object[]{"getVideoInPlaylist video=", video});
                    return video;
                }
            }
            return null;
        }
    }

    /**
     * The albumInfo entry must be present, since it is copied unconditionally; working on the copy
     * leaves the Bundle's album untouched. When there is no detail original album, sourceVideo and
     * the returned video are the same object.
     */
    private IVideo initVideoData(Bundle bundle) {
        LogUtils.d(this.tag, new Object[]{"initVideoData begin(", bundle, ")"});
        Album mDetailOriAlbum = (Album) bundle.getSerializable("detailorigenalalbum");
        LogUtils.d(this.tag, new Object[]{"initVideoData mDetailOriAlbum(", DataUtils.albumDetailString(mDetailOriAlbum), ")"});
        Album videoAlbum = (Album) bundle.getSerializable("albumInfo");
        LogUtils.d(this.tag, new Object[]{"initVideoData outAlbum(", DataUtils.albumDetailString(videoAlbum), ")"});

        //拷贝一份新的Album
        IVideo curVideo = this.createVideo(videoAlbum.copy());

        //设置信息
        curVideo.setIsPreview(false);
        curVideo.setPreviewTime(0);

        // The Bundle's order, default -1, is used only when the album has none: an album order of
        // 0 with a Bundle value of 3 gives 3, while an album order of 5 stays 5.
        int episodePlayOder = bundle.getInt("episodePlayOrder", -1);
        if (curVideo.getPlayOrder() <= 0) {
            curVideo.setPlayOrder(episodePlayOder);
        }
        if (mDetailOriAlbum != null) {
            sourceVideo = createVideo(mDetailOriAlbum);
        } else {
            sourceVideo = curVideo;
        }

        // The PlayParams flags are checked in the order related, trailer, episode, and the first
        // true one sets the source; a feature film opened as a trailer is treated as an episode.
        PlayParams values = (PlayParams) bundle.getSerializable("play_list_info");
        if (values != null) {
            if (values.isDetailRelated) {
                curVideo.setVideoSource(VideoSource.RELATED);
            } else if (values.isDetailTrailer) {
                if (curVideo.getContentTypeV2() == ContentTypeV2.FEATURE_FILM) {
                    curVideo.setVideoSource(VideoSource.EPISODE);
                } else {
                    curVideo.setVideoSource(VideoSource.TRAILER);
                }

                //重要，需要保留原始的sourcecode
                curVideo.getAlbum().sourceCode = sourceVideo.getAlbum().sourceCode;
            } else if (values.isDetailEpisode) {
                curVideo.setVideoSource(VideoSource.EPISODE);
            }
        }

        // History resume needs a positive play time and a startPlayWithHistory flag that is not
        // false; a missing key counts as true.
        if (curVideo.getPlayTime() > 0 && bundle.getBoolean("startPlayWithHistory", true)) {
            curVideo.setStartPlayWithHistory(true);
        }
        // A forecast is kept only for a feature film with an EPISODE or UNKNOWN source whose
        // source album is not special, and only when the forecast's tvQid differs from the current
        // tvId.
        if (curVideo.getContentTypeV2() == ContentTypeV2.FEATURE_FILM && (curVideo.getVideoSource() == VideoSource.EPISODE || curVideo.getVideoSource() == VideoSource.UNKNOWN) && !DataUtils.isSpecialBusinessAlbum(this.sourceVideo.getAlbum())) {
            Album videoForecast = (Album) bundle.get("albumForecast");
            if (videoForecast != null && !TextUtils.equals(videoForecast.tvQid, curVideo.getTvId())) {
                forecastPair = new Pair<>(curVideo, videoForecast);
            }
        }

        DataUtils.setVideoSourceByAlbum(this.sourceVideo);
        DataUtils.setVideoSourceByAlbum(curVideo);
        LogUtils.d(this.tag, new Object[]{"initVideoData end(", curVideo, ")"});

        return curVideo;
    }

    /**
     * Acts only on a source-clip album and the episode list: it removes the first entry equal to
     * the callback's video through the playlist manager and stops; an empty or missing list does
     * nothing.
     */
    private void setNextEpisode(IVideo video, VideoSource videoSource) {
        if (DataUtils.isSourceClipAlbum(video.getAlbum()) && videoSource == VideoSource.EPISODE) {
            IPlaylist playlist = this.playlistManager.getPlaylist(videoSource);
            if (playlist != null && playlist.size() > 0) {
                LogUtils.d(this.tag, new Object[]{"onPlaylistReady playlist size=", Integer.valueOf(playlist.size())});
                List<IVideo> videos = playlist.getVideos();
                if (ListUtils2.isListEmpty(videos)) {
                    return;
                }

                LogUtils.d(this.tag, new Object[]{"onPlaylistReady mDetailOriVideo=", video});
                Iterator<IVideo> iterator = videos.iterator();

                while (iterator.hasNext()) {
                    IVideo next = iterator.next();
                    LogUtils.d(this.tag, new Object[]{"onPlaylistReady cVideo=", next});
                    if (next.equalVideo(video)) {
                        LogUtils.d(this.tag, new Object[]{"onPlaylistReady setNext=", next});
                        this.playlistManager.removeVideo(next);
                        return;
                    }
                }
            } else {
                LogUtils.d(this.tag, "onPlaylistReady playlist size is empty");
            }
        }
    }

    /**
     * A null manager or video gives null; a highlight is located through its feature episode video
     * rather than itself.
     */
    private VideoDataChangeInfo setCurrentInPlaylist(PlaylistManager playlist, IVideo video) {
        if (playlist == null || video == null) {
            return null;
        } else {
            return video.getVideoSource() == VideoSource.HIGHLIGHT ? playlist.jumpToVideo(video.getFeatureEpisodeVideoData()) : playlist.jumpToVideo(video);
        }
    }

    /**
     * Nulling the field after release makes startLoad and stopLoad skip work until resetLoader
     * installs a new loader.
     */
    private void releaseCurrentLoader() {
        LogUtils.d(this.tag, new Object[]{"releaseCurrentLoader() mCurrentLoader=", this.currentLoader});
        if (this.currentLoader != null) {
            this.currentLoader.release();
            this.currentLoader = null;
        }
    }

    /**
     * Asks the manager to jump. On success, current becomes the video, with cast copied and the
     * node's source unless this is a return from an insert; the loader is rebuilt on a playlist
     * change, on a return from an insert, or on a trailer-to-episode move. On failure, one
     * insert-and-retry may be tried, then the video is played outside the playlist.
     */
    public IVideoSwitchInfo switchVideoInternal(IVideo video, boolean fromSwitch) {
        LogUtils.d(this.tag, new Object[]{"vp_switchVideo ", VideoUtils.toDebugString(video), ", current=", VideoUtils.toDebugString(this.currentVideo)});
        VideoSwitchInfo switchInfo = null;
        if (this.playlistManager != null) {
            VideoDataChangeInfo videoChangeInfo = this.playlistManager.jumpToVideo(video);
            if (videoChangeInfo != null) {
                VideoSource oldVideoSource = this.currentVideo.getVideoSource();
                boolean isInsert = false;
                // Returning to the video that played before an insert keeps that video's own
                // source and cast instead of overwriting them.
                if (this.videoBeforeInsert != null && this.videoBeforeInsert.equalVideo(video)) {
                    LogUtils.d(this.tag, "vp_switchVideo from insert");
                    isInsert = true;
                } else if (!videoChangeInfo.getData().isResetPlaylist()) {
                    VideoUtils.copyCast(this.currentVideo, video);
                    video.setVideoSource(videoChangeInfo.getData().getVideoSource());
                }
                this.currentVideo = video;
                if (videoChangeInfo.playlistChanged) {
                    resetLoader(this.currentVideo, videoChangeInfo.getData().getVideoSource(), videoChangeInfo.getData().isResetPlaylist());
                    notifyPlaylistChanged();
                } else if (isInsert || (oldVideoSource == VideoSource.TRAILER && this.currentVideo.getVideoSource() == VideoSource.EPISODE)) {
                    this.currentVideo.setVideoPlayTime(-1);
                    resetLoader(this.currentVideo, VideoSource.EPISODE, false);
                }

                this.videoBeforeInsert = null;
                switchInfo = new VideoSwitchInfo(videoChangeInfo.playlistChanged, oldVideoSource, videoChangeInfo.getData().getVideoSource());
                LogUtils.d(this.tag, new Object[]{"vp_switchVideo ", switchInfo, " current=", VideoUtils.toDebugString(this.currentVideo)});

                return switchInfo;
            }
        }
        // Failure path: the jump found nothing, or there is no manager yet.
        this.videoBeforeInsert = null;
        LogUtils.w(this.tag, new Object[]{"vp_switchVideo failed, play switch video force, VideoSource=", video.getVideoSource(), ", isPlaylistReady=", Boolean.valueOf(this.playlistManager != null && this.playlistManager.isPlaylistReady())});

        // add a related video that is not in the playlist yet, then switch again
        if (fromSwitch
                && video.getVideoSource() == VideoSource.RELATED
                && this.playlistManager != null
                && this.playlistManager.isPlaylistReady()) {
            LogUtils.i(this.tag, new Object[]{"switchVideo add to playlist ", video.getVideoSource()});
            // Inserts at the front unless current shares the video's source, then right after
            // current. If current sits at index 2, insertIndex is 3; indexOf returning -1 gives 0.
            int insertIndex = 0;
            if (this.currentVideo.getVideoSource() == video.getVideoSource()) {
                IPlaylist currentList = this.playlistManager.getCurrentPlaylist();
                if (currentList != null) {
                    insertIndex = currentList.indexOf(this.currentVideo) + 1;
                }
            }
            IPlaylist followList = this.playlistManager.getPlaylist(video.getVideoSource());
            if (followList != null
                    && followList.addVideo(insertIndex, video)) {
                LogUtils.i(this.tag, new Object[]{"switchVideo add to playlist success ", video.getVideoSource(), ", index=", insertIndex});
                // Only insertions after the front are announced here; the retry passes false, so a
                // second failed jump cannot insert again.
                if (insertIndex > 0) {
                    notifyPlaylistChanged();
                }
                return switchVideoInternal(video, false);
            }
        }

        // Fallback: the video plays even though it is not in any playlist, and the switch counts
        // as changed only when its source differs from the previous current's.
        VideoSource currentVideoSource = this.currentVideo.getVideoSource();
        if (video.getVideoSource() == VideoSource.HIGHLIGHT) {
            if (this.playlistManager != null) {
                LogUtils.i(this.tag, new Object[]{"switchVideo() video is highlight need use feature location it;  ", video});
                // For a highlight, the cursor is moved onto its feature episode so next and
                // previous stay meaningful.
                this.playlistManager.jumpToVideo(video.getFeatureEpisodeVideoData());
            }
        }
        this.attachCurrentVideo(video);
        this.currentVideo = video;
        switchInfo = new VideoSwitchInfo(currentVideoSource != video.getVideoSource(), currentVideoSource, video.getVideoSource());

        LogUtils.w(this.tag, new Object[]{"vp_switchVideo ", switchInfo});
        return switchInfo;
    }

    @Override
    public IVideo createVideo(Album album) {
        return VideoUtils.createVideoItem(getSourceType(), album);
    }

    @Override
    public IVideo getCurrent() {
        LogUtils.d(this.tag, new Object[]{"getCurrent() current=", VideoUtils.toDebugString(this.currentVideo)});
        return this.currentVideo;
    }

    /**
     * Only peeks at the next node; the cursor moves in moveToNext.
     */
    @Override
    public IVideo getNext() {
        IVideo nextVideo = null;
        if (this.playlistManager != null) {
            NodeData nextCon = this.playlistManager.getNext();
            if (nextCon != null) {
                nextVideo = nextCon.getVideo();
            }
        }

        LogUtils.d(this.tag, new Object[]{"getNext ", nextVideo});
        return nextVideo;
    }

    @Override
    public IVideo getParentVideo(IVideo video) {
        return this.playlistManager != null ? this.playlistManager.getParentVideo(video) : null;
    }

    /**
     * Falls back to Collections.emptyList, which is immutable, when there is no manager or no
     * current list; otherwise it returns the list's own getVideos result.
     */
    @Override
    public List<IVideo> getPlaylist() {
        List<IVideo> videoList = null;
        if (this.playlistManager != null) {
            IPlaylist currentPlaylist = this.playlistManager.getCurrentPlaylist();
            if (currentPlaylist != null) {
                videoList = currentPlaylist.getVideos();
                LogUtils.d(this.tag, new Object[]{"getPlaylist size=", Integer.valueOf(videoList.size())});
                return videoList;
            }
        }

        LogUtils.d(this.tag, "getPlaylist is null");
        return Collections.emptyList();
    }

    @Override
    public List<IVideo> getPlaylist(VideoSource videoSource) {
        IPlaylist curentPlaylist = null;
        if (this.playlistManager != null) {
            curentPlaylist = this.playlistManager.getPlaylist(videoSource);
            if (curentPlaylist != null) {
                return curentPlaylist.getVideos();
            }
        }
        return Collections.emptyList();
    }

    @Override
    public int getPlaylistSize() {
        int size = 0;
        if (this.playlistManager != null) {
            IPlaylist curentPlaylist = this.playlistManager.getCurrentPlaylist();
            if (curentPlaylist != null) {
                size = curentPlaylist.size();
            }
        }
        return size;
    }

    /**
     * Peeks at the previous node without moving the cursor; null when there is no manager or no
     * previous node.
     */
    @Override
    public IVideo getPrevious() {
        IVideo previousVideo = null;
        if (this.playlistManager != null) {
            NodeData previousContext = this.playlistManager.getPrevious();
            previousVideo = previousContext != null ? previousContext.getVideo() : null;
        }
        return previousVideo;
    }

    @Override
    public SourceType getSourceType() {
        return this.sourceType;
    }

    @Override
    public IVideo getSourceVideo() {
        return this.sourceVideo;
    }

    /**
     * The manager's answer wins whenever it is non-null, even if empty. Otherwise a forecast video
     * is built afresh on each call, but only while the playlists are not ready and the video is
     * the paired one, matched by identity or tvId.
     */
    @Override
    public List<IVideo> getSubVideos(IVideo video) {
        if (this.playlistManager != null) {
            List<IVideo> subVideos = this.playlistManager.getSubVideos(video);
            if (subVideos != null) {
                return subVideos;
            }
        }

        if (this.forecastPair != null
                && (this.playlistManager == null || !this.playlistManager.isPlaylistReady())
                && ((video == this.forecastPair.first) || TextUtils.equals(video.getTvId(), this.forecastPair.first.getTvId()))) {
            LogUtils.i(this.tag, new Object[]{"getSubVideos mAlbumForecast=", this.forecastPair.second});
            List<IVideo> videos = new ArrayList<>();
            IVideo forecast = createVideo(this.forecastPair.second);
            forecast.setVideoSource(VideoSource.FORECAST);
            videos.add(forecast);
            return videos;
        }
        return Collections.emptyList();
    }

    /**
     * Returns the list's own instance with the same tvId, or null when there is no manager, no
     * cursor, or the video's source is UNKNOWN or null. A trailer is searched in the sub videos of
     * a playing episode, or in the current list of a playing trailer; other sources search their
     * own list.
     */
    @Override
    public IVideo getVideoInPlaylist(IVideo video) {
        IVideo result = null;
        if (this.playlistManager != null && video != null && video.getVideoSource() != VideoSource.UNKNOWN) {
            if (this.playlistManager.getCurrent() == null) {
                return result;
            }
            IVideo tmpCurrent = this.playlistManager.getCurrent().getVideo();

            if (tmpCurrent == null) {
                return result;
            }

            // video playing in playlist
            if (video.getVideoSource() == VideoSource.TRAILER) {
                if (tmpCurrent.getVideoSource() == VideoSource.EPISODE) {
                    result = this.findVideoInPlaylist(this.playlistManager.getSubVideos(tmpCurrent), video);
                } else if (tmpCurrent.getVideoSource() == VideoSource.TRAILER) {
                    IPlaylist currentPlaylist = this.playlistManager.getCurrentPlaylist();
                    if (currentPlaylist != null) {
                        result = this.findVideoInPlaylist(currentPlaylist.getVideos(), video);
                    }
                }
            } else {
                if (video.getVideoSource() != null) {
                    IPlaylist currentPlaylist = this.playlistManager.getPlaylist(video.getVideoSource());
                    if (currentPlaylist != null) {
                        result = this.findVideoInPlaylist(currentPlaylist.getVideos(), video);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Derived from getNext, so it is false until the playlist manager exists.
     */
    @Override
    public boolean hasNext() {
        boolean hasNext = this.getNext() != null;
        LogUtils.d(this.tag, new Object[]{"hasNext() return ", Boolean.valueOf(hasNext)});
        return hasNext;
    }

    @Override
    public boolean hasPrevious() {
        boolean hasPrevious = this.getPrevious() != null;
        LogUtils.d(this.tag, new Object[]{"hasPrevious() return ", Boolean.valueOf(hasPrevious)});
        return hasPrevious;
    }

    /**
     * Also true when the manager or the current list is missing, since getPlaylistSize then
     * reports 0.
     */
    @Override
    public boolean isPlaylistEmpty() {
        return this.getPlaylistSize() == 0;
    }

    @Override
    public boolean isPlaylistReady() {
        return this.playlistManager != null && this.playlistManager.isPlaylistReady();
    }

    /**
     * Advances the cursor and makes the node's video current. Unlike switchVideoInternal, the
     * loader is rebuilt only when the playlist changed. Returns null with no manager or at the end
     * of the list.
     */
    @Override
    public IVideoSwitchInfo moveToNext() {
        LogUtils.d(this.tag, "vp_MoveToNext start()");
        IVideoSwitchInfo videoSwitchInfo = null;
        if (this.playlistManager != null) {
            VideoDataChangeInfo videoChangeInfo = this.playlistManager.moveToNext();
            if (videoChangeInfo != null) {
                LogUtils.d(this.tag, new Object[]{"vp_MoveToNext videoChangeInfo=", videoChangeInfo});
                VideoSource oldSource = this.currentVideo.getVideoSource();
                this.currentVideo = this.resolveNodeVideo(videoChangeInfo.getData());
                if (videoChangeInfo.playlistChanged) {
                    this.resetLoader(this.currentVideo, this.currentVideo.getVideoSource(), videoChangeInfo.getData().isResetPlaylist());
                    this.notifyPlaylistChanged();
                }
                videoSwitchInfo = new VideoSwitchInfo(videoChangeInfo.playlistChanged, oldSource, videoChangeInfo.getData().getVideoSource());
                LogUtils.d(this.tag, new Object[]{"moveToNext switchType=", videoSwitchInfo});
                return videoSwitchInfo;
            }
        }

        LogUtils.d(this.tag, "vp_MoveToNext failed");
        return videoSwitchInfo;
    }

    /**
     * Releases the loader and the manager; the manager field is kept, not nulled.
     */
    @Override
    public void release() {
        LogUtils.d(this.tag, "release()" + this.playlistManager);
        super.release();
        this.releaseCurrentLoader();
        if (this.playlistManager != null) {
            this.playlistManager.release();
        }
        LogUtils.d(this.tag, "release end");
    }

    /**
     * A playing forecast hands over to its parent and re-arms forecastPair; a highlight hands over
     * to its feature episode. The cursor is still placed using the original video captured in
     * current, not the replacement.
     */
    @Override
    public void reset() {
        IVideo current = this.currentVideo;
        LogUtils.i(this.tag, new Object[]{"reset() current=", current});
        if (current != null && current.getVideoSource() == VideoSource.FORECAST) {
            IVideo parentVideo = this.getParentVideo(current);
            LogUtils.i(this.tag, new Object[]{"reset() current is FORECAST use parent ", parentVideo});
            if (parentVideo != null) {
                this.currentVideo = parentVideo;
                forecastPair = new Pair(this.currentVideo, current.getAlbum());
            }
        }

        if (current != null && current.getVideoSource() == VideoSource.HIGHLIGHT) {
            IVideo featureVideo = current.getFeatureEpisodeVideoData();
            LogUtils.i(this.tag, new Object[]{"reset() current is HIGHLIGHT use feature ", featureVideo});
            if (featureVideo != null) {
                this.currentVideo = featureVideo;
            }
        }
        if (this.playlistManager != null) {
            this.playlistManager.reset();
            this.setCurrentInPlaylist(this.playlistManager, current);
            this.notifyPlaylistReset();
        }
    }

    /**
     * Points the loader at the current video before loading, since switches may have replaced
     * currentVideo after the loader was built.
     */
    @Override
    public void startLoad() {
        LogUtils.d(this.tag, new Object[]{"startLoad() mCurrentLoader=", this.currentLoader});
        if (this.currentLoader != null) {
            IVideo curent = this.getCurrent();
            if (curent != null) {
                this.currentLoader.setVideo(curent);
            } else {
                LogUtils.d(this.tag, "startLoad() why current null?");
            }
            this.currentLoader.load();
        }
    }

    /**
     * Creates the manager only on the first call, and only while a loader exists; later calls just
     * move it to the current video.
     */
    @Override
    public void startLoadPlaylist() {
        if (this.currentLoader != null) {
            IVideo current = this.getCurrent();
            LogUtils.d(this.tag, new Object[]{"startLoadPlaylist() mCurrentLoader=", this.currentLoader, "; current=", current});
            if (this.playlistManager == null) {
                this.playlistManager = this.createPlaylistManager(DataUtils.cloneWithPositiveId(this.sourceVideo));
            }
            this.playlistManager.setCurrentVideo(current);
        }
    }

    /**
     * Cancels the current loader's load, if there is a loader.
     */
    @Override
    public void stopLoad() {
        LogUtils.d(this.tag, "stopLoad()");
        if (this.currentLoader != null) {
            this.currentLoader.cancelLoad2();
        }
    }

    /**
     * Plays an inserted video without touching the playlist: the previous current is remembered
     * for the switch back, and a new loader is made for the inserted video. Returns null when
     * nothing is playing.
     */
    @Override
    public IVideoSwitchInfo switchInsert(IVideo video) {
        LogUtils.d(this.tag, new Object[]{"vp_switchVideo insert ", video});
        VideoSwitchInfo videoSwitchInfo = null;
        if (this.currentVideo == null) {
            LogUtils.e(this.tag, "current video is null, cannot insert");
            return videoSwitchInfo;
        } else {
            this.videoBeforeInsert = this.currentVideo;
            this.currentVideo = video;
            this.resetLoader(video, video.getVideoSource(), false);
            videoSwitchInfo = new VideoSwitchInfo(false, this.videoBeforeInsert.getVideoSource(), video.getVideoSource());
            LogUtils.i(this.tag, new Object[]{"vp_switchVideo insert switch info=", videoSwitchInfo});
            return videoSwitchInfo;
        }
    }

    /**
     * Handles only trailer and related clicks and returns null for other types. The clicked album
     * is copied and given a source by the same rule as initVideoData. The playlist's own instance
     * is preferred so the jump can find it.
     */
    @Override
    public IVideoSwitchInfo switchPlaylist(PlayParams params) {
        LogUtils.d(this.tag, new Object[]{">> switchPlayList: params=", params});
        boolean isDetailTrailer = params.isDetailTrailer;
        boolean isDetailRelated = params.isDetailRelated;

        if (!isDetailTrailer && !isDetailRelated) {
            LogUtils.e(this.tag, "switchPlayList unsupported type");
            return null;
        }
        IVideo clickedVideo = this.createVideo(params.clickedAlbum.copy());
        if (isDetailRelated) {
            clickedVideo.setVideoSource(VideoSource.RELATED);
        } else {
            if (clickedVideo.getContentTypeV2() == ContentTypeV2.FEATURE_FILM) {
                clickedVideo.setVideoSource(VideoSource.EPISODE);
            } else {
                clickedVideo.setVideoSource(VideoSource.TRAILER);
            }
        }
        IVideo target = this.getVideoInPlaylist(clickedVideo);
        if (target != null) {
            clickedVideo = target;
        }

        IVideoSwitchInfo result = this.switchVideo(clickedVideo);
        LogUtils.d(this.tag, new Object[]{"<< switchPlayList: mSourceType=", this.sourceType, ", ", result});
        return result;
    }

    /**
     * The public entry passes fromSwitch as true, which allows one insert-and-retry for a related
     * video that is not in the list.
     */
    @Override
    public IVideoSwitchInfo switchVideo(IVideo video) {
        return this.switchVideoInternal(video, true);
    }
}
