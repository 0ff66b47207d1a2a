/*
 * Keeps the player's video lists in step with the video provider and tells registered listeners
 * what changed. Those lists are the current playlist, episodes, newly appended episodes,
 * recommendations and trailers. The constructor registers a playlist load listener, a
 * playlist-changed listener and a video-changed receiver. The playlist callbacks copy provider
 * lists into this model's lists, then pass a BitSet of VideoDataChangeFlag ordinals to the
 * dispatcher, which forwards it to every added listener. For VOD sources whose source video
 * qualifies for trailers, the current playlist is the parent video plus its sub-videos instead of
 * the provider's playlist.
 */
package com.norlelor.video.app.player.common;

import android.text.TextUtils;

import com.norlelor.tvapi.type.AlbumType;
import com.norlelor.video.app.player.data.util.DataUtils;
import com.norlelor.video.app.player.utils.BitSetUtils;
import com.norlelor.video.app.player.utils.ListUtils2;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.data.ContentTypeV2;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.VideoSource;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.share.player.datamodel.VideoDataModel;
import com.norlelor.video.share.player.framework.EventReceiver;
import com.norlelor.video.share.player.framework.IPlaylist;
import com.norlelor.video.share.player.framework.IVideoProvider;
import com.norlelor.video.share.player.framework.OverlayContext;
import com.norlelor.video.share.player.framework.event.OnVideoChangedEvent;

import java.util.BitSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import base.dispatch.common.core.ListenerGroup;
import com.norlelor.video.lib.framework.job.JobError;

public class VideoDataModelImpl implements VideoDataModel {
    /**
     * The identity hash suffix gives each instance its own tag, which toString also returns, so
     * log lines from several models can be told apart.
     */
    private final String logTag = "VideoDataModelImpl@" + Integer.toHexString(this.hashCode());
    /**
     * The getters hand out these same list instances, and replaceVideos clears and refills them in
     * place, so a holder sees each update but may briefly see an empty list between the clear and
     * the refill.
     */
    private final List<IVideo> currentPlaylist = new CopyOnWriteArrayList<>();
    private final List<IVideo> episodeVideos = new CopyOnWriteArrayList<>();
    private final List<IVideo> recommendations = new CopyOnWriteArrayList<>();
    private final List<IVideo> sourceTrailerList = new CopyOnWriteArrayList<>();
    /**
     * Holds only the episodes appended beyond the previous episode count; it is filled in
     * onPlaylistReady and cleared nowhere in this class.
     */
    private volatile List<IVideo> lastedEpisode = new CopyOnWriteArrayList<>();
    private final IVideoProvider videoProvider;
    /**
     * Set when the video switches to an episode, and reset by a trailer load or at the end of
     * onAllPlaylistReady; it decides whether onAllPlaylistReady rebuilds the trailer list.
     */
    private boolean needTrailerUpdate = false;

    private final VideoDataDispatcher dispatcher = new VideoDataDispatcher(logTag);

    private EventReceiver<OnVideoChangedEvent> videoChangedReceiver = new EventReceiver<OnVideoChangedEvent>() {
        @Override
        public void onReceive(OnVideoChangedEvent event) {
            // Only a switch to an episode drops trailer data; switches to other types keep it.
            if (event.getNewType() == VideoSource.EPISODE) {
                // 清空预告片信息
                sourceTrailerList.clear();
                needTrailerUpdate = true;
            }
        }

    };

    private final IVideoProvider.PlaylistLoadListener playlistLoadListener = new IVideoProvider.PlaylistLoadListener() {
        @Override
        public void onException(IVideo video, JobError data) {
        }

        @Override
        public void onPlaylistReady(IVideo video, VideoSource type, IPlaylist playlist) {
            IVideo current = videoProvider.getCurrent();

            // With no current video or an UNKNOWN type, nothing is copied and no flags are
            // dispatched.
            if (current == null || type == VideoSource.UNKNOWN) {
                LogUtils.e(logTag, "onPlaylistReady current video is null, type=", type);
                return;
            }

            LogUtils.i(logTag, "onPlaylistReady type=", type, " current=", current);
            // The current playlist is rebuilt when the loaded list is the one the current video
            // plays from, and on every trailer load, because trailer playlists are assembled from
            // sub-videos rather than taken from this playlist.
            if (type == VideoSource.TRAILER || current.getVideoSource() == type) {
                updateCurrentPlaylist2(current);
            }

            // Each case sets the bits for what it changed; if no bit is set, listeners are not
            // called.
            BitSet flags = new BitSet();
            List<IVideo> videos;
            switch (type) {
                case EPISODE: {
                    videos = playlist.getVideos();
                    if (videos != null) {
                        // This is the episode count before the replacement, so the appended tail
                        // starts at this index. For example, with 10 held and 12 arriving,
                        // lastedEpisode gets items 10 and 11 and FLAG_UPDATE_EPISODE is set.
                        int secondIndex = episodeVideos.size();
                        replaceVideos(episodeVideos, videos);
                        IVideo sourceVideo = videoProvider.getSourceVideo();
                        LogUtils.d(logTag, "onPlaylistReady sourceVideo=", sourceVideo, ", videos=", videos);
                        LogUtils.d(logTag, "onPlaylistReady EPISODE ", "isSourceType=", sourceVideo != null && sourceVideo.isSourceType(), ", secondIndex=", secondIndex, ", videos.size=", videos.size());
                        // 新增的剧集作为最新一期信息
                        if (sourceVideo != null && sourceVideo.isSourceType() && secondIndex > 0 && videos.size() > secondIndex) {
                            replaceVideos(lastedEpisode, videos.subList(secondIndex, videos.size()));
                            flags.set(VideoDataChangeFlag.FLAG_UPDATE_EPISODE.ordinal());
                        } else {
                            // FLAG_EPISODE is set only when the count changed, so a replacement
                            // from 10 to a different 10 episodes dispatches no episode flag.
                            if (videos.size() != secondIndex) {
                                flags.set(VideoDataChangeFlag.FLAG_EPISODE.ordinal());
                            }
                        }

                        // This runs only when the current video is an album, is itself the source
                        // video, and plays from the episode list. Each matching entry copies its
                        // album into current and sets FLAG_VIDEO_INFO.
                        if (current.getAlbumType() == AlbumType.ALBUM && current.getVideoSource() == type && sourceVideo != null && sourceVideo.equalVideo(current)) {
                            for (IVideo video1 : videos) {
                                if (video1.equalVideo(current)) {
                                    // 用剧集列表中的完整专辑信息填充当前视频
                                    LogUtils.d(logTag, "fill full album info to currentVideo " + current);
                                    current.copyFrom(video1.getAlbum());
                                    flags.set(VideoDataChangeFlag.FLAG_VIDEO_INFO.ordinal());
                                    LogUtils.d(logTag, "fill full album info to currentVideo end " + current);
                                }
                            }
                        }
                    }
                    break;
                }

                case RECOMMEND:
                    // A null playlist sets no flag; a playlist with null or empty videos clears
                    // recommendations and still sets the flag.
                    if (playlist != null) {
                        replaceVideos(recommendations, playlist.getVideos());
                        flags.set(VideoDataChangeFlag.FLAG_RECOMMENDATION.ordinal());
                    }
                    break;

                // Only the flag is set here; the trailer lists were already refreshed by
                // updateCurrentPlaylist2 above.
                case TRAILER:
                    flags.set(VideoDataChangeFlag.FLAG_TRAILER.ordinal());
                    // The trailers just arrived, so onAllPlaylistReady need not rebuild them.
                    needTrailerUpdate = false;
                    break;

                case RELATED:
                    // Related lists are only signalled, not stored; any other type sets no flag.
                    flags.set(VideoDataChangeFlag.FLAG_BODAN.ordinal());
                    break;
            }

            if (!flags.isEmpty()) {
                dispatcher.onVideoDataChanged(flags);
            }
        }

        @Override
        public void onAllPlaylistReady(IVideo video) {

            // An empty current playlist is filled from scratch. Otherwise trailers are rebuilt
            // only when an episode switch left them pending and the source video still qualifies.
            if (currentPlaylist.isEmpty()) {
                updateCurrentPlaylist2(getCurrentVideo());
            } else if (needTrailerUpdate && sourceType == SourceType.VOD && isNeedTrailer()) {
                List<IVideo> list = buildTrailerList(getCurrentVideo());
                LogUtils.i(logTag, "onAllPlaylistReady update trailers size=", ListUtils2.listSize(list));

                replaceVideos(currentPlaylist, list);
                replaceVideos(sourceTrailerList, list);
                BitSet flags = new BitSet();
                flags.set(VideoDataChangeFlag.FLAG_TRAILER.ordinal());
                dispatcher.onVideoDataChanged(flags);
            }

            // This is reset on every path, so a pending rebuild runs at most once per all-ready
            // callback.
            needTrailerUpdate = false;
        }
    };

    private final IVideoProvider.PlaylistChangedListener playlistChangedListener = new IVideoProvider.PlaylistChangedListener() {
        @Override
        public void onPlaylistChanged() {
            // When there is no current video, updateCurrentPlaylist2 returns without changing
            // anything.
            updateCurrentPlaylist2(getCurrentVideo());
        }

        @Override
        public void onPlaylistReset() {
            LogUtils.d(logTag, "onPlaylistReset");
            // 只清空数据，不通知界面层更新
            currentPlaylist.clear();
            episodeVideos.clear();
            recommendations.clear();
            sourceTrailerList.clear();
        }
    };

    private final SourceType sourceType;

    /**
     * Field initializers run before this body, so the listeners and receiver registered here
     * already exist. The model receives callbacks as soon as it is constructed.
     */
    VideoDataModelImpl(OverlayContext context, SourceType sourceType) {
        this.videoProvider = context.getVideoProvider();
        this.sourceType = sourceType;

        videoProvider.addPlaylistLoadListener(playlistLoadListener);
        videoProvider.addPlaylistChangedListener(playlistChangedListener);
        context.registerReceiver(OnVideoChangedEvent.class, videoChangedReceiver);
    }

    @Override
    public void addListener(OnVideoDataChangedListener listener) {
        dispatcher.addListener(listener);
    }

    @Override
    public List<IVideo> getCurrentPlaylist() {
        // This returns the live list, which later replacements change in place.
        return currentPlaylist;
    }

    @Override
    public IVideo getCurrentVideo() {
        // videoProvider is final and comes from the context, so it is null only if the context
        // returned null.
        if (videoProvider != null) {
            return videoProvider.getCurrent();
        }

        return null;
    }

    @Override
    public List<IVideo> getEpisodeVideos() {
        return episodeVideos;
    }

    @Override
    public List<IVideo> getLastedEpisode() {
        return lastedEpisode;
    }

    @Override
    public List<IVideo> getRecommendations() {
        return recommendations;
    }

    @Override
    public List<IVideo> getSourceTrailerList() {
        return sourceTrailerList;
    }

    @Override
    public void onDestroy() {
        // Only the listeners are dropped; the video lists keep their contents.
        dispatcher.clear();
    }

    @Override
    public void removeListener(OnVideoDataChangedListener listener) {
        dispatcher.removeListener(listener);
    }

    @Override
    public String toString() {
        return logTag;
    }

    /**
     * For a trailer, the parent is the provider's parent video, or else the episode whose tvId
     * equals the album's positiveId as text (positiveId 123 matches tvId "123"). The list is that
     * parent's sub-videos; any other video uses its own sub-videos. The result is null when a
     * trailer has no parent, and an empty sub-video list is returned as is.
     */
    private List<IVideo> buildTrailerList(IVideo video) {
        List<IVideo> subVideos;
        IVideo parentVideo = null;
        if (video.getVideoSource() == VideoSource.TRAILER) {
            parentVideo = videoProvider.getParentVideo(video);
            if (parentVideo == null && video.getAlbum().positiveId > 0) {
                // 没有父视频时，按正片id在剧集列表中查找
                String cid = String.valueOf(video.getAlbum().positiveId);
                for (IVideo sibling : videoProvider.getPlaylist(VideoSource.EPISODE)) {
                    if (TextUtils.equals(sibling.getTvId(), cid)) {
                        parentVideo = sibling;
                        break;
                    }
                }
            }

            if (parentVideo != null) {
                subVideos = videoProvider.getSubVideos(parentVideo);
            } else {
                subVideos = null;
            }
        } else {
            subVideos = videoProvider.getSubVideos(video);
        }

        if (subVideos != null && subVideos.size() > 0) {
            // Inserting into the list from getSubVideos puts the parent, or the video itself,
            // first, ahead of its sub-videos.
            subVideos.add(0, parentVideo != null ? parentVideo : video);
        }
        LogUtils.d(logTag, "<<updateTrailerList() TrailerList：", ListUtils2.listSize(subVideos));

        return subVideos;
    }

    private boolean isNeedTrailer() {
        IVideo sourceVideo = videoProvider.getSourceVideo();
        // 判断是否需要预告片

        LogUtils.d(logTag, "isNeedTrailer sourceVideo=", sourceVideo);
        // All of these must hold: a source video exists, is of source type, and has a prevue
        // channel id. It must also be a detail-page source business album, a feature film, or a
        // prevue album.
        return sourceVideo != null
                && sourceVideo.isSourceType()
                && DataUtils.isPrevueChannelId(sourceVideo.getChannelId())
                && (DataUtils.isDetailPageSourceBusiness(sourceVideo.getAlbum()) || sourceVideo.getContentTypeV2() == ContentTypeV2.FEATURE_FILM
                || DataUtils.isPrevueAlbum(sourceVideo.getAlbum()));
    }

    /**
     * Clearing first means a null or empty source leaves the destination empty, not unchanged.
     */
    private void replaceVideos(List<IVideo> destVideos, List<IVideo> srcVideos) {
        destVideos.clear();
        if (srcVideos != null && !srcVideos.isEmpty()) {
            destVideos.addAll(srcVideos);
        }
    }

    private void updateCurrentPlaylist2(IVideo currentVideo) {
        if (currentVideo == null) return;

        // In trailer mode both lists receive the same built list; otherwise the provider playlist
        // is copied and the trailer list is emptied.
        if (sourceType == SourceType.VOD && isNeedTrailer()) {
            LogUtils.d(logTag, "updateCurrentPlaylist need trailer");
            List<IVideo> list = buildTrailerList(currentVideo);
            replaceVideos(currentPlaylist, list);
            replaceVideos(sourceTrailerList, list);
        } else {
            List<IVideo> videos = videoProvider.getPlaylist();
            LogUtils.d(logTag, "updateCurrentPlaylist() videos:", ListUtils2.listSize(videos));

            replaceVideos(currentPlaylist, videos);
            replaceVideos(sourceTrailerList, null);
            // A playlist led by a BODAN video announces FLAG_BODAN, the only dispatch on this
            // path.
            if (videos.size() > 0 && videos.get(0).getVideoSource() == VideoSource.BODAN) {
                BitSet flags = BitSetUtils.createBitSet(VideoDataChangeFlag.FLAG_BODAN.ordinal());
                dispatcher.onVideoDataChanged(flags);
            }
        }
    }

    /**
     * Passes one flag set to each listener held by the ListenerGroup. Every listener receives the
     * same BitSet instance, so changes one listener makes to it are seen by the listeners after
     * it.
     */
    private static class VideoDataDispatcher extends ListenerGroup<OnVideoDataChangedListener> implements OnVideoDataChangedListener {
        private final String logTag;

        VideoDataDispatcher(String logTag) {
            this.logTag = logTag;
        }

        @Override
        public void onVideoDataChanged(final BitSet flags) {
            LogUtils.d(logTag, "VideoDataDispatcher onVideoDataChanged ", flags);

            for (OnVideoDataChangedListener listener : getListeners()) {
                listener.onVideoDataChanged(flags);
            }
        }
    }
}
