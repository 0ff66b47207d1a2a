/*
 * Tracks which video the player is on and serves its playlist, backed by a PlaylistManager tree
 * that this class rebuilds in switchPlaylist and then queries for previous and next nodes.
 * Playlist edits (set, append, insert, add next) write into the tree's current playlist under one
 * lock and call notifyPlaylistChanged. A MultiCondition gate holds back refreshCurrent until both
 * startLoadPlaylist and a playlist addition have run. A load listener flips playlistReady, which
 * getNext and getPrevious check before asking the tree. Subclasses supply the first video from the
 * start Bundle through createSourceVideo.
 */
package com.norlelor.video.app.player.data.provider;

import android.content.Context;
import android.os.Bundle;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.app.player.data.loader.DefaultLoaderContext;
import com.norlelor.video.app.player.data.loader.LoaderContext;
import com.norlelor.video.app.player.data.provider.video.VideoUtils;
import com.norlelor.video.app.player.data.tree.NodeData;
import com.norlelor.video.app.player.data.tree.VideoDataChangeInfo;
import com.norlelor.video.app.player.data.tree.playlist.BodanPlaylistManager;
import com.norlelor.video.app.player.data.tree.playlist.PlaylistManager;
import com.norlelor.video.app.player.utils.ListUtils2;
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

abstract class BaseVideoProvider2 extends BaseVideoProvider {

    /**
     * The hex hash code tells instances apart in the log.
     */
    protected final String tag = "Player/Lib/Data/BodanVideoProviderProxy@" + Integer.toHexString(hashCode());

    /**
     * Guards currentVideo, sourceVideo and the tree edits made here, so a switch and a playlist
     * edit from other threads do not interleave.
     */
    protected final Object lock = new Object();
    /**
     * 3 is FLAG_ADD_LIST | FLAG_REFRESH, so both bits must be consumed before consumeFlag returns
     * true.
     */
    private final MultiCondition multiCondition = new MultiCondition(3);

    /**
     * Volatile because getNext, getPrevious, getPlaylist and moveToNext read it without taking the
     * lock. Most methods dereference it directly, so it must be assigned before they are used.
     */
    protected volatile PlaylistManager dataTree;

    /**
     * Written under the lock by the load listener but read without it in getNext and getPrevious,
     * which is why it is volatile.
     */
    protected volatile boolean playlistReady;

    protected PlayerCallback playerConfig;

    protected final LoaderContext dataLoader;

    private final SourceType sourceType;

    /**
     * sourceVideo is the video a playlist was opened with; currentVideo is the one now playing,
     * and the two diverge as the user moves within a playlist.
     */
    protected IVideo sourceVideo;
    protected IVideo currentVideo;

    BaseVideoProvider2(Context appContext, Bundle initParam,PlayerCallback playerConfig, SourceType sourceType) {
        LogUtils.d(tag, "initialize context=",appContext, ", bundle=", initParam, ", " ,sourceType);
        this.playerConfig = playerConfig;

        this.sourceType = sourceType;

        // This abstract call runs inside the superclass constructor, so a subclass's own field
        // initializers have not run yet when createSourceVideo executes.
        sourceVideo = createSourceVideo(initParam);
        currentVideo = sourceVideo;

        // The application context is taken so the loader does not hold on to a shorter-lived
        // context.
        dataLoader = new DefaultLoaderContext(appContext.getApplicationContext(), this.playerConfig);

        // Instance field initializers run before the constructor body, so playlistLoadListener is
        // already non-null here despite being declared below.
        addPlaylistLoadListener(playlistLoadListener);
    }

    private final IVideoProvider.PlaylistLoadListener playlistLoadListener = new IVideoProvider.PlaylistLoadListener() {
        @Override
        public void onException(IVideo video, JobError e) {
        }

        @Override
        public void onPlaylistReady(IVideo video, VideoSource source, IPlaylist playlist) {
            LogUtils.d(tag, "onPlaylistReady video=",video, ", type=", source);
        }

        @Override
        public void onAllPlaylistReady(IVideo video) {
            LogUtils.d(tag, "DataLoadDispatcher.onAllPlaylistReady");
            synchronized (lock) {
                // Once set, getNext and getPrevious stop returning null for the not-ready case.
                playlistReady = true;
            }
        }
    };

    /**
     * Builds the first video from the start Bundle; its result becomes both sourceVideo and
     * currentVideo.
     */
    abstract protected IVideo createSourceVideo(Bundle initParam);

    @Override
    public void addNextPlaylist(List<Album> albums) {
        LogUtils.d(tag, "addNextPlaylist ", ListUtils2.listSize(albums));

        // A null or empty list is ignored entirely, so the FLAG_ADD_LIST bit is not consumed
        // either.
        if (ListUtils2.listSize(albums) > 0) {
            synchronized (lock) {
                dataTree.addPlaylist(VideoUtils.albumsToVideos(this, albums, VideoSource.BODAN));
                // Example: flags start at 3; startLoadPlaylist clears bit 2 leaving 1, then this
                // clears bit 1 leaving 0 and returns true. After that every consumeFlag returns
                // true until reset, so later edits refresh too.
                if (multiCondition.consumeFlag(MultiCondition.FLAG_ADD_LIST)) {
                    refreshCurrent();
                }
            }
        }
    }

    @Override
    public void appendPlaylist(List<Album> albums) {
        LogUtils.d(tag, "appendPlaylist ", ListUtils2.listSize(albums));
        // Unlike addNextPlaylist, this does not skip empty lists, so the flag is consumed even
        // when no album is appended.
        synchronized (lock) {
            IPlaylist playlist = dataTree.getCurrentPlaylist();
            if (playlist != null) {
                playlist.addVideos(VideoUtils.albumsToVideos(this, albums, VideoSource.BODAN));
                notifyPlaylistChanged();
                if (multiCondition.consumeFlag(MultiCondition.FLAG_ADD_LIST)) {
                    refreshCurrent();
                }
            } else {
                LogUtils.e(tag, "appendPlaylist failed for no current playlist!");
            }
        }
    }

    @Override
    public void appendVideoPlaylist(List<IVideo> videos) {
        LogUtils.d(tag, "appendVideoPlaylist ", ListUtils2.listSize(videos));
        synchronized (lock) {
            IPlaylist playlist = dataTree.getCurrentPlaylist();
            if (playlist != null) {
                // The videos are passed through cloneVideos before they enter the playlist, rather
                // than being added as given.
                playlist.addVideos(VideoUtils.cloneVideos(videos));
                notifyPlaylistChanged();
                if (multiCondition.consumeFlag(MultiCondition.FLAG_ADD_LIST)) {
                    refreshCurrent();
                }
            } else {
                LogUtils.e(tag, "appendVideoPlaylist failed for no current playlist!");
            }
        }
    }

    @Override
    public IVideo createVideo(Album videoItem) {
        return VideoUtils.createVideoItem(getSourceType(), videoItem);
    }

    @Override
    public IVideo getCurrent() {
        synchronized (lock) {
            return currentVideo;
        }
    }

    @Override
    public IVideo getPrevious() {
        // Without the ready flag this returns null, which hasPrevious reports as false.
        if(playlistReady){
            NodeData data = dataTree.getPrevious();
            IVideo video = (data != null) ? data.getVideo() : null;
            LogUtils.d(tag, "getPrevious ", video);
            
            return video;
        }else{
            LogUtils.i(tag,"getPrevious playlist is not ready");
            return null;
        }
    }

    @Override
    public IVideo getNext() {
        if (playlistReady) {
            // getNext is read once from the tree, so the checked node is the one whose video is
            // returned.
            NodeData data = dataTree.getNext();
            IVideo video = (data != null) ? data.getVideo() : null;
            LogUtils.d(tag, "getNext ", video);

            return video;
        } else {
            LogUtils.i(tag, "getNext playlist is not ready");
            return null;
        }
    }

    @Override
    public List<IVideo> getPlaylist() {
        // Unlike getCurrent, this reads the tree without the lock.
        IPlaylist playlist = dataTree.getCurrentPlaylist();
        if (playlist != null) {
            List<IVideo> videos = playlist.getVideos();

            LogUtils.d(tag, "getPlaylist size=", videos.size());

            return videos;
        } else {
            LogUtils.d(tag, "getPlaylist is null");
        }
        // An empty list is returned in place of null, so callers can iterate without a null check.
        return new ArrayList<IVideo>();
    }

    @Override
    public int getPlaylistSize() {
        IPlaylist playlist = dataTree.getCurrentPlaylist();
        return playlist == null ? 0 : playlist.size();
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
        // Because this goes through getNext, it is false both at the end of the playlist and while
        // the playlist is still loading.
        boolean result = getNext() != null;
        LogUtils.d(tag, "hasNext() return ", result);
        return result;
    }

    @Override
    public boolean hasPrevious() {
        boolean result = getPrevious() != null;
        LogUtils.d(tag, "hasPrevious() return ", result);
        return result;
    }

    /** 向指定index插入一个视频 */
    @Override
    public void insertVideo(int index, IVideo video) {
        LogUtils.d(tag, "appendVideo index = ", index, " , video = ", video);
        synchronized (lock) {
            IPlaylist playlist = dataTree.getCurrentPlaylist();
            if (playlist != null) {
                playlist.addVideo(index, video);
                notifyPlaylistChanged();
                if (multiCondition.consumeFlag(MultiCondition.FLAG_ADD_LIST)) {
                    refreshCurrent();
                }
            } else {
                LogUtils.e(tag, "appendVideoPlaylist failed for no current playlist!");
            }
        }
    }

    @Override
    public boolean isPlaylistEmpty() {
        // A missing playlist counts as empty, matching getPlaylistSize returning 0.
        IPlaylist currentPlayList = dataTree.getCurrentPlaylist();
        if (currentPlayList == null) {
            return true;
        }
        return currentPlayList.size() == 0;
    }

    @Override
    public boolean isPlaylistReady() {
        boolean ready = false;
        synchronized (lock) {
            // Asks the tree rather than the playlistReady field, so the two readiness checks can
            // differ.
            ready = dataTree.isPlaylistReady();
        }
        return ready;
    }

    @Override
    public IVideoSwitchInfo moveToNext() {
        LogUtils.d(tag, "vp_MoveToNext()");

        // The tree is advanced before the lock is taken; only the field updates below are guarded.
        VideoDataChangeInfo info = dataTree.moveToNext();
        if (info == null) {
            LogUtils.i(tag, "moveToNext failed");
            return null;
        }
        synchronized (lock) {
            currentVideo = toVideo(info.getData());
            // When the step crossed into another playlist, the new video also becomes the source
            // video of that playlist.
            if (info.playlistChanged) {
                sourceVideo = currentVideo;
                notifyPlaylistChanged();
            }
        }

        IVideoSwitchInfo result = new VideoSwitchInfo(info.playlistChanged);
        LogUtils.d(tag, "moveToNext switchType=", result);
        return result;
    }

    @Override
    public IVideoSwitchInfo moveToPrevious() {
        LogUtils.d(tag, "vp_MoveToPrevious()");

        VideoDataChangeInfo info = dataTree.moveToPrevious();
        if (info == null) {
            LogUtils.i(tag, "moveToPrevious failed");
            return null;
        }

        synchronized (lock) {
            currentVideo = toVideo(info.getData());
            // Unlike moveToNext, crossing to another playlist here leaves sourceVideo unchanged.
            if (info.playlistChanged) {
                notifyPlaylistChanged();
            }
        }

        IVideoSwitchInfo result = new VideoSwitchInfo(info.playlistChanged);
        LogUtils.d(tag, "moveToPrevious switchType=", result);
        return result;
    }

    @Override
    public void release() {
        // The tree is released after the superclass, and only if switchPlaylist or a subclass ever
        // created one.
        super.release();
        if (dataTree != null) {
            dataTree.release();
        }
    }

    @Override
    public void setPlaylist(List<Album> albums) {
        LogUtils.d(tag, "setPlaylist ", ListUtils2.listSize(albums));

        // Null or empty input returns early, leaving the playlist and the FLAG_ADD_LIST bit
        // untouched.
        if (ListUtils2.listSize(albums) <= 0) {
            LogUtils.w(tag, "setPlaylist failed");
            return;
        }

        setVideoPlaylist(VideoUtils.albumsToVideos(this, albums, VideoSource.BODAN));
    }

    @Override
    public void setVideoPlaylist(List<IVideo> videos) {
        synchronized (lock) {
            // An existing playlist has its videos replaced in place; the tree only gains a new
            // playlist when there was none.
            IPlaylist playlist = dataTree.getCurrentPlaylist();
            if (playlist != null) {
                LogUtils.d(tag, "set Videos to current playlist");
                playlist.setVideos(videos);
            } else {
                dataTree.addPlaylist(videos);
            }

            // Re-locates the playing video in the new list and copies the node's video source onto
            // currentVideo, so its source matches the tree.
            VideoDataChangeInfo info = dataTree.jumpToVideo(currentVideo);
            if (info != null) {
                currentVideo.setVideoSource(info.getData().getVideoSource());
                notifyPlaylistChanged();
                LogUtils.d(tag, "setPlaylist set current = ", currentVideo);
            } else {
                LogUtils.w(tag, "setPlaylist set current failed");
            }
            if (multiCondition.consumeFlag(MultiCondition.FLAG_ADD_LIST)) {
                refreshCurrent();
            }
        }
    }

    @Override
    public void startLoadPlaylist() {
        LogUtils.d(tag, "startLoadPlaylist ", VideoUtils.toDebugString(getCurrent())
                , ", mMultiCondition="
                , multiCondition);
        // Consumes the refresh bit; refreshCurrent runs here only if a playlist addition already
        // cleared the other bit.
        if (multiCondition.consumeFlag(MultiCondition.FLAG_REFRESH)) {
            refreshCurrent();
        }
    }

    /** Pushes the current video into the data tree. */
    private void refreshCurrent() {
        // Uses getCurrent, so the lock is taken again; this is allowed because Java monitors are
        // reentrant for callers already holding it.
        dataTree.setCurrentVideo(getCurrent());
    }

    /**
     * Switch to another playlist according to the specified parameter
     */
    @Override
    public IVideoSwitchInfo switchPlaylist(PlayParams param) {
        LogUtils.d(tag, ">> switchPlayList: params=", param);

        List<Album> videos = param.continuePlayList;
        // An out-of-range playIndex falls back to 0, e.g. playIndex 5 with 3 albums plays the
        // first album. The list must be non-empty because index 0 is then read.
        int targetIndex = 0;
        if (param.playIndex >= 0 && param.playIndex < videos.size()) {
            targetIndex = param.playIndex;
        } else {
            LogUtils.i(tag, "switchPlaylist playIndex is Invalid");
        }
        Album target = videos.get(targetIndex);

        IVideo current = createVideo(target.copy());
        synchronized (lock) {
            sourceVideo = current;
            // Restores both bits, so a fresh tree again waits for startLoadPlaylist and a playlist
            // addition before refreshCurrent.
            multiCondition.reset();

            if (dataTree != null) {
                // The old tree is released before being replaced, so only one manager is live per
                // provider.
                dataTree.release();
            }
            dataTree = new BodanPlaylistManager(dataLoader, current, this, playlistLoadDispatcher);
            dataTree.addPlaylist(VideoUtils.albumsToVideos(this, videos, VideoSource.BODAN));
            VideoDataChangeInfo info = dataTree.jumpToVideo(current);
            // A null info or node means the created video was not found in the new tree.
            if (info != null && info.getData() != null) {
                notifyPlaylistChanged();
                // The node's video replaces the one created above, so current and source refer to
                // the instance held in the tree.
                sourceVideo = toVideo(info.getData());
                currentVideo = sourceVideo;
                if (multiCondition.consumeFlag(MultiCondition.FLAG_ADD_LIST)) {
                    refreshCurrent();
                }
            } else {
                LogUtils.e(tag, "switchPlayList set current failed!");
                return null;
            }
        }
        // A successful switch always reports a playlist change.
        return new VideoSwitchInfo(true);
    }

    @Override
    public IVideoSwitchInfo switchVideo(IVideo currentPlaying) {
        LogUtils.d(tag, "vp_switchVideo", currentPlaying);

        // This call, and the fallback branch below, run without the lock.
        VideoDataChangeInfo data = dataTree.jumpToVideo(currentPlaying);
        if (data == null) {
            // When the video is not in the tree, it becomes current anyway. The switch info then
            // reports whether its video source differs from that of the previous current video.
            LogUtils.w(tag, "switchVideo failed, play switch video force, VideoSource=", currentPlaying.getVideoSource());
            VideoSource srcSource = currentVideo.getVideoSource();
            // A highlight clip is not a tree node itself, so the tree is positioned on its feature
            // episode so that next and previous follow that episode.
            if(currentPlaying.getVideoSource() == VideoSource.HIGHLIGHT && dataTree != null){
                LogUtils.i(tag,"switchVideo() video is highlight need use feature location it;  ",currentPlaying);
                dataTree.jumpToVideo(currentPlaying.getFeatureEpisodeVideoData());
            }
            currentVideo = currentPlaying;
            IVideoSwitchInfo ret = new VideoSwitchInfo(srcSource != currentPlaying.getVideoSource(),srcSource,currentPlaying.getVideoSource());
            LogUtils.w(tag, "vp_switchVideo ",ret);
            return ret;
        }

        synchronized (lock) {
            // The caller's video takes the video source recorded on the tree node it matched.
            currentPlaying.setVideoSource(data.getData().getVideoSource());
            currentVideo = currentPlaying;
            if (data.playlistChanged) {
                sourceVideo = currentPlaying;
                notifyPlaylistChanged();
            }
        }

        IVideoSwitchInfo result = new VideoSwitchInfo(data.playlistChanged);
        LogUtils.d(tag, "switchVideo ", result);
        return result;
    }

    /**
     * Returns null for a null node, so callers such as moveToNext can store the result without
     * checking.
     */
    protected IVideo toVideo(NodeData data) {
        return (data != null) ? data.getVideo() : null;
    }
    
    /** Set of pending condition bits; consumeFlag reports when all of them are cleared. */
    private static class MultiCondition {

        private static final int FLAG_ADD_LIST = 1;
        private static final int FLAG_REFRESH = 2;

        private int initialFlags;
        private int flags;

        MultiCondition(int initialFlags) {
            this.initialFlags = initialFlags;
            flags = initialFlags;
        }

        synchronized void reset() {
            flags = initialFlags;
        }

        synchronized boolean consumeFlag(int flag) {
            // Clears the given bit and reports whether none remain. Clearing an already-clear bit
            // changes nothing but still returns true once all bits are clear.
            flags &= ~flag;
            return flags == 0;
        }

        @Override
        public String toString() {
            // Prints the pending and initial bits in hex, e.g. "MultiCondition{1, 3}" while only
            // the add-list bit is still pending.
            return "MultiCondition{" + Integer.toHexString(flags) + ", " + Integer.toHexString(initialFlags) + "}";
        }
    }
}
