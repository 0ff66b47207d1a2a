/*
 * Supplies the player with videos for a multi-dimensional card, built from the PlayParams stored
 * in the intent Bundle under "play_list_info". The constructor picks a strategy from the card
 * source type, asks it for the start video, builds a loader and a playlist tree around that video,
 * and then positions the tree on it. Navigation (moveToNext, switchVideo) and the playlist-ready
 * listener move the tree under a shared lock and update mCurrentVideo. When a move crosses into
 * another playlist, the loader is replaced and listeners are notified. If no start video can be
 * made, the tree is left null.
 */
package com.norlelor.video.app.player.data.provider.multidimcard;

import android.content.Context;
import android.os.Bundle;

import com.norlelor.video.lib.framework.job.JobError;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.app.player.data.loader.DefaultLoaderContext;
import com.norlelor.video.app.player.data.loader.LoaderContext;
import com.norlelor.video.app.player.data.loader.VideoLoader;
import com.norlelor.video.app.player.data.provider.BaseVideoProvider;
import com.norlelor.video.app.player.data.provider.VideoSwitchInfo;
import com.norlelor.video.app.player.data.provider.multidimcard.strategy.MultiDimCardStrategy;
import com.norlelor.video.app.player.data.provider.multidimcard.strategy.MultiDimCardStrategyFactory;
import com.norlelor.video.app.player.data.provider.video.VideoUtils;
import com.norlelor.video.app.player.data.tree.NodeData;
import com.norlelor.video.app.player.data.tree.VideoDataChangeInfo;
import com.norlelor.video.app.player.data.tree.playlist.PlaylistManager;
import com.norlelor.video.app.player.data.util.DataUtils;
import com.norlelor.video.app.player.utils.ListUtils2;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.PlayParams;
import com.norlelor.video.lib.share.sdk.player.PlayerCallback;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.VideoSource;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.data.VideoKind;
import com.norlelor.video.share.player.framework.IPlaylist;
import com.norlelor.video.share.player.framework.IVideoProvider;
import com.norlelor.video.share.player.framework.IVideoSwitchInfo;

import java.util.ArrayList;
import java.util.List;

public class MultiDimCardVideoProvider extends BaseVideoProvider {
    /**
     * Per-instance tag: the identity hash in hex tells the log lines of several providers apart.
     */
    private final String logTag = ("Player/Lib/Data/MultiDimCardVideoProvider@" + Integer.toHexString(hashCode()));
    private LoaderContext loaderFactory;
    private IVideo mCurrentVideo;
    private VideoLoader mCurrentLoader;
    /**
     * Guards mCurrentVideo and the tree position across the listener callback, getCurrent,
     * moveToNext and switchVideo; the constructor sets them without it.
     */
    private final Object lock = new Object();
    private final PlaylistManager videoTree;
    private PlayerCallback playerConfig;
    private PlayParams playParams;
    private MultiDimCardStrategy providerStrategy;
    private IVideo sourceVideo;
    /**
     * Set only by getCardSourceType for the VIDEO_EPISODE and VIDEO_SOURCE kinds; when true,
     * getNext returns the current video instead of a tree node.
     */
    private boolean isVideoAlbum = false;
    /**
     * onPlaylistReady re-jumps the tree to mCurrentVideo so the tree position matches once the
     * playlist arrives; the returned info is only logged, and mCurrentVideo is not changed.
     */
    private final IVideoProvider.PlaylistLoadListener playlistLoadListener = new IVideoProvider.PlaylistLoadListener() {
        public void onException(IVideo parent, JobError error) {
        }

        public void onPlaylistReady(IVideo parent, VideoSource videoSource, IPlaylist playlist) {
            LogUtils.d(MultiDimCardVideoProvider.this.logTag, "onPlaylistReady");
            if (MultiDimCardVideoProvider.this.videoTree != null) {
                synchronized (MultiDimCardVideoProvider.this.lock) {
                    VideoDataChangeInfo info = MultiDimCardVideoProvider.this.videoTree.jumpToVideo(MultiDimCardVideoProvider.this.mCurrentVideo);
                    LogUtils.d(MultiDimCardVideoProvider.this.logTag, new Object[]{"onPlaylistReady setCurrentVideo ", info, ", video=", VideoUtils.toDebugString(MultiDimCardVideoProvider.this.mCurrentVideo)});
                }
            }
        }

        public void onAllPlaylistReady(IVideo parent) {
        }
    };

    /**
     * getCardSourceType returns BODAN whenever a continue-play list exists; EPISOD and SOURCE come
     * from the kind of the clicked album.
     */
    public enum MultiDimCardSourceType {
        EPISOD,
        SOURCE,
        BODAN
    }

    /**
     * Order matters: the strategy must exist before initVideoData, which asks for its type, and
     * initVideoData sets playParams before createSourceLoader5 reads it. If the strategy is null,
     * initVideoData throws a NullPointerException, its catch returns null, and the tree stays
     * null.
     */
    public MultiDimCardVideoProvider(Context context, Bundle intentData, PlayerCallback config) {
        this.playerConfig = config;
        this.providerStrategy = createProviderStrategy(intentData);
        if (this.providerStrategy == null) {
            LogUtils.d(this.logTag, "Exception null mProviderStrategy");
        }
        addPlaylistLoadListener(this.playlistLoadListener);
        this.loaderFactory = new DefaultLoaderContext(context.getApplicationContext(), this.playerConfig);
        IVideo sourceVideo = initVideoData(intentData);
        if (sourceVideo == null) {
            this.videoTree = null;
            return;
        }
        this.sourceVideo = sourceVideo;
        // The assignment stores the new loader as mCurrentLoader; the tree is built from the
        // loader's video, and this provider and the base class's playlistLoadDispatcher are passed
        // to it.
        this.videoTree = this.providerStrategy.createTreeNode(this.loaderFactory, (mCurrentLoader = createSourceLoader5(this.sourceVideo)).getVideo2(), this, this.playlistLoadDispatcher);
        switch (this.providerStrategy.getDataSourceType()) {
            case BODAN:
                // A BODAN source with an empty continue-play list returns here with mCurrentVideo
                // still null, because getCardSourceType picks BODAN for any non-null list, empty
                // or not.
                if (this.playParams != null && !ListUtils2.isListEmpty(this.playParams.continuePlayList)) {
                    addNextPlaylist(this.playParams.continuePlayList);
                    VideoDataChangeInfo info = this.videoTree.jumpToVideo(this.sourceVideo);
                    if (info != null) {
                        this.mCurrentVideo = getNodeVideo(info.getData());
                        return;
                    } else {
                        LogUtils.w(this.logTag, "Bodan setCurrentVideo failed");
                        return;
                    }
                }
                return;
            case EPISOD:
            case SOURCE:
                // The loader's video serves as a fallback current video, which is replaced by the
                // tree's own node video if the jump succeeds.
                this.mCurrentVideo = this.mCurrentLoader.getVideo2();
                LogUtils.d(this.logTag, "setmCurrentVideo FLAG_EPISODE");
                VideoDataChangeInfo info2 = this.videoTree.jumpToVideo(this.sourceVideo);
                if (info2 != null) {
                    this.mCurrentVideo = getNodeVideo(info2.getData());
                    return;
                } else {
                    LogUtils.w(this.logTag, "Album setCurrentVideo failed");
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Reads playParams and providerStrategy from fields, so both must be set first; the listeners
     * attached here are the base class dispatchers for basic and history info.
     */
    private VideoLoader createSourceLoader5(IVideo video) {
        VideoLoader loader = this.providerStrategy.createDataSource(this.loaderFactory, video, this.playParams, this.playerConfig);
        loader.setBasicInfoListener(this.basicInfoDispatcher);
        loader.setHistoryInfoListener(this.historyInfoDispatcher);
        LogUtils.d(this.logTag, "createSourceLoader() return ", loader.getLogTag(), DataUtils.identityHashString(loader), ", video=", video);
        return loader;
    }

    private IVideo getNodeVideo(NodeData nodeData) {
        return nodeData != null ? nodeData.getVideo() : null;
    }

    /**
     * Example: continuePlayList non-null gives BODAN; continuePlayList null with a VIDEO_EPISODE
     * clicked album sets isVideoAlbum and then falls through to EPISOD; no params or no clicked
     * album gives EPISOD; any other kind throws, and createProviderStrategy catches it.
     */
    private MultiDimCardSourceType getCardSourceType(Bundle intentData) {
        LogUtils.d(this.logTag, new Object[]{"getCardSourceType begin(", intentData, ")"});
        PlayParams params = (PlayParams) intentData.getSerializable("play_list_info");
        LogUtils.d(this.logTag, "getCardSourceType mOriParams", params);
        if (params == null || params.continuePlayList == null) {
            if (params != null && params.clickedAlbum != null) {
                // createVideo tags the item with this provider's MULTI_DIM_CARD source type before
                // its kind is read.
                VideoKind videoKind = createVideo(params.clickedAlbum).getKind();
                LogUtils.d(this.logTag, "getCardSourceType VideoKind=", videoKind);
                switch (videoKind) {
                    // There is no break after these cases: the VIDEO_ cases set the flag and fall
                    // into the matching ALBUM_ case's return.
                    case VIDEO_EPISODE:
                        this.isVideoAlbum = true;
                    case ALBUM_EPISODE:
                        return MultiDimCardSourceType.EPISOD;
                    case VIDEO_SOURCE:
                        this.isVideoAlbum = true;
                    case ALBUM_SOURCE:
                        return MultiDimCardSourceType.SOURCE;
                    default:
                        throw new RuntimeException(this.logTag + "getCardSourceType->Error Epg Input Album & Playlist : sourceKind = " + videoKind);
                }
            }
            LogUtils.d(this.logTag, "getCardSourceType->Error Epg Input Album & Playlist playParams =", params, " playParams.clickedAlbum = null");
            return MultiDimCardSourceType.EPISOD;
        }
        return MultiDimCardSourceType.BODAN;
    }

    /**
     * Any RuntimeException from type detection or from the factory is logged and turns into a null
     * strategy.
     */
    private MultiDimCardStrategy createProviderStrategy(Bundle intentData) {
        MultiDimCardStrategy strategy = null;
        try {
            return MultiDimCardStrategyFactory.create(this, getCardSourceType(intentData));
        } catch (RuntimeException e) {
            LogUtils.d(this.logTag, e);
            return strategy;
        }
    }

    /**
     * Reads the same Bundle key again and keeps it in playParams. A BODAN source may start without
     * a clicked album, and the other types need one. Every RuntimeException here, including those
     * from the strategy, ends in null.
     */
    private IVideo initVideoData(Bundle intentData) {
        LogUtils.d(this.logTag, new Object[]{"initData begin(", intentData, ")"});
        try {
            this.playParams = (PlayParams) intentData.getSerializable("play_list_info");
            LogUtils.d(this.logTag, "init Data mOriParams", this.playParams);
            if (this.playParams == null) {
                throw new RuntimeException("null input PlayParams from EPG");
            } else if (this.providerStrategy.getDataSourceType() == MultiDimCardSourceType.BODAN || this.playParams.clickedAlbum != null) {
                IVideo ret = this.providerStrategy.startPlayback(this.playParams);

                LogUtils.d(this.logTag, new Object[]{"initData end(", ret, ")"});
                return ret;
            } else {
                throw new RuntimeException("null input Album from EPG");
            }
        } catch (RuntimeException e) {
            LogUtils.d(this.logTag, "Exception in initVideoData", e);
            return null;
        }
    }

    /**
     * Clearing the field makes later startLoad and stopLoad calls skip the released loader.
     */
    private void releaseCurrentLoader7() {
        LogUtils.d(this.logTag, "releaseCurrentLoader() mCurrentLoader=", this.mCurrentLoader);
        if (this.mCurrentLoader != null) {
            this.mCurrentLoader.release();
            this.mCurrentLoader = null;
        }
    }

    /**
     * Used when a move lands in another playlist: the old loader is released before the new one is
     * built for the new video.
     */
    private void resetLoader(IVideo video) {
        LogUtils.d(this.logTag, "resetLoader video=", video);
        releaseCurrentLoader7();
        this.mCurrentLoader = createSourceLoader5(video);
    }

    /**
     * Returns a new empty list whatever source is asked for.
     */
    public List<IVideo> getPlaylist(VideoSource videoSource) {
        return new ArrayList();
    }

    /**
     * The albums become videos with VideoSource.UNKNOWN and are appended to the tree; the tree
     * must exist.
     */
    public void addNextPlaylist(List<Album> playlist) {
        LogUtils.d(this.logTag, "addNextPlaylist ", Integer.valueOf(ListUtils2.listSize(playlist)));
        this.videoTree.addPlaylist(VideoUtils.albumsToVideos(this, playlist, VideoSource.UNKNOWN));
    }

    public IVideo createVideo(Album album) {
        return VideoUtils.createVideoItem(getSourceType(), album);
    }

    public IVideo getCurrent() {
        IVideo iVideo;
        synchronized (this.lock) {
            LogUtils.d(this.logTag, "getCurrent() current=", VideoUtils.toDebugString(this.mCurrentVideo));
            iVideo = this.mCurrentVideo;
        }
        return iVideo;
    }

    /**
     * In the repeat case the current video object itself is changed before being returned;
     * otherwise the tree's next node supplies the video, and null means there is none.
     */
    public IVideo getNext() {
        IVideo next = null;
        // A single video, or a ready but empty playlist, plays the current video again
        if (this.isVideoAlbum || (this.videoTree != null && this.videoTree.isPlaylistReady() && (this.videoTree.getCurrentPlaylist() == null || this.videoTree.getCurrentPlaylist().size() == 0))) {
            LogUtils.d(this.logTag, "getNext isVideoAlbum");
            next = getCurrent();
            if (next != null) {
                next.setVideoPlayTime(-1);
            }
        } else if (this.videoTree != null) {
            LogUtils.d(this.logTag, "getNext isSeriesAlbum");
            NodeData nextNode = this.videoTree.getNext();
            if (nextNode != null) {
                next = getNodeVideo(nextNode);
                // Clears the single-video-loop flag on a video taken from the tree, which the
                // repeat branch does not touch.
                next.setFromSingleVideoLoop(false);
            }
        }
        LogUtils.d(this.logTag, "getNext next=", next == null ? "" : next);
        return next;
    }

    /**
     * Returns whatever the current playlist's getVideos gives, or a new empty list when there is
     * no current playlist.
     */
    public List<IVideo> getPlaylist() {
        IPlaylist playlist = this.videoTree.getCurrentPlaylist();
        if (playlist != null) {
            List<IVideo> videos = playlist.getVideos();
            LogUtils.d(this.logTag, "getPlaylist size=", Integer.valueOf(videos.size()));
            return videos;
        }
        LogUtils.d(this.logTag, "getPlaylist is null");
        return new ArrayList();
    }

    public int getPlaylistSize() {
        IPlaylist playlist = this.videoTree.getCurrentPlaylist();
        return playlist == null ? 0 : playlist.size();
    }

    public SourceType getSourceType() {
        return SourceType.MULTI_DIM_CARD;
    }

    public IVideo getSourceVideo() {
        return this.sourceVideo;
    }

    /**
     * Goes through getNext, so in the repeat case it is true whenever a current video exists, and
     * it also sets that video's play time.
     */
    public boolean hasNext() {
        boolean hasNext;
        if (getNext() != null) {
            hasNext = true;
        } else {
            hasNext = false;
        }
        LogUtils.d(this.logTag, "hasNext() return ", Boolean.valueOf(hasNext));
        return hasNext;
    }

    public boolean hasPrevious() {
        boolean hasPrev;
        if (getPrevious() != null) {
            hasPrev = true;
        } else {
            hasPrev = false;
        }
        LogUtils.d(this.logTag, "hasPrevious() return ", Boolean.valueOf(hasPrev));
        return hasPrev;
    }

    /**
     * A missing playlist and a zero-size one both count as empty.
     */
    public boolean isPlaylistEmpty() {
        IPlaylist playlist = this.videoTree.getCurrentPlaylist();
        if (playlist == null) {
            return true;
        }
        if (playlist.size() != 0) {
            return false;
        }
        return true;
    }

    public boolean isPlaylistReady() {
        return this.videoTree.isPlaylistReady();
    }

    /**
     * Under the lock, a null move result leaves the current video unchanged and returns null.
     * Otherwise the current video follows the tree, and a playlist change also replaces the loader
     * and notifies listeners.
     */
    public IVideoSwitchInfo moveToNext() {
        LogUtils.d(this.logTag, "moveToNext start()");
        synchronized (this.lock) {
            VideoDataChangeInfo mInfo = this.videoTree.moveToNext();
            if (mInfo == null) {
                LogUtils.i(this.logTag, "moveToNext failed");
                return null;
            }
            this.mCurrentVideo = getNodeVideo(mInfo.getData());
            if (mInfo.playlistChanged) {
                resetLoader(this.mCurrentVideo);
                notifyPlaylistChanged();
            }
            VideoSwitchInfo videoSwitchInfo = new VideoSwitchInfo(mInfo.playlistChanged);
            LogUtils.d(this.logTag, "moveToNext switchType=", videoSwitchInfo);
            return videoSwitchInfo;
        }
    }

    /**
     * The base class releases first, then the loader; the tree is released only if it was built.
     */
    public void release() {
        LogUtils.d(this.logTag, "release()" + this.videoTree);
        super.release();
        releaseCurrentLoader7();
        if (this.videoTree != null) {
            this.videoTree.release();
        }
    }

    /**
     * Replaces the videos of the current playlist in place; with no current playlist the call does
     * nothing and notifies no one.
     */
    public void setPlaylist(List<Album> playlist) {
        LogUtils.d(this.logTag, "setPlaylist ", Integer.valueOf(ListUtils2.listSize(playlist)));
        IPlaylist list = this.videoTree.getCurrentPlaylist();
        if (list != null) {
            list.setVideos(VideoUtils.albumsToVideos(this, playlist, VideoSource.UNKNOWN));
            notifyPlaylistChanged();
        }
    }

    /**
     * The loader is pointed at the current video before loading, because switchVideo can change
     * the current video without replacing the loader; if the current video is null, the loader
     * keeps the video it already has.
     */
    public void startLoad() {
        LogUtils.d(this.logTag, "startLoad() mCurrentLoader=", this.mCurrentLoader, getCurrent());
        if (this.mCurrentLoader != null) {
            if (getCurrent() != null) {
                this.mCurrentLoader.setVideo(getCurrent());
            } else {
                LogUtils.d(this.logTag, "startLoad() why current null?");
            }
            this.mCurrentLoader.load();
        }
    }

    /**
     * Pushes the provider's current video into the tree, so the tree's position follows it.
     */
    public void startLoadPlaylist() {
        LogUtils.d(this.logTag, "startLoadPlaylist ", VideoUtils.toDebugString(getCurrent()));
        this.videoTree.setCurrentVideo(getCurrent());
    }

    public void stopLoad() {
        LogUtils.d(this.logTag, "stopLoad()");
        if (this.mCurrentLoader != null) {
            this.mCurrentLoader.cancelLoad2();
        }
    }

    /**
     * A video found in the tree is handled as in moveToNext. Otherwise the video becomes current
     * anyway, and the tree's position is left where it was unless the video is a highlight.
     */
    public IVideoSwitchInfo switchVideo(IVideo video) {
        LogUtils.d(this.logTag, "vp_switchVideo", video);
        synchronized (this.lock) {
            VideoDataChangeInfo mInfo = this.videoTree.jumpToVideo(video);
            if (mInfo != null) {
                this.mCurrentVideo = getNodeVideo(mInfo.getData());
                if (mInfo.playlistChanged) {
                    resetLoader(this.mCurrentVideo);
                    notifyPlaylistChanged();
                }
                VideoSwitchInfo videoSwitchInfo = new VideoSwitchInfo(mInfo.playlistChanged);
                LogUtils.d(this.logTag, "switchVideo ", videoSwitchInfo);
                return videoSwitchInfo;
            }
            // The video is not in the tree, so it is played anyway. The switch info records
            // whether the VideoSource changed, comparing the old current video's source with the
            // new one. With no current video yet, the old source is null.
            LogUtils.w(this.logTag, "switchVideo failed, play switch video force, VideoSource=", video.getVideoSource());
            VideoSource videoSource = this.mCurrentVideo != null ? this.mCurrentVideo.getVideoSource() : null;
            // For a highlight, the tree jumps to its feature episode so that the tree's position
            // follows the feature; the result of that jump is ignored, and the highlight itself
            // still becomes current.
            if (video.getVideoSource() == VideoSource.HIGHLIGHT) {
                LogUtils.i(this.logTag, "switchVideo() video is highlight need use feature location it;  ", video);
                this.videoTree.jumpToVideo(video.getFeatureEpisodeVideoData());
            }
            this.mCurrentVideo = video;
            // The sources are compared by identity. Example: an old UNKNOWN source and a new
            // HIGHLIGHT one give true, with both sources recorded.
            VideoSwitchInfo videoSwitchInfo = new VideoSwitchInfo(videoSource != video.getVideoSource(), videoSource, video.getVideoSource());
            LogUtils.w(this.logTag, "vp_switchVideo ", videoSwitchInfo);
            return videoSwitchInfo;
        }
    }
}
