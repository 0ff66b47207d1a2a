/*
 * Supplies live playback data: a source live video built from an Album in the launch bundle, plus
 * an optional list of trailer videos that a LivePlaylistManager tree navigates. A LiveLoader loads
 * the current video when startLoad runs. Once the tree reports all playlists ready, the tree is
 * re-aimed at the current video and a LiveTwoPhaseLoader is started for the next entry.
 * currentVideo moves with moveToNext and switchVideo under lock while sourceVideo stays fixed, and
 * each switch replaces the current loader. Loaders report through the shared basic-info and
 * history dispatchers.
 */
package com.norlelor.video.app.player.data.provider;

import android.content.Context;
import android.os.Bundle;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.app.player.data.loader.DefaultLoaderContext;
import com.norlelor.video.app.player.data.loader.LiveLoader;
import com.norlelor.video.app.player.data.loader.LiveTwoPhaseLoader;
import com.norlelor.video.app.player.data.loader.LoaderContext;
import com.norlelor.video.app.player.data.loader.VideoLoader;
import com.norlelor.video.app.player.data.provider.video.VideoUtils;
import com.norlelor.video.app.player.data.tree.NodeData;
import com.norlelor.video.app.player.data.tree.VideoDataChangeInfo;
import com.norlelor.video.app.player.data.tree.playlist.LivePlaylistManager;
import com.norlelor.video.app.player.data.tree.playlist.PlaylistManager;
import com.norlelor.video.app.player.data.util.DataUtils;
import com.norlelor.video.app.player.utils.ListUtils2;
import com.norlelor.video.job.JM;
import com.norlelor.video.widget.util.LogUtils;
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

public final class LiveVideoProvider extends BaseVideoProvider implements CurrentVideoProvider {
    private IVideo currentVideo;
    /**
     * First trailer from the bundle playlist, or null when none was given; it is handed to every
     * LiveLoader that createLoader builds.
     */
    private IVideo firstTrailer;
    /**
     * Guards reads and writes of currentVideo between moveToNext, switchVideo and the
     * all-playlists-ready callback, which can run on another thread.
     */
    private final Object lock = new Object();
    private final String logTag = ("Player/data/LiveVideoProvider@" + Integer.toHexString(hashCode()));
    /**
     * Built once in the constructor from the application context; shared by the playlist tree and
     * all loaders.
     */
    private LoaderContext loaderFactory;
    private PlaylistManager dataTree;
    /**
     * Loader for the current video. reset and switchVideo replace it, and it is null after
     * release.
     */
    private VideoLoader currentLoader;
    /**
     * Loader that prefetches info for the next playlist entry. At most one is kept, and the
     * previous one is released when it is replaced.
     */
    private VideoLoader nextLoader;
    private IVideo sourceVideo;
    private SourceType sourceType;
    /**
     * Forwards history results to historyInfoDispatcher. It is attached only to the source loader
     * built in createLoader; the next-video loader reports straight to historyInfoDispatcher.
     */
    private IVideoProvider.HistoryInfoListener historyListener = new IVideoProvider.HistoryInfoListener() {
        @Override
        public void onException(IVideo video, JobError e) {
            historyInfoDispatcher.onException(video, e);
        }

        @Override
        public void onHistoryReady(IVideo video) {
            historyInfoDispatcher.onHistoryReady(video);
            LogUtils.d(logTag, "onHistoryReady: current video updated from ", DataUtils.toFullString(currentVideo), " to ", DataUtils.toFullString(video));
        }
    };
    private final IVideoProvider.PlaylistLoadListener playlistListener = new IVideoProvider.PlaylistLoadListener() {
        @Override
        public void onPlaylistReady(IVideo video, VideoSource source, IPlaylist list) {
        }

        @Override
        public void onAllPlaylistReady(IVideo video) {
            LogUtils.d(LiveVideoProvider.this.logTag, "onAllPlaylistReady video=", VideoUtils.toDebugString(video));
            synchronized (LiveVideoProvider.this.lock) {
                // Re-aims the tree at the video selected now, so the position the tree holds
                // matches currentVideo before the next entry is looked up.
                VideoDataChangeInfo mInfo = LiveVideoProvider.this.dataTree.jumpToVideo(LiveVideoProvider.this.currentVideo);
                LogUtils.d(LiveVideoProvider.this.logTag, "onAllPlaylistReady setCurrentVideo ", mInfo, ", video=", LiveVideoProvider.this.currentVideo.toLiveStringBrief());
            }
            // Runs outside the lock; the next-entry lookup and the loader start are posted through
            // JM.postAsync.
            LiveVideoProvider.this.startLoadNext();
        }

        @Override
        public void onException(IVideo video, JobError e) {

        }
    };

    public LiveVideoProvider(Context context, Bundle bundle, PlayerCallback callback, SourceType sourceType) {
        this.sourceType = sourceType;
        // Must come before initVideoData, which passes loaderFactory to the LivePlaylistManager.
        // createLoader afterwards needs sourceVideo and firstTrailer to be set.
        this.loaderFactory = new DefaultLoaderContext(context.getApplicationContext(), callback);
        initVideoData(bundle);
        this.currentLoader = createLoader();
    }

    private VideoLoader createLoader() {
        LogUtils.d(this.logTag, "createSourceLoader");
        VideoLoader livePlayLoader = new LiveLoader(getLoaderFactory(), this.sourceVideo, this.firstTrailer);
        livePlayLoader.setHistoryInfoListener(this.historyListener);
        livePlayLoader.setBasicInfoListener(this.basicInfoDispatcher);
        return livePlayLoader;
    }

    private IVideo toVideo(NodeData data) {
        return data != null ? data.getVideo() : null;
    }

    private void initVideoData(Bundle bundle) {
        LogUtils.d(this.logTag, "initVideoData begin(", bundle, ")");
        // The source video is built from the Album stored under "albumInfo", then marked as not a
        // preview with preview time 0.
        Album outAlbum = (Album) bundle.getSerializable("albumInfo");
        LogUtils.d(this.logTag, "initVideoData: outAlbum=", DataUtils.albumDetailString(outAlbum));
        this.sourceVideo = VideoUtils.createVideoItem(getSourceType(), outAlbum.copy());
        LogUtils.d(this.logTag, "initVideoData: liveVideo=", this.sourceVideo.toLiveStringBrief());
        this.sourceVideo.setIsPreview(false);
        this.sourceVideo.setPreviewTime(0);
        // The tree gets this provider and playlistListener; that listener is how
        // onAllPlaylistReady reaches this class.
        this.dataTree = new LivePlaylistManager(this.loaderFactory, this.sourceVideo, this, this.playlistListener);
        ArrayList<Album> albums = null;
        // A missing or wrongly typed "playlist" entry leaves albums null after the catch, so the
        // live video runs without trailers.
        try {
            albums = (ArrayList) bundle.getSerializable("playlist");
        } catch (Exception e) {
            LogUtils.e(this.logTag, "initVideoData, exception happened", e.getMessage());
        }
        // With trailers, for example three albums, all three videos are flagged as live trailers.
        // The first becomes firstTrailer, the list is added to the tree, and the tree is
        // positioned on that first trailer.
        if (!ListUtils2.isListEmpty(albums)) {
            LogUtils.d(this.logTag, "initVideoData: live trailer list size=", Integer.valueOf(ListUtils2.listSize(albums)));
            List<IVideo> videoList = VideoUtils.albumsToVideos(this, albums, VideoSource.TRAILER);
            for (IVideo video : videoList) {
                video.setIsLiveTrailer(true);
            }
            this.firstTrailer = videoList.get(0);
            this.dataTree.addPlaylist(videoList);
            this.dataTree.jumpToVideo(this.firstTrailer);
        }
        // currentVideo starts at the source video even when the tree sits on a trailer;
        // onAllPlaylistReady later jumps the tree to it.
        this.currentVideo = this.sourceVideo;
        LogUtils.d(this.logTag, "initVideoData end");
    }

    private void startLoadNext() {
        // Posting through JM.postAsync keeps the tree lookups and loader creation out of the
        // playlist callback itself.
        JM.postAsync(new Runnable() {
            @Override
            public void run() {
                LogUtils.d(LiveVideoProvider.this.logTag, "startLoadNext mSourceType");
                if (LiveVideoProvider.this.getNext() != null) {
                    LogUtils.d(LiveVideoProvider.this.logTag, "startLoadNext just load video info");
                    LiveVideoProvider.this.startLoadLiveNextVideoInfo();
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

    private void releaseNextLoader() {
        if (this.nextLoader != null) {
            this.nextLoader.release();
            this.nextLoader = null;
        }
    }

    private void startLoadLiveNextVideoInfo() {
        // hasNext calls getNext again, so getNext runs twice here. The next loader is kept in
        // nextLoader so that release can stop it.
        if (hasNext()) {
            LogUtils.d(this.logTag, "startLoadLiveNextVideoInfo:");
            VideoLoader mNextVideoLoader = new LiveTwoPhaseLoader(this.loaderFactory, getNext());
            mNextVideoLoader.setHistoryInfoListener(this.historyInfoDispatcher);
            mNextVideoLoader.setBasicInfoListener(this.basicInfoDispatcher);
            // The old next loader is released after the new one is built but before the new one is
            // stored and started, so only one next loader runs at a time.
            releaseNextLoader();
            this.nextLoader = mNextVideoLoader;
            mNextVideoLoader.load();
            return;
        }
        LogUtils.d(this.logTag, "startLoadLiveNextVideoInfo no next");
    }

    @Override
    public IVideo createVideo(Album info) {
        return VideoUtils.createVideoItem(getSourceType(), info);
    }

    @Override
    public IVideo getCurrentVideo() {
        // Returns the fixed source video, not currentVideo; getCurrent gives the selected one.
        return this.sourceVideo;
    }

    @Override
    public IVideo getCurrent() {
        return this.currentVideo;
    }

    @Override
    public IVideo getNext() {
        NodeData mData = this.dataTree.getNext();
        // Null when the tree has no next node.
        IVideo mVideo = mData != null ? toVideo(mData) : null;
        LogUtils.d(this.logTag, "getNext ", mVideo);
        return mVideo;
    }

    @Override
    public int getPlaylistSize() {
        IPlaylist mCurrentList = this.dataTree.getCurrentPlaylist();
        // Returns 0 while the tree has no current playlist.
        return mCurrentList == null ? 0 : mCurrentList.size();
    }

    @Override
    public SourceType getSourceType() {
        return this.sourceType;
    }

    @Override
    public IVideo getSourceVideo() {
        return this.sourceVideo;
    }

    @Override
    public boolean hasNext() {
        boolean next = getNext() != null;
        LogUtils.d(this.logTag, "hasNext() return ", Boolean.valueOf(next));
        return next;
    }

    @Override
    public boolean hasPrevious() {
        boolean previous = getPrevious() != null;
        LogUtils.d(this.logTag, "hasPrevious() return ", Boolean.valueOf(previous));
        return previous;
    }

    @Override
    public boolean isPlaylistEmpty() {
        IPlaylist mCurrentList = this.dataTree.getCurrentPlaylist();
        if (mCurrentList == null) {
            return true;
        }
        return mCurrentList.size() == 0;
    }

    @Override
    public boolean isPlaylistReady() {
        return this.dataTree.isPlaylistReady();
    }

    @Override
    public IVideoSwitchInfo moveToNext() {
        VideoDataChangeInfo mInfo = this.dataTree.moveToNext();
        LogUtils.d(this.logTag, "moveToNext videoChangeInfo=", mInfo);
        // A null from the tree means there is no next entry; currentVideo stays unchanged.
        if (mInfo == null) {
            return null;
        }
        VideoSource mLastSource;
        // The previous source is read and currentVideo is replaced in one locked step, so
        // onAllPlaylistReady sees either the old video or the new one.
        synchronized (this.lock) {
            mLastSource = this.currentVideo.getVideoSource();
            this.currentVideo = toVideo(mInfo.getData());
        }
        VideoSwitchInfo mSwitchInfo = new VideoSwitchInfo(mInfo.playlistChanged, mLastSource, getCurrent().getVideoSource());
        LogUtils.d(this.logTag, "moveToNext switchType=", mSwitchInfo);
        return mSwitchInfo;
    }

    public LoaderContext getLoaderFactory() {
        return this.loaderFactory;
    }

    @Override
    public void release() {
        LogUtils.d(this.logTag, "release()");
        // Base cleanup runs first, then both loaders are released and nulled.
        super.release();
        releaseCurrentLoader();
        releaseNextLoader();
    }

    @Override
    public void reset() {
        LogUtils.d(this.logTag, "reset ", this.sourceVideo);
        releaseCurrentLoader();
        // The new loader is built for sourceVideo; startLoad later retargets it to getCurrent().
        this.currentLoader = createLoader();
    }

    @Override
    public void startLoad() {
        LogUtils.d(this.logTag, "startLoad() mCurrentLoader=", this.currentLoader, ", current=", getCurrent().toLiveStringBrief());
        if (this.currentLoader != null) {
            if (getCurrent() != null) {
                // Retargets the loader, which createLoader built for sourceVideo, to whichever
                // video is current now.
                this.currentLoader.setVideo(getCurrent());
            } else {
                LogUtils.w(this.logTag, "startLoad() why current null?");
            }
            this.currentLoader.load();
        }
    }

    @Override
    public void startLoadPlaylist() {
        LogUtils.d(this.logTag, "startLoadPlaylist() mCurrentLoader=", this.currentLoader, ", current=", getCurrent().toLiveStringBrief());
        // Only hands the current video to the tree; readiness comes back through playlistListener.
        this.dataTree.setCurrentVideo(getCurrent());
    }

    @Override
    public void stopLoad() {
        LogUtils.d(this.logTag, "stopLoad()");
        if (this.currentLoader != null) {
            // Only the current loader is cancelled; a running next loader continues until release.
            this.currentLoader.cancelLoad2();
        }
    }

    @Override
    public IVideoSwitchInfo switchVideo(IVideo video) {
        VideoSwitchInfo mSwitchInfo;
        synchronized (this.lock) {
            VideoDataChangeInfo mInfo = this.dataTree.jumpToVideo(video);
            // When the tree cannot place the video, mInfo is null, so playlistChanged is false and
            // the new source comes from the video itself. currentVideo is set to the video in both
            // cases.
            boolean playlistChanged = mInfo != null && mInfo.playlistChanged;
            mSwitchInfo = new VideoSwitchInfo(playlistChanged, this.currentVideo.getVideoSource(), mInfo != null ? mInfo.getData().getVideoSource() : video.getVideoSource());
            this.currentVideo = video;
        }
        // A fresh loader replaces the old one, so the next startLoad loads the video just switched
        // to.
        releaseCurrentLoader();
        this.currentLoader = createLoader();
        return mSwitchInfo;
    }
}
